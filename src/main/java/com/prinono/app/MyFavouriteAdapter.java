/*
 * Lists favourite apps, each with an icon, a name and a collect toggle set from isCollect. Tapping
 * the row launches the app, while toggle changes go to the listener given to the constructor.
 */
package com.prinono.app;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFavouriteAdapter extends MultiTypeAdapter<AppModel> {

    /**
     * Failed loads fall back to default_user; images are cached in memory and on disk and drawn
     * through CircleBitmapDisplayer.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();
    private CompoundButton.OnCheckedChangeListener collectListener;
    public MyFavouriteAdapter(Context context,CompoundButton.OnCheckedChangeListener collectListener){
        super(context);
        this.context = context;
        this.collectListener = collectListener;
    }
    @Override
    public View bindView(int position, View view, ViewHolder holder, final int viewType) {

        final AppModel app = getItem(position);
        TextView title = (TextView) holder.findView(R.id.title_view);
        ImageView iconView = (ImageView) holder.findView(R.id.icon_view);
        ToggleButton toggle = (ToggleButton)holder.findView(R.id.toggle);
        // Detaching the listener first keeps the state reset on a recycled view from reaching
        // collectListener as a user change.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(false);

        title.setText(app.getAppName());
        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getSmallIcon()), iconView,imageOptions);
        // Only "1" checks the toggle; a row without isCollect is unchecked.
        if ("1".equals(app.getIsCollect())) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }

        // The tag carries the row position, so the single shared listener can tell which app was
        // toggled.
        toggle.setTag(position);
        toggle.setOnCheckedChangeListener(collectListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpener.launchApp(context, null, app);
            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.my_favourite_item_view};
    }



}
