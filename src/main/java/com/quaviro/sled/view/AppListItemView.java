/*
 * Binds an app to a list row with an optional rank badge, icon, name, download count, formatted
 * size, rating and an AppFuncView that receives the model. A tap opens AppDetailActivity with the
 * app as the "model" extra. The four-argument form passes rank 0, which hides the badge.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaviro.sled.activity.AppDetailActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.quaviro.util.Util;
import com.prinono.jmt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppListItemView {
    public static View getView(final Activity activity , LayoutInflater inflater , View convertView , final AppModel model){
        return getView(activity , inflater , convertView , model , 0);
    }

    public static View getView(final Activity activity , LayoutInflater inflater , View convertView , final AppModel model , int rank){
        if(convertView == null)
            convertView = inflater.inflate(R.layout.app_list_item, null);

        TextView rankView = (TextView) convertView.findViewById(R.id.rank_view);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        TextView nameView = (TextView) convertView.findViewById(R.id.name_view);
        TextView downNumView = (TextView) convertView.findViewById(R.id.down_num_view);
        TextView sizeView = (TextView) convertView.findViewById(R.id.size_view);
        RatingBar levelView = (RatingBar) convertView.findViewById(R.id.level_view);
        AppFuncView appFuncView = (AppFuncView) convertView.findViewById(R.id.app_func_view);

        // Only positive ranks are shown. For example, rank 3 displays "3", while 0 or a negative
        // value sets the badge to GONE so it takes no space.
        if(rank > 0){
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(""+rank);
        }else{
            rankView.setVisibility(View.GONE);
        }
        // The placeholder is set before loading so a recycled row does not show the previous app's
        // icon while the new one downloads.
        imageView.setImageResource(R.drawable.app_default_image);
        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), imageView);
        nameView.setText(model.getAppName());

        downNumView.setText("" + model.getDownloadNum());
        sizeView.setText(Util.FormatFileSize(model.getSize()));
        levelView.setRating(model.getAppLevel());
        // AppFuncView is given the model on every bind so its state follows the app the row
        // currently shows.
        appFuncView.setAppModel(model);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity , AppDetailActivity.class);
                intent.putExtra("model" , model);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
