/*
 * Drives the developer screen under Robolectric. BackendHarness.app() installs the application
 * instance first. The test then types an address, clicks start and polls through PageBridge.until
 * for the activity that was started, checking its target class and extras. Finally it builds a
 * second, fresh screen and waits until its items list holds the same address.
 */
package bingo.touch.link.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import bingo.touch.link.BingoTouchActivity;

import com.prinono.app.BackendHarness;
import com.prinono.app.PageBridge;
import com.prinono.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Developer mode: a typed address opens in the container in debug mode and stays in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeveloperModeJobTest {

    @Test
    public void anOpenedAddressIsKeptInTheHistory() throws Exception {
        // Sets BingoApplication's static instance and main handler on Robolectric's context, which
        // the screen's code reads, so it must run before the activity is built.
        BackendHarness.app();
        String address = "http://127.0.0.1/dev/index.html";
        BTDevelopActivity screen = Robolectric.buildActivity(BTDevelopActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.address_view)).setText(address);
        screen.findViewById(R.id.start_view).performClick();
        // A one-slot array lets the polling lambda store the intent it finds, since a lambda may
        // only capture effectively final locals.
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value kept in opened[0] is
        // the only handle on it once the poll succeeds.
        PageBridge.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(BingoTouchActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(address, opened[0].getStringExtra("startUrl"));
        assertTrue(opened[0].getBooleanExtra("IsDebugMode", false));

        // This is a separate activity instance, so its items can hold the address only if the
        // first screen's start persisted it beyond that activity.
        BTDevelopActivity reopened = Robolectric.buildActivity(BTDevelopActivity.class).setup().get();
        PageBridge.until(() -> reopened.items.contains(address));
    }
}
