/*
 * Tests the bound-accounts screen by editing the backend's thirdPartyUsers record for gjj001 in
 * place. Giving it the seed user's id binds it, and each test removes the id again in finally so
 * the shared store is unchanged for later tests. The screen loads its list asynchronously, so the
 * checks wait through until().
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinono.jmt.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Bound accounts (user centre → security, BindOtherAccountActivity): each third-party account
 * bound to the user shows its name and its client's name.
 */
public class BoundAccountsJobTest extends AccountJobs {

	@Test
	public void aBoundAccountShowsItsNameAndClient() throws Exception {
		// The changes made here reach the server because first returns the stored object itself,
		// not a copy.
		JSONObject account = server.store().first("thirdPartyUsers", "account", "gjj001");
		// as the SSO third-party page binds it
		account.put("userId", "u1001");
		try {
			signIn();
			BindOtherAccountActivity screen = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.ptr_list_view);
			// The adapter is set only after the answer comes, so null is treated as not yet
			// loaded.
			until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("gjj001", ((TextView) row.findViewById(R.id.user_name_view)).getText().toString());
			assertEquals("住房公积金", ((TextView) row.findViewById(R.id.client_name_view)).getText().toString());
		} finally {
			account.remove("userId");
		}
	}

	@Test
	public void aFailedRefreshClosesTheHeaderAndKeepsTheList() throws Exception {
		JSONObject account = server.store().first("thirdPartyUsers", "account", "gjj001");
		account.put("userId", "u1001");
		// Keeps the original client code so finally can put it back; it can be any JSON value,
		// hence Object.
		Object client = account.get("userSourceCode");
		try {
			signIn();
			BindOtherAccountActivity screen = Robolectric.buildActivity(BindOtherAccountActivity.class).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.ptr_list_view);
			PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(R.id.ptr_view_frame);
			// Waiting for the first load to finish keeps autoRefresh from overlapping it.
			until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && !frame.isRefreshing());
			// the server now fails on the account's list
			account.remove("userSourceCode");
			// With userSourceCode gone the server fails the list request. The header must still
			// close and the earlier row must stay.
			frame.autoRefresh();
			until(() -> !frame.isRefreshing());
			assertEquals(1, list.getAdapter().getCount());
		} finally {
			account.put("userSourceCode", client);
			account.remove("userId");
		}
	}
}
