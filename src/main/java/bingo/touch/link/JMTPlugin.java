/*
 * Bridges a Cordova web page to native features of the host app: account login and logout, user
 * and card data, dictionaries, payments, the camera and app launching. execute matches the action
 * string and hands the JSON arguments to one handler. Each handler answers through the
 * CallbackContext with a JSON object or array, with an error string, or not at all. Login, logout
 * and sync handlers change session state through LoginManager, UserSync and CardSync, then send
 * refresh broadcasts. Header-bar and reload work is posted to the UI thread through
 * cordovaInterface, while the camera and payment handlers park the callback on
 * cordovaInterface.pendingCallback and start another activity.
 */
package bingo.touch.link;

import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.BingoApplication;
import com.quaviro.sled.activity.AliPayActivity;
import com.quaviro.sled.activity.CameraActivity;
import com.quaviro.sled.activity.PayWXActivity;
import com.quaviro.sled.activity.SetLockActivity;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.CityModel;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.model.UserCardModel;
import com.quaviro.sled.model.UserModel;
import com.quaviro.touch.BTPlugin;
import com.prinono.app.ActivityDelegate;
import com.prinono.app.HttpExecutor;
import com.prinono.app.AppLauncher;
import com.prinono.app.AppConstants;
import com.prinono.app.LoginManager;
import com.prinono.app.LoginInfo;
import com.prinono.app.LogHelper;
import com.prinono.app.CardSync;
import com.prinono.app.UserSync;
import com.prinono.app.AccountStore;
import com.prinono.app.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Cordova plugin with no fields of its own. It works through the cordova and cordovaInterface
 * references it inherits from BTPlugin.
 */
