/*
 * Handles push messages and notifications delivered through SDKPushMessageReceiver. A data message
 * carries a JSON envelope whose transmissionContent is itself JSON. That content is loaded into a
 * PushContentModel, matched against the logged-in user, stored once per message id and announced
 * with a receiveOneMsgAction broadcast. A notification carries a type, a title and extras JSON.
 * The link or content taken from the extras is routed by type to the main screen, a web page or
 * the message center, and each target opens on top of MainActivity.
 */
package com.quaviro.sled.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.PushMessageCenterActivity;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.AppConstants;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.PushWebActivity;
import com.prinono.app.LoginManager;
import com.melvirex.common.apns.SDKPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends SDKPushMessageReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    private static int messageCounter = 0;

    public PushMessageReceiver() {
    }

    /**
     * Returns null when json is null, when the key is absent or holds JSON null, or when reading
     * it fails, so callers only need to test for null or empty.
     */
    private String getJsonString(JSONObject json, String key) {
        String value = null;
        if(json != null){
            try {
                if(!json.isNull(key))
                    value = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Null or empty input and malformed JSON both yield null; the parse error is only printed.
     */
    private JSONObject parseJson(String jsonString){
        try {
            if(!TextUtils.isEmpty(jsonString))
                return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the codes 60, 61 and 62 act. Code 60 ignores title and body, 61 treats body as a URL
     * and 62 treats it as JSON; any other code is logged as a warning.
     */
    private void dispatchNotification(Context context, int notificationType, String title, String body){
        if(notificationType == 60)
            onNormalMessage(context);
        else if(notificationType == 61)
            openWebPage(context, title, body);
        else if(notificationType == 62)
            openMessageCenter(context, body);
        else
            Log.w(TAG, "Unhandle notification=" + notificationType);
    }

    private void launchMainWithIntent(Context context, Intent other){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting both intents together puts MainActivity beneath the target screen, so pressing
        // back from the target lands on the main screen. The flags bring an existing task forward
        // and clear activities above MainActivity.
        context.startActivities(new Intent[]{intent, other});
    }

    private void launchMainActivity(Context context){
        //如果该应用没有被启动，则启动应用，如果已经启动，则把活动移动到前台
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void onNormalMessage(Context context){
        Log.d(TAG, "普通消息");
        launchMainActivity(context);
    }

    @Override
    public void onMessageReceived(Context context,int msgId, String msg,int type) {
        Log.i("message",msg);
        // The raw message is an envelope; only its transmissionContent string is used, and that
        // string is parsed as JSON again below.
        String transmissionContent = getJsonString(parseJson(msg), "transmissionContent");

        if(transmissionContent != null && !TextUtils.isEmpty(transmissionContent)){
            JSONObject json = parseJson(transmissionContent);
            PushContentModel pushMessageModel  = new PushContentModel();
            try {
                pushMessageModel.loadFromJSONObject(json);

                // The sender fields are copied into the talk-with fields, and a missing send time
                // (0) is replaced with the arrival time.
                pushMessageModel.setTalkWithID(pushMessageModel.getFromID());
                pushMessageModel.setTalkWithName(pushMessageModel.getFromName());
                pushMessageModel.setTalkWithCompany(pushMessageModel.getFromCompany());
                pushMessageModel.setTalkWithType(pushMessageModel.getToType());
                if(pushMessageModel.getSendTime() == 0)
                    pushMessageModel.setSendTime(System.currentTimeMillis());

                // When a recipient id is present, nothing is stored unless a user is logged in.
                // Without a recipient id, the message is stored under the owner "admin".
                String toId = pushMessageModel.getToID();
                if(toId != null && !TextUtils.isEmpty(toId)){
                    if(LoginManager.isLoggedIn()) {
                        // Example with the list "a,b" and current user b: "a" sends one
                        // clear-notification broadcast, then "b" matches, is stored as the owner,
                        // and the loop stops. Ids after a match are never checked.
                        if(TextUtils.indexOf(toId, ",") != -1){
                            String[] toIds = TextUtils.split(toId, ",");
                            for(String _toId : toIds){
                                if(LoginManager.getCurrentUser().getUserId().equals(_toId)){
                                    pushMessageModel.setUserId(_toId);
                                    // A message whose id is already stored is not saved again;
                                    // instead a clear-notification broadcast carrying the delivery
                                    // type is sent.
                                    if(!ChatMessageStore.messageExists(pushMessageModel.getMsgID()))
                                        pushMessageModel.save();
                                    else
                                        context.sendBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE").putExtra("mark", type));
                                    break;
                                }else
                                    context.sendBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE").putExtra("mark", type));
                            }
                        }else{
                            if (LoginManager.getCurrentUser().getUserId().equals(toId)) {
                                pushMessageModel.setUserId(toId);
                                if (!ChatMessageStore.messageExists(pushMessageModel.getMsgID()))
                                    pushMessageModel.save();
                                else
                                      context.sendBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE").putExtra("mark", type));
                            } else
                                context.sendBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE").putExtra("mark", type));
                        }
                    }
                }else{
                    pushMessageModel.setUserId("admin");
                    if(!ChatMessageStore.messageExists(pushMessageModel.getMsgID()))
                        pushMessageModel.save();
                    else
                        context.sendBroadcast(new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE").putExtra("mark", type));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("message",e.getMessage());
            }

            // Runs even after a JSON error. Once the message is stored, now or earlier, listeners
            // receive its id in msg_list.
            if(ChatMessageStore.messageExists(pushMessageModel.getMsgID())){
                Intent clearSessionIntent = new Intent(AppConstants.receiveOneMsgAction);
                clearSessionIntent.putExtra("msg_list", new String[]{pushMessageModel.getMsgID()});
                context.sendBroadcast(clearSessionIntent);
            }
        }
    }

    @Override
    public void onNotificationReceived(Context context,int notificationType, String title,String description, String extras,int type) {

        JSONObject extrasJson = parseJson(extras);
        String url = getJsonString(extrasJson, "linkUrl");
        String transmissionContent = getJsonString(extrasJson, "transmissionContent");
        // The link to open is linkUrl, falling back to transmissionContent and then to an empty
        // string, so dispatch never receives null.
        if(url == null || TextUtils.isEmpty(url))
            url = transmissionContent == null || TextUtils.isEmpty(transmissionContent) ? "" : transmissionContent;
        dispatchNotification(context, notificationType, title, url);
    }

    /**
     * 打开消息界面
     * @param context
     * @param msg 消息内容
     */
    protected void openMessageCenter(Context context, String msg){
        // msg is the string chosen in onNotificationReceived. If it is not JSON or lacks msg_id,
        // both the broadcast and the activity receive a null id.
        JSONObject msgJson = parseJson(msg);
        String msgId = getJsonString(msgJson, "msg_id");

        Intent clearSessionIntent = new Intent(AppConstants.receiveOneMsgAction);
        clearSessionIntent.putExtra("msg_list", new String[]{msgId});
        context.sendBroadcast(clearSessionIntent);

        Intent messageIntent = new Intent(context, PushMessageCenterActivity.class);
        messageIntent.putExtra("IntentParam.ID", msgId);
        launchMainWithIntent(context, messageIntent);
    }

    /**
     * 打开网页
     * @param url
     */
    protected void openWebPage(final Context context, final String title, final String url){
        Log.d(TAG, "推送网页=" + url);
        // title and url reach PushWebActivity as the extras "title" and "url"; url may be an empty
        // string when the notification carried no link.
        Intent intent = new Intent(context, PushWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        launchMainWithIntent(context, intent);
    }
}
