/*
 * Logs in on a background thread. It calls HttpRequestClient.login, fetches the user profile and
 * card lists, stores them as local models, and then records the current user. A static counter
 * gives each new LoginThread a fresh id. A thread whose id is no longer the latest is treated as
 * superseded: checkLoginNum aborts it between steps, and its failures go to onCancel instead of
 * onError. Subclasses override onSuccess, onError and onCancel, which run on this thread.
 */
package com.quaviro.sled.thread;

import com.prinono.app.AuthException;

import com.prinono.app.SdkEntry;
import com.quaviro.exception.CustomException;
import com.prinono.app.HttpExecutor;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.util.JsonUtil;

import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与登录相关的线程类
 */
public class LoginThread extends Thread {
    private static volatile int curLoginNumId;
    protected String userName;
    protected String passWord;
    protected int loginNum;

    public LoginThread(String userName, String passWord, int loginNum) {
        // The class lock makes the increment and the read of the new id one step for threads
        // constructing at the same time, which volatile alone does not do. The id comes from the
        // counter, not from the loginNum argument.
        synchronized (LoginThread.class) {
            curLoginNumId++;
            this.userName = userName;
            this.passWord = passWord;
            this.loginNum = curLoginNumId;
        }
    }

    @Override
    public void run() {
        // This thread was created without a Runnable target, so Thread.run does nothing here.
        super.run();

        try {
            if (HttpRequestClient.login(userName, passWord, false)) {//登录请求
                // The checks run after each network step, so a newer login stops this one before
                // it stores data or reports success.
                checkLoginNum();
                getUserInfo();//获取用户信息
                checkLoginNum();
            } else {
                throw new Exception("login fail!");
            }

            onSuccess(loginNum);
        } catch (Exception e) {
            e.printStackTrace();
            // Only the latest login reports an error. An older one, including one stopped by
            // checkLoginNum's "login cancel!", reports a cancel.
            if (loginNum == curLoginNumId) {
                onError(getErrorMsg(e));
            } else {
                onCancel();
            }
        }
    }

    protected void checkLoginNum() throws Exception {
        if (loginNum != curLoginNumId) {
            throw new Exception("login cancel!");
        }
    }

    /**
     * UnknownHostException maps to a network message, and auth, login and custom exceptions keep
     * their own message. Anything else gets the generic failure text.
     */
    protected String getErrorMsg(Exception e) {
        String msg = "登录失败!";

        if (e instanceof UnknownHostException) {//无网络
            msg = "网络不给力，请检查网络。";
        } else if (e instanceof AuthException
                || e instanceof com.prinono.app.ApiClient.LoginException
                || e instanceof CustomException) {//登录或请求异常
            msg = e.getMessage();
        }

        return msg;
    }

    protected void onSuccess(int loginNum) {

    }

    protected void onError(String errorMsg) {

    }

    protected void onCancel() {

    }

