/*
 * Binds each row of a favourites list. Each row shows the app's small icon in a circular image
 * view and the app's name, and its toggle is set from the app's isCollect value. Tapping the row
 * opens the app. Toggle changes are not handled here: they go to the listener passed to the
 * constructor, which reads the row's position from the toggle's tag.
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

public class AddFavouriteAppAdapter extends MultiTypeAdapter<AppModel> {
    /**
     * Shared by every row: failed loads fall back to default_user, results are cached in memory
     * and on disk, and bitmaps are drawn through CircleBitmapDisplayer.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();
    private CompoundButton.OnCheckedChangeListener favouriteListener;
    public AddFavouriteAppAdapter(Context context, CompoundButton.OnCheckedChangeListener favouriteListener){
        super(context);
        this.context = context;
        this.favouriteListener = favouriteListener;
    }
    @Override
    public View bindView(int position, View view, ViewHolder holder, int viewType) {

        final AppModel app = getItem(position);
        View itemLayout = holder.findView(R.id.app);
        ImageView titleView = (ImageView) holder.findView(R.id.logo);
        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getSmallIcon()),titleView,imageOptions);
        TextView titleTextView = (TextView) holder.findView(R.id.text);
        titleTextView.setText(app.getAppName());


        ToggleButton toggle = (ToggleButton)holder.findView(R.id.toggle);
        // The listener is detached before the checked state is reset, so restoring state on a
        // recycled view does not report a change to favouriteListener.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(false);
        // Only "1" checks the toggle; a row without isCollect is unchecked.
        if ("1".equals(app.getIsCollect())) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }


        // The position lets the single shared listener find which app was toggled.
        toggle.setTag(position);
        toggle.setOnCheckedChangeListener(favouriteListener);
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppOpener.launchApp(context, null, app);

            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.view_add_my_favourite_app};
    }
}
