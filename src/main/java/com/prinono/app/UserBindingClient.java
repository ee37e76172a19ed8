/*
 * Posts the cid stored in LocalStore to the message centre's bind or unbind endpoint and returns
 * the response text; unbinding sends the user id first. Errors from ApiClient.requestDirect
 * propagate to the caller.
 */
package com.prinono.app;

import com.quaviro.sled.JMTApplication;

import java.util.ArrayList;
import java.util.List;

public class UserBindingClient {
	 /**
     * 绑定用户
     */
    public static String bindUser() throws Exception {
        List<RequestParam> params = new ArrayList<RequestParam>();
        // The cid is read from LocalStore on every call.
        String cid = LocalStore.getInstance(JMTApplication.getInstance()).getCid();
        params.add(new RequestParam("cid", cid));
        return ApiClient.requestDirect("/msgCenter/bindUserId", HttpExecutor.HttpMethod.POST, params, null);
    }

    /**
     * 解绑用户
     */
    public static String unbindUser(String userId) throws Exception {
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("userId", userId));
        String cid = LocalStore.getInstance(JMTApplication.getInstance()).getCid();
        params.add(new RequestParam("cid", cid));
        return ApiClient.requestDirect("/msgCenter/unbindUserId", HttpExecutor.HttpMethod.POST, params, null);
    }
}
