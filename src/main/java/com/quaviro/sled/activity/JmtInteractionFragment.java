/*
 * Shows an interactions tab with a grid of apps for the selected city, a fixed four-row list of
 * notices, and a search bar that only shows a toast. When the fragment resumes with a different
 * city name than last time, loadData starts a background thread. That thread runs loadRemoteData,
 * which calls getRemoteData to fetch and parse the app list and rebuild the cache for this
 * category and area, then chooses what the grid shows. The grid adapter is then notified on the UI
 * thread. appModeList holds every fetched app, appModeListTemp holds the apps the grid shows, and
 * moreFour tells the grid whether its fourth cell becomes a "more" tile. The load path relies on
 * area, adapter and tv, which initViews and initGrid create.
 */
package com.quaviro.sled.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinono.app.SplitLineAdapter;
import com.prinono.app.AppOpener;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.prinono.app.CityPreference;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.AppModelCach;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prinono.jmt.R;
import com.brivono.activity.JmtCityListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtInteractionFragment  extends JMTTabItemFragment {
    /**
     * Category id sent as the categoryId query parameter and used with the area id as the key when
     * clearing cached apps.
     */
    protected static final String CATEGORY = "6b39fe71-bbc8-4188-a687-d4f5ecc21138";
	protected static boolean ISREFRESH = false;
	private SplitLineAdapter adapter;
	private TextView area;

	private PullToRefreshGridView mPullRefreshGridView;
	protected GridView mGridView;

	private View loading;
	
	protected List<AppModel> appModeList = new ArrayList<AppModel>(); //从网络第一次加载是少于4个，就显示其全部数据
	/**
	 * Null until the first load finishes, which getCount in the grid adapter treats as zero cells.
	 */
	protected List<AppModel> appModeListTemp = null; //从网络第一次加载是多于四个时，就只显示前4个
    protected List<AppModelCach> appModeListCach =  new ArrayList<AppModelCach>();
	
    /**
     * City name of the last load, compared on each resume so data is fetched only when the city
     * changes.
     */
    private String areaNameCach = null;

    private TextView tv;

    private LinearLayout interactionSearch;

	private ListView interactionListView;

	private View location;
	private GridView gridView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.jmt_interaction_desktop_new,null);
    }

    @Override
    protected void onFragmentResume()
    {
        try {
            // Compares only the city NAME, so two areas with the same name would not trigger a
            // reload. The first resume always loads because areaNameCach starts null.
            String name = CityPreference.getCityJson().getString("NAME");
            if(areaNameCach == null || !areaNameCach.equals(name)){
                areaNameCach = name;
                area.setText(name);
                loadData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onFragmentResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        location = findView(R.id.location);
        area = (TextView) findView(R.id.area);

        interactionSearch = (LinearLayout) findView(R.id.interactionSearch);
        initSearch();
        interactionListView = (ListView) findView(R.id.interactionListView);
        // Must run before the adapter is bound and measured, because ListAdapter.getCount reads
        // listMapView, which stays null until this fills it.
        initListView();

        ListAdapter mL = new ListAdapter(); //创建BaseAdapter类对象
        interactionListView.setAdapter(mL); //绑定适配器
        //调用setListViewHeight()方法来防止一个ListView显示不全
        JmtInteractionFragment.setListViewHeight(interactionListView);

        initGrid();
        initListeners();
	}

    private void initSearch(){
        interactionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"待开发",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initListView(){
        listMapView = new ArrayList<Map<String,Object>>(); //MapView集合，用以保存ListView要显示的数据
        // The bound of 4 matches the four entries in attrTitle and attrDate.
        for(int i = 0; i < 4; i++){
            Map<String,Object> mapView = new HashMap<String, Object>();
            mapView.put("attrTitle" , attrTitle[i]);
            mapView.put("attrDate"  , attrDate[i]);
            listMapView.add(mapView);
        }
    }

    private void initGrid(){
        gridView.setAdapter( adapter = new SplitLineAdapter(){
            @Override
            public View getView2(int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.jmt_menu_item_new, null);
                }

                // Example: with 6 apps, appModeListTemp has 4 entries and moreFour is true, so
                // cells 0 to 2 show apps and cell 3 becomes the "more" tile. With 3 apps, moreFour
                // is false and every cell shows an app.
                if(position == 3 && moreFour){ //超过4个时，在第4个位置显示更多的图标
                    ImageView covers_more = (ImageView)convertView.findViewById(R.id.itemImage);

                    //显示的标题
                    TextView title = (TextView)convertView.findViewById(R.id.itemText);
                    title.setText("更多");
                    covers_more.setImageResource(R.drawable.discovery);

                    //点击更多，进入更多的页面
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(),JmtInteractionMoreActivity.class); //交互栏目-更多的Intent
                            startActivity(intent);
                        }
                    });
                }else {
                    ImageView img = (ImageView) convertView.findViewById(R.id.itemImage);
                    TextView itemText = (TextView) convertView.findViewById(R.id.itemText);
                    final AppModel model = appModeListTemp.get(position);
                    itemText.setText(model.getAppName());
                    if (model.getSmallIcon() != null) {
                        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), img);
                    }
                    // Sets the flag on the shared model object before the click, so launchApp
                    // receives a model already flagged.
                    model.setAppFlag("DEV");

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppOpener.launchApp(currentActivity, null, model);
                        }
                    });
                }

                return convertView;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public Object getItem(int i) {
                return appModeListTemp.get(i);
            }

            @Override
            public int getCount() {
                return appModeListTemp != null ? appModeListTemp.size() : 0;
            }
        });

        // Built here and reused by loadRemoteData as the no-data or error label. Tapping it
        // triggers a reload.
        tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
    }

		
		protected void initListeners() {
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入当前定位城市页面
                    Intent intent = new Intent(getActivity(), JmtCityListActivity.class);
                    startActivity(intent);
                }
            });
		}

    public class ListAdapter extends BaseAdapter{ //BaseAdapter类是Adapter的子类，可以继承该类实现自己的Adapter
        @Override
        public int getCount() { //得到项目数
            return listMapView.size();
        }
        @Override
        public Object getItem(int position) { //根据位置得到对象
            return listMapView.get(position);
        }
        @Override
        public long getItemId(int position) {// 根据位置得到Item的ID
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) { //绘制Item的函数
            //第一步：定义一个viewHolder,用以保存每个Item包含的组件信息
            viewHolder viewHolder = null;
            // Uses the view-holder pattern: the holder is stored with setTag so recycled rows skip
            // findViewById.
            if(view == null) {
                //第二步：实例化Item组件
                view = inflater.inflate(R.layout.jmt_consult_list, null);
                //第三步：实例化viewHolder
                viewHolder = new viewHolder();
                viewHolder.attrTitle = (TextView)view.findViewById(R.id.attrTitle);
                viewHolder.attrDate = (TextView)view.findViewById(R.id.attrDate);
                //第四步：将viewHolder保存到view
                view.setTag(viewHolder);
            }
            else{ //如果convertView不为null,则直接取出其中第viewHolder
                viewHolder = (viewHolder)view.getTag();
            }
            //第五步：给文本组件赋值
            viewHolder.attrTitle.setText((String)listMapView.get(position).get("attrTitle"));
            viewHolder.attrDate.setText((String)listMapView.get(position).get("attrDate"));

            interactionListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(getActivity(),"点击第"+(position+1)+"行",Toast.LENGTH_SHORT).show();
                }
            });
            return view;
        }
    }

    //调用setListViewHeight()方法来避免ListView只显示一个子项
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            // listAdapter.getView(i, null, listView)得到每个子项
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: four rows of 60 px with a 2 px
        // divider give 240 + 2 × 3 = 246. The max(0, …) keeps an empty list at 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	private void loadData() {
		// The network request runs off the main thread, where Android forbids network access. Only
		// the adapter refresh is posted back to the UI thread.
		new Thread(){
			@Override
			public void run() {
				loadRemoteData();
				runOnUi(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

    private String[] attrTitle = {"身份证补办","招工","网上兼职招聘","夫妻团聚单程审批结果"};
    private String[] attrDate  = {"2015-08-10","2015-08-10","2015-08-08","2015-08-08"};

    public class viewHolder {  //每个Item组件
        public TextView attrTitle;
        public TextView attrDate;
    }
    /**
     * Each map holds the keys "attrTitle" and "attrDate" that ListAdapter.getView reads.
     */
    List<Map<String,Object>> listMapView = null; //保存列表的数据的MapView集合


    protected void loadRemoteData() {
		try {
			getRemoteData();
			// An empty result clears the shown apps and turns tv into a retry label.
			if(appModeList.size() == 0){ //如果从网络取出来的数据为空
				appModeListTemp = new ArrayList<AppModel>();
				runOnUi(new Runnable(){
					@Override
					public void run() {
						tv.setText(getResources().getString(R.string.no_data_tips));
						tv.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Removes the listener before reloading, so further taps do
								// nothing until the next result sets a new one.
								tv.setOnClickListener(null);
								tv.setText("");
								loadData();
							}
						});
					}
				});
			}else {
                appModeListTemp = new ArrayList<AppModel>();
				if(appModeList.size() > 4){ //如果大于4个还需要显示其他图标
                    // The first four are copied, so later changes to appModeList do not show
                    // through appModeListTemp.
                    appModeListTemp = new ArrayList<AppModel>(appModeList.subList(0 , 4)); //前4个仍显示在外面
					moreFour = true;
				}else{
                    appModeListTemp = new ArrayList<AppModel>(appModeList);
                    moreFour = false; //不显示更多字样
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUi(new Runnable(){
				@Override
				public void run() {
					if (appModeList.size() == 0) {
						tv.setText(getResources().getString(R.string.load_data_exception_onclick));
					} else {
						// When some apps are already loaded, the failure is reported with a toast
						// instead of replacing the label text.
						Toast.makeText(getActivity(), "当前网络不可用，请检查你的网络设置。", Toast.LENGTH_SHORT).show();
					}
					tv.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							tv.setOnClickListener(null);
							tv.setText("");
							loadData();
						}
					});
				}
			});
		}
	}

	private AppModel transferAppModel(AppModelCach appModelCach){
		AppModel appModel = new AppModel();
		appModel.setAppId(appModelCach.getAppId());
		appModel.setAppAction(appModelCach.getAppAction());
		appModel.setAppCategoryId(appModelCach.getAppCategoryId());
		appModel.setAppCode(appModelCach.getAppCode());
		appModel.setAppDescription(appModelCach.getAppDescription());
		appModel.setAppLevel(appModelCach.getAppLevel());
		appModel.setAppName(appModelCach.getAppName());
		appModel.setAppType(appModelCach.getAppType());
		appModel.setAppUrl(appModelCach.getAppUrl());
		appModel.setAuthType(appModelCach.getAuthType());
		appModel.setBigIcon(appModelCach.getBigIcon());
		appModel.setCurrentVersionId(appModelCach.getCurrentVersionId());
		appModel.setDeveloper(appModelCach.getDeveloper());
		appModel.setDownloadNum(appModelCach.getDownloadNum());
		appModel.setDownloadPath(appModelCach.getDownloadPath());
		appModel.setHidden(appModelCach.isHidden());
		appModel.setOrder(appModelCach.getOrder());
		appModel.setSize(appModelCach.getSize());
		appModel.setSmallIcon(appModelCach.getSmallIcon());
		appModel.setVersionAlias(appModelCach.getVersionAlias());
		appModel.setVersionCode(appModelCach.getVersionCode());
		appModel.setVersionDescription(appModelCach.getVersionDescription());
		appModel.setVersionLevel(appModelCach.getVersionLevel());
		appModel.setVersionName(appModelCach.getVersionName());
		appModel.setMId(appModelCach.getMId());
		return appModel;
	}

    /**
     * Written by loadRemoteData on the background thread and read by the grid adapter when it
     * draws cell 3.
     */
    private Boolean moreFour = false;

	private void getRemoteData() throws Exception{
		JSONObject location = CityPreference.getCityJson();
		String areaId = location.getString("AREA_ID");
		// terminalCode is always 2. Only categoryId and areaId vary.
		String urlFormat = "app/getAllAppsByCategoryId?categoryId=%s&areaId=%s&terminalCode=2";
		String url = String.format(urlFormat, CATEGORY, areaId);
		String data = HttpRequestClient.doWebRequest(url);
		appModeList.clear();
		// If the response is not a JSON array, this throws before the cache is deleted, so the old
		// cached entries survive.
		JSONArray appModels = new JSONArray(data);
		// Clears the cached apps for this category and area before the loop saves the new ones, so
		// each successful load replaces the cache. A failure partway through the loop leaves a
		// partial cache and list.
		AppModelCach.deleteData(CATEGORY, location.getString("AREA_ID"));
		for (int i = 0, len = appModels.length(); i < len; i++) {
			AppModelCach appModelCach = new AppModelCach();
			AppModel appModelTemp = new AppModel();
			JSONObject map = appModels.getJSONObject(i);
			appModelCach.loadFromJSONObject(map);
			appModelCach.setAreaId(areaId);
			// 只缓存非分组的应用
			if (appModelCach.getIsGroup() == 0) {
				appModelCach.save();
			}
			// The same JSON object is parsed twice: once into the cache entry and once into the
			// model that is displayed.
			appModelTemp.loadFromJSONObject(map);
            appModeList.add(appModelTemp);
		}
	}

}
