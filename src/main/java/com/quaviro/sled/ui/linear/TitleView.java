/*
 * A TTextView subclass that adds nothing and keeps TTextView's click routing unchanged.
 */
package com.quaviro.sled.ui.linear;

public class TitleView extends TTextView {}
