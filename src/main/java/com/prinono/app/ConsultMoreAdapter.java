/*
 * Binds rows backed by plain maps, showing a title and a date; a tap opens a BingoTouchActivity
 * page for the row's attrId, passing the user's access token.
 */
package com.prinono.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.BingoApplication;

import java.util.Map;

public class ConsultMoreAdapter extends MultiTypeAdapter<Map<String, Object>> {

    public ConsultMoreAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View bindView(int i, View view, ViewHolder holder, int viewType) {
        final Map<String, Object> map = getItem(i);
        TextView typeName = (TextView) holder.findView(R.id.attrTitle);
        TextView typeCnt = (TextView) holder.findView(R.id.attrDate);
        // Each map needs non-null attrTitle, attrDate and attrId values, since toString on a
        // missing one throws.
        typeName.setText(map.get("attrTitle").toString());

        // Keeps only the text before the first space, so a value with a second part after a space
        // shows just the first part; a value without a space shows whole.
        typeCnt.setText(map.get("attrDate").toString().split(" ")[0]);
        final String attrId = map.get("attrId").toString();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from BingoApplication.currentActivity, not the adapter's context; the
                // page URL and the token are both read at tap time.
                Intent intent = new Intent(BingoApplication.currentActivity, BingoTouchActivity.class);
                String startUrl = ApiClient.nywIntfUrl + "/intf/result_details.jsp?id="+attrId;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("startUrl", startUrl);
                intent.putExtra("accessToken", LocalStore.getInstance(BingoApplication.getInstance()).getUserInfo().accessToken);
                BingoApplication.currentActivity.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[] {R.layout.jmt_consult_more_list};
    }


}
