/*
 * Empty abstract class with no fields, constructors or methods.
 */
package com.quaviro.sled.activity;

public abstract  class AbstractListView
{
}
