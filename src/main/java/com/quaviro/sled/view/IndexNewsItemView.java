/*
 * A news-list row that inflates a title-and-date layout; setModel fills both text views and binds
 * the click handler. On click, the handler logs event "005" with the title as a JSON object. It
 * then wraps the news URL and title in a new AppModel and launches it through AppLauncher.
 * createView builds a new row on each call and fills it from the given model.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;
import com.prinono.app.AppLauncher;
import com.prinono.app.LogHelper;
import com.prinono.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexNewsItemView extends FrameLayout {

    protected NewsModel newsModel;

    protected View itemView;
    protected TextView titleView;
    protected TextView dateView;

    protected int viewType;

    public IndexNewsItemView(Context context ,int viewType) {
        super(context);
        // viewType is stored before initViews runs, because initViews reads it.
        this.viewType = viewType;
        initViews();
    }

    public static View createView(Context context, View view, NewsModel newsModel,int viewType){
        IndexNewsItemView indexNewsItemView =  new IndexNewsItemView(context,viewType);
        indexNewsItemView.setModel(newsModel);
        return indexNewsItemView;
    }

    private void setItemClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If put fails, the trace is printed and the event is still logged with whatever
                // the object holds.
                JSONObject jsonObject =new JSONObject();
                try {
                    // newsModel is read when the click happens, so the click always reflects the
                    // model from the latest setModel.
                    jsonObject.put("title", newsModel.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.logEventWithApp("005",jsonObject.toString(),"");
                AppModel app = new AppModel();
                app.setAppUrl(newsModel.getUrl());
                app.setAppName(newsModel.getTitle());
                app.setAppType(3);
                new AppLauncher(app).launch();
            }
        });
    }

    protected void initViews() {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.jmt_index_news_item_view, this);
        itemView = findViewById(R.id.item_id);
        titleView = (TextView) findViewById(R.id.title_view);
        dateView = (TextView) findViewById(R.id.news_date_view);
        if (viewType==0)
        {

        }
    }

    public void setModel(NewsModel model) {
        this.newsModel = model;
        // A null model throws NullPointerException here, before any listener is bound.
        titleView.setText(model.getTitle());
        dateView.setText(model.getPub_time());
        setItemClickListener();
    }

}
