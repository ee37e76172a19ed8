/*
 * Drives JmtLoginActivity through its widgets and through the me tab of MainActivity, using until
 * and nextStarted inherited from AccountJobs. All login attempts go through logIn. The outcome is
 * read from LoginManager, ApiClient.loggedIn, toasts, the latest dialog and the intents each
 * screen starts. The first test follows the app's own order of screens: login prompt, login, lock
 * setup, then the me tab showing the user, and finally the user centre and logout.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.CityPreference;
import com.prinono.app.LoginManager;
import com.prinono.app.ResourceIds2;
import com.prinono.jmt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Password login from the me tab: its login prompt opens JmtLoginActivity, where the terms box
 * must be ticked first; the seed user's login stores the session and the me tab then shows the
 * name, its notices entry opening the push message centre. A wrong password shows the server's
 * message. The name opens the user centre, whose logout ends the session.
 */
public class LoginJobTest extends AccountJobs {

	/**
	 * Checks that the login button is disabled before the terms box is ticked, then fills both
	 * fields and clicks. It returns right after the click, before the login completes, so callers
	 * wait for the outcome themselves.
	 */
	static JmtLoginActivity logIn(Intent intent, String user, String password) {
		JmtLoginActivity login = Robolectric.buildActivity(JmtLoginActivity.class, intent).setup().get();
		TextView button = (TextView) login.findViewById(R.id.btn_1);
		assertFalse(button.isEnabled());
		((CheckBox) login.findViewById(R.id.enSure)).setChecked(true);
		((EditText) login.findViewById(R.id.account)).setText(user);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		shadowOf(button).checkedPerformClick();
		return login;
	}

	@Test
	public void theSeedUserLogsInFromTheMeTabWhichThenShowsTheName() throws Exception {
		JSONObject city = new JSONObject().put("AREA_ID", "3fabf212-1598-11e5-925a-d00d8589df16").put("NAME", "广州");
		CityPreference.saveCityJson(city);
		CityPreference.saveCachedCityJson(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the work the shell posted during setup before a tab is selected.
		shadowOf(Looper.getMainLooper()).idle();
		main.selectTabByClass(JmtNewMySelfFragment.class);
		until(() -> main.findViewById(R.id.login_button).isShown());
		main.findViewById(R.id.login_button).performClick();
		// The prompt carries an action rather than a class. setClass below points it at
		// JmtLoginActivity so that Robolectric can build it.
		Intent prompt = nextStarted(main);
		assertEquals("com.quaviro.login.activity", prompt.getAction());

		JmtLoginActivity login = logIn(prompt.setClass(main, JmtLoginActivity.class), BackendHarness.USER, BackendHarness.PASSWORD);
		until(() -> login.isFinishing());
		assertEquals("u1001", LoginManager.getUserId());
		// After the seed user logs in, the login screen's next started activity is
		// SetLockActivity.
		assertEquals(SetLockActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		TextView name = (TextView) main.findViewById(R.id.name_tv);
		until(() -> name.isShown());
		assertEquals("张三", name.getText().toString());
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.phone)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.login_layout).getVisibility());

		GridView menu = (GridView) main.findViewById(R.id.menuSetting);
		// Position 1 of the menu grid is the notices entry, which should open the push message
		// centre.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals(PushMessageCenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// the name opens the user centre, whose logout ends the session and brings the prompt back
		main.findViewById(R.id.info_llyt).performClick();
		Intent centre = nextStarted(main);
		assertEquals(JmtUserCenterActivity.class.getName(), centre.getComponent().getClassName());
		JmtUserCenterActivity user = Robolectric.buildActivity(JmtUserCenterActivity.class, centre).setup().get();
		user.findViewById(R.id.logout_layout).performClick();
		// Logout asks for confirmation; tapping yes in the latest dialog is what ends the session.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds2.IdRes.yes).performClick();
		assertFalse(LoginManager.isLoggedIn());
		assertTrue(user.isFinishing());
		until(() -> main.findViewById(R.id.login_button).isShown());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		// Built with a bare intent instead of the prompt, so no me tab is involved.
		JmtLoginActivity login = logIn(new Intent(), BackendHarness.USER, "wrong");
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast text is passed as the assertion message, so a failure shows what the server
		// actually said.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码不正确"));
		assertFalse(LoginManager.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWrongPasswordAfterACancelledLoginIsRefused() throws Exception {
		JmtLoginActivity login = logIn(new Intent(), BackendHarness.USER, BackendHarness.PASSWORD);
		TextView button = (TextView) login.findViewById(R.id.btn_1);
		shadowOf(button).checkedPerformClick(); // tapped again while it logs in: cancelled
		// Waits until ApiClient reports a login from the cancelled attempt; even so, the wrong
		// password that follows must leave LoginManager signed out.
		until(() -> ApiClient.loggedIn);
		((EditText) login.findViewById(R.id.pwd)).setText("wrong");
		shadowOf(button).checkedPerformClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码不正确"));
		assertFalse(LoginManager.isLoggedIn());
	}

	@Test
	public void registerOpensThePageFetchedWhenNoneIsCached() throws Exception {
		// No register page is cached in this test, so the screen fetches one. The check only needs
		// the started url to contain the page path, because the rest of the address comes from the
		// backend.
		JmtLoginActivity login = Robolectric.buildActivity(JmtLoginActivity.class).setup().get();
		login.findViewById(R.id.quitReg).performClick();
		assertTrue(nextStarted(login).getStringExtra("startUrl").contains("/webservice/page/register.html"));
	}
}
