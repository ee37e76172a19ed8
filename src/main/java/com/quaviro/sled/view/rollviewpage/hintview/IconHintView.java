/*
 * Builds indicator drawables from two drawable resources, one for the selected page and one for
 * the others. When iconSize is positive, each is resized to an iconSize by iconSize pixel square.
 * scaleDrawable first renders the drawable into a bitmap at its intrinsic size through toBitmap,
 * then scales that bitmap with a Matrix and wraps the result in a new BitmapDrawable.
 * ShapeHintView calls createSelectedDrawable and createNormalDrawable each time it rebuilds its
 * row.
 */
package com.quaviro.sled.view.rollviewpage.hintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconHintView extends ShapeHintView
{

    private int selectedResId;
    private int normalResId;
    private int iconSize;

    public IconHintView(Context context, int selectedResId, int normalResId, int iconSize)
    {
        super(context);
        this.selectedResId = selectedResId;
        this.normalResId = normalResId;
        this.iconSize = iconSize;
    }

    /**
     * 把一个drawable对象转换位一个Bitmap对象
     */
    private Bitmap toBitmap(Drawable drawable)
    {
        //取drawable的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        //取droid的颜色格式
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565;
        //建立对应Bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //建立对应Bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the drawable's bounds, so the bounds are set to the full bitmap
        // first; without this the drawable could paint into stale or empty bounds and leave the
        // bitmap blank.
        drawable.setBounds(0, 0, w, h);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放Drawable对象
     */
    private Drawable scaleDrawable(Drawable drawable,int width,int height)
    {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        //得到原始Bitmap对象
        Bitmap bitmap = toBitmap(drawable);
        Matrix matrix = new Matrix();
        //设置缩放比
        float scale_x = (float) width / w;
        float scale_y = (float) height / h;
        matrix.postScale(scale_x, scale_y);
        //生成缩放后的bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        //生成缩放后Bitmapdrawable对象
        drawable = new BitmapDrawable(null, bitmap);
        return drawable;
    }

    @Override
    public Drawable createSelectedDrawable()
    {
        Drawable drawable = getContext().getResources().getDrawable(selectedResId);
        // A zero or negative iconSize keeps the resource at its natural size.
        if(this.iconSize > 0){
            drawable = this.scaleDrawable(drawable, iconSize, iconSize);
        }
        return drawable;
    }

    @Override
    public Drawable createNormalDrawable()
    {
        Drawable drawable = getContext().getResources().getDrawable(normalResId);
        if(this.iconSize > 0){
            drawable = this.scaleDrawable(drawable, iconSize, iconSize);
        }
        return drawable;
    }

    protected IconHintView()
    {
        super(null);
    }
}
