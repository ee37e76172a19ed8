/*
 * Builds a list row for an app. It reuses the given view or inflates the row layout, shows the app
 * name and launches the app through AppOpener on a tap. Apps whose area type is "1" get the
 * current city name in brackets before their name.
 */
package com.quaviro.sled.activity;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinono.app.CityPreference;
import com.quaviro.sled.model.AppModel;
import com.prinono.app.AppOpener;
import com.prinono.jmt.R;

import org.json.JSONObject;

public class JmtAppDesktopListItemView {
    public static View getView(final FragmentActivity activity, LayoutInflater inflater, View view, final AppModel model) {
        return getView(activity,inflater,view,model,0);
    }
    public static View getView(final FragmentActivity activity, LayoutInflater inflater, View view, final AppModel model, int position){
        // A recycled row is kept as is, and only its title and click listener are replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.jmt_app_desktop_list_item, null);
        }
        TextView middle_title = (TextView) view.findViewById(R.id.middle_title);
        String name = model.getAppName();
        // equals is called on getAreaType(), so the model must have an area type. Example: city
        // NAME "X" and app "Mail" give "[X]Mail".
        if (model.getAreaType().equals("1")){
            try {
                JSONObject json = CityPreference.loadOrCreateDefaultJson();
                name = "[" + json.getString("NAME") + "]" + name;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        middle_title.setText(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpener.launchApp(activity, null, model);
            }
        });
        return view;
    }

}
