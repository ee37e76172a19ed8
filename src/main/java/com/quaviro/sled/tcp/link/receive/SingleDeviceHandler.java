/*
 * Reads a device name and a timestamp from the JSON payload and broadcasts them in an Intent with
 * action CommonStatic.ACTION_SINGLE_DEVICE for receivers elsewhere in the app. An empty payload
 * sends nothing.
 */
package com.quaviro.sled.tcp.link.receive;

import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.tcp.link.MessageClient;
import com.quaviro.sled.tcp.receive.ReceivePackage;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.LogPrint;

import java.util.Date;

import org.json.JSONObject;

public class SingleDeviceHandler extends BaseHandler {

    public SingleDeviceHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);
    }

    @Override
    public void handle() throws Exception {
        String data = new String(pkg.getDataContents()[0].getData());
        if (!TextUtils.isEmpty(data)) {
            LogPrint.debug("TCP", "单设备:" + data);
            JSONObject jsonObject = new JSONObject(data);
            String device = JsonUtil.getString(jsonObject, "device");
            String timeStr = JsonUtil.getString(jsonObject, "time");
            // If the time text does not match AppGlobal.sdf1, parse throws and handle exits before
            // any broadcast.
            Date time = AppGlobal.sdf1.parse(timeStr);
            Intent intent = new Intent(CommonStatic.ACTION_SINGLE_DEVICE);
            intent.putExtra("device", device);
            // A Date goes in as a Serializable extra, so receivers read it back with
            // getSerializableExtra.
            intent.putExtra("time", time);
            BingoApplication.getInstance().sendBroadcast(intent);
        }
    }
}
