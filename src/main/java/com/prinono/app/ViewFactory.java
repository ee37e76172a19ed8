/*
 * Declares a factory that creates a View for a view type.
 */
package com.prinono.app;

import android.view.View;

interface ViewFactory {

    View createView(int viewType);
}
