/*
 * Shows either one large icon or a grid of up to four small ones, depending on how many items
 * setData receives. The images come from a caller-supplied imageAction, which gets each data item
 * and the ImageView to fill. setImageAction must come before setData, since setData does nothing
 * while imageAction is null.
 */
package com.quaviro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinono.app.AppResources;
import com.prinono.app.Callbacks;

public class IconArrayView extends FrameLayout {

    protected Callbacks.BiConsumer<Object, ImageView> imageAction;
    protected ImageView icon1View;
    protected ImageView icon2View;
    protected ImageView icon3View;
    protected ImageView icon4View;
    protected LayoutInflater layoutInflater;

    protected ImageView iconView;
    protected View iconArrayLayout;
    protected ImageView[] iconViews;

    public IconArrayView(Context context) {
        super(context);
        initialize();
    }

    public IconArrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IconArrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initialize() {

        // Casts the context to Activity, so this view can only be built with an Activity context;
        // any other context throws ClassCastException.
        layoutInflater = ((Activity) getContext()).getLayoutInflater();
        layoutInflater.inflate(AppResources.LayoutResources.icon_array_view, this);

        iconView = (ImageView) findViewById(AppResources.ViewIds.icon_view);
        iconArrayLayout = findViewById(AppResources.ViewIds.icon_array_view);

        icon1View = (ImageView) findViewById(AppResources.ViewIds.icon1_view);
        icon2View = (ImageView) findViewById(AppResources.ViewIds.icon2_view);
        icon3View = (ImageView) findViewById(AppResources.ViewIds.icon3_view);
        icon4View = (ImageView) findViewById(AppResources.ViewIds.icon4_view);

        // This fixed slot order means data item i goes into iconViews[i].
        iconViews = new ImageView[]{icon1View, icon2View, icon3View, icon4View};
    }

    public void setData(Object... datas) {
        if (imageAction != null && datas != null) {
            // Exactly one item uses the single large view. Any other count, including an empty
            // array, switches to the four-slot layout.
            if (datas.length == 1) {
                iconView.setVisibility(View.VISIBLE);
                iconArrayLayout.setVisibility(View.INVISIBLE);
                imageAction.accept(datas[0], iconView);
            } else {
                iconView.setVisibility(View.INVISIBLE);
                iconArrayLayout.setVisibility(View.VISIBLE);
                // Clears all four slots first, so slots past the new item count do not keep
                // bitmaps from an earlier call; with three items, the fourth slot ends up empty.
                for (ImageView iconView : iconViews) {
                    iconView.setImageBitmap(null);
                }
                // Only the first four items are shown, and any further items are ignored.
                for (int i = 0, count = Math.min(4, datas.length); i < count; i++) {
                    final Object data = datas[i];
                    imageAction.accept(data, iconViews[i]);
                }
            }
        }
    }

    public void setImageAction(Callbacks.BiConsumer<Object, ImageView> imageAction) {
        this.imageAction = imageAction;
    }
}
