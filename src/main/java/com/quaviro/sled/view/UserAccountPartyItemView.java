/*
 * Shows a user name and a client name from a UserAccountPartyModel as a list row. obtainView
 * either reuses a passed convertView or creates a new row, then binds the model to it, in the way
 * an adapter's getView works. All three constructors inflate the same layout through the hosting
 * Activity's inflater.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sled.model.UserAccountPartyModel;
import com.prinono.app.R;

public class UserAccountPartyItemView extends FrameLayout {

    protected UserAccountPartyModel     model;

    protected TextView                  userNameView;
    protected TextView                  clientNameView;

    public UserAccountPartyItemView(Context context) {
        super(context);
        initViews();
    }

    public UserAccountPartyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserAccountPartyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    /**
     * convertView is cast without a type check, so it must be a view this method created earlier.
     */
    public static View obtainView(Context context, View convertView, UserAccountPartyModel model) {
        View view;
        if(convertView == null)
            view = new UserAccountPartyItemView(context);
        else
            view = convertView;
        ((UserAccountPartyItemView)view).setModel(model);
        return view;
    }

    protected void initViews() {
        // The context must be an Activity; any other context makes this cast throw.
        Activity activity = (Activity) getContext();
        activity.getLayoutInflater().inflate(R.layout.user_account_party_item_view, this);
        userNameView = (TextView) findViewById(R.id.user_name_view);
        clientNameView = (TextView) findViewById(R.id.client_name_view);
    }

    /**
     * Runs on every reuse, overwriting both texts; the model must be non-null.
     */
    public void setModel(UserAccountPartyModel model) {
        this.model = model;
        userNameView.setText(model.getUserName());
        clientNameView.setText(model.getClientName());
    }

}
