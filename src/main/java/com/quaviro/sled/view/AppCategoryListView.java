/*
 * A layout holding one full-size list of app categories. loadAdapter resets the items to just the
 * loader view and installs a fresh adapter. loadData sets the loader to loading and starts a
 * background thread. fetchAppCategories performs a blocking server query and parse, so it belongs
 * off the UI thread, such as on the thread loadData starts. Helper classes reach the public
 * inflater, adapter, loader and items fields directly.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaviro.sled.model.AppCategoryModel;
import com.quaviro.view.LoaderView;
import com.prinono.jmt.AppCategoryAdapter;
import com.prinono.jmt.AppCategoryLoadThread;
import com.prinono.jmt.BaseListAdapter;
import com.prinono.jmt.CategoryRetryClickListener;
import com.prinono.jmt.LoaderStatus;
import com.prinono.app.JsonModelBinder;
import com.quaviro.view.ViewUtil;
import com.prinono.jmt.ServerApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCategoryListView extends RelativeLayout {
    public LayoutInflater inflater;
    protected ListView listView;
    public BaseListAdapter adapter;
    public LoaderView loaderView;
    public List<Object> items;

    public AppCategoryListView(Context context) {
        super(context);
        initView();
    }

    public AppCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        listView = new ListView(getContext());
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(listView, listParams);
        ViewUtil.prepareListView(listView);
        loaderView = new LoaderView(getContext());
        // The loader view is created but not added to the layout here; loadAdapter puts it into
        // items as the first entry.
        loaderView.reloadView.setOnClickListener(new CategoryRetryClickListener(this));
    }

    public void loadAdapter() {
        // Each call discards earlier items, leaving the loader view as the only entry.
        items = new ArrayList<Object>();
        items.add(loaderView);
        adapter = new AppCategoryAdapter(this);
        listView.setAdapter(adapter);
    }
    
    public void loadData() {
    	loaderView.setStatus(LoaderStatus.LOADING);
        AppCategoryLoadThread thread = new AppCategoryLoadThread(this);
        thread.start();
    }

    public List<AppCategoryModel> fetchAppCategories() {
        try {
            List<AppCategoryModel> result = new ArrayList<AppCategoryModel>();
            // Synchronous server query for all categories with an inline count, verbose output and
            // supportPlat=2.
            JSONObject data = ServerApi
                    .query("odata/$query?q=market.getAppCategorys&$inlinecount=allpages&x$verbose=1&supportPlat=2");

            // Expects a results array; each element is bound field by field onto a new model,
            // keeping server order.
            JSONArray array = data.getJSONArray("results");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject oo = array.getJSONObject(i);
                AppCategoryModel c = new AppCategoryModel();
                JsonModelBinder.fillObjectFromJson(c,oo);
                result.add(c);
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
