/*
 * A home-grid cell that inflates an icon-and-title layout and fills it from an AppModel, or shows
 * a fixed "more" label and icon when the model is null. getView reuses a convertView of this type
 * or builds a new one, then calls setValue. setValue ends by rebinding the click listener, so the
 * click always matches the current model. With a null model the click broadcasts goHomeTabAction;
 * otherwise it passes the model to AppOpener.launchApp. The constructor needs an Activity context,
 * because the inflater comes from it.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppOpener;
import com.prinono.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinono.app.CircleBitmapDisplayer;

public class IndexHotAppItemView extends FrameLayout{

    protected Context context;
    protected AppModel appModel;

    protected View itemView;
    protected View typeLayout;
    protected TextView titleView;
    protected ImageView imageView;

    public IndexHotAppItemView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Casting the context to Activity throws ClassCastException for any other kind of context.
        LayoutInflater myInflater = ((Activity) getContext()).getLayoutInflater();
        // Inflating with this view as the root attaches the layout, so the findViewById calls
        // below search this cell's own children.
        myInflater.inflate(R.layout.jmt_index_app_item, this);
        itemView = findViewById(R.id.item_id);
        typeLayout = findViewById(R.id.type_layout);
        titleView = (TextView)findViewById(R.id.title_item);
        imageView = (ImageView)findViewById(R.id.image_item) ;
    }

    private void bindClickListener(){

        // A view keeps only one click listener, so each call replaces the listener set for the
        // previous model.
        if(appModel==null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goHomeTabback = new Intent(AppConstants.goHomeTabAction);
                    getContext().sendBroadcast(goHomeTabback);
                }
            });
        }else {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // appModel is read when the click happens, so a later setValue on a reused
                    // cell changes what this click launches.
                    AppOpener.launchApp(context, null, appModel);
                }
            });
        }
    }

    /**
     * Inserts at a character index; StringBuffer.insert throws for an index below 0 or above the
     * length. For example, ("abcdefgh", "\n", 6) gives "abcdef\ngh".
     */
    public String  insertString(String str,String insertString,int index){

        StringBuffer temp = new StringBuffer(str);
        temp.insert(index, insertString);
        return temp.toString();
    }

    /** The grid cell for an app (null: the "more" cell), reusing convertView when it is one. */
    public static View getView(Context context, View convertView, AppModel app) {
        IndexHotAppItemView view = convertView instanceof IndexHotAppItemView ? (IndexHotAppItemView) convertView : new IndexHotAppItemView(context);
        view.setValue(app);
        return view;
    }

    public void setValue(AppModel app){
        this.appModel = app;
        if (app!=null) {
                // Options are rebuilt on every call: they show default_user on failure, cache in
                // memory and on disk, and draw the icon as a circle.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_user)
                        .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
                String title = app.getAppName();
                // Only titles longer than six characters get a line break after the sixth
                // character; a six-character title stays on one line, and a null name throws
                // NullPointerException.
                if(title.length()>6)
                {
                    titleView.setText(insertString(title, "\n", 6));
                }
                else
                {
                    titleView.setText(title);
                }
                // The icon path is turned into a full URL by ApiClient.buildFileUrl before
                // loading.
                ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getSmallIcon()), imageView, options);
        }else{
            titleView.setText("更多业务");
            imageView.setImageResource(R.drawable.index_more);
        }
        bindClickListener();
    }

}
