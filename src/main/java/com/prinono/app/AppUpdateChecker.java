/*
 * Keeps an in-memory list of the server's latest versions for the locally stored apps and answers
 * whether a given model is outdated. getInstance creates one instance on first use and starts a
 * thread that refreshes the list every ten minutes while stopped is false. Codes passed to
 * ignoreUpdate suppress updates for the life of the instance.
 */
package com.prinono.app;

import com.quaviro.sled.model.AppModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateChecker {
    protected List<AppModel> appModels = new ArrayList<>();
    protected List<String> ignoredCodes = new ArrayList<>();

    private static AppUpdateChecker instance;
    protected boolean stopped;

    public static AppUpdateChecker getInstance(){
        if(instance == null){
            instance = new AppUpdateChecker();
            instance.startPolling();
        }

        return instance;
    }

    public void ignoreUpdate(String appCode){
        ignoredCodes.add(appCode);
    }

    /**
     * Finds the first cached entry with the same app code. No match, an ignored code, or a null
     * server version gives false. Versions are compared only for equality, so any different string
     * counts as an update.
     */
    public boolean hasUpdate(AppModel model){
        boolean result = false;
        for(AppModel appModel : appModels){
            if(appModel.getAppCode().equals(model.getAppCode()) && !ignoredCodes.contains(model.getAppCode())){
                if(appModel.getVersionCode() == null ||appModel.getVersionCode().equals(model.getVersionCode())){
                    result = false;
                    break;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    public void startPolling(){
        instance = this;
        new Thread() {
            @Override
            public void run() {
                while (!stopped){
                    refreshVersions();
                    try {
                        // Waits 1000*60*10 = 600000 ms, which is ten minutes; an interrupt only
                        // ends the current wait.
                        sleep(1000*60*10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void refreshVersions() {
        try {
            List<String> appCodes = new ArrayList<String>();
            List<AppModel> models = AppModel.getList();
            for(AppModel model : models) {
                appCodes.add(model.getAppCode());
            }

            String json = ApiClient.getRaw(String.format("app/getAppsVersion?appcodes=%s&platform=2", CollectionUtils.join(appCodes, ",")));
            JSONArray jarr = new JSONArray(json);
            List<AppModel> appModels = new ArrayList<>();
            for (int i = 0; i < jarr.length(); ++i) {
                JSONObject jobject = (JSONObject) jarr.get(i);
                AppModel model = new AppModel();
                model.loadFromJSONObject(jobject);
                appModels.add(model);
            }
            // The whole list is replaced in one assignment, so hasUpdate sees either the old list
            // or the new one; on failure the old list is kept.
            this.appModels = appModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
