/*
 * A consultation-list row: bindView reuses a given convertView or builds a new row, then setValue
 * copies the title, date and id from a map into it. Only the part of the date before the first
 * space is shown. Clicking the row starts BingoTouchActivity from
 * BingoApplication.currentActivity, passing a details URL built from the stored id and the current
 * access token.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.BingoApplication;
import com.prinono.app.AccountStore;
import com.prinono.app.ApiClient;
import com.prinono.app.R;

import java.util.Map;

public class JmtInteractionConsultView extends FrameLayout {
    protected TextView titleView;
    protected TextView dateView;
    private String consultId;
    private String title;
    private String date;
    public JmtInteractionConsultView(Context context) {
        super(context);
        initViews();
    }
    public static View bindView(Context context, View convertView, Map<String, Object> datas) {
        View view = null;
        // A non-null convertView must already be one of these rows, or the cast below throws
        // ClassCastException.
        if(convertView == null) {
            view = (View)new JmtInteractionConsultView(context);
        } else {
            view = convertView;
        }
        ((JmtInteractionConsultView)view).setValue(datas, view);
        return view;
    }
    private void initViews() {
        LayoutInflater myInflater = ((Activity) getContext()).getLayoutInflater();
        myInflater.inflate(R.layout.jmt_consult_list, this);
        titleView = (TextView) findViewById(R.id.attrTitle);
        dateView = (TextView) findViewById(R.id.attrDate);


    }

    public void setValue(Map<String, Object> datas, final View view ) {

        // The map must hold "attrTitle", "attrDate" and "attrId"; a missing key returns null, and
        // toString then throws NullPointerException.
        title = datas.get("attrTitle").toString();
        titleView.setText(title);
        date = datas.get("attrDate").toString();

        // The date is split on single spaces and only the first piece is kept; a value with no
        // space is shown whole.
        String strs[] = date.split(" "); //截取字符串
        date=strs[0];
        dateView.setText(date);
        // consultId lives in a field that the listener reads at click time, so a reused row opens
        // the id from its latest setValue.
        consultId =datas.get("attrId").toString();


        // In bindView, the passed view is this row itself, so the whole row is clickable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(BingoApplication.currentActivity, BingoTouchActivity.class);

                    String url = ApiClient.nywIntfUrl+"/intf/result_details.jsp?id="+consultId;

                    intent.addFlags(0x10000);
                    intent.putExtra("startUrl", url);
                    // The current access token is passed as an extra, so the opened page gets the
                    // signed-in account's token.
                    intent.putExtra("accessToken", AccountStore.getInstance(BingoApplication.getInstance()).getAccessToken().getValue());
                    BingoApplication.currentActivity.startActivity(intent);
            }
        });
    }


}
