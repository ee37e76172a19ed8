/*
 * Builds a grid cell for an app. The cell has a round icon loaded by Universal Image Loader from
 * the app's small-icon file URL, and a name split over two lines when it is long. Touching the
 * cell tints its background, and a click launches the app through AppOpener.
 */
package com.quaviro.sled.activity;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.AppOpener;
import com.prinono.app.CircleBitmapDisplayer;
import com.prinono.jmt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JmtAppUnicomPlusGridItemView {
    public static View getView(final FragmentActivity activity, LayoutInflater inflater, View view , final AppModel model){
        return getView(activity,inflater,view,model,0);
    }
    public static View getView(final FragmentActivity activity, LayoutInflater inflater, View view, final AppModel model, int position) {
        // A new cell is inflated on every call, and the view passed in is not reused.
        View convertView = inflater.inflate(R.layout.jmt_unicom_grid_item, null);
        View apptag = convertView.findViewById(R.id.type_layout);
        TextView titleItem = ((TextView) convertView.findViewById(R.id.title_item));
        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        DisplayImageOptions options;
            // Falls back to default_user when loading fails, caches in memory and on disk, and
            // crops the bitmap to a circle.
            options = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.default_user).cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), logo, options);
        String appName = model.getAppName();
        // Names longer than six characters break after the sixth. Example: "ABCDEFGH" becomes
        // "ABCDEF\nGH"; "ABCDEF" stays on one line.
        if(appName.length() > 6){
            titleItem.setText(insertStringInParticularPosition(appName,"\n",6));
        } else {
            titleItem.setText(appName);
        }

            final View finalConvertView = convertView;
            // Grey on ACTION_DOWN, white on any other action, including moves. Returning false
            // leaves the event unconsumed, so the click listener still fires.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        finalConvertView.setBackgroundColor(0xffefeff4);
                    }else {
                        finalConvertView.setBackgroundColor(0xffffffff);
                    }
                    return false;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppOpener.launchApp(activity, null, model);
                }
            });

        return convertView;
    }
    /**
     * Returns str with insertStr placed before the character at insertIndex. The index must lie
     * between 0 and str.length(), or StringBuffer.insert throws StringIndexOutOfBoundsException.
     */
    public static String insertStringInParticularPosition(String str, String insertStr, int insertIndex)
    {
        StringBuffer str1 = new StringBuffer(str);
        return str1.insert(insertIndex, insertStr).toString();
    }
}
