/*
 * Empty public class with no fields, constructors or methods.
 */
package com.quaviro.sled.activity;

public class AppCommentListActivity {
}
