/*
 * A TextView whose onClick passes the view's context, the protected push content and the extra
 * JSON fields to ActionRouter.routeAction.
 */
package com.quaviro.sled.ui.linear;

import android.view.View;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ActionRouter;

import org.json.JSONObject;

public class TTextView extends TextView implements View.OnClickListener{
	protected PushContentModel pushContent;
	protected JSONObject extraJson;

	@Override
	public void onClick(View v) {
		ActionRouter.routeAction(getContext(), pushContent, extraJson);
	}

	protected TTextView() {
		super(null);
	}
}
