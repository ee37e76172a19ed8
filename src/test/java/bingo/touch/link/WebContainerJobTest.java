package bingo.touch.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinono.app.AccountStore;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** The web container: the login-ticket hook and a pushed page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerJobTest {
    private BingoApplication app;

    @Before
    public void backend() throws Exception {
        BackendHarness.start();
        app = BackendHarness.app();
        LocalStore.getInstance(app).setDeviceId("device-1");
        SdkEntry.initialize(app, DatabaseWrapper.cipherTableName("Jmt_Link"), 1024, true, BingoApplication.dbUpgradeListener);
    }

    @After
    public void closeDatabase() {
        SdkEntry.shutdown();
    }

    private String signIn() throws Exception {
        BackendHarness.onWorker(() -> ApiClient.loginInternal(BackendHarness.USER, BackendHarness.PASSWORD, false));
        LoginManager.setCurrentUser(new LoginInfo());
        return AccountStore.getInstance(app).getLoginToken();
    }

    @Test
    public void authorizeHookLoadsTheReturnUrlWithALoginTicket() throws Exception {
        signIn();
        String returnUrl = BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BingoTouchActivity.class)
                .putExtra("startUrl", "link://cgi-bin/authorize?returnUrl=" + URLEncoder.encode(returnUrl, "UTF-8"));
        BingoTouchActivity container = Robolectric.buildActivity(BingoTouchActivity.class, intent).setup().get();
        PageBridge.until(() -> String.valueOf(shadowOf(container.webView).getLastLoadedUrl()).startsWith(returnUrl + "&login_ticket="));
    }


    @Test
    public void pushedPageOpensWithItsTitle() throws Exception {
        Intent intent = new Intent().putExtra("title", "停水通知").putExtra("url", BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1");
        PushWebActivity host = Robolectric.buildActivity(PushWebActivity.class, intent).setup().get();
        assertEquals("停水通知", ((android.widget.TextView) host.findViewById(com.prinono.app.R.id.header_text)).getText().toString());
        assertEquals(BackendHarness.base() + "/nywIntf/intf/result_details.jsp?id=1", shadowOf(host.webView).getLastLoadedUrl());
    }
}
