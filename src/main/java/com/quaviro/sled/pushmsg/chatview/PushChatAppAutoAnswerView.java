/*
 * Shows an auto-answer message as a single text: the message brief, followed by one line per item
 * that pairs the key from the item's action parameter with the item content.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.widget.TextView;

import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.IniParser;

import java.util.List;

public class PushChatAppAutoAnswerView extends PushChatBaseView {

    protected TextView textView;
    protected List<PushContentItemModel> appList;

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        try {
            appList = PushContentItemModel.getListFromMsg(msg);
            // Example: brief "Hi" and one item whose RequestAnswer key is "1" and whose content is
            // "Yes" give "Hi", then CRLF, then 【1】Yes. Any parse failure replaces the whole text
            // with an error message.
            StringBuilder builder = new StringBuilder(msg.getAppBrief());
            for(PushContentItemModel model : appList){
                String param = model.getActionParam();
                IniParser parser = new IniParser(param);
                String key = parser.getValue("RequestAnswer", "key");
                builder.append("\r\n【").append(key).append("】").append(model.getAppContent());
            }

            textView.setText(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText("数据解析出错");
        }
    }

    protected PushChatAppAutoAnswerView(){
        super(null, null, null, 0, 0);
    }
}
