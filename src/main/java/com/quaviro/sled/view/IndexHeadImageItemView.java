/*
 * Single banner item. It inflates its layout into itself, then setModel shows a news item's title
 * and loads its picture from the server file URL.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.NewsModel;
import com.prinono.jmt.ImageFetcher;
import com.prinono.jmt.R;
import com.prinono.jmt.ServerApi;

public class IndexHeadImageItemView extends FrameLayout {

    protected NewsModel model;
    protected ImageView imageView;
    protected TextView titleView;

    public IndexHeadImageItemView(Context context) {
        super(context);
        this.initView(context);
    }

    /**
     * Requires an Activity context for the cast. Inflating with this view as root attaches the
     * layout as its child, so the ids below resolve.
     */
    private void initView(Context context) {
        ((Activity) context).getLayoutInflater().inflate(
                R.layout.jmt_index_news_head_image_item_view, this);
        titleView = (TextView) this.findViewById(R.id.head_img_title_view);
        imageView = (ImageView) this.findViewById(R.id.head_image_imageview);
    }

    public void setModel(NewsModel model) {
        // The model is kept on the view and must not be null, since its title is read right away.
        this.model = model;
        titleView.setText(model.getTitle());

        String imgUrl = ServerApi.getFileUrl(model.getPic());
        ImageFetcher.getInstance().display(imgUrl, imageView);
    }
}
