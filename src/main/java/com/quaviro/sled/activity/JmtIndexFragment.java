/*
 * Home tab fragment that shows up to five news rows (a hot-topic block first, then ordinary items)
 * and a grid of hot apps for the chosen area. A resume with a changed area, a pull-to-refresh or a
 * retry tap resets the news state and calls loadDatas, which starts one background thread per
 * section. The news thread reads the local NewsModel store first and goes to the HTTP API when
 * fewer than two entries come back. The app thread always asks the server. Each thread fills a
 * shared list, and the UI thread copies that list into the adapter's shown list before notifying.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.HttpExecutor;
import com.prinono.app.ApiClient;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.IndexHeadItemView;
import com.quaviro.sled.view.IndexHotAppItemView;
import com.quaviro.sled.view.IndexNewsItemView;
import com.prinono.app.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prinono.jmt.R;
import com.brivono.activity.JmtCityListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtIndexFragment extends JMTTabItemFragment {
    /**
     * Area id sent as cityid in news requests and NewsModel lookups; empty means the province
     * level. It is reassigned from the location's EXTEND value on each resume.
     */
    protected String cityId;
    /**
     * Last result of conditionOption; 0 means the area did not change.
     */
    protected int option;
    /**
     * Area name of the last load, shown in both area text views; null until the first resume.
     */
    protected String areaNameCache;
    /**
     * Page sent to the news API. It is reset to 1 on each reload, and network hot topics are
     * fetched only on page 1.
     */
    protected int curPage = 1;
    /**
     * Page size for both news requests and the limit for cached hot topics.
     */
    protected int pageSize = 4;
    /**
     * Time of the last loaded news item, passed to NewsModel.getNormalList as the point to read on
     * from; 0 starts from the top.
     */
    protected long lastTime;
    protected BaseAdapter newsAdapter;
    protected BaseAdapter hotAppAdapter;
    /**
     * Set on every reload; while true, the news loader also reads or fetches the hot-topic block.
     */
    protected boolean IS_REFRESH = false;
    /**
     * Set by the hot-app adapter once more than seven apps are shown, which turns the eighth cell
     * into the null-model cell.
     */
    protected boolean FLAG = false;
    /**
     * The default "GD" makes onFragmentResume use the province name and an empty cityId; a
     * city-list result can change it.
     */
    protected String province = "GD";
    protected List<AppModel> hotAppModelsList =new ArrayList<AppModel>();
    /**
     * Data for the news list. If present, element 0 is a List<NewsModel> of hot topics and the
     * rest are NewsModel items. The news thread writes it and the UI thread copies it.
     */
    protected List<Object> newsList =new ArrayList<Object>();
    /**
     * Same shape as newsList, filled from the local store before the loader decides whether to go
     * to the network.
     */
    protected List<Object> newsCacheList =new ArrayList<Object>();
    /**
     * Hot topics gathered from the network and added to newsList as one element. The fetch only
     * appends, so callers clear it before a reload.
     */
    protected List<NewsModel> newsTemp =new ArrayList<NewsModel>();
    protected List<NewsModel> cacheTemp = new ArrayList<NewsModel>();
    /** What the adapters show: copies of the lists above, taken on the UI thread as they are notified. */
    private List<Object> shownNews = new ArrayList<Object>();
    private List<AppModel> shownApps = new ArrayList<AppModel>();

    protected ListView newsListView;
    protected GridView hotApplicationGridView;
    protected TextView textView;
    protected View newsMoreLayout;
    protected View cityLayout;
    protected TextView cityTextView;
    protected TextView provinceTextView;
    protected View loading;
    protected ImageView locationView;
    private PullToRefreshScrollView indexScrollView;
    /**
     * Used for both activities this fragment starts, so onActivityResult handles results from
     * either.
     */
    private static final int REQUEST_CODE = 10;




    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, new IntentFilter(CommonStatic.ACTION_CHANGE_AREA));
        return inflater.inflate(R.layout.jmt_index_activity, null);
    }

    @Override
    protected void onFragmentResume(){
        super.onFragmentResume();
        try {
            // A missing NAME or EXTEND key throws JSONException, caught below, and the reload is
            // skipped.
            JSONObject json = Location.getCurrentLocation();
            String name = json.getString("NAME");
            cityId = json.getString("EXTEND");
            // While province is "GD" or the location has no EXTEND id, the view falls back to the
            // province level.
            if("GD".equals(province) || TextUtils.isEmpty(cityId)){
                name = "广东";
                cityId = "";
            }
            // An unchanged area returns 0, so coming back to the tab does not reload. Example: the
            // first resume with "广东" gives 1 and loads; a second resume with "广东" gives 0 and
            // stops here.
            option = conditionOption(name);
            if(option == 0){
                return;
            }
            // Drops stored news for this area and empties every list the loaders append to, so the
            // reload starts from nothing.
            NewsModel.clear(cityId);
            cacheTemp.clear();
            newsTemp.clear();
            newsList.clear();
            newsCacheList.clear();
            provinceTextView.setText(areaNameCache);
            cityTextView.setText(areaNameCache);
            loading.setVisibility(View.VISIBLE);
            // Refresh mode with lastTime 0 and page 1 makes the loader take the hot-topic block
            // and start the news from the top.
            IS_REFRESH = true;
            lastTime = 0;
            curPage = 1;
            loadDatas();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 5 takes a province from the "Key" extra and clears the city, 15 takes a city from
        // the "ID" extra, and 10 sets the province to "other". Other codes change nothing. These
        // fields are read on the next onFragmentResume, which reassigns cityId from the location.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode){
                case 5:
                    province = data.getStringExtra("Key");
                    cityId = "";
                    break;
                case 15:
                    cityId = data.getStringExtra("ID");
                    break;
                case 10:
                    province = "other";
                    break;

            }
        }
    }

    /**
     * Compares the new area name with areaNameCache, stores the new name when it differs and
     * returns a code. The code is 1 on the first call, 2 for province to city, 3 for city to
     * province, 4 for one city to another, and 0 when nothing changed. Example: with cache "广东"
     * and area "X" it returns 2 and the cache becomes "X"; passing "X" again returns 0.
     */
    private int conditionOption(String area){
        int flag = 0;
        if (areaNameCache == null) {
            areaNameCache = area;
            flag = 1;
        } else if (areaNameCache.equals("广东") && area.equals("广东")) { //都是省级
        } else if (areaNameCache.equals("广东") && !area.equals("广东")) {//点击了一个地市
            areaNameCache = area;
            flag = 2;
        } else if (!areaNameCache.equals("广东") && area.equals("广东")) { //回到了省级
            areaNameCache = area;
            flag = 3;
        } else if (!areaNameCache.equals("广东") && !area.equals("广东") && areaNameCache.equals(area)) {//市级-市级同一地市
        } else {
            areaNameCache = area;
            flag = 4;
        }
        return flag;

    }


    @Override
    protected void initViews() {
        super.initViews();
        cityLayout = findViewById(R.id.city_layout);
        provinceTextView = (TextView)findViewById(R.id.province_text_view);
        locationView = (ImageView)findViewById(R.id.location_image_view);
        indexScrollView = (PullToRefreshScrollView) findViewById(R.id.index_pull_refresh_scrollview);
        indexScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hotApplicationGridView = (GridView) findViewById(R.id.hotapplication_gridView);
        // Stays hidden until the hot-app thread returns at least one app.
        hotApplicationGridView.setVisibility(View.GONE);
        cityTextView = (TextView)findViewById(R.id.city_text_view);
        newsMoreLayout = findViewById(R.id.news_more_layout);
        loading = findViewById(R.id.loading);
        newsListView = (ListView)findViewById(R.id.news_listview);
        // A plain TextView is the list's empty view. The loaders put the no-data or error tip on
        // it and turn it into a retry button.
        textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        newsListView.setEmptyView(textView);
        initAdapter();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker with KEY=NEWS; its result comes back through
                // onActivityResult.
                Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY","NEWS");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        newsMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current cityId and province to the news list screen.
                Intent intent = new Intent(getActivity(), JmtIndexNewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ID",cityId);
                bundle.putString("CODE",province);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        indexScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without a network, the pull ends at once with a toast and the loaded data stays.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    indexScrollView.onRefreshComplete();
                    JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT);
                    return;
                }
                // Same reset as onFragmentResume, but with no check for whether the area changed.
                NewsModel.clear(cityId);
                cacheTemp.clear();
                newsTemp.clear();
                newsList.clear();
                newsCacheList.clear();
                provinceTextView.setText(areaNameCache);
                cityTextView.setText(areaNameCache);
                loading.setVisibility(View.VISIBLE);
                IS_REFRESH = true;
                lastTime = 0;
                curPage = 1;
                loadDatas();
                // Called as soon as loadDatas has started its threads, so the pull indicator
                // closes before the data arrives, and the loading view covers the wait.
                indexScrollView.onRefreshComplete();
            }
        });
    }


    private void initAdapter(){
        newsAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // At most five rows: with the hot-topic block present, that is the block plus four
                // news items. Example: ten entries still show five rows.
                return shownNews.size()<=5?shownNews.size():5;
            }

            @Override
            public Object getItem(int i) {
                return shownNews.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            // Row 0 is built fresh every time with no convertView; the other rows may reuse the
            // recycled view.
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // the first entry holds the list of hot topics
                return i == 0? IndexHeadItemView.obtain(getActivity(), null, (List<NewsModel>) getItem(i))
                        : IndexNewsItemView.createView(getActivity(), view, (NewsModel) getItem(i), i);
            }
        };
        newsListView.setAdapter(newsAdapter);
        hotAppAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Caps the grid at eight cells. Example: ten apps give eight cells; seven apps
                // give seven cells and leave FLAG as it was.
                if (shownApps.size() > 7){
                    FLAG = true;
                    return 8;
                }
                return shownApps.size();
            }

            @Override
            public Object getItem(int i) {
                return shownApps.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // With more than seven apps, the eighth cell is drawn with a null model instead of
                // shownApps.get(7).
                return (i == 7 && FLAG) ? IndexHotAppItemView.getView(getActivity(), view, null) :IndexHotAppItemView.getView(getActivity(),view,shownApps.get(i));
            }
        };
        hotApplicationGridView.setAdapter(hotAppAdapter);
    }


    private void loadDatas(){
        // The two loaders run on separate threads with no fixed completion order. Both mutate
        // lists that the adapters copy on the UI thread when they are notified.
        new Thread() {
            @Override
            public void run() {
                loadRemoteDataForNews();
                // Posted whatever the outcome, since loadRemoteDataForNews catches its own
                // exceptions, so the loading view is always hidden afterwards.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result empties the list too, so its empty view shows the tip.
                        shownNews = new ArrayList<Object>(newsList);
                        newsAdapter.notifyDataSetChanged();
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
        new Thread(){
            @Override
            public void run() {
                loadRemoteDataForHotApp();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result hides the grid but leaves shownApps and the adapter
                        // unchanged.
                        if(hotAppModelsList.size() == 0 ){
                            hotApplicationGridView.setVisibility(View.GONE);
                        }else {
                            hotApplicationGridView.setVisibility(View.VISIBLE);
                            shownApps = new ArrayList<AppModel>(hotAppModelsList);
                            hotAppAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Asks the server for the hot apps of the AREA_ID in the current-location record
     * (terminalCode=2). The reply is parsed as a JSON array of AppModel objects.
     */
    private void loadRemoteDataForHotApp(){
        try {
            JSONObject json = Location.checkAddrByType("CURRENTLOCATION");
            String areaId = json.getString("AREA_ID");
            String urlApp = "insecurity/getHotApp?areaId="+areaId +"&terminalCode=2";
            String responseAppText = HttpRequestClient.doWebRequest(urlApp, HttpExecutor.HttpMethod.GET, null, null);
            JSONArray results = new JSONArray(responseAppText);
            // The list is cleared only after the request and parse succeed, so a failed request
            // keeps the previous apps. A failure inside the loop leaves the apps parsed so far.
            hotAppModelsList.clear();
            int len = results.length();
            for (int i = 0; i < len ; i ++ ){
                AppModel appModelTemp = new AppModel();
                JSONObject jsonObject = results.getJSONObject(i);
                appModelTemp.loadFromJSONObject(jsonObject);
                hotAppModelsList.add(appModelTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. It fills newsList from the local store when the store yields at
     * least two entries, and from the network otherwise. When fewer than two entries result, it
     * sets the empty-view tip; view changes are posted to the UI thread.
     */
    protected void loadRemoteDataForNews(){
        try {
            if (IS_REFRESH){
                // The cached hot-topic block (up to pageSize items) goes in as a single element so
                // that it becomes row 0.
                cacheTemp = NewsModel.getList(cityId, "HOT_TOPIC", pageSize);
                if (cacheTemp.size() != 0){
                    newsCacheList.add(cacheTemp);
                }
                cacheTemp = new ArrayList<NewsModel>();
            }
            // Cached ordinary news after lastTime are added one by one after the block.
            cacheTemp = NewsModel.getNormalList(cityId,lastTime);
            if (cacheTemp.size() != 0) {
                for (NewsModel newsModel: cacheTemp){
                    newsCacheList.add(newsModel);
                }
            }
            // Fewer than two entries means the store gave only the block or a single item, so
            // everything is fetched from the server instead. Otherwise the cached entries are
            // used, and lastTime moves to the time of the last one, which is always an ordinary
            // item.
            if (newsCacheList.size() < 2){
                getRemoteDataForNews();
            }else{
                newsList.addAll(newsCacheList);
                lastTime = ((NewsModel)newsList.get(newsList.size()-1)).getTime();
            }
            // Under two entries there is nothing beyond the block to show. The tip goes on the
            // empty view, and a tap clears the lists and loads again.
            if(newsList.size() < 2){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(getResources().getString(R.string.no_data_tips));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loading.setVisibility(View.VISIBLE);
                                textView.setOnClickListener(null);
                                textView.setText("");
                                // The loaders append, so a retry starts from empty lists.
                                newsTemp.clear();
                                newsList.clear();
                                newsCacheList.clear();
                                loadDatas();
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            // Reached only for errors outside getRemoteDataForNews, such as the store reads,
            // because that method catches its own. With under two entries the tip goes on the
            // empty view, otherwise a toast appears; either way the empty view becomes a retry
            // button.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(newsList.size() < 2){
                        textView.setText(getResources().getString(R.string.load_data_exception_onclick));
                    }else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loading.setVisibility(View.GONE);
                            textView.setOnClickListener(null);
                            textView.setText("");
                            newsTemp.clear();
                            newsList.clear();
                            newsCacheList.clear();
                            loadDatas();
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches news from the server. On the first page of a refresh it gathers the hot topics into
     * one block in newsList, then appends one page of ordinary news item by item. Each model is
     * saved to the store, so later reloads can read it back through NewsModel. Any failure is
     * printed and swallowed, leaving newsList with whatever was added before it.
     */
    private void getRemoteDataForNews() {
        try {
            if (IS_REFRESH && curPage == 1){
                String urlForHotNews = ApiClient.hotTopicUrl + "?cityid=" + cityId +"&page=" + curPage + "&size=" + pageSize;
                String responseForHotNewsText = HttpRequestClient.doWebRequest(urlForHotNews, HttpExecutor.HttpMethod.GET, null, null);
                JSONObject jsonForHotNews = new JSONObject(responseForHotNewsText);
                JSONArray jsonForHotNewsArray = jsonForHotNews.getJSONArray("result_set");
                NewsModel model;
                int len = jsonForHotNewsArray.length();
                for (int i = 0;i < len; i++) {
                    JSONObject jsonObject = jsonForHotNewsArray.getJSONObject(i);
                    model = new NewsModel();
                    model.loadFromJSONObject(jsonObject);
                    model.setFlag("HOT_TOPIC");
                    // The time is pub_time with its dashes removed, read as an int: "12-34" gives
                    // 1234. Any other character, or a value above Integer.MAX_VALUE, throws
                    // NumberFormatException and ends the whole fetch in the catch below.
                    model.setTime(Integer.valueOf(model.getPub_time().replace("-","")).intValue());
                    model.save();
                    newsTemp.add(model);
                }
                // Added even when the reply is empty, so row 0 is then an empty block.
                newsList.add(newsTemp);
            }
            String urlForNormalNews = ApiClient.normalTopicUrl + "?cityid=" + cityId +"&page=" + curPage + "&size=" + pageSize;
            String responseForNormalNewsText = HttpRequestClient.doWebRequest(urlForNormalNews, HttpExecutor.HttpMethod.GET, null, null);
            JSONObject jsonForNormalNews = new JSONObject(responseForNormalNewsText);
            JSONArray jsonForNormalNewsArray = jsonForNormalNews.getJSONArray("result_set");
            int len = jsonForNormalNewsArray.length();
            NewsModel model;
            for (int i = 0;i < len; i++) {
                JSONObject jsonObject = jsonForNormalNewsArray.getJSONObject(i);
                model = new NewsModel();
                model.loadFromJSONObject(jsonObject);
                model.setFlag("NORMAL_TOPIC");
                model.setTime(Integer.valueOf(model.getPub_time().replace("-","")).intValue());
                model.save();
                newsList.add(model);
                // lastTime becomes the time of the page's last item; an empty page keeps the old
                // value.
                if(i == len - 1){
                    lastTime = model.getTime();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
