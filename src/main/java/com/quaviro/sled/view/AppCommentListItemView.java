/*
 * Fills a comment row with the user, the formatted time, the content and a star rating, inflating
 * the layout only when no recycled view is given.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.sled.model.AppCommentModel;
import com.prinono.jmt.R;

public class AppCommentListItemView {
    public static View getView(final Activity activity , LayoutInflater inflater , View convertView , final AppCommentModel model){
        if(convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.app_comment_list_item, null);

        TextView userView = (TextView) convertView.findViewById(R.id.user_view);
        TextView timeView = (TextView) convertView.findViewById(R.id.time_view);
        TextView contentView = (TextView) convertView.findViewById(R.id.content_view);

        RatingBar levelView = (RatingBar) convertView.findViewById(R.id.level_view);

        userView.setText(model.getCommentUser());
        // The time goes through the shared AppGlobal.sdf1 formatter, so every comment row shows
        // dates in the same pattern.
        timeView.setText(AppGlobal.sdf1.format(model.getCommentTime()));
        contentView.setText(model.getCommentContent());
        // The level is used directly as the rating, so its scale has to match the bar's star count
        // and step.
        levelView.setRating(model.getCommentLevel());

        return convertView;
    }
}
