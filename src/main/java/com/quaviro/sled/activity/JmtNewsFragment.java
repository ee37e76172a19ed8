/*
 * Builds a home tab with a pull-to-refresh frame holding a topic template area, a weather strip, a
 * hot-app grid, a looping hot-news banner and a short news list. Three presenters receive the
 * shared lists and messageHandler, and the handler maps their message codes to view updates and to
 * four load flags. Each refresh clears the flags, fetches the topic JSON on a worker thread and
 * starts the presenter loads. The header closes once all four flags are set. The topic JSON is
 * cached in the "template" preferences and rendered by showTemplate, which can load a downloaded
 * H5 package into a Cordova web view; the fragment also serves as that view's CordovaInterface.
 * City changes arrive through a broadcast receiver, onReceiveBroadcast or a city activity result.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.NewsModel;
import com.quaviro.sled.view.CommonSlideShowView;
import com.quaviro.sled.view.IndexNewsItemView;
import com.quaviro.sled.view.TemplatePictureBtnLayout;
import com.quaviro.sled.view.TemplateSpecialBtnLayout;
import com.quaviro.sled.view.loopview.AdLoopView;
import com.quaviro.sled.view.loopview.BaseLoopAdapter;
import com.prinono.app.AppConfig;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.AppDownloader;
import com.prinono.app.AppLauncher;
import com.prinono.app.AppListener;
import com.prinono.app.AppOpener;
import com.prinono.app.AppPresenter;
import com.prinono.app.CityPreference;
import com.prinono.app.CityListener;
import com.prinono.app.CityPresenter;
import com.prinono.app.IndexAppAdapter;
import com.prinono.app.ImageLoader;
import com.prinono.app.ListViewHeightUtil;
import com.prinono.app.LogHelper;
import com.prinono.app.LoopData;
import com.prinono.app.NetworkUtils;
import com.prinono.app.NewsListHolder;
import com.prinono.app.NewsListener;
import com.prinono.app.NewsPresenter;
import com.prinono.app.PathUtil;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.ProgressTracker;
import com.prinono.app.R;
import com.brivono.activity.JmtCityListActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtNewsFragment extends JMTTabItemFragment implements CordovaInterface
{
    /**
     * Slide interval taken from templateInfo.pollTime for the CAROUSEL_LAYOUT template. It keeps
     * its previous value (initially 0) when that key is missing.
     */
    protected int pollTime;

    protected String areaId;                //当前城市ID
    /**
     * Passed as the region argument to both news requests. It is cleared to "" whenever the city's
     * EXTEND is 0, and the city-change receiver always clears it; otherwise applyCityChange sets
     * it to EXTEND as text.
     */
    protected String extendCode;                //地区代码
    protected String cityName;

    protected View loadingView; //刷新时新闻loading
    protected View cityLayout;
    protected View hotAppMoreLayout;
    protected View newsMoreLayout;
    protected View tipLayout;
    protected View loadLayout;  //应用加载层
    protected View newTipLayout;//新闻提示层

    protected FrameLayout templateLayout;   //模版布局

    protected TextView emptyView;           //新闻空提示
    protected TextView tipText;             //应用提示文字
    protected TextView newTipText;          //新闻提示文字
    protected TextView cityTextView;        //首页下方新闻模块-城市名称
    protected TextView provinceTextView;    //顶部城市选择框-城市名称

    protected ImageView locationImageView;  // 顶部下拉logo

    protected GridView hotAppGridView;      //应用列表
    protected ListView newsListView;

    private PtrClassicFrameLayout refreshLayout;
    protected BaseAdapter newsAdapter;      //新闻适配器
    /**
     * Both page values are sent as strings. In the code here newsPage only ever returns to 1 and
     * pageSize only to 5, when the city-change receiver runs.
     */
    protected int indexPage = 1;        //应用页码
    protected int newsPage = 1;         //新闻页码
    protected int pageSize = 5;         //新闻页大小

    /**
     * Height in dp, converted with JMTApplication.dpToPx for both the template view and the web
     * view. It is written on the fetch thread and again in showTemplate, which reparses the cached
     * JSON.
     */
    protected int templateHeight = 0;   //模版控件高度
    protected String templateName = "";

    /**
     * Copy of the city's EXTEND value; 0 means the news requests get an empty extendCode.
     */
    protected int cityExtend = 0;   //是否为地区代码

    /**
     * May be replaced by the city-change broadcast, by onReceiveBroadcast or by a result with code
     * 10. initCityState fills it with the default city when it is null.
     */
    private CityModel currentCity = null;
    /**
     * The list instances below are passed by reference to presenter calls, and the UI methods read
     * them directly rather than taking data from the Message. Reassigning a field would disconnect
     * it from the later reads.
     */
    protected List<AppModel> hotAppList = new ArrayList<AppModel>();
    /**
     * Requested with deliverHotNews and shown in the looping banner. hotNewsList, despite its
     * name, feeds the news ListView through deliverNormalNews.
     */
    private List<NewsModel> newsList = new ArrayList<NewsModel>();
    private List<NewsModel> hotNewsList = new ArrayList<NewsModel>();
    /**
     * Read with the keys sk_i (icon URL), sk_s (status text), sk_t (temperature) and weatheurl
     * (page opened on tap).
     */
    private Map<String, String> weatherInfo = new HashMap<>();

    private ScrollView scrollView;
    private AdLoopView hotNewsLoopView; //首页资讯

    /** 数据加载状态值 */
    private boolean newsLoaded=false, weatherLoaded=false, hotAppsLoaded=false, topicLoaded=false;

    /**
     * Created in createView with messageHandler, so they must exist before refreshData or
     * startLoading runs.
     */
    private AppListener hotAppPresenter;
    private NewsListener newsPresenter;
    private CityListener weatherPresenter;

    /**
     * 所有数据加载完成后结束下拉刷新
     */
    private void refreshIfAllLoaded()
    {
        // Called after every flag change, so the header closes as soon as the last of the four
        // arrives, whichever order they come in.
        if(hotAppsLoaded && newsLoaded && weatherLoaded && topicLoaded)
        {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Codes 1001 and 1007 set hotAppsLoaded, 1008 and 1101 set newsLoaded, and 1009 and 1102 set
     * weatherLoaded. Codes 1107, 1108, 1109, 1301 and 1302 only update views, and topicLoaded is
     * set solely by fetchTopicTemplate.
     */
    Handler messageHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The flag is set and checked before the view update, so the header can close even
                // if the update throws.
                case 1001:
                    hotAppsLoaded=true;
                    refreshIfAllLoaded();
                    showHotApps(msg);
                    break;
                case 1007:
                    hotAppsLoaded=true;
                    refreshIfAllLoaded();
                    break;
                case 1008:
                    newsLoaded=true;
                    refreshIfAllLoaded();
                    break;
                case 1009:
                    weatherLoaded=true;
                    refreshIfAllLoaded();
                    break;
                case 1101:
                    newsLoaded=true;
                    refreshIfAllLoaded();
                    showHotNewsLoop(newsList);
                    break;
                // This case marks weather as loaded and then refreshes the news list views.
                case 1102:
                    weatherLoaded=true;
                    refreshIfAllLoaded();
                    showNewsList(msg);
                    break;
                case 1107:
                    showHotApps(msg);
                    break;
                case 1108:
                    showHotNewsLoop(newsList);
                    break;
                case 1109:
                    showNewsList(msg);
                    break;
                case 1201:
                    onEmptyMessage(msg);
                    break;
                case 1301:
                    showWeather(msg);
                    break;
                case 1302:
                    showWeather(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * 初始化当前城市信息
     */
    private void initCityState()
    {
        // On first use with no city, the default city from CityPreference is stored in
        // currentCity. When EXTEND is non-zero, extendCode is left as it was, which is null on a
        // fresh fragment.
        if (currentCity == null)
        {
            currentCity = CityPreference.createDefaultCity();
            extendCode = "";
        }
        else {
            cityExtend = currentCity.getEXTEND();
            if (cityExtend == 0)
            {
                extendCode = "";
            }
        }

        cityName = currentCity.getNAME();
        areaId = currentCity.getAREA_ID();
        // Read again after the branches, so the default city's EXTEND is also recorded.
        cityExtend = currentCity.getEXTEND();
    }

    /**
     * 切换城市时设置城市信息
     */
    private void applyCityChange()
    {
        // Unlike initCityState, this leaves currentCity null and only copies the default city's
        // fields. A non-zero EXTEND becomes its decimal text, for example 3 gives "3".
        if(currentCity==null)
        {
            CityModel mode = CityPreference.createDefaultCity();
            cityExtend = mode.getEXTEND();
            if(cityExtend == 0)
                extendCode = "";
            areaId = mode.getAREA_ID();
            cityName = mode.getNAME();
        }
        else
        {
            areaId = currentCity.getAREA_ID();
            cityExtend = currentCity.getEXTEND();
            cityName = currentCity.getNAME();
            if(cityExtend==0){
                extendCode = "";
            }else{
                extendCode = cityExtend + "";
            }
        }
    }

    /**
     * 重置加载状态并重新加载数据
     */
    private void resetLoadFlags()
    {
        // Cleared before the loads start, so the header waits for all four reports of this round.
        newsLoaded=false;
        weatherLoaded=false;
        hotAppsLoaded=false;
        topicLoaded=false;
        startLoading();
    }

    /**
     * 加载模版
     */
    private void fetchTopicTemplate()
    {
        // The topic request is synchronous (getRaw returns the body), so it runs on its own thread
        // rather than the UI thread. The body is cached before parsing so that showTemplate can
        // read it back.
        Thread t = new Thread(){
            public void run() {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("template", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                try {

                    String url = "topic/getTopicInfo?terminalCode=1&version="+ AppConfig.versionCode;
                    String templateData = ApiClient.getRaw(url);
                    // The raw body is stored even when empty. A null body removes the key, and
                    // showTemplate then hides the template area.
                    editor.putString("template", templateData);
                    editor.commit();
                    if(!TextUtils.isEmpty(templateData))
                    {
                        JSONObject jsonObject = new JSONObject(templateData);
                        JSONObject topicObject = (JSONObject)jsonObject.get("topic");
                        templateHeight = topicObject.getInt("height");
                        templateName = topicObject.getString("template");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    // Runs from finally, so topicLoaded is set even when the request or the
                    // parsing throws and the refresh is not held up by the template. The flag and
                    // view work go through runOnUi instead of this worker.
                    runOnUi(new Runnable(){
                        @Override
                        public void run() {
                            topicLoaded=true;
                            refreshIfAllLoaded();
                            showTemplate();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * 根据响应数据中的模版数据，添加对应的模版布局
     */
    private void showTemplate()
    {
        // Reads the cached JSON, not the fields set by the fetch thread. When refreshData calls
        // this before any fetch, it renders whatever a previous launch cached.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("template", Context.MODE_PRIVATE);
        String templateData = sharedPreferences.getString("template",null);
        templateLayout = (FrameLayout)findView(R.id.template);
        // With no cache, both the native template host and the web view container are hidden.
        if(TextUtils.isEmpty(templateData))
        {
            templateLayout.setVisibility(View.GONE);
            findView(R.id.webViewContainer).setVisibility(View.GONE);
        }
        else
        {
            templateLayout.setVisibility(View.VISIBLE);
            JSONObject jsonObject;
            try
            {
                jsonObject = new JSONObject(templateData);
                JSONObject topicObject = (JSONObject)jsonObject.get("topic");
                templateHeight = topicObject.getInt("height");
                templateName = topicObject.getString("template");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // If parsing failed above, templateName keeps its previous value (initially ""), so an
            // earlier template choice can be reused.
            if(!TextUtils.isEmpty(templateName))
            {
                // Dispatch by name: two native layouts, a slideshow and the ZIP web package. Any
                // other name adds nothing, and the web container is still hidden below.
                if("SPECIAL_BTN_LAYOUT".equals(templateName))
                {
                    addTemplateView(new TemplateSpecialBtnLayout(getActivity()));
                }
                else if("PICTURE_BTN_LAYOUT".equals(templateName))
                {
                    addTemplateView(new TemplatePictureBtnLayout(getActivity()));
                }
                else if("CAROUSEL_LAYOUT".equals(templateName)) //轮播模版
                {
                    try
                    {
                        jsonObject = new JSONObject(templateData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("template");
                        jsonObject1 = jsonObject1.getJSONObject("templateInfo");
                        pollTime = jsonObject1.getInt("pollTime");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Slides come from template.templateList, and the interval from
                    // template.templateInfo.pollTime.
                    List<Map<String, String>> imageUrls = parseTemplateList(templateData);
                    CommonSlideShowView adDetailView = new CommonSlideShowView(getActivity());
                    adDetailView.setShufflingTime(pollTime);
                    adDetailView.setContent(imageUrls);
                    addTemplateView(adDetailView);
                }
                else if("ZIP".equals(templateName))                //H5模版
                {
                    // The web view is created lazily and found in rootView, so it is detached from
                    // its inflated parent before being added to webViewContainer at the end of
                    // this branch.
                    initWebView();
                    FrameLayout webViewContainer = (FrameLayout) findView(R.id.webViewContainer);
                    if (cordovaWebView.getParent() != null) {
                        ((ViewGroup) cordovaWebView.getParent()).removeView(cordovaWebView);
                    }
                    // Describes the H5 package with type 2. If the templateInfo keys are missing,
                    // the fields that were not yet set stay unset and the readiness check runs on
                    // them anyway.
                    final AppModel appModel = new AppModel();
                    try {
                        jsonObject = new JSONObject(templateData);
                        JSONObject jsonObject2 = jsonObject.getJSONObject("template");
                        jsonObject2 = jsonObject2.getJSONObject("templateInfo");
                        String url = jsonObject2.getString("url");
                        String downloadUrl = jsonObject2.getString("downloadUrl");
                        String code = jsonObject2.getString("code");
                        String version = jsonObject2.getString("version");
                        appModel.setAppUrl(url);
                        appModel.setDownloadPath(downloadUrl);
                        appModel.setAppCode(code);
                        appModel.setVersionCode(version);
                        appModel.setAppType(2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The local page is loaded directly only when an app with this code is
                    // registered and AppOpener reports it ready. Otherwise the package is
                    // downloaded on a new thread, and the finish callback saves the model and
                    // loads the same file URL.
                    boolean isReady = AppOpener.isAppReady(getActivity(), appModel);
                    if (AppModel.getByCode(appModel.getAppCode()) != null && isReady) {
                        cordovaWebView.loadUrl("file://" + PathUtil.join(AppDownloader.getAppDir(appModel).getAbsolutePath(), appModel.getAppUrl()));
                    } else {
                        final AppDownloader downloader = new AppDownloader(appModel);
                        ProgressTracker progressTracker = new ProgressTracker() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                appModel.save();
                                cordovaWebView.loadUrl("file://" + PathUtil.join(AppDownloader.getAppDir(appModel).getAbsolutePath(), appModel.getAppUrl()));
                            }

                            @Override
                            public void onProgress(long progress, long max) {
                            }
                        };
                        downloader.setProgressListener(progressTracker);
                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    downloader.download();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    // Added immediately, even while a download is running. The container itself
                    // becomes visible only when a page finishes loading and resizeWebView runs.
                    webViewContainer.addView(cordovaWebView);
                }
                // Any template other than ZIP keeps the web container hidden, so an earlier H5
                // view does not stay on screen.
                if(!"ZIP".equals(templateName))
                {
                    findView(R.id.webViewContainer).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置WebView的展示
     */
    private void resizeWebView()
    {
        // Called from both web view clients' onPageFinished. The layout params cast holds because
        // the view has been added to a FrameLayout container.
        findView(R.id.webViewContainer).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)cordovaWebView.getLayoutParams();
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = JMTApplication.dpToPx(getActivity(), templateHeight);
        cordovaWebView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化资讯列表和热应用列表的适配器
     */
    private void initAdapters() {
        // Backs the news ListView with hotNewsList, not newsList.
        newsAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Shows at most five rows: eight items give 5, three give 3.
                return hotNewsList.size()<=5?hotNewsList.size():5;
            }

            @Override
            public Object getItem(int position) {
                return hotNewsList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Returns convertView when the position is past the list's end, which happens if
                // the list shrinks between getCount and getView.
                return position < hotNewsList.size() ? IndexNewsItemView.createView(getActivity(), convertView, hotNewsList.get(position), position) : convertView;
            }
        };
        newsListView.setAdapter(newsAdapter);
        // Height is set here and set again in showNewsList after new rows arrive, so the list's
        // height follows its row count.
        ListViewHeightUtil listViewHeightUtil = new ListViewHeightUtil();
        listViewHeightUtil.setListViewHeight(newsListView);
        hotAppAdapter = new IndexAppAdapter(getActivity());
        hotAppGridView.setAdapter(hotAppAdapter);
    }

    /**
     * 刷新整个Fragment中的数据
     */
    private void refreshData() {
        // The same presenter calls as loadMoreHotApps and loadMoreNews, but with false as the
        // second argument. Then autoRefresh, posted 100 ms later on the frame, starts
        // onRefreshBegin and a full load.
        showTemplate();
        hotAppPresenter.deliverApps(hotAppList, false, areaId);
        newsPresenter.deliverHotNews(newsList, false, extendCode, String.valueOf(newsPage), String.valueOf(pageSize));
        newsPresenter.deliverNormalNews(hotNewsList, false, extendCode, String.valueOf(newsPage), String.valueOf(pageSize));
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
               refreshLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * 刷新首页所有数据
     */
    private void startLoading() {
        // Only the topic fetch uses its own thread here; the other three go through the
        // presenters. The pull header closes after the topic fetch and all three presenters have
        // reported.
        fetchTopicTemplate();
        loadWeather();
        loadMoreNews();
        loadMoreHotApps();
    }

    /**
     * 加载更多资讯
     */
    private void loadMoreNews() {
        // newsPage is not advanced here, so each call asks for the same page with the same size.
        newsPresenter.deliverHotNews(newsList, true, extendCode, String.valueOf(newsPage), String.valueOf(pageSize));
        newsPresenter.deliverNormalNews(hotNewsList, true, extendCode, String.valueOf(newsPage), String.valueOf(pageSize));
    }

    /**
     * 更新当前界面的天气信息
     */
    private void loadWeather() {
        // Skipped when cityName is null or empty. The city-change receiver nulls cityName before
        // reloading, so that round makes no weather request.
        if (!TextUtils.isEmpty(cityName)) {
            weatherPresenter.deliverCity(currentCity,weatherInfo);
        }
    }

    /**
     * 加载更多应用
     */
    private void loadMoreHotApps() {
        hotAppPresenter.deliverApps(hotAppList, true, areaId);
    }

    /**
     * Set by setActivityResultCallback and startActivityForResult, and used by onActivityResult to
     * route results.
     */
    protected CordovaPlugin activityResultPlugin = null;       //工作中的Plugin
    private CordovaWebView cordovaWebView;                     //H5模版的WebView
    protected boolean pluginEnabled = true;                    //判断是否启用plugin
    /**
     * Restored from the "callbackClass" key of the saved state and used to look up a plugin when
     * activityResultPlugin is null.
     */
    private String callbackClassName;                          //保存类名称

    /**
     * 初始化H5模版的WebView，并且设置控件属性
     */
    private void initWebView()
    {
        // Configured once. Below API 11 the plain Cordova client is used, otherwise the IceCream
        // client; both resize the view when a page finishes. JavaScript and automatic window
        // opening are enabled for the H5 package.
        if(cordovaWebView == null)
        {
            cordovaWebView = (CordovaWebView)rootView.findViewById(R.id.tutorialView);
            CordovaWebViewClient webViewClient;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if(currentapiVersion < 11)
            {
                webViewClient = new CordovaWebViewClient(this, cordovaWebView)
                {
                    @Override
                    public void onPageFinished(WebView view, String url){
                        super.onPageFinished(view,url);
                        resizeWebView();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                };
            }
            else
            {
                webViewClient = new IceCreamCordovaWebViewClient(this, cordovaWebView)
                {
                    @Override
                    public void onPageFinished(WebView view, String url){
                        super.onPageFinished(view,url);
                        resizeWebView();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                };
            }

            CordovaChromeClient chromeClient = new CordovaChromeClient(this, cordovaWebView)
            {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                }
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            };
            cordovaWebView.setWebViewClient(webViewClient);
            cordovaWebView.setWebChromeClient(chromeClient);
            cordovaWebView.getSettings().setJavaScriptEnabled(true);
            cordovaWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        }
    }

    /**
     * 设置天气信息
     * @param msg
     */
    private void showWeather(Message msg)
    {
        // With no data, the spinner is hidden and the strip is left as it was. The click handler
        // reads weatherInfo when tapped, so later updates to the map are used.
        if(weatherInfo==null || weatherInfo.isEmpty()){
            findView(R.id.temperatureLoading).setVisibility(View.GONE);
            return;
        }
        ImageView temperatureIcon = (ImageView)findView(R.id.temperatureIcon);
        TextView temperatureStatus = (TextView)findView(R.id.temperatureStatus);
        TextView temperature = (TextView)findView(R.id.temperature);
        ImageLoader.getInstance().displayImage(weatherInfo.get("sk_i"), temperatureIcon);
        temperatureStatus.setText(weatherInfo.get("sk_s"));
        temperature.setText(weatherInfo.get("sk_t")+"℃");
        findView(R.id.temperatureLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AppModel app = new AppModel();
                Log.i("url",currentCity.getNAME()+"==="+weatherInfo.get("weatheurl"));
                app.setAppUrl(weatherInfo.get("weatheurl"));
                app.setAppName("气象预报");
                // Type 3 is the same type the news banner uses to open a URL with a title through
                // AppLauncher.
                app.setAppType(3);
                AppLauncher appLauncher = new AppLauncher(app);
                appLauncher.launch();
            }
        });
        findView(R.id.temperatureLoading).setVisibility(View.GONE);
        findView(R.id.temperatureLayout).setVisibility(View.VISIBLE);
    }

    /**
     * 动态添加模版布局
     * @param view
     */
    private void addTemplateView(FrameLayout view)
    {
        // The view is detached from any parent, then the host is emptied, so only one template
        // view is shown. The layout params cast holds because FrameLayout.addView gives the child
        // FrameLayout.LayoutParams.
        if(view.getParent()!=null)
        {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        // each refresh shows the topic again: one topic view at a time
        templateLayout.removeAllViews();
        templateLayout.addView(view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = JMTApplication.dpToPx(getActivity(),templateHeight);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Wraps the activity context and forwards every CordovaInterface call to the fragment.
     * createView inflates the layout through an inflater cloned in this context, so the
     * CordovaWebView built from the layout gets a Context that is also a CordovaInterface.
     */
    class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaInterface delegate;

        public CordovaContext(Context base, CordovaInterface delegate) {
            super(base);
            this.delegate = delegate;
        }

        @Override
        public Activity getActivity() {
            return delegate.getActivity();
        }

        @Override
        public ExecutorService getThreadPool() {
            return delegate.getThreadPool();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return delegate.onMessage(id, data);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            delegate.setActivityResultCallback(plugin);
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            delegate.startActivityForResult(command, intent, requestCode);
        }
    }
    /**
     * The presenters are created before anything can call the load methods. The receiver resets
     * paging to page 1 of size 5, clears extendCode and cityName, hides the weather strip and
     * restarts all loads.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        hotAppPresenter = new AppPresenter(getActivity(),messageHandler);
        newsPresenter = new NewsPresenter(getActivity(),messageHandler);
        weatherPresenter = new CityPresenter(getActivity(),messageHandler);
        registerReceiverSafely(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            currentCity = (CityModel) intent.getSerializableExtra("AREA_FLAG");
            extendCode="";
            newsPage=1;
            pageSize=5;
            cityName =null;
            provinceTextView.setText(currentCity.getNAME());
            findView(R.id.temperatureLoading).setVisibility(View.GONE);
            findView(R.id.temperatureLayout).setVisibility(View.GONE);
            resetLoadFlags();
            }
        }, new IntentFilter(AppConstants.changeAreaGdAction));
        if (savedInstanceState != null) {
            callbackClassName = savedInstanceState.getString("callbackClass");
        }
        CordovaContext cordovaContext =new CordovaContext(getActivity(), this);
        LayoutInflater layoutInflater=inflater.cloneInContext(cordovaContext);
        rootView= layoutInflater.inflate(R.layout.jmt_index_activity, container, false);
        return rootView;
    }

    /**
     * A result code of 10 with extras replaces currentCity from "MODEL" but refreshes nothing
     * here; both launchers in initData use request code 10. The web view branch runs only after
     * the view has been created for a ZIP template.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if(intent!=null)
        {
            if(resultCode== 10)
            {
                Bundle bundle = intent.getExtras();
                if(bundle!=null)
                {
                    currentCity = (CityModel)bundle.getSerializable("MODEL");
                }
            }

            if(this.cordovaWebView!=null)
            {
                ValueCallback<Uri> uploadMessage = cordovaWebView.getWebChromeClient_2().getValueCallback();
                // For request 5173 the chrome client's pending ValueCallback receives the returned
                // Uri, or null when the result is not RESULT_OK. A missing callback returns before
                // any plugin gets the result.
                if (requestCode == 5173) {
                    if (null == uploadMessage) return;
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    uploadMessage.onReceiveValue(result);
                }

                // Falls back to the plugin named by callbackClassName and caches it, so later
                // results skip the lookup.
                CordovaPlugin callback = this.activityResultPlugin;

                if (callback == null) {
                    if(callbackClassName!=null)
                    {
                        callback = cordovaWebView.pluginManager.getPlugin(callbackClassName);
                        this.activityResultPlugin = callback;
                        callback.onActivityResult(requestCode, resultCode, intent);
                    }
                } else {
                    callback.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /**
     * Applies the broadcast city through applyCityChange and updates both labels. It shows the
     * weather spinner, then drives the header so that onRefreshBegin reloads everything.
     */
    @Override
    public void onReceiveBroadcast(Context pContext, Intent pIntent)
    {
        super.onReceiveBroadcast(pContext,pIntent);
        currentCity = (CityModel)pIntent.getSerializableExtra("AREA_FLAG");
        applyCityChange();
        provinceTextView.setText(cityName);
        cityTextView.setText(cityName);

        findView(R.id.temperatureLoading).setVisibility(View.VISIBLE);
        findView(R.id.temperatureLayout).setVisibility(View.GONE);

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * Returns the cached pool declared below, which Cordova uses for plugin work.
     */
    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Completes the refresh so the header is not left open when the view goes away.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cordovaWebView!=null && cordovaWebView.pluginManager!=null){
            cordovaWebView.pluginManager.onDestroy();
        }
    }

    /**
     * 设置接收Activity结果的Plugin
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin)
    {
        this.activityResultPlugin = plugin;
    }

    /**
     * The plugin is recorded before launching, so onActivityResult can send the result back to it.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent,
                                       int requestCode) {
        this.activityResultPlugin = command;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * initCityState runs before the labels are set because it supplies cityName. Adapters and
     * refreshData come last since they need every view found here.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        this.initCityState();   //初始化CityState
        cityLayout =findView(R.id.city_layout);
        provinceTextView=(TextView)findView(R.id.province_text_view);
        locationImageView=(ImageView)findView(R.id.location_image_view);
        scrollView=(ScrollView)findView(R.id.srollview);

        refreshLayout = (PtrClassicFrameLayout) findView(R.id.ptr_view_frame);
        refreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        refreshLayout.setResistance(1.7f);
        // A pull of 1.2 times the header height is needed to refresh, and setPullToRefresh(false)
        // starts the refresh on release rather than while pulling.
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the spinner is hidden, a toast appears and the header closes
                // at once, with no flags cleared.
                if(NetworkUtils.isNetworkAvailable(getActivity())){
                    resetLoadFlags();
                }else{
                    loadingView.setVisibility(View.GONE);
                    JMTApplication.getInstance().showToast("当前网络不可用，请检查你的网络设置。",Toast.LENGTH_SHORT);
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes scrollView in place of the frame's content view, so the scroll state
                // checked is the scroll view's.
                return super.checkCanDoRefresh(frame, scrollView, header);
            }
        } );

        //应用模块-标题和提示部分
        tipLayout = findView(R.id.tip);
        loadLayout=findView(R.id.load_layout);
        hotAppMoreLayout = findView(R.id.hot_app_more_layout);
        tipText=(TextView)findView(R.id.tip_tv);
        tipText.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        hotAppGridView = (GridView)findView(R.id.hotapplication_gridView);
        tipText.setGravity(Gravity.CENTER);
        hotAppGridView.setVisibility(View.GONE);
        cityTextView=(TextView)findView(R.id.city_text_view);
        newsMoreLayout = findView(R.id.news_more_layout);

        // 页面加载，刷新时显示的loading界面
        loadingView=findView(R.id.loading);

        //资讯模块-标题和提示部分
        newTipLayout = findView(R.id.new_tip);
        newTipLayout.setVisibility(View.GONE);
        newTipText= (TextView)findView(R.id.new_tip_tv);
        newTipText.setVisibility(View.GONE);

        //资讯模块-新闻列表
        newsListView = (ListView) findView(R.id.news_listview);

        //无数据提示
        emptyView=new TextView(getActivity());
        emptyView.setGravity(Gravity.CENTER);
        newsListView.setEmptyView(emptyView);

        //热点部分
        hotNewsLoopView = (AdLoopView)findView(R.id.hot_news_loopView);

        provinceTextView.setText(cityName);

        cityTextView.setText(cityName);

        this.initAdapters(); //初始化Adapters
        this.refreshData();
    }

    /**
     * Assigned in initAdapters and given data in showHotApps.
     */
    IndexAppAdapter hotAppAdapter;

    /**
     * The city picker and the news list activity both use request code 10. onActivityResult tells
     * them apart only by the result code and the extras.
     */
    @Override
    protected void initData() {
        super.initData();
        cityLayout.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(),JmtCityListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("KEY", "NEWS");
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        });

        hotAppMoreLayout.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(getActivity(),JmtMoreAppActivity.class);
                startActivity(intent);
            }
        });

        newsMoreLayout.setOnClickListener(new  View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent=new Intent(getActivity(),JmtNewsListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("MODEL",currentCity);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * An empty hotNewsList shows the news tip; otherwise the tip is hidden and the list height is
     * recomputed for the new rows.
     */
    private void showNewsList(Message msg) {
        loadingView.setVisibility(View.GONE);
        if(hotNewsList.size()==0)
        {
            newTipLayout.setVisibility(View.VISIBLE);
            newTipText.setVisibility(View.VISIBLE);
            newsAdapter.notifyDataSetChanged();
        }
        else
        {
            newTipLayout.setVisibility(View.GONE);
            newTipText.setVisibility(View.GONE);
            newsAdapter.notifyDataSetChanged();
            ListViewHeightUtil listViewHeightUtil = new ListViewHeightUtil();
            listViewHeightUtil.setListViewHeight(newsListView);
        }
    }
    /**
     * A non-empty list swaps the tip for the grid. When empty, the tip stays and the grid is
     * hidden.
     */
    private void showHotApps(Message msg) {
        loadLayout.setVisibility(View.GONE);
        if(hotAppList.size()>0)
        {
            tipText.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            hotAppGridView.setVisibility(View.VISIBLE);
            hotAppAdapter.setItems(hotAppList);
        }
        else
        {
            tipText.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            hotAppGridView.setVisibility(View.GONE);
        }
    }

    private void onEmptyMessage(Message msg) {
    }

    /**
     * The holder wraps the list reference, and the banner's auto loop restarts on every call. The
     * click handler reads the list back from the banner, logs an event with the title as JSON and
     * opens the news URL as a type 3 app.
     */
    private void showHotNewsLoop(List<NewsModel> newsList)
    {
        NewsListHolder holder = new NewsListHolder();
        holder.newsList = newsList;
        if(holder!=null)
        {
            hotNewsLoopView.setLoopData(holder);
            hotNewsLoopView.startAutoLoop();
        }
        hotNewsLoopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(LoopData item, View view, int position, int id)
            {
                List<NewsModel> newsList = hotNewsLoopView.getLoopData().newsList;
                if(!newsList.isEmpty())
                {
                    NewsModel news = newsList.get(position);
                    JSONObject eventObj = new JSONObject();
                    try
                    {
                        eventObj.put("title", news.getTitle());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    LogHelper.logEventWithApp("005", eventObj.toString(), "");

                    AppModel app = new AppModel();
                    app.setAppUrl(news.getUrl());
                    app.setAppName(news.getTitle());
                    app.setAppType(3);
                    AppLauncher appLauncher = new AppLauncher(app);
                    appLauncher.launch();
                }
            }
        });
    }

    /**
     * 解析轮播的数据
     * @param msg
     * @return
     */
    private List<Map<String,String>> parseTemplateList(String msg)
    {
        // Returns what was parsed before any JSON error: with three entries where the third lacks
        // picUrl, two maps come back. The keys are renamed content_url and pic_url for
        // CommonSlideShowView.
        List<Map<String,String>> modelList=new LinkedList<Map<String,String>>();
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(msg);
            JSONObject jsonObject1 = jsonObject.getJSONObject("template");
            jsonArray = jsonObject1.getJSONArray("templateList");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++)
            {
                Map<String,String> map = new HashMap<>();
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                String contentUrl = jsonObject2.getString("contentUrl");
                String picUrl = jsonObject2.getString("picUrl");
                map.put("content_url",contentUrl);
                map.put("pic_url",picUrl);
                modelList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }
}