    /**
     * 获取用户信息
     *
     * @throws Exception
     */
    protected void getUserInfo() throws Exception {
        // getJSONArray and getJSONObject throw if cardList or users is missing, which fails the
        // whole login.
        JSONObject jsonObject = HttpRequestClient.doRequest("user/user", HttpExecutor.HttpMethod.GET, null, null);
        JSONArray cardList = jsonObject.getJSONArray("cardList");
        Object carListObj = jsonObject.get("carList");
        JSONArray carList = null;
        // In org.json a JSON null is JSONObject.NULL, whose equals(null) is true, so a null
        // carList is skipped instead of read as an array.
        if (!carListObj.equals(null)) {
            carList = jsonObject.getJSONArray("carList");
        }
        JSONObject user = jsonObject.getJSONObject("users");

        try {
            SdkEntry.pause();
            //更新用户信息
            String userId = JsonUtil.getString(user, "userId");
            UserModel userModel = UserModel.getById(userId);
            if (userModel == null) {
                userModel = new UserModel();
            }
            userModel.loadFromJSONObject(user);
            userModel.save();

            //保存驾驶证，行驶证和车辆证件信息
            UserCardModel.deleteCach();
            int len = 0;
            //车辆信息，按类型合并
            if (carList != null) {
                len = carList.length();
                for (int i = 0; i < len; i++) {
                    //分解数据对象
                    JSONObject cardJsonObject = carList.getJSONObject(i);
                    JSONObject type = cardJsonObject.getJSONObject("type");
                    JSONArray cardInfoArray = cardJsonObject.getJSONArray("carInfo");

                    String typeId = JsonUtil.getString(type, "typeId");
                    String typeName = JsonUtil.getString(type, "typeName");
                    String typeCode = JsonUtil.getString(type, "code");

                    int len2 = cardInfoArray.length();
                    for (int j = 0; j < len2; j++) {
                        JSONObject cardInfo = cardInfoArray.getJSONObject(j);

                        UserCardModel cardModel = new UserCardModel();
                        cardModel.setUserId(userId);
                        cardModel.setTypeId(typeId);

                        cardModel.setTypeName(typeName);
                        cardModel.setTypeCode(typeCode);
                        // The local order is the index of the outer type group, so every card in
                        // the same group shares it; e.g. all cards of the second group get "1".
                        cardModel.setLocalOrder(String.valueOf(i));
                        cardModel.loadFromJSONObject(cardInfo);
                        cardModel.save();
                    }
                }
            }
            //证件信息，按类型合并
            len = cardList.length();
            for (int i = 0; i < len; i++) {
                //分解数据对象

                JSONObject cardJsonObject = cardList.getJSONObject(i);
                String carInfo = cardJsonObject.getString("cardInfo");
                // Groups whose cardInfo reads as the text "null" are skipped; the others read
                // cardInfo again as an array.
                if (!carInfo.equals("null")) {
                    JSONObject type = cardJsonObject.getJSONObject("type");
                    JSONArray cardInfoArray = cardJsonObject.getJSONArray("cardInfo");

                    String typeId = JsonUtil.getString(type, "typeId");
                    String typeName = JsonUtil.getString(type, "typeName");
                    String typeCode = JsonUtil.getString(type, "code");
                    // For XSZ, cardInfo is an array of arrays of card objects; for other types it
                    // is a flat array of card objects.
                    if (typeCode.equals("XSZ")) {
                        //车辆证件类型为行驶证
                        int cardInfoArrayLen = cardInfoArray.length();
                        for (int j = 0; j < cardInfoArrayLen; j++) {
                            JSONArray jsonArray = cardInfoArray.getJSONArray(j);
                            int len1 = jsonArray.length();
                            for (int k = 0; k < len1; k++) {
                                JSONObject json = jsonArray.getJSONObject(k);
                                UserCardModel cardModel = new UserCardModel();
                                cardModel.setUserId(userId);
                                cardModel.setTypeId(typeId);

                                cardModel.setTypeName(typeName);
                                cardModel.setTypeCode(typeCode);
                                cardModel.setLocalOrder(String.valueOf(i));
                                cardModel.loadFromJSONObject(json);
                                cardModel.setCorrType(type.getString("corrType"));
                                cardModel.save();
                            }
                        }
                    } else {
                        int len2 = cardInfoArray.length();
                        for (int j = 0; j < len2; j++) {
                            JSONObject cardInfo = cardInfoArray.getJSONObject(j);

                            UserCardModel cardModel = new UserCardModel();
                            cardModel.setUserId(userId);
                            cardModel.setTypeId(typeId);

                            cardModel.setTypeName(typeName);
                            cardModel.setTypeCode(typeCode);
                            cardModel.setLocalOrder(String.valueOf(i));
                            cardModel.loadFromJSONObject(cardInfo);
                            cardModel.setCorrType(type.getString("corrType"));
                            cardModel.save();
                        }
                    }
                }
            }
            // resume runs only when every save succeeded, while stopService in the finally block
            // runs in both cases.
            SdkEntry.resume();

            // The current user is set only after all user and card data has been saved.
            AuthManager.setCurrentUser(userId, userName, passWord);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets run() choose between onError and onCancel.
            throw e;
        } finally {
            SdkEntry.stopService();
        }
    }
}
