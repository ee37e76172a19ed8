/*
 * Lists the bound cars for one type, named by the TYPENAME and CODE extras, in a pull-to-refresh
 * list; the user can open or delete an entry, or add one on the detail screen. Loading runs on a
 * worker thread. loadCarNumbers reads local car numbers, and when there are none,
 * fetchCarsFromServer downloads, saves and collects entries with code "xszcph". The UI thread then
 * builds a new adapter over a copy of displayedCars. Refresh, resume and a failed delete each
 * clear carNumbers and displayedCars before reloading, so entries are not listed twice. A delete
 * removes the row at once and contacts the server afterwards.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.sled.model.UserCardModel;
import com.quaviro.view.ProgressDialog;
import com.prinono.app.ApiClient;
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
import org.json.JSONObject;

public class JmtBindMoreCardActivity extends JMTBaseActivity {
    protected View backView;
    protected View addView;
    protected ListView listView;
    private BaseAdapter adapter;
    private String typeName;
    private String typeCode;
    private PtrClassicFrameLayout ptrFrame;
    protected List<UserCardModel> cards = new ArrayList<UserCardModel>();
    /**
     * The source of each adapter's copy. loadCarNumbers or fetchCarsFromServer fills it on the
     * worker thread.
     */
    private List<UserCardModel> displayedCars = new ArrayList<UserCardModel>();
    /**
     * Replaced by the list from getCarNo on each load; a delete removes its entry here too.
     */
    protected List<UserCardModel> carNumbers = new ArrayList<UserCardModel>();
    private ProgressDialog progressDialog;


    /**
     * The local records are deleted only when the server answers code "0"; any other answer or an
     * error reloads the list. The row has already left the list before this runs.
     */
    private void deleteCarBind(final UserCardModel extModel) {
        showDeleteDialog();
        new Thread(){
            @Override
            public void run() {
                List<RequestParam> paramList = new ArrayList<RequestParam>();
                // The server and the local store both identify the binding by its extId.
                paramList.add(new RequestParam("extId", extModel.getExtId()));
                try {
                    String res = ApiClient.requestDirect("userInfo/deleteCarBind", HttpExecutor.HttpMethod.FORM, paramList, null);
                    JSONObject object =new JSONObject(res);
                    String code = object.getString("code");
                    if(code.equals("0")){
                        UserCardModel.deleteCar(extModel.getExtId());
                    } else {
                        // A non-zero code is thrown as an exception, so a refusal and a network or
                        // parse error share the same reload path.
                        throw new Exception(object.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists are cleared before reloading, so loadCarList does not
                            // append to stale entries.
                            carNumbers.clear();
                            displayedCars.clear();
                            adapter.notifyDataSetChanged();
                            loadCarList();
                        }
                    });
                }finally {
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    private void initPullRefresh(){

        listView = (ListView) findViewById(R.id.ptr_list_view);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_view_frame);
        // The pull needs 1.7 times the finger distance, and a refresh triggers at 1.2 times the
        // header height. The frame closes in 200 ms and the header in 1000 ms.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);

        // The refresh starts on release rather than during the pull, and the header stays visible
        // until loadCarList calls refreshComplete.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The local copies of the shown cars are deleted by extId before reloading. When
                // getCarNo then returns nothing, loadCarNumbers falls back to the server.
                carNumbers.clear();
                for(UserCardModel model : displayedCars){
                    UserCardModel.deleteCar(model.getExtId());
                }
                displayedCars.clear();
                loadCarList();
            }
        });
    }

    /**
     * A new adapter is built and attached on every load, including one that finds no cars.
     */
    private void loadCarList() {

        new Thread(){
            @Override
            public void run() {
                // Database and network work happen here on the worker thread; only the adapter
                // setup runs on the UI thread.
                loadCarNumbers();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The adapter works on a copy, so its count stays fixed while worker
                        // threads change displayedCars.
                        final List<UserCardModel> shownCars = new ArrayList<UserCardModel>(displayedCars);
                        adapter = new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return shownCars.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return shownCars.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(final int position, View convertView, ViewGroup parent) {
                                // A new row view is inflated on every call, so listeners are never
                                // left over from another position.
                                convertView = getActivity().getLayoutInflater().inflate(R.layout.bindcar_list_item_view, null);
                                TextView cph = (TextView) convertView.findViewById(R.id.cph);
                                TextView  delete = (TextView) convertView.findViewById(R.id.delete);
                                String value = shownCars.get(position).getValue();
                                cph.setText(value);

                                View view = convertView.findViewById(R.id.item_view);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), JmtBindMoreCardDetailActivity.class);
                                        // Opens the detail screen with this entry; the list
                                        // reloads in onResume on return.
                                        intent.putExtra("model", shownCars.get(position));
                                        startActivityForResult(intent,10);
                                    }
                                });

                                delete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The entry is removed from the copy and from both shared
                                        // lists before the request, so it disappears at once even
                                        // if the server call later fails.
                                        UserCardModel extModel = shownCars.get(position);
                                        shownCars.remove(position);
                                        displayedCars.remove(extModel);
                                        carNumbers.remove(extModel);
                                        JmtBindMoreCardActivity.this.adapter.notifyDataSetChanged();
                                        deleteCarBind(extModel);
                                    }
                                });
                                return convertView;
                            }
                        };
                        listView.setAdapter(adapter);

                        // Called after every load, including the first one, which no pull started.
                        ptrFrame.refreshComplete();
                    }
                });
            }
        }.start();
    }

    /**
     * The reply is an array of arrays, and each inner object is one field of a car. Every field is
     * saved, but only "xszcph" fields are listed. localOrder is the outer index, so all fields of
     * one car share it: for [[a,b],[c]], a and b get "0" and c gets "1". Errors are only printed,
     * and entries parsed before the error stay in the lists.
     */
    private void fetchCarsFromServer() {
        try {
            String res = ApiClient.requestDirect("/user/carOrCardListForCode?code="+typeCode, HttpExecutor.HttpMethod.GET, null, null);
            JSONArray outArray = new JSONArray(res);
            for(int i = 0, len = outArray.length(); i < len; i++){
                JSONArray inArray = outArray.getJSONArray(i);
                for(int n = 0; n < inArray.length(); n++){
                    UserCardModel cardModel = new UserCardModel();
                    JSONObject object = inArray.getJSONObject(n);
                    //保存到本地

                    cardModel.setUserId(LoginManager.getInstance().getUserId());
                    cardModel.setValue(object.getString("VALUE"));
                    cardModel.setTypeName(typeName);
                    cardModel.setTypeCode(typeCode);
                    cardModel.setCorrType("1");
                    cardModel.setLocalOrder(String.valueOf(i));
                    cardModel.loadFromJSONObject(object);
                    cardModel.save();
                    if(cardModel.getCODE().equals("xszcph")){
                        displayedCars.add(cardModel);
                        carNumbers.add(cardModel);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces progressDialog; deleteCarBind dismisses it in its finally block.
     */
    private void showDeleteDialog(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.delete_data_tip));
        progressDialog.show();
    }


    @Override
    protected void initViews() {
        super.initViews();
        backView = findViewById(R.id.back_view);
        addView = findViewById(R.id.add_view);

        TextView nameView = (TextView)findViewById(R.id.head_bar_title_view);
        nameView.setText(typeName);
        initListeners();
        // initPullRefresh must run before loadCarList, because it assigns listView and ptrFrame,
        // which the load's UI step uses.
        initPullRefresh();
        loadCarList();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the type name and code but no model, so it creates a new
                // entry; onResume reloads the list afterwards.
                Intent intent = new Intent(getActivity(), JmtBindMoreCardDetailActivity.class);
                intent.putExtra("typeName", typeName);
                intent.putExtra("code", typeCode);
                startActivity(intent);
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // typeName and typeCode must be set before initViews uses them for the title and the
        // server query.
        typeName = intent.getStringExtra("TYPENAME");
        typeCode = intent.getStringExtra("CODE");
        setContentView(R.layout.bindcar_list_activity);
    }

    @Override
    public void onResume() {
        // adapter stays null until the first load finishes, so an early resume does not start a
        // second load alongside the one from initViews.
        if (adapter!=null){
            carNumbers.clear();
            displayedCars.clear();
            loadCarList();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    protected void loadCarNumbers() {
        try {
            // The local car numbers replace the list; when some exist they are copied into
            // displayedCars. When none exist, the server fetch fills both lists instead.
            // Exceptions are only printed, so the UI step still builds an adapter.
            carNumbers = UserCardModel.getCarNo();
            if(carNumbers.size() == 0){
                //第一次没有车辆时调用服务器接口
                fetchCarsFromServer();
            }else{
               displayedCars.addAll(carNumbers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
