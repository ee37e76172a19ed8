package com.prinono.app;

import com.quaviro.sled.JMTApplication;

import java.util.ArrayList;
import java.util.List;

public class UserBindingClient {
	 /**
     * 绑定用户
     */
    public static String bindUser() throws Exception {
        // Only the stored cid is sent. No user id is among the parameters.
        List<NameValuePair2> params = new ArrayList<NameValuePair2>();
        String cid = LocalStore.getInstance(JMTApplication.getInstance()).getCid();
        params.add(new NameValuePair2("cid", cid));
        return ApiClient.requestDirect("/msgCenter/bindUserId", HttpClient.HttpMethod.POST, params, null);
    }

    /**
     * 解绑用户
     */
    public static String unbindUser(String userId) throws Exception {
        // Unlike binding, unbinding sends the given user id together with the stored cid.
        List<NameValuePair2> params = new ArrayList<NameValuePair2>();
        params.add(new NameValuePair2("userId", userId));
        String cid = LocalStore.getInstance(JMTApplication.getInstance()).getCid();
        params.add(new NameValuePair2("cid", cid));
        return ApiClient.requestDirect("/msgCenter/unbindUserId", HttpClient.HttpMethod.POST, params, null);
    }
}
