/*
 * Builds a row for an app list. Models whose app code is "tag" get a plain tag layout, and all
 * others get a logo and title row whose tap launches the app through AppOpener. Each call inflates
 * a new view and does not use convertView.
 */
package com.quaviro.sled.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.activity.BaseActivity;
import com.prinono.app.AppOpener;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.CircleBitmapDisplayer;
import com.prinono.jmt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JmtAppListItemView {
    public static View getView(final BaseActivity activity , LayoutInflater inflater , View convertView , final AppModel model){
        return getView(activity , inflater , convertView , model , 0);
    }

    public static View getView(final BaseActivity activity , LayoutInflater inflater , View convertView , final AppModel model , int rank){
        // The icon is cached in memory and on disk and drawn through CircleBitmapDisplayer. These
        // options are built again on every call.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        View itemView=null;
        // getAppCode must return non-null here, because a null code would throw before any view is
        // built.
        if(!model.getAppCode().equals("tag")){
        itemView = inflater.inflate(R.layout.jmt_app_list_item, null);
        ImageView left_logo = (ImageView) itemView.findViewById(R.id.left_logo);
        TextView middle_title = (TextView) itemView.findViewById(R.id.middle_title);

        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), left_logo,options);

        middle_title.setText(model.getAppName());
        // The model is marked "MKT" during binding, so launchApp always receives it with
        // that flag.
        model.setAppFlag("MKT");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    AppOpener.launchApp(activity, null, model);
            }
                });
       }else {
            // Tag rows get no data bound to them and no click listener.
            itemView = inflater.inflate(R.layout.jmt_app_list_tag, null);
         }
        return itemView;
    }
}
