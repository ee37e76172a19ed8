/*
 * Runs the web container activities under Robolectric against BackendHarness. Each test starts the
 * harness and initialises SdkEntry before it runs, and shuts SdkEntry down afterwards. Pages are
 * driven through PageBridge.call with a plugin name, an action and JSON arguments. The answer is a
 * string that starts "false," on error, or has the form "true,1,[result],true);", which result
 * unpacks. When a step completes later, the test waits with PageBridge.until for a condition, such
 * as a loaded URL, a started activity or the container finishing.
 */
package bingo.touch.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinono.app.AccountStore;
import com.prinono.app.AppConstants;
import com.prinono.app.AppInfo;
import com.prinono.app.AppOpener;
import com.prinono.app.ApiClient;
import com.prinono.app.DatabaseWrapper;
import com.prinono.app.BackendHarness;
import com.prinono.app.LocalStore;
import com.prinono.app.LoginInfo;
import com.prinono.app.LoginManager;
import com.prinono.app.PageBridge;
import com.prinono.app.PushWebActivity;
import com.prinono.app.SdkEntry;
import com.quaviro.BingoApplication;
import com.quaviro.sled.model.AppModel;
import com.quaviro.activity.BaseActivity;
import com.quaviro.sled.activity.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** The web container: the login-ticket hook, the Bearer token of app pages, a page's sign-in and ajax, a pushed page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerJobTest {
    /**
     * The harness's application, used to reach the per-app stores and the package name.
     */
    private BingoApplication app;

    @Before
    public void backend() throws Exception {
        BackendHarness.start();
        app = BackendHarness.app();
        // A fixed device id for the stores that read it during sign-in.
        LocalStore.getInstance(app).setDeviceId("device-1");
        AppInfo.packageName = app.getPackageName(); // as the app's start (AppInfo.load) sets it in every process
        // Opened here and closed in closeDatabase, so each test gets its own SDK initialisation.
        SdkEntry.initialize(app, DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true, BingoApplication.dbUpgradeListener);
    }

    @After
    public void closeDatabase() {
        SdkEntry.shutdown();
    }

    /**
     * Signs the harness user in on a worker thread, sets a LoginInfo as the current user, and
     * returns the login token that AccountStore then holds.
     */
    private String signIn() throws Exception {
        ApiClient.loggedIn = false; // the session of an earlier test
        BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, false));
        LoginManager.setCurrentUser(new LoginInfo());
        return AccountStore.getInstance(app).getLoginToken();
    }

    @Test
    public void authorizeHookLoadsTheReturnUrlWithALoginTicket() throws Exception {
        signIn();
        // The return URL already has a query, so the hook has to append its ticket with "&".
        String returnUrl = BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(returnUrl, "UTF-8"));
        BingoTouchActivity container = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        // Passes once the web view's last load is the return URL followed by a login_ticket
        // parameter; the ticket's value is not checked.
        PageBridge.until(() -> String.valueOf(shadowOf(container.webView).getLastLoadedUrl()).startsWith(returnUrl + "&login_ticket="));
    }


    @Test
    public void pushedPageOpensWithItsTitle() throws Exception {
        // The pushed page is given its title and URL only as extras, with no component and no
        // token.
        Intent intent = new Intent().putExtra("title", "停水通知").putExtra("url", BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1");
        PushWebActivity host = Robolectric.buildActivity(PushWebActivity.class, intent).setup().get();
        assertEquals("停水通知", ((android.widget.TextView) host.findViewById(com.prinono.app.R.id.header_text)).getText().toString());
        assertEquals(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", shadowOf(host.webView).getLastLoadedUrl());
    }

    /**
     * Opens the container on startUrl, with accessToken passed as an extra that may be null.
     */
    private static BingoTouchActivity open(String startUrl, String accessToken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", startUrl).putExtra("accessToken", accessToken);
        return Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
    }

    /** The result a page's callback gets: the answer's message. */
    private static Object result(String answer) throws Exception {
        // Example: "true,1,[\"x\"],true);" loses its last two characters, ");", becomes
        // "[true,1,[\"x\"],true]" as JSON, and element 2, ["x"], yields "x".
        return new JSONArray("[" + answer.substring(0, answer.length() - 2) + "]").getJSONArray(2).get(0);
    }

    @Test
    public void webAppAddressOpensWithTheBearerToken() throws Exception {
        String token = signIn();
        // The app model with the code "sfjf" is fetched on a worker, and its launch then starts an
        // activity from the application context.
        AppModel app = BackendHarness.onWorker(() -> AppOpener.fetchAppModel("sfjf"));
        AppOpener.launchApp(Robolectric.buildActivity(BaseActivity.class).setup().get(), null, app);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand the started intent out to the test.
        PageBridge.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        BingoTouchActivity container = Robolectric.buildActivity(BingoTouchActivity.class, started[0]).setup().get();
        assertEquals(started[0].getStringExtra("startUrl"), shadowOf(container.webView).getLastLoadedUrl());
        // The token from signIn has to reach the page as an Authorization header with the "Bearer
        // " prefix.
        assertEquals("Bearer " + token, shadowOf(container.webView).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void pageSignsInThenReadsTheUser() throws Exception {
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
        // loginJMT takes a one-element array holding an object with userName and password.
        String login = new JSONArray().put(new JSONObject().put("userName", BackendHarness.USER).put("password", BackendHarness.PASSWORD)).toString();
        PageBridge.call(container.webView, "JMTPlugin", "loginJMT", login);
        JSONObject user = (JSONObject) result(PageBridge.call(container.webView, "JMTPlugin", "getLoginInfo", "[]"));
        assertEquals("u1001", user.getString("userId"));
        assertEquals(BackendHarness.USER, user.getString("loginId"));
        // The harness user's data supplies both the user id and the spelled surname that the page
        // reads back.
        assertEquals("ZHANG", user.getString("spellSurname"));
    }

    @Test
    public void pageSignsInAUserWithABoundVehicleLicence() throws Exception {
        // the server nests each XSZ card's fields in an array of their own, as it does once a card type of the list is XSZ
        JSONObject user = BackendHarness.start().store().first("users", "loginName", BackendHarness.USER);
        JSONObject cardType = BackendHarness.start().store().first("cardTypes", "typeId", "t2");
        user.getJSONArray("cards").put(new JSONObject().put("typeId", "t2").put("typeCode", "XSZ").put("CODE", "clcph")
                .put("value", "A12345").put("extId", "e8").put("userId", "u1001"));
        // The card type is switched to XSZ only for this test.
        cardType.put("typeCode", "XSZ");
        try {
            // No current user is set, so only the page's own loginJMT can set the session.
            LoginManager.setCurrentUser(null);
            BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
            String login = new JSONArray().put(new JSONObject().put("userName", BackendHarness.USER).put("password", BackendHarness.PASSWORD)).toString();
            PageBridge.call(container.webView, "JMTPlugin", "loginJMT", login);
            assertEquals("u1001", ((JSONObject) result(PageBridge.call(container.webView, "JMTPlugin", "getLoginInfo", "[]"))).getString("userId"));
        } finally {
            // Sets the card type back to SBK and drops the appended card, even when an assertion
            // fails.
            cardType.put("typeCode", "SBK");
            user.getJSONArray("cards").remove(user.getJSONArray("cards").length() - 1);
        }
    }

    @Test
    public void pageSigningInWithAWrongPasswordGetsAnError() throws Exception {
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
        String login = new JSONArray().put(new JSONObject().put("userName", BackendHarness.USER).put("password", "wrong")).toString();
        // Only the "false," prefix is checked, not the error text.
        assertTrue(PageBridge.call(container.webView, "JMTPlugin", "loginJMT", login).startsWith("false,"));
    }

    @Test
    public void pageReadingTheUserWithoutASessionGetsAnError() throws Exception {
        LoginManager.setCurrentUser(null);
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
        assertTrue(PageBridge.call(container.webView, "JMTPlugin", "getLoginInfo", "[]").startsWith("false,"));
    }

    private static String ajax(String url) throws Exception {
        // Arguments in the order the ajax action reads them: the URL, the params { q: "1" }, the
        // method, a flag, the content type, an empty object and a 5000 timeout.
        return new JSONArray().put(url).put(new JSONObject().put("q", "1")).put("GET").put(true)
                .put("application/x-www-form-urlencoded").put(new JSONObject()).put(5000).toString();
    }

    @Test
    public void ajaxCarriesTheSignedInUsersToken() throws Exception {
        signIn();
        // The access token, not the login token, is what the container receives as its accessToken
        // extra.
        String accessToken = AccountStore.getInstance(app).getAccessToken().getValue();
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", accessToken);
        JSONObject answer = (JSONObject) result(PageBridge.call(container.webView, "HttpRequestPlugin", "ajax", ajax(BackendHarness.base() + "/webapp/user")));
        assertEquals(200, answer.getInt("code"));
        // returnValue is the response body as a string, so it is parsed again; the server echoes
        // params, which is how the assertion on "q" works.
        JSONObject page = new JSONObject(answer.getString("returnValue"));
        assertEquals("u1001", page.getString("userId"));
        assertEquals("1", page.getJSONObject("params").getString("q"));
    }

    @Test
    public void unauthorizedAjaxWithoutASessionSignsOutToTheLoginScreen() throws Exception {
        LoginManager.setCurrentUser(null);
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", "stale-token");
        // Called through the plugin manager directly, with the callback id "expired", because no
        // answer comes back; the test then waits for the container to finish.
        container.webView.pluginManager.exec("HttpRequestPlugin", "ajax", "expired", ajax(BackendHarness.base() + "/webapp/user"));
        PageBridge.until(container::isFinishing);
        Intent login = shadowOf(container).getNextStartedActivity();
        // The sign-out has to open the login screen by this action, with ISGOHOME set.
        assertEquals("com.quaviro.login.activity", login.getAction());
        assertTrue(login.getBooleanExtra("ISGOHOME", false));
    }

    @Test
    public void ajaxWsdlAnswersTheServicesResult() throws Exception {
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
        // Arguments: the method name, its parameters, a namespace address, the service address, a
        // flag and a 5000 timeout.
        String call = new JSONArray().put("getAppName").put(new JSONObject().put("appCode", "sbcx")).put("http://webapp.example/")
                .put(BackendHarness.base() + "/webapp/soap").put(false).put(5000).toString();
        // The service's result comes back as the one-element array in the standard answer form.
        assertEquals("true,1,[\"社保查询\"],true);", PageBridge.call(container.webView, "HttpRequestPlugin", "ajaxWSDL", call));
    }

    @Test
    public void cameraResultReachesTheWaitingPage() throws Exception {
        BingoTouchActivity container = open(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", null);
        // Plugin call with the callback id "camera", so the later answer can be looked up under
        // that id.
        container.webView.pluginManager.exec("JMTPlugin", "getCameraToMessage", "camera", "[]");
        PageBridge.until(() -> shadowOf(container).peekNextStartedActivity() != null);
        assertEquals(CameraActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        // Sent to the app's own package with the extras the waiting page reads, using the key
        // names exactly as the camera result carries them.
        container.sendBroadcast(new Intent(AppConstants.jmtCameraAction).setPackage(app.getPackageName())
                .putExtra("sate", "success").putExtra("scanningType", "cphm").putExtra("scanningResult", "粤A12345"));
        // The scanned text has to arrive as the answer of the "camera" callback.
        assertEquals("true,1,[\"粤A12345\"],true);", PageBridge.answer(container.webView, "camera"));
    }
}
