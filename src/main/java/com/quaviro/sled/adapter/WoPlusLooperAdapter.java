/*
 * Supplies the pages of a looping RollPagerView. Each page is a full-size, centre-cropped
 * ImageView that loads the small icon of the AppModelCach at the same index. The page count is
 * taken from the list.
 */
package com.quaviro.sled.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.view.rollviewpage.RollPagerView;
import com.quaviro.sled.view.rollviewpage.adapter.LoopPagerAdapter;
import com.prinono.app.ApiClient;
import com.prinono.app.ImageLoader;

import java.util.List;

public class WoPlusLooperAdapter extends LoopPagerAdapter {
    /**
     * Held by reference, so items the caller adds or removes change getItemCount. Positions passed
     * to createItemView must stay within 0 to size-1.
     */
    private List<AppModelCach> appModels;

    public WoPlusLooperAdapter(RollPagerView viewPager, List<AppModelCach> appModels) {
        super(viewPager);
        this.appModels = appModels;
    }

    @Override
    public View createItemView(ViewGroup container, int position){
        AppModelCach appModel = appModels.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().display(ApiClient.buildFileUrl(appModel.getSmallIcon()), imageView);
        return imageView;
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }
}
