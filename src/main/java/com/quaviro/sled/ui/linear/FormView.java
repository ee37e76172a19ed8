/*
 * A LinearLayout whose onClick passes the view's context, the protected push content and the extra
 * JSON fields to ActionRouter.routeAction.
 */
package com.quaviro.sled.ui.linear;

import android.view.View;
import android.widget.LinearLayout;

import com.quaviro.sled.model.PushContentModel;
import com.prinono.app.ActionRouter;

import org.json.JSONObject;

public class FormView extends LinearLayout implements View.OnClickListener{
	protected PushContentModel pushContent;
	protected JSONObject extraJson;

	@Override
	public void onClick(View v) {
		ActionRouter.routeAction(getContext(), pushContent, extraJson);
	}

	protected FormView() {
		super(null);
	}
}
