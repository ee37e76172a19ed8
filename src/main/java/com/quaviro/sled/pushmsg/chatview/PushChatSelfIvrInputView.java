/*
 * Shows the "value" string from a message's JSON content in the cell text view.
 */
package com.quaviro.sled.pushmsg.chatview;

import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.R;

import org.json.JSONObject;

public class PushChatSelfIvrInputView extends PushChatBaseView {

    TextView textView;

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        try {
            JSONObject jsonObject = new JSONObject(msg.getContent());
            // getString throws when value is missing, so a bad or absent field hides the whole
            // cell with GONE instead of showing empty text.
            String value = jsonObject.getString("value");
            textView.setText(value);
        }catch (Exception e){
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    protected PushChatSelfIvrInputView(){
        super(null, null, null, 0, 0);
        textView = (TextView) findViewById(R.id.cell_text);
    }
}
