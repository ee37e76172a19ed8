/*
 * Draws a bitmap clipped to a circle through a BitmapShader on an anti-aliased paint. Whenever the
 * bounds change, onBoundsChange rescales the shader so the bitmap covers the bounds, and it
 * recomputes the radius as half the shorter side minus borderWidth. Until the bounds are first
 * set, the radius is 0, so nothing visible is drawn.
 */
package com.prinono.app;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
	protected final BitmapShader shader;
	protected final Paint paint;
	protected float radius;
	protected Bitmap bitmap;
	protected final int borderWidth;

	public CircleDrawable(Bitmap bitmap, int borderWidth)
	{
		this.borderWidth = borderWidth;
		this.bitmap = bitmap;
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setShader(shader);
	}

	public void updateShaderMatrix()
	{
		Rect rect = getBounds();
		if (rect == null)
			return;
		Matrix matrix = new Matrix();
		// The larger factor is used so the bitmap covers both sides. For example, bounds 200x100
		// over a 100x100 bitmap give scales 2 and 1, so 2 is used and the bitmap becomes 200x200.
		// With no translation, the excess below is cut off.
		float xscale = (float) rect.width() / bitmap.getWidth();
		float yscale = (float) rect.height() / bitmap.getHeight();
		float scale = xscale > yscale ? xscale : yscale;
		matrix.postScale(scale, scale);
		this.shader.setLocalMatrix(matrix);
	}
	public void updateRadius() {
		Rect rect = getBounds();
		// For example, bounds 200x100 with borderWidth 4 give a radius of 100/2 - 4 = 46.
		if(rect.width() < rect.height()){
			this.radius = rect.width() / 2.0F - borderWidth;
		}else{
			this.radius = rect.height() / 2.0F - borderWidth;
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		// The centre is measured from the canvas origin, not from the bounds' left and top edges.
		float centerX = rect.width() / 2.0F;
		float centerY = rect.height() / 2.0F;
		canvas.drawCircle(centerX, centerY, this.radius, this.paint);
	}

	@Override
	public int getOpacity() {
		// -3 is PixelFormat.TRANSLUCENT, because the corners outside the circle are transparent.
		return -3;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateShaderMatrix();
		updateRadius();
	}

	@Override
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}
}
