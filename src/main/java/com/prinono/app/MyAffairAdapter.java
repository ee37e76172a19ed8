/*
 * Lists the user's affairs with title, formatted creation date and brief. Each row also shows a
 * marker for a completed but unread affair and, when no filterKey is set, a colored status badge.
 * A tap on a completed, unread affair first marks it read on the server in the background, then
 * updates and saves the local model and broadcasts refreshAffairAction. The affair is then opened
 * according to its action type. Any exception during the tap is logged and shown as a short
 * failure toast.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyAffairModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MyAffairAdapter extends MultiTypeAdapter<MyAffairModel> {

    /**
     * A non-empty key hides the status badge on every row.
     */
    private String filterKey = null;

    public MyAffairAdapter(Context context, String filterKey) {
        super(context);
        this.context = context;
        this.filterKey = filterKey;
    }

    /**
     * Posts affairId as a form to affair/read on a new thread; failures are only logged, and the
     * caller neither waits nor learns the result.
     */
    private static void markAsRead(final MyAffairModel affair) {
        new Thread(){
            @Override
            public void run() {
                try {
                    List<RequestParam> postParameters = new ArrayList<>();
                    postParameters.add(new RequestParam("affairId", affair.getId()));

                    ApiClient.requestJson("affair/read", HttpExecutor.HttpMethod.FORM, postParameters, null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public View bindView(int position, View view, ViewHolder holder, final int viewType) {
        final MyAffairModel affair = getItem(position);
        TextView title = (TextView) holder.findView(R.id.title_view);
        TextView createdDate = (TextView) holder.findView(R.id.created_date_view);
        TextView brief = (TextView) holder.findView(R.id.brief_view);

        final View handling = holder.findView(R.id.handling);
        final TextView status = (TextView) holder.findView(R.id.status);

        title.setText(affair.getTitle());
        createdDate.setText(AppConfig.dateFormat.format(affair.getCreatedDate()));
        brief.setText(affair.getBrief());
        // The handling marker shows only for status "1" with isRead "0"; both values must be
        // non-null, since equals is called on them outside any try.
        if(affair.getStatus().equals("1") && affair.getIsRead().equals("0")) {
            handling.setVisibility(View.VISIBLE);
        }else{
            handling.setVisibility(View.GONE);
        }
        // 根据类型 是否显示
        if(filterKey!=null && !TextUtils.isEmpty(filterKey)){
            status.setVisibility(View.GONE);
        }else{
            // Status values other than "1" and "0" clear the badge text and background.
            if (affair.getStatus().equals("1")) {
                status.setText("已完成");
                status.setBackgroundResource(R.drawable.green_bg);
            } else if (affair.getStatus().equals("0")) {
                status.setText("办理中");
                status.setBackgroundResource(R.drawable.red_bg);
            } else {
                status.setText("");
                status.setBackgroundResource(0);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The local read flag is set right after the server call is started, so the
                    // row stays read even if that call fails.
                    if (affair.getStatus().equals("1") && affair.getIsRead().equals("0")) {
                        markAsRead(affair);
                        handling.setVisibility(View.GONE);
                        affair.setIsRead("1");
                        affair.save();
                        context.sendBroadcast(new Intent(AppConstants.refreshAffairAction));
                    }

                    // Action type 1 launches actionParam as an app URL in debug mode; type 2 reads
                    // it as INI text; any other type does nothing beyond the read handling above.
                    switch (affair.getActionType()){
                        case 1:
                            AppModel appModel = new AppModel();
                            appModel.setAppUrl(affair.getActionParam());
                            appModel.setAppName(affair.getTitle()+"");
                            AppLauncher appLauncher = new AppLauncher(appModel);
                            appLauncher.setDebugMode(true);
                            appLauncher.launch();
                            break;
                        case 2:
                            IniParser parser = new IniParser(affair.getActionParam());
                            Iterator<Map.Entry<String, Properties>>  it = parser.getSections().entrySet().iterator();
                            // Only the first section is used: its name becomes the app name, its
                            // appUrl property becomes the URL, and all of its properties, appUrl
                            // included, are copied as strings into otherParams.
                            if(it.hasNext()){
                                Map.Entry<String, Properties> item = it.next();
                                String appName = item.getKey();
                                Properties properties = item.getValue();
                                String appUrl = properties.getProperty("appUrl");
                                HashMap<String, String> otherParams = new HashMap<String, String>();
                                for(Map.Entry<Object, Object> entry: properties.entrySet()){
                                    otherParams.put(entry.getKey().toString(), entry.getValue().toString());
                                }
                                AppOpener.openAppByCode(context, appName, appUrl, otherParams);
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    BingoApplication.getInstance().showToast("打开失败！", Toast.LENGTH_SHORT);
                }
            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.my_affair_item_view};
    }



}
