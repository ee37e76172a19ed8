package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.prinono.app.AccountStore;
import com.prinono.jmt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My affairs (MyAffairActivity, the me tab's first entry): the signed-in user's affairs as the
 * server holds them, newest first; a tap on an unread one marks it read on the server. When the
 * access token has run out, the 401 is met by a token refresh and the list still loads.
 */
public class MyAffairJobTest extends AccountJobs {

	static ListView affairs() throws Exception {
		MyAffairActivity screen = Robolectric.buildActivity(MyAffairActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ptr_list_view);
		until(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_view)).getText().toString();
	}

	@Test
	public void theUsersAffairsAreListedAndATapMarksOneRead() throws Exception {
		signIn();
		ListView list = affairs();
		assertEquals("居住证办理", title(list, 0));
		assertEquals("社保查询", title(list, 1));

		list.getAdapter().getView(0, null, list).performClick();
		until(() -> "1".equals(server.store().first("affairs", "id", "a1").optString("isRead")));
	}

	@Test
	public void anExpiredAccessTokenIsRefreshedOnThe401() throws Exception {
		signIn();
		String before = AccountStore.getInstance(app).getAccessToken().getValue();
		server.store().expireAccessTokens();
		assertEquals("居住证办理", title(affairs(), 0));
		assertEquals(false, before.equals(AccountStore.getInstance(app).getAccessToken().getValue()));
	}
}
