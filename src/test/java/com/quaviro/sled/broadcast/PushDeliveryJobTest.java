package com.quaviro.sled.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melvirex.common.tcp.push.PushHarness;
import com.prinono.app.AccountStore;
import com.prinono.app.ApiClient;
import com.prinono.app.BackendHarness;
import com.prinono.app.ChatMessageStore;
import com.prinono.app.CityPreference;
import com.prinono.app.LoginManager;
import com.prinono.app.PushWebActivity;
import com.quaviro.sled.activity.JmtNewMySelfFragment;
import com.quaviro.sled.StartedAppTest;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.PushMessageCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A service account's message to the signed-in user as the started application receives it: the
 * push service it starts and binds gets it from the push server, the receiver stores it for the
 * user, the me tab shows it unread, and a tap on its notification opens what its type names. The
 * device is bound to the user on login and let go on logout.
 */
public class PushDeliveryJobTest extends StartedAppTest {
	private PushHarness push;
	private String cid;

	@Before
	public void connect() throws Exception {
		// the backend starts here (PushHarness): in a @BeforeClass there is no application to read the configuration
		push = new PushHarness().start();
		// once the link is in, the application keeps the cid it reads through the service's binder
		assertTrue(push.pump(() -> AccountStore.getInstance(app).getCid() != null));
		cid = AccountStore.getInstance(app).getCid();
		assertTrue(push.server.isOnline(cid));
	}

	/** Signs in; the device is bound to the user. */
	private void signIn() throws Exception {
		push.backend.store().remove("pushBindings", "cid", cid); // an earlier test's, so the wait below sees this sign-in's
		BackendHarness.onWorker(() -> ApiClient.login(BackendHarness.USER, BackendHarness.PASSWORD));
		LoginManager.login("u1001", "张三", BackendHarness.PASSWORD);
		assertTrue(push.pump(() -> bindings().size() == 1 && "u1001".equals(bindings().get(0).optString("userId"))));
	}

	@After
	public void stop() throws Exception {
		push.stop();
	}

	private List<JSONObject> bindings() {
		return push.backend.store().where("pushBindings", "cid", cid);
	}

	/** A service account sends the user a message through the push server; returns its id. */
	private String send(int notifyType, String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BackendHarness.base() + "/jpush/admin/send").openConnection();
		c.setDoOutput(true);
		String form = "accountId=svc-gov&userId=u1001&title=t&text=" + URLEncoder.encode("办事通知", "UTF-8")
				+ "&notifyType=" + notifyType + (url == null ? "" : "&url=" + URLEncoder.encode(url, "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("msgId");
	}

	/** Taps the message's notification; returns the screens it opens, by class name. */
	private Map<String, Intent> tap(String msgId) throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(nm).getNotification(msgId.hashCode()).contentIntent.send();
		Map<String, Intent> opened = new HashMap<String, Intent>();
		assertTrue(push.pump(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				opened.put(i.getComponent().getClassName(), i);
			}
			return !opened.isEmpty();
		}));
		return opened;
	}

	@Test
	public void messageIsStoredBadgedOnTheMeTabAndItsTapOpensWhatItsTypeNames() throws Exception {
		JSONObject city = new JSONObject().put("AREA_ID", "3fabf212-1598-11e5-925a-d00d8589df16").put("NAME", "广州");
		CityPreference.saveCityJson(city);
		CityPreference.saveCachedCityJson(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		signIn();
		int unread = ChatMessageStore.countUnread();
		String center = send(62, null), page = send(61, "http://127.0.0.1/notice.html"), home = send(60, null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(push.pump(() -> ChatMessageStore.messageExists(center) && ChatMessageStore.messageExists(page)
				&& ChatMessageStore.messageExists(home) && shadowOf(nm).getNotification(home.hashCode()) != null));
		List<?> items = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "tabMenu"), "items");
		Object me = items.stream().filter(i -> JmtNewMySelfFragment.class.getName().equals(ReflectionHelpers.getField(i, "tabKey")))
				.findFirst().get();
		assertEquals(String.valueOf(unread + 3), ((TextView) ReflectionHelpers.getField(me, "notifyBadge")).getText().toString());

		// the screen opens over the main screen
		Map<String, Intent> list = tap(center);
		assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), PushMessageCenterActivity.class.getName())), list.keySet());
		assertEquals(center, list.get(PushMessageCenterActivity.class.getName()).getStringExtra("IntentParam.ID"));
		Map<String, Intent> web = tap(page);
		assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(), PushWebActivity.class.getName())), web.keySet());
		assertEquals("http://127.0.0.1/notice.html", web.get(PushWebActivity.class.getName()).getStringExtra("url"));
		assertEquals(Collections.singleton(MainActivity.class.getName()), tap(home).keySet());
	}

	@Test
	public void logoutLetsTheDeviceGo() throws Exception {
		signIn();
		LoginManager.logout(false, false);
		assertTrue(push.pump(() -> bindings().isEmpty()));
	}
}
