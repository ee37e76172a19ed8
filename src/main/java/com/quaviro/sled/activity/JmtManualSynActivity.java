/*
 * Lets the user pull server copies of their profile, ID cards, cars, affairs and favourite apps
 * into local storage on demand. Five flags, one per section, start true and are changed by the
 * matching toggle listeners. The sync button disables every toggle and itself, runs syncData on a
 * new thread, then re-enables them on the UI thread. syncData works through the enabled sections
 * in a fixed order inside one try block. For each list it replaces the local rows with the
 * server's only when the reply actually holds data, and any exception ends the run at that point
 * so later sections are skipped.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.model.MyFavouriteAppModel;
import com.quaviro.sled.model.MyFavouriteModel;
import com.quaviro.sled.model.UserCardModel;
import com.prinono.app.ApiClient;
import com.prinono.app.HttpExecutor;
import com.prinono.app.JsonHelper;
import com.prinono.app.LoginManager;
import com.prinono.app.R;
import com.prinono.app.UserSync;

import org.json.JSONArray;
import org.json.JSONObject;

public class JmtManualSynActivity extends JMTBaseActivity {
    /**
     * Each sync flag starts true, so a section is synced unless its toggle has reported an
     * unchecked state. The flags are written by listeners on the UI thread and read by the sync
     * thread.
     */
    protected boolean syncUserInfo=true;
    protected boolean syncMyAffair=true;
    protected boolean syncMyFavourite=true;
    protected boolean syncCards=true;
    protected boolean syncCars=true;
    /**
     * Grows by one for each section that finishes in syncData; a section that throws adds nothing,
     * and the count carries over from one run to the next.
     */
    protected long syncCount=0;

    protected View backView;
    protected ToggleButton userInfoToggle;
    protected ToggleButton myAffairToggle;
    protected ToggleButton myFavouriteToggle;
    protected ToggleButton cardToggle;
    protected ToggleButton carToggle;
    protected TextView immediatelyTextView;
    protected ProgressBar progressBar;

    /**
     * 同步数据
     */
    private void syncData() {
        // One try block covers every section. An exception in, say, the card request stops cards,
        // cars, affairs and favourites alike, while sections already saved stay saved; the error
        // is only printed.
        try{
            JSONObject jsObject= null;
            if(syncUserInfo){
                // stored as the profile sync stores it, its private fields encoded
                UserSync.syncUserProfile();
                syncCount=syncCount+1;
            }
            JSONArray carOrCardArray;
            String jsonStr;
            // Cards come from the list endpoint with type ZJ. The reply must carry a cardList key,
            // since JSONObject.get throws on a missing key.
            if(syncCards){
                jsonStr = ApiClient.requestString("/user/carOrCardList?type=ZJ",HttpExecutor.HttpMethod.GET,null,null);
                jsObject = new JSONObject(jsonStr);
                carOrCardArray = null;
                // org.json's NULL sentinel equals null, so a JSON null cardList leaves the local
                // cards untouched; only a real array clears them before the new rows are written.
                if (!jsObject.get("cardList").equals(null)) {
                    UserCardModel.deleteAllCard();
                    carOrCardArray = jsObject.getJSONArray("cardList");
                }
                if (carOrCardArray != null) {
                    int arrayCount = carOrCardArray.length();
                    // The outer loop walks type groups and the inner loop walks the cards of one
                    // group. Each saved card gets its group's type fields, the current user's id
                    // and the group index as local order, so every card in the third group is
                    // stored with order "2".
                    for (int length = 0; length < arrayCount; length++) {
                        JSONObject arrayJsonObject = carOrCardArray.getJSONObject(length);
                        JSONObject carOrCardTypeObject = arrayJsonObject.getJSONObject("type");
                        JSONArray carOrCardInfoObject = arrayJsonObject.getJSONArray("cardInfo");
                        String typeId = JsonHelper.getString(carOrCardTypeObject, "typeId");
                        String typeName = JsonHelper.getString(carOrCardTypeObject, "typeName");
                        String typeCode = JsonHelper.getString(carOrCardTypeObject, "code");
                        int count = carOrCardInfoObject.length();
                        for (int true_count = 0; true_count < count; true_count++) {
                            JSONObject cardObjcet = carOrCardInfoObject.getJSONObject(true_count);
                            UserCardModel ucm = new UserCardModel();
                            ucm.setUserId(LoginManager.getCurrentUser().getUserId());
                            ucm.setTypeId(typeId);
                            ucm.setTypeName(typeName);
                            ucm.setTypeCode(typeCode);
                            ucm.setLocalOrder(String.valueOf(length));
                            // Type and order are set first, then loadFromJSONObject reads the
                            // card's own entry before the row is saved.
                            ucm.loadFromJSONObject(cardObjcet);
                            ucm.save();
                        }
                    }
                }
                syncCount=syncCount+1;
            }
            // Cars follow the card path with type CL, the carList key, the carInfo arrays and
            // deleteAllCar, and are stored as UserCardModel rows too.
            if(syncCars){
                jsonStr = ApiClient.requestString("/user/carOrCardList?type=CL",HttpExecutor.HttpMethod.GET,null,null);
                jsObject = new JSONObject(jsonStr);
                carOrCardArray = null;
                if (!jsObject.get("carList").equals(null)) {
                    UserCardModel.deleteAllCar();
                    carOrCardArray = jsObject.getJSONArray("carList");
                }
                if (carOrCardArray != null) {
                    int arrayCount = carOrCardArray.length();
                    for (int length = 0; length < arrayCount; length++) {
                        JSONObject arrayJsonObject = carOrCardArray.getJSONObject(length);
                        JSONObject carOrCardTypeObject = arrayJsonObject.getJSONObject("type");
                        JSONArray carOrCardInfoObject = arrayJsonObject.getJSONArray("carInfo");
                        String typeId = JsonHelper.getString(carOrCardTypeObject, "typeId");
                        String typeName = JsonHelper.getString(carOrCardTypeObject, "typeName");
                        String typeCode = JsonHelper.getString(carOrCardTypeObject, "code");
                        int count = carOrCardInfoObject.length();
                        for (int true_count = 0; true_count < count; true_count++) {
                            JSONObject cardObjcet = carOrCardInfoObject.getJSONObject(true_count);
                            UserCardModel ucm = new UserCardModel();
                            ucm.setUserId(LoginManager.getCurrentUser().getUserId());
                            ucm.setTypeId(typeId);
                            ucm.setTypeName(typeName);
                            ucm.setTypeCode(typeCode);
                            ucm.setLocalOrder(String.valueOf(length));
                            ucm.loadFromJSONObject(cardObjcet);
                            ucm.save();
                        }
                    }
                }
                syncCount=syncCount+1;
            }
            JSONObject itemObject;
            if(syncMyAffair){
                // Fetches the first affairs page (15 items, lastTime 0). Local affairs are cleared
                // only when the reply is non-empty, so an empty list keeps what is stored.
                String affairJson = ApiClient.requestString("affair/getMyAffair?pageSize=15&lastTime=0",HttpExecutor.HttpMethod.GET,null,null);
                JSONArray affairArray = new JSONArray(affairJson);
                if(affairArray.length()!=0){
                    MyAffairModel.clear(null);
                }
                int affairCount = affairArray.length();
                for(int i=0 ;i<affairCount ;i++){
                    itemObject = affairArray.getJSONObject(i);
                    MyAffairModel myAffair = new MyAffairModel();
                    myAffair.loadFromJSONObject(itemObject);
                    myAffair.save();
                }
                syncCount=syncCount+1;
            }
            if(syncMyFavourite){
                // Favourite apps for terminal code 2; a non-empty reply clears both favourite
                // tables before refilling them.
                String affairJson = ApiClient.requestString("/userInfo/getMyFavoriteApp?terminalCode=2",HttpExecutor.HttpMethod.GET,null,null);
                JSONArray favouriteArray = new JSONArray(affairJson);
                if(favouriteArray.length()!=0){
                    MyFavouriteAppModel.clear();
                    MyFavouriteModel.clear();
                }
                int affairCount = favouriteArray.length();
                for(int i=0 ;i<affairCount ;i++){
                    itemObject = favouriteArray.getJSONObject(i);
                    // Each item is saved twice. One is a MyFavouriteModel linking the current user
                    // to the app id read through a throwaway AppModel; the other is a
                    // MyFavouriteAppModel holding the full item for that user.
                    AppModel appModel = new AppModel();
                    appModel.loadFromJSONObject(itemObject);
                    MyFavouriteModel myFavouriteModel = new MyFavouriteModel();
                    myFavouriteModel.setUserId(LoginManager.getCurrentUser().getUserId());
                    myFavouriteModel.setAppId(appModel.getAppId());
                    myFavouriteModel.save();
                    MyFavouriteAppModel model = new MyFavouriteAppModel();
                    model.loadFromJSONObject(itemObject);
                    model.setUserId(LoginManager.getCurrentUser().getUserId());
                    model.save();
                }
                syncCount=syncCount+1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Looks up the back view, the five section toggles, the sync button text and the progress bar.
     * setListeners dereferences all of them, so each id has to resolve in the current layout.
     */
    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.back_view);
        userInfoToggle = (ToggleButton)findViewById(R.id.manualSyn_userInfo_toggleBt);
        myAffairToggle = (ToggleButton)findViewById(R.id.manualSyn_myAffairInfo_toggleBt);
        myFavouriteToggle = (ToggleButton)findViewById(R.id.manualSyn_myFavouriteInfo_toggleBt);
        cardToggle = (ToggleButton)findViewById(R.id.manualSyn_cardInfo_toggleBt);
        carToggle = (ToggleButton)findViewById(R.id.manualSyn_carInfo_toggleBt);
        immediatelyTextView = (TextView)findViewById(R.id.immediately_textView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar_view);
    }

    /**
     * Wires back navigation, the five toggles to their flags, and the sync button.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each toggle only writes its flag; nothing syncs until the sync button is pressed.
        userInfoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncUserInfo=isChecked;
            }
        });

        myAffairToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncMyAffair=isChecked;
            }
        });

        myFavouriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncMyFavourite=isChecked;
            }
        });

        cardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncCards=isChecked;
            }
        });

        carToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncCars=isChecked;
            }
        });

        //立即同步
        immediatelyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles and the button are disabled before the thread starts, so the flags
                // cannot change mid-run and a second run cannot start while one is in flight.
                progressBar.setVisibility(View.VISIBLE);
                userInfoToggle.setEnabled(false);
                myAffairToggle.setEnabled(false);
                myFavouriteToggle.setEnabled(false);
                cardToggle.setEnabled(false);
                carToggle.setEnabled(false);
                immediatelyTextView.setEnabled(false);
                Toast.makeText(getActivityContext(),getResources().getString(R.string.toast_manualsyn),Toast.LENGTH_SHORT).show();
                // Network and database work runs off the UI thread. Because syncData catches its
                // own exceptions, the callback that restores the controls runs after both success
                // and failure.
                new Thread(){
                    @Override
                    public void run() {
                        syncData();
                        // View changes go back to the UI thread, where the progress bar is hidden
                        // and every control is re-enabled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                userInfoToggle.setEnabled(true);
                                myAffairToggle.setEnabled(true);
                                myFavouriteToggle.setEnabled(true);
                                cardToggle.setEnabled(true);
                                carToggle.setEnabled(true);
                                immediatelyTextView.setEnabled(true);

                            }
                        });
                    }
                }.start();
            }
        });

    }

    /**
     * Only sets the layout; view lookup and listener wiring are done in the initViews and
     * setListeners overrides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_setting_manualsyn);
    }
}
