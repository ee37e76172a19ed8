/*
 * Shows up to four card types with icon and name, and a tap resolves a binding URL and launches it
 * in the background. The base URL comes from the local JMT_BINDURL config or, when that value is
 * empty, from the server's getAppParams endpoint. The card's type code is appended to it. That URL
 * is fetched with ApiClient.getText, and the returned text becomes the app URL that AppLauncher
 * opens.
 */
package com.prinono.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sled.model.AppConfigModel;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.UserCardModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCardAdapter extends MultiTypeAdapter<CardTypeModel> {
    public MyCardAdapter(Context context){
        super(context);
        this.context = context;
    }
    @Override
    public View bindView(int position, View view, ViewHolder holder, final int viewType) {

        Map<String, String> cardExtIdMap = new HashMap<>();
        List<UserCardModel> list =  UserCardModel.getListNoCarAndValueNotNull();
        for(UserCardModel m : list){
            cardExtIdMap.put(m.getTypeCode(),m.getExtId());
        }
        final CardTypeModel cardType = getItem(position);
        final ImageView imageView = (ImageView) holder.findView(R.id.logo);

        TextView pageName = (TextView) holder.findView(R.id.name);

        ImageLoader.getInstance().displayImage(ApiClient.buildFileUrl(cardType.getTypeIcon()), imageView);
        pageName.setText(cardType.getTypeName());


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String configKey = "JMT_BINDURL";
                // getConfigByCode must return a non-null model here, since getValue is called on
                // it directly.
                String appUrl = AppConfigModel.getConfigByCode(configKey).getValue();

                if(TextUtils.isEmpty(appUrl)){
                    new Thread(){
                        @Override
                        public void run() {

                            try {
                                // The response must be a JSON array whose first object has a
                                // "value" string; anything else throws and is only logged.
                                String configObject = ApiClient.getRaw("insecurity/getAppParams?code=" + configKey);
                                String appUrl = new JSONArray(configObject).getJSONObject(0).getString("value");
                                // extId is left empty; for example base "u" with type code "C1"
                                // gives "u?cardCode=C1&extId=".
                                appUrl = String.format(appUrl + "?cardCode=%s&extId=", cardType.getTypeCode());
                                AppModel appModel = new AppModel();
                                appModel.setAppName(cardType.getTypeName());
                                // The text fetched from that URL, not the URL itself, becomes the
                                // app URL.
                                appModel.setAppUrl(ApiClient.getText(appUrl, true));
                                AppLauncher appLauncher = new AppLauncher(appModel, false);
                                appLauncher.launch();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }else {
                    // Copied into a final local so the anonymous thread can read it.
                    final String baseUrl = appUrl;
                    new Thread(){
                        @Override
                        public void run() {
                    try {
                        String appUrl = String.format(baseUrl + "?cardCode=%s&extId=", cardType.getTypeCode());
                        AppModel appModel = new AppModel();
                        appModel.setAppName(cardType.getTypeName());
                        // The request runs on a new thread; any exception is caught and logged.
                        appModel.setAppUrl(ApiClient.getText(appUrl, true));
                        AppLauncher appLauncher = new AppLauncher(appModel, false);
                        appLauncher.launch();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                        }
                    }.start();
                }
            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.view_mycard};
    }

    @Override
    public int getCount() {
        // Example: 9 card types show 4 cells; 2 defer to the base count.
        if(items.size() <= 4)
            return super.getCount();
        else
            return 4;
    }


}
