/*
 * Builds the two indicator drawables that ShapeHintView places on each dot. Both are filled shapes
 * 8 dp square with a 4 dp corner radius, one in selectedColor and one in normalColor. The colours
 * are fixed in the constructor, so the same pair is produced on every call.
 */
package com.quaviro.sled.view.rollviewpage.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.prinono.app.DensityUtil;

public class ColorPointHintView extends ShapeHintView
{
    private int selectedColor;
    private int normalColor;

    public ColorPointHintView(Context context, int selectedColor,
            int normalColor)
    {
        super(context);
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    @Override
    public Drawable createSelectedDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selectedColor);
        // A radius of half the 8 dp side rounds the whole edge, so the square is drawn as a
        // circle.
        drawable.setCornerRadius(DensityUtil.dpToPx(getContext(), 4.0F));
        drawable.setSize(DensityUtil.dpToPx(getContext(), 8.0F),DensityUtil.dpToPx(getContext(), 8.0F));
        return drawable;
    }

    @Override
    public Drawable createNormalDrawable()
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(normalColor);
        drawable.setCornerRadius(DensityUtil.dpToPx(getContext(), 4.0F));
        drawable.setSize(DensityUtil.dpToPx(getContext(), 8.0F),DensityUtil.dpToPx(getContext(), 8.0F));
        return drawable;
    }
}
