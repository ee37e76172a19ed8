/*
 * Each click starts a new LoadCommentsTask with the current version's comments query for this
 * app's id.
 */
package com.prinono.jmt;

import android.view.View;

import com.prinono.app.HttpExecutor.HttpMethod;
import com.quaviro.sled.activity.AppDetailActivity;

/**
 * Lists all of the app's comments.
 */
public class AppDetailMoreCommentClickListener implements View.OnClickListener {
	protected final AppDetailActivity activity;

	public AppDetailMoreCommentClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// $inlinecount=allpages asks the OData service for the total count along with the results;
		// the app id is appended unencoded as the last parameter.
		new LoadCommentsTask(activity, "odata/$query?q=market.getAppCurrentVersionCommentsByAppId&$inlinecount=allpages&x$verbose=1&appId="
				+ activity.appModel.getAppId(), HttpMethod.GET, null).execute();
	}
}
