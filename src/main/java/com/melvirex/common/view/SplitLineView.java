/*
 * Frame layout that draws a horizontal divider: a child view as wide as the parent, 1 pixel tall,
 * filled with the list split-line color. Every constructor calls initView, so the line exists
 * however the view is created.
 */
package com.melvirex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prinono.app.ResourceIds2;

public class SplitLineView extends FrameLayout {

	protected final int splitLineRes = ResourceIds2.ColorRes.list_split_line;
	
	protected View splitLine;
	
	public SplitLineView(Context context) {
		super(context);
		initView();
	}
	
	public SplitLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SplitLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	protected void initView(){
		splitLine = new View(getContext());
		splitLine.setBackgroundResource(splitLineRes);
		addView(splitLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}
	
	public void setPaddingLeft(int paddingLeft){
		// Also sets top, right and bottom padding to 0, indenting the line from the left only.
		setPadding(paddingLeft, 0, 0, 0);
	}
}
