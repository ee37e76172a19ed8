/*
 * Single-method callback that receives a selected index as an int.
 */
package com.prinono.app;

public interface SelectListener {
    void onSelected(int index);
}