public class JMTPlugin extends BTPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	/**
	 * Each action maps to exactly one handler, wrapped in its own try block. Any exception,
	 * including a JSONException from a missing argument key, therefore reaches the page as
	 * callbackContext.error with the exception's message. The method returns true for every
	 * action, matched or not. An unmatched action runs no handler and sends no reply.
	 */
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
        if("initWebview".equals(action)) {
            try {
                this.configureHeaderBar(args, callbackContext);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("loginJMT".equals(action)) {
            try {
                this.loginJmt(args, callbackContext);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("logoutJMT".equals(action)) {
            try {
                this.logoutJmt(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("userLogin".equals(action)) {
            try {
                this.handleUserLogin(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("refreshUserInfo".equals(action)) {
            try {
                this.refreshUserData(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("refreshBindingCardsInfo".equals(action)) {
            try {
                this.refreshBindingCards(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("refreshBindAccount".equals(action)) {
            try {
                this.sendRefreshBindAccountBroadcast(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getLoginInfo".equals(action)) {
            try {
                this.getLoginUserInfo(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getCardInfo".equals(action)) {
            try {
                this.getNonCarCardList(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getCarInfo".equals(action)) {
            try {
                this.getCarCardList(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        }  else if("startApp".equals(action)) {
            try {
                this.startJmtApp(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        }  else if("reloadPage".equals(action)) {
            try {
                this.reloadWebPage(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getCardInfoByType".equals(action)) {
            try {
                this.getCardsByType(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getDictionaryForSex".equals(action)) {
            try {
                this.getSexDictionary(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getDictionaryForMarried".equals(action)) {
            try {
                this.getMarriedDictionary(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getDictionaryForNation".equals(action)) {
            try {
                this.getNationDictionary(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getToken".equals(action)) {
            try {
                this.getSessionToken(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getDictionaryForCity".equals(action)) {
            try {
                this.getCityDictionary(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getDictionaryForCarType".equals(action)) {
            try {
                this.getCarTypeDictionary(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("closeFullScreenWeb".equals(action)) {
            try {
                this.closeFullScreen(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        }  else if("saveBusLog".equals(action)) {
            try {
                this.saveBusinessLog(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("payByWX".equals(action)) {
            try {
                this.payByWeChat(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("payByAli".equals(action)) {
            try {
                this.payByAlipay(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getThemeColor".equals(action)) {
            try {
                this.getBackgroundColor(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        } else if("getCameraToMessage".equals(action)) {
            try {
                this.openCamera(args, callbackContext);
            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                e.printStackTrace();
            }
        }

        return true;
	}

    /**
     * 配置菜单
     */
    private void configureHeaderBar(final JSONArray args,
                                    final CallbackContext context) {

        // cordovaInterface is checked before posting because the Runnable dereferences it on the
        // UI thread. When it is null the page gets an error at once and nothing is scheduled.
        if (cordovaInterface == null) {
			context.error("WebView有误！");
			return;
		}

		// Header changes run later on the UI thread, after execute has returned. A parse error
		// here is therefore reported by the context.error inside this Runnable, not by the catch
		// in execute. No success reply is ever sent for this action.
		cordovaInterface.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
    				// 解析数据
    				JSONObject data = args.getJSONObject(0);
    				// Every flag and both button names are read before any setter runs, so a
    				// missing key aborts with a JSONException and leaves the header unchanged. For
    				// example, a request without rbName changes nothing, even if only the left
    				// button was meant to change.
    				boolean isVisibleHeaderbar = data
    						.getBoolean("isVisibleHeaderbar");
    				boolean isVisibleLB = data.getBoolean("isVisibleLB");
    				boolean isVisibleRB = data.getBoolean("isVisibleRB");
    				boolean isIndividuationLB = data.getBoolean("isIndividuationLB");
    				boolean isIndividuationRB = data.getBoolean("isIndividuationRB");
    				String lbName = data.getString("lbName");
    				String rbName = data.getString("rbName");

    				// 配置
    				cordovaInterface.setHeaderBarVisible(isVisibleHeaderbar);
    				// When the header bar is hidden, headerName is never read and both button
    				// states are left as they were. A request that hides the bar may therefore
    				// omit headerName.
    				if (isVisibleHeaderbar) {
    					String headerName = data.getString("headerName");
    					// An empty headerName keeps the current title rather than blanking it.
    					if (!TextUtils.isEmpty(headerName)) {
    						cordovaInterface.setHeaderTitle(headerName);
    					}
    					// 左侧按钮
    					cordovaInterface.setLeftButtonVisible(isVisibleLB);
    					// The name and individuation flag are applied only to a visible button; a
    					// hidden left button keeps whatever name it had before.
    					if (isVisibleLB) {
    						cordovaInterface.setLeftButtonName(lbName);
    						cordovaInterface.setLeftButtonIndividuation(isIndividuationLB);
    					}
    					// 右侧按钮
    					cordovaInterface.setRightButtonVisible(isVisibleRB);
    					if (isVisibleRB) {
    						cordovaInterface.setRightButtonName(rbName);
    						cordovaInterface.setRightButtonIndividuation(isIndividuationRB);
    					}
    				}
                } catch(JSONException e) {
                    e.printStackTrace();
					context.error(e.getMessage());
                }
			}
		});
	}

    /**
     * 处理用户登录信息，并且调用本地登录信息
     */
    private void handleUserLogin(JSONArray args, CallbackContext callbackContext) throws Exception {
        // The reply is always a success callback carrying an envelope. On success it holds result
        // 1, exCode 0 and a fixed message; on failure it holds result 0, exCode 1 and the
        // exception message. The page must inspect result rather than rely on the error callback.
        JSONObject response = new JSONObject();

        try {
            // The credentials sit one level deeper here than in loginJmt, under args[0].data. A
            // missing data object, userName or password throws before any login is attempted and
            // yields result 0.
            JSONObject data = args.getJSONObject(0).getJSONObject("data");
            String userName = data.getString("userName");
            String password = data.getString("password");

            // 本地登录
            UserSync.loginAndSync(userName, password);
            // 发送广播，刷新信息
            cordova.getActivity().sendBroadcast(new Intent(AppConstants.refreshUserAction));

            response.put("result", 1);
            response.put("message", "登录成功");
            response.put("data", "");
            response.put("exCode", 0);

            // 判断用户是否设置手势
            AccountStore accStore = AccountStore.getInstance(cordova.getActivity());
            // The gesture password is looked up for LoginManager.getCurrentLoginId(), so this
            // check follows loginAndSync and the refresh broadcast. An empty or absent gesture
            // opens SetLockActivity with isGoneForget set to true, and the success envelope is
            // still sent straight after.
            String gesture = accStore.getGesturePassword(LoginManager.getCurrentLoginId());
            if(TextUtils.isEmpty(gesture)) {
                Intent intent = new Intent(cordova.getActivity(), SetLockActivity.class);
                intent.putExtra("isGoneForget", true);
                cordova.getActivity().startActivity(intent);
            }
        } catch(Exception ex) {
            // Any exception raised after loginAndSync, such as one from the AccountStore lookup or
            // startActivity, also lands here. The page can then receive result 0 even though the
            // login and broadcast have already run.
            response.put("result", 0);
            response.put("message", ex.getMessage());
            response.put("data", "");
            response.put("exCode", 1);
        }

        callbackContext.success(response);
    }

    /**
     * 关闭全屏
     */
    private void closeFullScreen(JSONArray args, CallbackContext callbackContext) {
        // Finishes the host activity, which closes the full-screen page; the callback is left
        // unanswered.
        cordova.getActivity().finish();
    }

    /**
     * 刷新用户证件绑定信息
     */
    private void refreshBindingCards(JSONArray args, CallbackContext callbackContext) throws Exception {
        // Uses the same result/message/data/exCode envelope as handleUserLogin. A CardSync failure
        // therefore still arrives as a success callback, with result 0 and the exception message.
        JSONObject response = new JSONObject();

        try {
            CardSync.syncCards();
            response.put("result", 1);
            response.put("message", "成功刷新用户证件绑定信息");
            response.put("data", "");
            response.put("exCode", 0);
        } catch(Exception ex) {
            response.put("result", 0);
            response.put("message", ex.getMessage());
            response.put("data", "");
            response.put("exCode", 1);
        }

        callbackContext.success(response);
    }

    /**
     * 打开相机
     */
    protected void openCamera(JSONArray args, CallbackContext callbackContext) throws Exception {
        // The callback is stored on cordovaInterface.pendingCallback and not answered here, so the
        // page's request stays open after this method returns. It is assigned before
        // startActivity. Because there is a single field, a later camera or payment request
        // replaces a callback that is still stored.
        Intent intent = new Intent(cordovaInterface, CameraActivity.class);
        cordovaInterface.pendingCallback = callbackContext;
        cordovaInterface.startActivity(intent);
    }

    /**
     * 获取App的主题色
     */
    protected void getBackgroundColor(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject jsonResult = new JSONObject();
        // Integer.toHexString drops leading zeros and keeps the alpha byte. For example,
        // 0xFF2196F3 is sent as "#ff2196f3", while 0x00ABCDEF is sent as "#abcdef".
        jsonResult.put("background_color", "#" + Integer.toHexString(ActivityDelegate.themeColor));
        callbackContext.success(jsonResult);
    }

    /**
     * 支付宝支付
     */
    protected void payByAlipay(JSONArray args, CallbackContext callbackContext) throws Exception {
        // 解析数据
        JSONObject data = args.getJSONObject(0);

        // args[0] is read before this null check. A missing argument object therefore fails with a
        // JSONException even when cordovaInterface is null.
        if(cordovaInterface == null) {
            callbackContext.error("抱歉，当前版本不支持！");
        } else {
            // appCode comes from BingoTouchActivity.appCode, not from the request, and is excluded
            // from the empty-field check below.
            String appCode = BingoTouchActivity.appCode;
            // getString throws for an absent key, and execute turns that into an error callback
            // with the JSON message. The isEmpty test below therefore only catches keys that are
            // present but empty; for example, orderId sent as "" yields the fixed parameter error.
            String partner = data.getString("partner");
            String mchId = data.getString("mchId");
            String rsaPrivate = data.getString("rsa_private");
            String title = data.getString("title");
            String body = data.getString("body");
            String actualPay = data.getString("actualPay");
            String notifyUrl = data.getString("notifyUrl");
            String orderId = data.getString("orderId");

            if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(title)
                    || TextUtils.isEmpty(partner) || TextUtils.isEmpty(mchId) || TextUtils.isEmpty(rsaPrivate)
                    || TextUtils.isEmpty(body) || TextUtils.isEmpty(actualPay)) {
                callbackContext.error("参数错误，请联系管理员！");
            } else {
                // Each value is passed to AliPayActivity as a string extra under its request name,
                // with rsaPrivate going out as rsa_private.
                Intent intent = new Intent(cordovaInterface, AliPayActivity.class);
                intent.putExtra("appCode", appCode);
                intent.putExtra("partner", partner);
                intent.putExtra("mchId", mchId);
                intent.putExtra("rsa_private", rsaPrivate);
                intent.putExtra("title", title);
                intent.putExtra("body", body);
                intent.putExtra("actualPay", actualPay);
                intent.putExtra("notifyUrl", notifyUrl);
                intent.putExtra("orderId", orderId);
                // As in openCamera, the callback is parked on pendingCallback and left unanswered
                // here.
                cordovaInterface.pendingCallback = callbackContext;

                cordovaInterface.startActivity(intent);
            }
        }
    }

    /**
     * 微信支付
     */
    protected void payByWeChat(JSONArray args, CallbackContext callbackContext) throws Exception {
        // 解析数据
        JSONObject data = args.getJSONObject(0);

        if(cordovaInterface == null) {
            callbackContext.error("抱歉，当前版本不支持！");
        } else {
            // The seven fields are read under their request names. The package value lives in
            // packageValue because package is a Java keyword, and it is put back under the key
            // package.
            String appid = data.getString("appid");
            String noncestr = data.getString("noncestr");
            String packageValue = data.getString("package");
            String partnerid = data.getString("partnerid");
            String prepayid = data.getString("prepayid");
            String sign = data.getString("sign");
            String timestamp = data.getString("timestamp");

            // If any of the seven fields is empty, the page gets the parameter error and nothing
            // is started. As in payByAlipay, an absent key has already thrown above.
            if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(packageValue)
                    || TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(sign)
                    || TextUtils.isEmpty(timestamp)) {
                callbackContext.error("参数错误，请联系管理员！");
            } else {
                Intent intent = new Intent(cordovaInterface, PayWXActivity.class);
                intent.putExtra("appid", appid);
                intent.putExtra("noncestr", noncestr);
                intent.putExtra("package", packageValue);
                intent.putExtra("partnerid", partnerid);
                intent.putExtra("prepayid", prepayid);
                intent.putExtra("sign", sign);
                intent.putExtra("timestamp", timestamp);
                cordovaInterface.pendingCallback = callbackContext;

                cordovaInterface.startActivity(intent);
            }
        }
    }

    /**
     * 保存业务日志
     */
    protected void saveBusinessLog(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject jsonResult = new JSONObject();

        JSONObject data = args.getJSONObject(0);
        // The request key is spelled opertionCode, so the page must send that exact spelling. The
        // code and description are logged together with BingoTouchActivity.appCode, and the reply
        // is an empty JSON object.
        String opertionCode = data.getString("opertionCode");
        String description = data.getString("description");
        LogHelper.logOperation(opertionCode, description, BingoTouchActivity.appCode);

        callbackContext.success(jsonResult);
    }

    /**
     * 退出登录
     */
    protected void logoutJmt(JSONArray args, CallbackContext callbackContext) throws Exception {
        // Calls logout with both flags false, then broadcasts refreshUserAction so that listening
        // screens can update. This action sends no reply to the page.
        LoginManager.logout(false, false);

        // 刷新用户信息
        cordova.getActivity().sendBroadcast(new Intent(AppConstants.refreshUserAction));
    }

    /**
     * 登录
     */
    protected void loginJmt(JSONArray args, CallbackContext callbackContext) throws Exception {
        // 先退出一下登录
        LoginManager.logout(false, false);

        // The logout above has already run before the credentials are parsed, so a parse or login
        // failure leaves the user logged out; execute then sends that error. On success the reply
        // is an empty JSON object, not the envelope used by userLogin.
        JSONObject response = new JSONObject();

        JSONObject data = args.getJSONObject(0);
        String userName = data.getString("userName");
        String password = data.getString("password");

        // 本地登录
        UserSync.loginAndSync(userName, password);
        // 发送广播，刷新信息
        cordova.getActivity().sendBroadcast(new Intent(AppConstants.refreshUserAction));

        callbackContext.success(response);
    }

    protected void sendRefreshBindAccountBroadcast(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject response = new JSONObject();

        // Performs no sync itself; it only broadcasts refreshAccountListAction and then replies
        // with the envelope.
        cordova.getActivity().sendBroadcast(new Intent(AppConstants.refreshAccountListAction));

        response.put("result", 1);
        response.put("message", "");
        response.put("data", "");
        response.put("exCode", 1);

        callbackContext.success(response);
    }

    /**
     * 刷新用户信息
     */
    protected void refreshUserData(JSONArray args, CallbackContext callbackContext) throws Exception {
        // Wraps UserSync.syncUserProfile in the same envelope as refreshBindingCards. A sync
        // failure is reported through result 0 in a success callback.
        JSONObject response = new JSONObject();

        try {
            UserSync.syncUserProfile();
            response.put("result", 1);
            response.put("message", "成功刷新用户信息");
            response.put("data", "");
            response.put("exCode", 0);
        } catch(Exception ex) {
            response.put("result", 0);
            response.put("message", ex.getMessage());
            response.put("data", "");
            response.put("exCode", 1);
        }

        callbackContext.success(response);
    }

    /**
     * 启动应用
     */
    protected void startJmtApp(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject response = new JSONObject();

        // 构建应用信息
        JSONObject data = args.getJSONObject(0);
        // Builds an AppModel from six request fields. getInt and getString throw on a missing key,
        // so an incomplete request fails before any login or rank check.
        AppModel app = new AppModel();
        app.setRank(data.getInt("rank"));
        app.setAppType(data.getInt("appType"));
        app.setAppUrl(data.getString("appUrl"));
        app.setAppName(data.getString("appName"));
        app.setAppId(data.getString("appId"));
        app.setAppCode(data.getString("appCode"));

        int rank = app.getRank();
        // Rank 0 lets the app open without a session. Any other rank needs a logged-in user whose
        // own rank is at least the app's: an app of rank 2 is refused for a user of rank 1 and
        // allowed for a user of rank 2 or 3.
        if (rank != 0) {
            // 判断是否登录
            boolean isLogin = LoginManager.isLoggedIn();
            if (!isLogin) {
                callbackContext.error("请先登录粤警民通！");
                return;
            }
            UserModel user = LoginManager.getLoginInfo().getUser();
            if (rank > user.getRank()) {
                callbackContext.error("权限不足，请先进行实名验证！");
                return;
            }
        }

        JSONObject info = new JSONObject();
        // The event payload is built in its own try block, so a failure to add appCode or appName
        // only prints a trace. The event is still logged with whatever the object holds, which may
        // be {}.
        try {
            info.put("appCode", app.getAppCode());
            info.put("appName", app.getAppName());
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Logs the literal event code 004 with the payload text and the app code. This comes after
        // the rank checks, so refused launches are never logged.
        LogHelper.logEventWithApp("004", info.toString(), app.getAppCode());

        // 启动应用
        AppLauncher launcher = new AppLauncher(app);
        // The launcher gets no callback, and the page receives its empty success reply as soon as
        // launch() returns.
        launcher.setCallback(null);
        launcher.launch();

        callbackContext.success(response);
    }

    /**
     * 重加载网页
     */
    protected void reloadWebPage(JSONArray args, CallbackContext callbackContext) {
        // Shows the loading indicator and then reloads the WebView, both on the UI thread. No
        // reply is sent for this action.
        cordovaInterface.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cordovaInterface.showLoading("加载中...");
                cordovaInterface.webView.reload();
            }
        });
    }

    /**
     * 获取登录用户信息
     */
    protected void getLoginUserInfo(JSONArray args, CallbackContext callbackContext) throws Exception {
        // A null LoginInfo means there is no session, and the page gets an error string instead of
        // user data.
        LoginInfo loginInfo = LoginManager.getLoginInfo();
        if(loginInfo != null) {
            JSONObject data = new JSONObject();
            // Each string field passes through an isEmpty check that turns null into "", so those
            // keys always appear in the reply. cardType, sex, rank, overseas and marriage are put
            // exactly as returned, without that substitution.
            data.put("userId", TextUtils.isEmpty(loginInfo.getUserId()) ? "" : loginInfo.getUserId());
            data.put("loginId", TextUtils.isEmpty(loginInfo.getLoginId()) ? "" : loginInfo.getLoginId());

            UserModel user = loginInfo.getUser();

            data.put("name", TextUtils.isEmpty(user.getName()) ? "" : user.getName());
            data.put("fullName", TextUtils.isEmpty(user.getFullName()) ? "" : user.getFullName());
            data.put("cardNum", TextUtils.isEmpty(user.getCardNum()) ? "" : user.getCardNum());
            data.put("cardType", user.getCardType());
            data.put("socialNum", TextUtils.isEmpty(user.getSocialNum()) ? "" : user.getSocialNum());
            data.put("sex", user.getSex());
            data.put("rank", user.getRank());
            data.put("realnameAuth", TextUtils.isEmpty(user.getRealnameAuth()) ? "" : user.getRealnameAuth());
            data.put("realnameAuthType", TextUtils.isEmpty(user.getRealnameAuthType()) ? "" : user.getRealnameAuthType());
            data.put("email", TextUtils.isEmpty(user.getEmail()) ? "" : user.getEmail());
            data.put("mobile", TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile());
            data.put("telephone", TextUtils.isEmpty(user.getTelephone()) ? "" : user.getTelephone());
            data.put("birthday", TextUtils.isEmpty(user.getBirthday()) ? "" : user.getBirthday());
            data.put("picture", TextUtils.isEmpty(user.getPicture()) ? "" : user.getPicture());
            data.put("description", TextUtils.isEmpty(user.getDescription()) ? "" : user.getDescription());
            data.put("nation", TextUtils.isEmpty(user.getNation()) ? "" : user.getNation());
            data.put("education", TextUtils.isEmpty(user.getEducation()) ? "" : user.getEducation());
            data.put("overseas", user.getOverseas());
            data.put("marriage", user.getMarriage());
            data.put("international", TextUtils.isEmpty(user.getInternational()) ? "" : user.getInternational());
            data.put("regaddress", TextUtils.isEmpty(user.getRegaddress()) ? "" : user.getRegaddress());
            data.put("curaddress", TextUtils.isEmpty(user.getCuraddress()) ? "" : user.getCuraddress());
            data.put("cntRegaddress", TextUtils.isEmpty(user.getCntRegaddress()) ? "" : user.getCntRegaddress());
            data.put("cntCuraddress", TextUtils.isEmpty(user.getCntCuraddress()) ? "" : user.getCntCuraddress());
            data.put("ctyRegaddress", TextUtils.isEmpty(user.getCtyRegaddress()) ? "" : user.getCtyRegaddress());
            data.put("ctyCuraddress", TextUtils.isEmpty(user.getCtyCuraddress()) ? "" : user.getCtyCuraddress());
            data.put("proRegaddress", TextUtils.isEmpty(user.getProRegaddress()) ? "" : user.getProRegaddress());
            data.put("workuint", TextUtils.isEmpty(user.getWorkuint()) ? "" : user.getWorkuint());
            data.put("homephone", TextUtils.isEmpty(user.getHomephone()) ? "" : user.getHomephone());
            data.put("rprType", TextUtils.isEmpty(user.getRprType()) ? "" : user.getRprType());
            data.put("remark", TextUtils.isEmpty(user.getRemark()) ? "" : user.getRemark());
            data.put("birthPlace", TextUtils.isEmpty(user.getBirthPlace()) ? "" : user.getBirthPlace());
            data.put("nickname", TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
            data.put("chineseSurname", TextUtils.isEmpty(user.getChineseSurname()) ? "" : user.getChineseSurname());
            data.put("chineseName", TextUtils.isEmpty(user.getChineseName()) ? "" : user.getChineseName());
            data.put("spellSurname", TextUtils.isEmpty(user.getSpellSurname()) ? "" : user.getSpellSurname());
            data.put("spellName", TextUtils.isEmpty(user.getSpellName()) ? "" : user.getSpellName());

            callbackContext.success(data);
        } else {
            callbackContext.error("该用户不存在");
        }
    }

    /**
     * 获取用户非汽车证件信息
     */
    protected void getNonCarCardList(JSONArray args, CallbackContext callbackContext) throws Exception {
        // Without a session this throws, and execute turns it into an error callback with the same
        // text that getCarCardList sends directly.
        if(LoginManager.getLoginInfo() == null) {
            throw new Exception("该用户不存在");
        }

        List<JSONObject> dataList = new ArrayList<JSONObject>();

        JSONObject data = new JSONObject();
        // Each card becomes an object with nine keys, with null or empty values written as "". An
        // empty card list yields an empty array, not an error.
        List<UserCardModel> cards = UserCardModel.getListNoCar();
        for(UserCardModel item : cards) {
            data = new JSONObject();
            data.put("indiId", TextUtils.isEmpty(item.getIndiId()) ? "" : item.getIndiId());
            data.put("typeId", TextUtils.isEmpty(item.getTypeId()) ? "" : item.getTypeId());
            data.put("typeName", TextUtils.isEmpty(item.getTypeName()) ? "" : item.getTypeName());
            data.put("typeCode", TextUtils.isEmpty(item.getTypeCode()) ? "" : item.getTypeCode());
            data.put("CODE", TextUtils.isEmpty(item.getCODE()) ? "" : item.getCODE());
            data.put("NAME", TextUtils.isEmpty(item.getNAME()) ? "" : item.getNAME());
            data.put("labelName", TextUtils.isEmpty(item.getLabelName()) ? "" : item.getLabelName());
            data.put("inputType", TextUtils.isEmpty(item.getInputType()) ? "" : item.getInputType());
            data.put("value", TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());

            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);

        callbackContext.success(response);
    }

    /**
     * 获取用户汽车证件信息
     */
    protected void getCarCardList(JSONArray args, CallbackContext callbackContext) throws Exception {
        if(LoginManager.getLoginInfo() != null) {
            List<JSONObject> dataList = new ArrayList<JSONObject>();

            JSONObject data = new JSONObject();
            // The same mapping as getNonCarCardList, plus extId, applied to the list from
            // UserCardModel.getListCarInfos.
            List<UserCardModel> cards = UserCardModel.getListCarInfos();
            for(UserCardModel item : cards) {
                data = new JSONObject();
                data.put("indiId", TextUtils.isEmpty(item.getIndiId()) ? "" : item.getIndiId());
                data.put("typeId", TextUtils.isEmpty(item.getTypeId()) ? "" : item.getTypeId());
                data.put("typeName", TextUtils.isEmpty(item.getTypeName()) ? "" : item.getTypeName());
                data.put("typeCode", TextUtils.isEmpty(item.getTypeCode()) ? "" : item.getTypeCode());
                data.put("CODE", TextUtils.isEmpty(item.getCODE()) ? "" : item.getCODE());
                data.put("NAME", TextUtils.isEmpty(item.getNAME()) ? "" : item.getNAME());
                data.put("labelName", TextUtils.isEmpty(item.getLabelName()) ? "" : item.getLabelName());
                data.put("inputType", TextUtils.isEmpty(item.getInputType()) ? "" : item.getInputType());
                data.put("value", TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
                data.put("extId", TextUtils.isEmpty(item.getExtId()) ? "" : item.getExtId());

                dataList.add(data);
            }

            JSONArray response = new JSONArray(dataList);

            callbackContext.success(response);
        } else {
            callbackContext.error("该用户不存在");
        }
    }

    /**
     * 按类型获取用户证件信息，按扩展ID分组
     */
    protected void getCardsByType(JSONArray args, CallbackContext callbackContext) throws Exception {
        LoginInfo loginInfo = LoginManager.getLoginInfo();
        JSONObject data = args.getJSONObject(0);
        // type is read before the login check, so a request without it fails with a JSONException
        // whether or not a user is logged in.
        String type = data.getString("type");

        if(loginInfo != null) {
            List<JSONArray> dataList = new ArrayList<JSONArray>();

            JSONObject item = new JSONObject();
            List<UserCardModel> cardList = UserCardModel.getListByTypeCode(type);

            // The map serves only as a set of distinct extIds among the cards of this type. For
            // example, cards with extIds A, A and B give two keys, A and B.
            Map<String, String> moreCardMap = new HashMap<String, String>();
            for(UserCardModel card : cardList) {
                moreCardMap.put(card.getExtId(), card.getExtId());
            }

            Set<String> moreCardSet = moreCardMap.keySet();
            // Each distinct extId becomes one inner array filled by UserCardModel.getListByExtId.
            // That call receives the extId only, not the type. The groups come out in HashMap
            // iteration order rather than in the order of cardList.
            for(String id : moreCardSet) {
                List<UserCardModel> moreCardList = UserCardModel.getListByExtId(id);
                List<JSONObject> moreDataList = new ArrayList<JSONObject>();

                for(UserCardModel moreCardItem : moreCardList) {
                    item = new JSONObject();
                    item.put("indiId", TextUtils.isEmpty(moreCardItem.getIndiId()) ? "" : moreCardItem.getIndiId());
                    item.put("typeId", TextUtils.isEmpty(moreCardItem.getTypeId()) ? "" : moreCardItem.getTypeId());
                    item.put("typeName", TextUtils.isEmpty(moreCardItem.getTypeName()) ? "" : moreCardItem.getTypeName());
                    item.put("typeCode", TextUtils.isEmpty(moreCardItem.getTypeCode()) ? "" : moreCardItem.getTypeCode());
                    item.put("CODE", TextUtils.isEmpty(moreCardItem.getCODE()) ? "" : moreCardItem.getCODE());
                    item.put("NAME", TextUtils.isEmpty(moreCardItem.getNAME()) ? "" : moreCardItem.getNAME());
                    item.put("labelName", TextUtils.isEmpty(moreCardItem.getLabelName()) ? "" : moreCardItem.getLabelName());
                    item.put("inputType", TextUtils.isEmpty(moreCardItem.getInputType()) ? "" : moreCardItem.getInputType());
                    item.put("value", TextUtils.isEmpty(moreCardItem.getValue()) ? "" : moreCardItem.getValue());
                    item.put("extId", TextUtils.isEmpty(moreCardItem.getExtId()) ? "" : moreCardItem.getExtId());

                    moreDataList.add(item);
                }

                JSONArray moreCardArray = new JSONArray(moreDataList);
                dataList.add(moreCardArray);
            }

            // The reply is an array of arrays, such as [[a1, a2], [b1]] for the A/B case above. A
            // type with no cards yields [].
            JSONArray response = new JSONArray(dataList);

            callbackContext.success(response);
        } else {
            // With no session this throws, and execute reports the message as an error.
            throw new Exception("该用户不存在");
        }
    }

    /**
     * 获取性别字典数据
     */
    protected void getSexDictionary(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject data = new JSONObject();
        // Reads the SEX dictionary and returns one object per entry, with code, text and orderId
        // keys, in the list's order. The married, nation and car-type handlers below follow the
        // same pattern with their own dictionary keys.
        List<DictionaryModel> dictionary = DictionaryModel.getList("SEX");

        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(DictionaryModel dic : dictionary) {
            data = new JSONObject();
            data.put("code", dic.getCode());
            data.put("text", dic.getText());
            data.put("orderId", dic.getText());
            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);
        callbackContext.success(response);
    }

    /**
     * 获取婚姻字典数据
     */
    protected void getMarriedDictionary(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject data = new JSONObject();
        // The same mapping as getSexDictionary, over the MARRIED dictionary.
        List<DictionaryModel> dictionary = DictionaryModel.getList("MARRIED");

        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(DictionaryModel dic : dictionary) {
            data = new JSONObject();
            data.put("code", dic.getCode());
            data.put("text", dic.getText());
            data.put("orderId", dic.getText());
            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);
        callbackContext.success(response);
    }

    /**
     * 获取民族字典数据
     */
    protected void getNationDictionary(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject data = new JSONObject();
        // The same mapping as getSexDictionary, over the NATION dictionary.
        List<DictionaryModel> dictionary = DictionaryModel.getList("NATION");

        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(DictionaryModel dic : dictionary) {
            data = new JSONObject();
            data.put("code", dic.getCode());
            data.put("text", dic.getText());
            data.put("orderId", dic.getText());
            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);
        callbackContext.success(response);
    }

    /**
     * 获取汽车字典数据
     */
    protected void getCarTypeDictionary(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject data = new JSONObject();
        // The same mapping as getSexDictionary, over the CAR_TYPE dictionary.
        List<DictionaryModel> dictionary = DictionaryModel.getList("CAR_TYPE");

        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(DictionaryModel dic : dictionary) {
            data = new JSONObject();
            data.put("code", dic.getCode());
            data.put("text", dic.getText());
            data.put("orderId", dic.getText());
            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);
        callbackContext.success(response);
    }

    /**
     * 获取地市字典数据
     */
    protected void getCityDictionary(JSONArray args, CallbackContext callbackContext) throws Exception {
        JSONObject data = new JSONObject();
        // City entries keep the upper-case EXTEND and NAME keys of their model getters, unlike the
        // code/text shape of the other dictionaries.
        List<CityModel> dictionary = CityModel.getList();

        List<JSONObject> dataList = new ArrayList<JSONObject>();
        for(CityModel dic : dictionary) {
            data = new JSONObject();
            data.put("EXTEND", dic.getEXTEND());
            data.put("NAME", dic.getNAME());
            dataList.add(data);
        }

        JSONArray response = new JSONArray(dataList);
        callbackContext.success(response);
    }

    /**
     * 返回登录的Token
     */
    protected void getSessionToken(JSONArray args, CallbackContext callbackContext) throws Exception {
        // Scans the HTTP client's cookie store for the first cookie named JSESSIONID, compared
        // case-insensitively, and replies as soon as one is found; any later match is ignored.
        List<Cookie> cookies = HttpExecutor.getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            if(cookie.getName().equalsIgnoreCase("JSESSIONID")) {
                JSONObject response = new JSONObject();
                // accessToken comes from the token saved in LocalStore, not from the cookie, so
                // one reply carries two separate credentials.
                response.put("accessToken", LocalStore.getInstance(BingoApplication.getInstance()).getToken().accessToken);
                response.put("name", cookie.getName());
                response.put("value", cookie.getValue());
                response.put("comment", cookie.getComment());
                response.put("commentUrl", cookie.getCommentURL());
                response.put("domain", cookie.getDomain());
                response.put("path", cookie.getPath());
                // A cookie without an expiry date produces no expiryTime key. Otherwise the value
                // is milliseconds since the epoch, taken from Date.getTime.
                if(cookie.getExpiryDate() != null) {
                    response.put("expiryTime", cookie.getExpiryDate().getTime());
                }
                callbackContext.success(response);
                return;
            }
        }
        // Reached only when no cookie matches, which includes an empty store.
        callbackContext.error("未找到登录凭证");
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
