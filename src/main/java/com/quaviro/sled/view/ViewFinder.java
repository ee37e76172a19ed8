/*
 * Draws white corner brackets of a viewfinder frame over an ImageView's image. initFrame turns the
 * view's current size into bracket positions. It runs in the constructor, before layout, while the
 * size is still 0. It runs again inside invalidate, and onWindowFocusChanged calls invalidate on
 * gaining focus, so the brackets follow the real size.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ViewFinder extends ImageView {

	private Paint 		paint = null;

	private int 		maxSide = 0;
	private int 		minSide = 0;

	private int 		borderLeft = 0;
	private int 		borderTop = 0;
	private int 		borderRight = 0;
	private int 		borderBottom = 0;

	public ViewFinder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFrame();
	}

	private void initFrame(){

		// The two sides are sorted into larger and smaller. The larger one always sets the
		// horizontal margins and the smaller one the vertical margins, whatever the orientation.
		minSide = getHeight();
		maxSide = getWidth();
		
		if (minSide > maxSide) {
			int temp = minSide;
			minSide = maxSide;
			maxSide = temp;
		}
		
		paint = new Paint();		
		paint.setStrokeWidth(3f);
		paint.setColor(Color.WHITE);

		// A 1000x600 view gives left 20, right 980, top 18 and bottom 582.
		borderLeft = maxSide * 2 / 100;
		borderRight = maxSide * 98 / 100;
		borderTop = minSide * 3 / 100;
		borderBottom = minSide * 97 / 100;

	}

	@Override
	public void invalidate(){
		// Recomputing before the redraw request means every invalidate picks up the current size.
		initFrame();
		super.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas){

		// Each corner gets a horizontal arm 2×borderLeft long with a 3 px overshoot outward, plus
		// a vertical arm 3×borderTop long. In the 1000x600 example the top-right arm spans x 983
		// to 940 at y 18, and its vertical arm spans y 18 to 72.
		super.onDraw(canvas);

		// corner brackets of the finder frame
		canvas.drawLine(borderRight + 3, borderTop, borderRight - borderLeft * 2, borderTop, paint);		
		canvas.drawLine(borderRight, borderTop, borderRight, borderTop * 4, paint);
		
		canvas.drawLine(borderLeft - 3, borderBottom, borderLeft * 3, borderBottom, paint);
		canvas.drawLine(borderLeft, borderBottom, borderLeft, borderBottom - borderTop * 3, paint);
		
		canvas.drawLine(borderRight + 3, borderBottom, borderRight - borderLeft * 2, borderBottom, paint);
		canvas.drawLine(borderLeft - 3, borderTop, borderLeft * 3, borderTop, paint);
		
		canvas.drawLine(borderLeft, borderTop, borderLeft, borderTop * 4, paint);
		canvas.drawLine(borderRight, borderBottom, borderRight, borderBottom - borderTop * 3, paint);
		
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus triggers a recompute, so the brackets reflect the view's size at that
		// moment instead of the zero size seen in the constructor.
		if(hasFocus) {
			invalidate();
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
