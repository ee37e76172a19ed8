/*
 * Shows a grid of apps capped at eight cells. When there are at least seven items, the eighth cell
 * (position 7) becomes a "more" entry that broadcasts goHomeTabAction. Every other cell shows an
 * app's circular icon and name and launches that app on tap. Names longer than six characters are
 * split over two lines.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndexAppAdapter extends MultiTypeAdapter<AppModel> {

    /**
     * Position of the "more" cell; both getCount and bindView depend on it.
     */
    private int moreIndex = 7;

    public IndexAppAdapter(Context context){
        super(context);
    }
    @Override
    public View bindView(int index, View view, ViewHolder holder, int viewType) {

        View item = holder.findView(R.id.item_id);
        holder.findView(R.id.type_layout);
        TextView title = (TextView) holder.findView(R.id.title_item);
        ImageView imageView = (ImageView) holder.findView(R.id.image_item);
        final AppModel appModel =  this.getItem(index);
        // the last slot is the "more" entry instead of an app
        if(index == moreIndex) {
            imageView.setImageResource(R.drawable.index_more);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AppConstants.goHomeTabAction);
                    context.sendBroadcast(intent);
                }
            });
        }else{
            // Built on each bind; failed loads fall back to default_user and images are cached in
            // memory and on disk.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.default_user)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            String appName = appModel.getAppName();
            // Example: the eight-character name "ABCDEFGH" becomes "ABCDEF\nGH"; getAppName must
            // not return null here.
            if(appName.length()>6) {
                appName = insertSeparator(appName, "\n", 6);
                title.setText(appName);
            }
            title.setText(appName);
            ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(appModel.getSmallIcon()),imageView,imageOptions);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppOpener.launchApp(context, null, appModel);
                }
            });
        }
        return view;
    }
    /**
     * StringBuffer.insert places insertStr before the character at position and throws if position
     * exceeds the length, so callers check the length first.
     */
    public String insertSeparator(String str, String insertStr, int position){
        return new StringBuffer(str).insert(position, insertStr).toString();
    }
    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.jmt_index_app_item};
    }

    @Override
    public int getCount() {
        // Example: 10 items give 8 cells (0 to 6 are apps, 7 is "more"); 5 items defer to the base
        // count.
        if(items.size() >= moreIndex)
            return moreIndex+1;
        else
            return super.getCount();
    }


}
