/*
 * Shows at most four of the user's apps. Each has a circular icon, a name wrapped after six
 * characters and a tap that launches the app.
 */
package com.prinono.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAppAdapter extends MultiTypeAdapter<AppModel> {

    /**
     * A default_user placeholder shows both while loading and on failure; images are cached in
     * memory and on disk and drawn circular.
     */
    private  DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user)
            .showImageOnLoading(R.drawable.default_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();
    public MyAppAdapter(Context context){
        super(context);
        this.context = context;
    }
    @Override
    public View bindView(int position, View view, ViewHolder holder, final int viewType) {

        final AppModel app = getItem(position);
        TextView pageName = (TextView) holder.findView(R.id.title_item);
        ImageView imageView = (ImageView) holder.findView(R.id.logo);
        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(app.getSmallIcon()), imageView,imageOptions);
        String pageNameString = app.getAppName();
        // Example: "ABCDEFGHI" becomes "ABCDEF\nGHI"; names of six characters or fewer are shown
        // unchanged.
        if(pageNameString.length()>6){
            pageNameString =  insertSeparator(pageNameString,"\n",6);
            pageName.setText(pageNameString);
        }
        pageName.setText(pageNameString);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpener.launchApp(context, null, app);
            }
        });

        return view;
    }
    /**
     * insert throws if position is past the end of str, which the length check in bindView rules
     * out.
     */
    public String insertSeparator(String str, String insertStr, int position){
        return new StringBuffer(str).insert(position, insertStr).toString();
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.view_myapp};
    }

    @Override
    public int getCount() {
        // Example: 6 items show 4 rows; 3 items defer to the base count.
        if(items.size() <= 4)
            return super.getCount();
        else
            return 4;
    }


}
