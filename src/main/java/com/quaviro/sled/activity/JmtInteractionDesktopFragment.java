/*
 * Shows a grid of apps for the currently selected city inside a tab fragment. A background thread
 * fills appModeList from a local cache keyed by category and area, or from a web request, and the
 * UI thread copies it into the list the adapter reads. onFragmentResume starts a load when the
 * stored city name differs from the last one seen. Pulling down sets the static refresh flag so
 * that the next load goes to the network, and network results replace the cached rows for that
 * category and area. An empty or failed load turns the grid's empty view into a tap-to-retry
 * prompt.
 */
package com.quaviro.sled.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.SplitLineAdapter;
import com.prinono.app.AppOpener;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.prinono.app.CityPreference;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.quaviro.sled.model.CityModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prinono.jmt.R;
import com.brivono.activity.JmtCityListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtInteractionDesktopFragment extends JMTTabItemFragment {

    protected GridView gridview;
    /**
     * Filled only inside loadRemoteData on a worker thread, and used as the lock object in
     * loadData.
     */
    protected List<AppModel> appModeList = new ArrayList<AppModel>();
    /**
     * Reassigned on every cache read, so it holds the rows from the most recent cache lookup.
     */
    protected List<AppModelCach> appModeListCach = new ArrayList<AppModelCach>();

    private TextView area;
    private View location,loading;
    private SplitLineAdapter adapter;
    /**
     * Backing list of the adapter; it is changed only on the UI thread, so the adapter never sees
     * appModeList while a worker is rewriting it.
     */
    private final List<AppModel> shownAppModeList = new ArrayList<AppModel>();

    // 下拉刷新
    private PullToRefreshGridView mPullRefreshGridView;
    protected GridView mGridView;

    /**
     * 值为TRUE时查询远程数据
     */
    protected static boolean ISREFRESH = false;


    /** 应用分类ID */
    protected static final String CATEGORY = "6b39fe71-bbc8-4188-a687-d4f5ecc21138";
    /**
     * Empty view of the pull-to-refresh grid; it also serves as the retry prompt after an empty or
     * failed load.
     */
    private TextView tv;

    /**
     * Stays null until the first successful resume, so the first resume always loads.
     */
    private String areaNameCach = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jmt_interaction_desktop, null);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
            try {
                JSONObject currentLocation = CityPreference.getCityJson();
                String name = currentLocation.getString("NAME");
                // Returning from the city list with a different city selected reloads the grid;
                // returning with the same city does nothing.
                if (areaNameCach == null || !areaNameCach.equals(name)) {
                    areaNameCach = name;
                    // loading and area are assigned in initViews, so that method must have run
                    // before a resume reaches this point; the loadData UI runnable hides loading
                    // again.
                    loading.setVisibility(View.VISIBLE);
                    area.setText(name);
                    loadData();
                }
            } catch (JSONException e) {
                // If NAME is missing, no load starts and areaNameCach keeps its old value, so the
                // next resume tries again.
                e.printStackTrace();
            }

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // getView2 inflates item views with this inflater.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridview = (GridView) findView(R.id.gridview);
        location = findView(R.id.location);
        area = (TextView) findView(R.id.area);
        loading = findView(R.id.loading);
        initListeners();
        initPush();
    }

    
    protected void initListeners() {
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),JmtCityListActivity.class);
                // The city list presumably changes the stored city, and onFragmentResume detects
                // the new name when this fragment comes back.
                startActivity(intent);
            }
        });
    }

    private void initPush(){
        adapter = new SplitLineAdapter(){

            @Override
            public int getCount() {
                return shownAppModeList.size();
            }

            @Override
            public Object getItem(int i) {
                return shownAppModeList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView2(int position, View convertView, ViewGroup viewgroup) {
                // Recycled item views are reused; a new one is inflated only when none is passed
                // in.
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.jmt_app_desktop_item,null);
                final AppModel model = shownAppModeList.get(position);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.itemImage);
                TextView descTextView = (TextView)convertView.findViewById(R.id.itemText);
                descTextView.setText(model.getAppName());
                if (model.getSmallIcon() != null) {
                    ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), imageView);
                }
                // The flag is set on each bind, before the click handler passes the model to the
                // launcher.
                model.setAppFlag("DEV");
                convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           AppOpener.launchApp(currentActivity, null,model);
                       }
                   });
                return convertView;
            }
        };

        mPullRefreshGridView = (PullToRefreshGridView) findView(R.id.pull_refresh_grid);
        mGridView = mPullRefreshGridView.getRefreshableView();

        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Makes loadRemoteData bypass the cache; the flag is static, so it is shared by
                // every instance of this fragment.
                ISREFRESH = true;
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        // 无数据时重新加载点击提示
        tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        // Shown whenever the adapter count is zero.
        mPullRefreshGridView.setEmptyView(tv);

        // 设置滚动的时候是否执行刷新
        mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);

        mGridView.setAdapter(adapter);
    }

    private void loadData(){
        new Thread(){
            public void run() {
                    final List<AppModel> result;
                    // The lock stops two loads (a resume and a pull-down) from interleaving their
                    // clear and refill. The copy is taken inside the lock so the UI thread gets a
                    // stable snapshot.
                    synchronized (appModeList) {
                        loadRemoteData();
                        result = new ArrayList<AppModel>(appModeList);
                    }

                    // Always runs, because loadRemoteData catches its own exceptions; the spinner
                    // is hidden and the refresh indicator ends even after a failure.
                    runOnUi(new Runnable(){
                        @Override
                        public void run() {
                            shownAppModeList.clear();
                            shownAppModeList.addAll(result);
                            adapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                            mPullRefreshGridView.onRefreshComplete();
                        }
                    });
                }
        }.start();
    }

    /**
     * 加载应用列表：刷新时取远程数据，否则优先取本地缓存
     */
    protected void loadRemoteData() {
        try {
            if (ISREFRESH) {
                // Cleared before the request, so a failed refresh does not force the next resume
                // load onto the network.
                ISREFRESH = false;
                getRemoteData();
            } else {
                // Cleared before refilling from the cache; an exception after this point leaves
                // the list empty.
                appModeList.clear();

                // 得到当前定位地址
                String areaId = CityPreference.getCityJson().getString("AREA_ID");
                // An empty AREA_ID falls back to the AREA_ID of CityModel.getCityModel("3");
                // getRemoteData uses the same rule.
                if (TextUtils.isEmpty(areaId))
                    areaId = CityModel.getCityModel("3").getAREA_ID();
                appModeListCach = AppModelCach.getList(CATEGORY, areaId);
                if (appModeListCach.size() == 0) {
                    // An empty cache for this category and area falls through to the network.
                    getRemoteData();
                } else {
                    int len = appModeListCach.size();
                    for (int i = 0; i < len; i++) {
                        AppModelCach appModelCach = appModeListCach.get(i);
                        appModeList.add(AppModel.transferAppModel(appModelCach));
                    }
                }
            }
            // Reached after either path; a list that is still empty turns the empty view into a
            // retry prompt.
            if (appModeList.size() == 0) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(getResources().getString(R.string.no_data_tips));
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    // The listener and text are cleared before reloading, so extra
                                    // taps during the load do nothing.
                                    tv.setOnClickListener(null);
                                    tv.setText("");
                                    loadData();
                                }
                            });
                        }
                    });

            }
        } catch (Exception e) {
            // Catches network, JSON and database failures alike.
            e.printStackTrace();
            runOnUi(new Runnable() {
                @Override
                public void run() {

                    // With nothing to show, the message goes on the empty view; otherwise the grid
                    // keeps its apps and a toast explains the failure.
                    if (appModeList.size() == 0)
                        tv.setText(getResources().getString(R.string.load_data_exception_onclick));
                    else
                        Toast.makeText(getActivity(), "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
                    // The retry listener is attached in both cases, although tv is visible only
                    // while the grid is empty.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loading.setVisibility(View.VISIBLE);
                            tv.setOnClickListener(null);
                            tv.setText("");
                            loadData();
                        }
                    });
                }
            });
        }
    }

    private void getRemoteData() throws Exception {
        // 得到当前定位地址
        JSONObject bookMark = CityPreference.getCityJson();
        String areaId = bookMark.getString("AREA_ID");
        if (TextUtils.isEmpty(areaId))
            areaId = CityModel.getCityModel("3").getAREA_ID();
        String url = String.format("app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalCode=2", CATEGORY, areaId);
        // If this request throws, appModeList has not been cleared yet. A failed pull-down
        // therefore keeps showing the previous apps, and the toast appears.
        url = HttpRequestClient.doWebRequest(url);
        appModeList.clear();
        // The response is parsed before the cache is touched, so a malformed body throws here and
        // the old cached rows survive.
        JSONArray array = new JSONArray(url);

        // Old cached rows for this category and area are removed before the fresh ones are saved.
        AppModelCach.deleteData(CATEGORY, areaId);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            AppModelCach appModelCach = new AppModelCach();
            AppModel appModelTemp = new AppModel();
            JSONObject temp = array.getJSONObject(i);
            appModelCach.loadFromJSONObject(temp);
            appModelCach.setAreaId(areaId);
            // Only rows with isGroup 0 are cached, but every row is shown. For example, 5 rows
            // with 2 groups show 5 apps now, while a later cache load shows only 3.
            if(appModelCach.getIsGroup() == 0)
                appModelCach.save();
            appModelTemp.loadFromJSONObject(temp);
            appModeList.add(appModelTemp);
        }
    }
}
