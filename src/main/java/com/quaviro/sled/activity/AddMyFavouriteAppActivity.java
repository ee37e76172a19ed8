/*
 * Screen for marking apps as favourites. The list first comes from the local cache of a fixed
 * category, then is refreshed from the server through the pull-to-refresh frame. Toggling a row's
 * checkbox sets the app's collect flag at once ("1" collected, "2" not) and sends a save or delete
 * request on a background thread. On success the cached rows are updated and a broadcast asks
 * other screens to refresh; if the request throws, the flag is put back.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.AddFavouriteAppAdapter;
import com.prinono.app.ApiClient;
import com.prinono.app.AppConstants;
import com.prinono.app.CityPreference;
import com.prinono.app.HttpExecutor;
import com.prinono.app.LoginManager;
import com.prinono.app.PtrRefreshHandler;
import com.prinono.app.R;
import com.prinono.app.RequestParam;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMyFavouriteAppActivity extends JMTBaseActivity {

    protected ListView listView;
    private PtrClassicFrameLayout ptrFrame;
    private View backView;
    private AddFavouriteAppAdapter adapter;
    /**
     * Replaced on the UI thread after each successful load.
     */
    private List<AppModel> appList = new ArrayList<>();

    private void collectApp(final AppModel app) {

        // The fields go into one JSON string sent as the form field myFavoriteApp, with an empty
        // remark.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", LoginManager.getCurrentUser().getUserId());
            params.put("appId", app.getAppId());
            params.put("remark", "");
            new Thread() {

                @Override
                public void run() {
                    List<RequestParam> list = new ArrayList<>();
                    list.add(new RequestParam("myFavoriteApp", params.toString()));

                    try {
                        String jsonDataStr = ApiClient.requestDirect("userInfo/saveMyFavoriteApp", HttpExecutor.HttpMethod.FORM, list, null);
                        JSONObject json = new JSONObject(jsonDataStr);
                        final String message = json.getString("message");
                        String code = json.getString("code");
                        // Only code "0" counts as success; any other code just hides the loading
                        // indicator and leaves the flag as the checkbox set it.
                        if (code.equals("0")) {
                            // Keeps a per-user copy under the favourite category: a new collected
                            // copy if none exists for this app, otherwise the existing rows are
                            // flagged "1".
                            if (!AppModel.isExistAppTopCategoryId("my.favourite.collect.topCategoryId", app.getAppId())) {
                                if (null != app) {
                                    AppModel temp = new AppModel();
                                    temp.loadFromJSONObject(app.toJsonObject());
                                    temp.setTopCategoryId("my.favourite.collect.topCategoryId");
                                    temp.setIsCollect("1");
                                    temp.setUserId(LoginManager.getCurrentUser().getUserId());
                                    temp.save();
                                }
                            }
                            else {
                                AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "1", app.getAppId());
                            }
                            // Also flags the app in the cached rows of the fixed category this
                            // screen lists.
                            AppModel.updateByTopCategoryIdAndAppId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", "1", app.getAppId());

                            // Runs on the UI thread of BaseActivity.topActivity, which need not be
                            // this screen.
                            BaseActivity.topActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    self().sendBroadcast(new Intent(AppConstants.refreshFavouriteAction));
                                    Toast.makeText(self(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Reached for every parsed response, whether it succeeded or not.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });

                    }
                    catch (Exception e) {
                        // A network or parse failure undoes the optimistic change: the flag goes
                        // back to "2" and the row is redrawn.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                app.setIsCollect("2");
                                adapter.notifyDataSetChanged();
                                hideLoading();
                            }
                        });
                    }

                }
            }.start();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike collectApp, the ids are sent as two separate form fields.
     */
    private void uncollectApp(final AppModel app) {
        JSONObject params = new JSONObject();
        
        new Thread() {

            @Override
            public void run() {
                List<RequestParam> list = new ArrayList<>();
                list.add(new RequestParam("appId", app.getAppId()));
                list.add(new RequestParam("userId", LoginManager.getCurrentUser().getUserId()));

                try {
                    String jsonDataStr = ApiClient.requestDirect("userInfo/deleteMyFavoriteApp", HttpExecutor.HttpMethod.FORM, list, null);
                    JSONObject json = new JSONObject(jsonDataStr);
                    final String message = json.getString("message");
                    String code = json.getString("code");
                    // On success both cached copies are flagged "2"; the favourite-category row is
                    // updated, not deleted.
                    if (code.equals("0")) {
                        AppModel.updateByTopCategoryIdAndAppId("369e3ffa-6fc8-4825-8fb0-4ed40256832b", "2", app.getAppId());
                        AppModel.updateByTopCategoryIdAndAppId("my.favourite.collect.topCategoryId", "2", app.getAppId());
                        BaseActivity.topActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                self().sendBroadcast(new Intent(AppConstants.refreshFavouriteAction));
                                Toast.makeText(self(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });

                }
                catch (Exception e) {
                    // A failure puts the flag back to "1" and redraws the row.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            app.setIsCollect("1");
                            adapter.notifyDataSetChanged();
                            hideLoading();

                        }
                    });
                }

            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_favourite_app);
    }

    @Override
    protected void initViews() {
        super.initViews();

        backView = findViewById(R.id.back_view);
        listView = (ListView) findViewById(R.id.ptr_list_view);
        adapter = new AddFavouriteAppAdapter(self(), checkListener);
        listView.setAdapter(adapter);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
        // With pull-to-refresh off, a refresh starts on release once the pull passes 1.2 times the
        // header height, and the header stays shown while it runs.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        ptrFrame.setPtrHandler(new PtrRefreshHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAllFavouriteApps();
            }

        });

        // Cached rows are shown at once when there are any; in both branches a server refresh
        // follows 100 ms later.
        List<AppModel> list = AppModel.getAddFavouriteListByTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
        if (null != list && list.size() > 0) {
            adapter.setItems(list);
            ptrFrame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // autoRefresh triggers onRefreshBegin, which calls loadAllFavouriteApps.
                    ptrFrame.autoRefresh();
                }
            }, 100);
        }
        else {
            ptrFrame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptrFrame.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showLoading();
            // The adapter stores each row's position as the button's tag, and that position picks
            // the app.
            int tag = (Integer) buttonView.getTag();
            AppModel app = adapter.getItem(tag);
            // The flag is set before the request so the row shows the choice at once; the request
            // reverts it only if it throws.
            if (isChecked) {
                app.setIsCollect("1");
                collectApp(app);
            }
            else {
                app.setIsCollect("2");
                uncollectApp(app);
            }
        }
    };

    private void loadAllFavouriteApps() {
        new Thread() {
            @Override
            public void run() {
                // Comes from the saved city JSON; a missing AREA_ID throws, and the catch ends the
                // load.
                JSONObject cityObj = CityPreference.loadOrCreateDefaultJson();
                try {
                    String data = ApiClient.getRaw(String.format("userInfo/getAllAppsByMyFavorite?categoryId=%s&areaId=%s&terminalCode=2", "369e3ffa-6fc8-4825-8fb0-4ed40256832b", cityObj.getString("AREA_ID")));
                    JSONArray jsoArray = new JSONArray(data);
                    // The category's old cache is cleared only after the response parses as an
                    // array; a failure inside the loop leaves it partly rewritten.
                    AppModel.deleteByTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
                    final List<AppModel> loaded = new ArrayList<>();
                    for (int i = 0, len = jsoArray.length(); i < len; i++) {
                        AppModel app = new AppModel();
                        app.loadFromJSONObject(jsoArray.getJSONObject(i));
                        app.setTopCategoryId("369e3ffa-6fc8-4825-8fb0-4ed40256832b");
                        // A user id is attached only while someone is logged in.
                        if (LoginManager.isLoggedIn()) {
                            app.setUserId(LoginManager.getCurrentUser().getUserId());
                        }
                        app.save();
                        loaded.add(app);
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Swapped on the UI thread so the adapter is not touched from the
                            // worker.
                            appList = loaded;
                            adapter.setItems(appList);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // In finally so the refresh header always closes, even after a failure.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ptrFrame.refreshComplete();
                        }
                    });
                }
            }
        }.start();
    }

}
