/*
 * Checks the app search screen: after sign-in it lists the area's apps, and setting the search
 * text narrows the list to the apps whose names contain it. Each step is awaited through until().
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.AppsTestBase;
import com.prinono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * App search: every change of the search text asks the server for the business apps of the area
 * whose name holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSearchJobTest extends AppsTestBase {

	@Test
	public void aSearchFindsTheAppsWhoseNameHoldsTheKey() throws Exception {
		signIn();
		JmtAppSearchListActivity search = Robolectric.buildActivity(JmtAppSearchListActivity.class).setup().get();
		final ListView results = (ListView) search.findViewById(R.id.appSearchList);
		// With no text yet the list holds both of the area's apps; a null adapter counts as not
		// loaded yet.
		until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);

		((EditText) search.findViewById(R.id.app_search_edittext)).setText("违章");
		// Setting text on the EditText triggers the query, and one match is expected for this key.
		until(() -> results.getAdapter().getCount() == 1);
		TextView name = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.middle_title);
		assertEquals("违章查询", name.getText().toString());
	}
}
