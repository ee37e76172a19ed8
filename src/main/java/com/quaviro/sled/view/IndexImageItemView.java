/*
 * An empty frame container with no children or behaviour of its own.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.widget.FrameLayout;

public class IndexImageItemView extends FrameLayout {

	public IndexImageItemView(Context context) {
		super(context);
	}

}
