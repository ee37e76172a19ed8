/*
 * Draws a circular progress indicator: a thin circle of 14 dp radius, a thick arc from the top
 * sweeping 3.6 degrees per progress unit (25 gives 90 degrees), and a 10-pixel filled square in
 * the middle. The colour starts as ActivityDelegate.themeColor, and setColor and setProcess store
 * their value and invalidate to redraw.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prinono.app.ActivityDelegate;
import com.prinono.app.DensityUtils;

public class CircleProcessView extends View {
	private int color = ActivityDelegate.themeColor;
	private Paint paint;
	private int process;
	private Context context;

	public CircleProcessView(Context context) {
		this(context, null);
	}

	public CircleProcessView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.context = context;
		paint = new Paint();
		initPaint();
	}

	private void initPaint() {
		process = 0;
		paint.setAntiAlias(true);
		paint.setColor(color);
	}

	public int getColor() {
		return color;
	}

	public int getProcess() {
		return process;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width serves as both centre coordinates, which centres the circle only when the
		// view is square.
		int i = getWidth() / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		canvas.drawCircle(i, i, DensityUtils.dip2px(context, 14f), paint);
		paint.setStrokeWidth(5f);
		// progress is a percentage: 100 maps to a full 360 degree sweep
		canvas.drawArc(
			new RectF(4f, 4f, getWidth() - 5, getHeight() - 5),
			-90f, 3.6f * process, false, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new RectF(i - 5, i - 5, i + 5, i + 5), paint);
		super.onDraw(canvas);
	}

	public void setColor(int color2) {
		color = color2;
		paint.setColor(color2);
		invalidate();
	}

	public void setProcess(int p) {
		process = p;
		invalidate();
	}
}
