/*
 * Lists news items with a title, a publish time and an optional picture. A tap logs event "005"
 * with the title and opens the item's URL through AppLauncher as an app of type 3.
 */
package com.prinono.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;

import org.json.JSONException;
import org.json.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsAdapter extends MultiTypeAdapter<NewsModel> {


    public NewsAdapter(Context context){
        super(context);
        this.context = context;
    }
    @Override
    public View bindView(int position, View view, ViewHolder holder, final int viewType) {
        final NewsModel news = getItem(position);

        TextView title = (TextView) holder.findView(R.id.title_view);
        TextView newsDate = (TextView) holder.findView(R.id.news_date_view);
        ImageView icon = (ImageView) holder.findView(R.id.icon_view);

        title.setText(news.getTitle());
        newsDate.setText(news.getPub_time());
        // The icon is shown for a row with a picture. A row without a picture has its icon
        // hidden and cleared.
        if(news.getPic() != null && !TextUtils.isEmpty(news.getPic())){
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(news.getPic()), icon);
        } else {
            // Cancelling any pending load stops a picture started for an earlier row on this
            // recycled view from appearing later.
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                // If putting the title fails, the exception is only logged and the event is still
                // sent with whatever params holds.
                try {
                    params.put("title",news.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.logEventWithApp("005",params.toString(),"");
                // A new model is built on each tap, with the news title as the app name.
                AppModel model = new AppModel();
                model.setAppUrl(news.getUrl());
                model.setAppName(news.getTitle());
                model.setAppType(3);
                AppLauncher launcher = new AppLauncher(model);
                launcher.launch();
            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.news_item_view};
    }

}
