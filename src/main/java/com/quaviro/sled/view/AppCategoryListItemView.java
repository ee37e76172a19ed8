/*
 * Binds an app category to a list row, reusing convertView when the adapter supplies one. It fills
 * in the name, remark, count and icon, and makes a tap open AppListForCategoryActivity with the
 * category as the "model" extra.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.activity.AppListForCategoryActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppCategoryModel;
import com.prinono.jmt.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppCategoryListItemView {
    public static View getView(final Activity activity , LayoutInflater inflater , View convertView , final AppCategoryModel model){
        if(convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.app_category_item, null);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        TextView nameView = (TextView) convertView.findViewById(R.id.name_view);
        TextView remarkView = (TextView) convertView.findViewById(R.id.remark_view);
        final TextView numView = (TextView) convertView.findViewById(R.id.num_view);

        nameView.setText(model.getCategoryName());
        remarkView.setText(model.getRemark());
        // Joining with an empty string passes text; a bare int given to setText would be read as a
        // string resource id.
        numView.setText("" + model.getNum());

        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getCategoryIcon()), imageView);
        // The listener is replaced on each bind, so a reused row opens the category it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity , AppListForCategoryActivity.class);
                intent.putExtra("model" , model);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }
}
