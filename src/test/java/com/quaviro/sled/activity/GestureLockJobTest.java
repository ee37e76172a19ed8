/*
 * Exercises the gesture lock screens by feeding made-up touch events straight into LockView. It
 * then reads the outcome from the activity's finishing state and from AccountStore. A fixed user,
 * u-lock, is set as current and saved in AccountStore before each test, which gives
 * SetLockActivity and LockVerifyActivity a user to store and check the pattern against. The draw
 * helper is the only input used, so the order of nodes passed to it is the order the view
 * receives.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prinono.app.AccountStore;
import com.prinono.app.BackendHarness;
import com.prinono.app.LoginInfo;
import com.prinono.app.LoginManager;
import com.prinono.app.ResourceIds2;
import com.quaviro.BingoApplication;
import com.quaviro.view.LockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gesture lock: SetLockActivity takes a pattern drawn twice and stores it for the user;
 * LockVerifyActivity then lets the same pattern through and refuses another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureLockJobTest {

	@Before
	public void backend() throws Exception {
		com.prinono.app.BackendHarness.app();
		com.prinono.app.BackendHarness.start();
	}


	@Before
	public void signedIn() throws Exception {
		BackendHarness.app();
		LoginInfo user = new LoginInfo();
		user.setUserId("u-lock");
		LoginManager.setCurrentUser(user);
		AccountStore.getInstance(BingoApplication.getInstance()).saveUserId("u-lock", null);
	}

	/** Drags a finger over the nodes (0..8, row by row) and lifts it. */
	static void draw(LockView view, int... nodes) {
		// The nodes sit on a 3 by 3 grid of square cells sized from the view's width. Node 5, for
		// example, is column 5 % 3 = 2 and row 5 / 3 = 1, so its centre is at (2.5 * cell, 1.5 *
		// cell).
		int cell = view.getWidth() / 3;
		float x = 0, y = 0;
		for (int i = 0; i < nodes.length; i++) {
			x = (nodes[i] % 3 + 0.5f) * cell;
			y = (nodes[i] / 3 + 0.5f) * cell;
			// The first point is sent as a press and the rest as moves, each using the loop index
			// as its event time.
			view.onTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The lift reuses the last point's position. Idling the main looper afterwards runs
		// whatever the view posted, so the activity has reacted before the caller asserts.
		view.onTouchEvent(MotionEvent.obtain(0, nodes.length, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPatternIsSetThenVerifiedAndAWrongOneRefused() {
		SetLockActivity set = Robolectric.buildActivity(SetLockActivity.class).setup().get();
		LockView setView = (LockView) set.findViewById(ResourceIds2.IdRes.lock_view);
		// One drawing is not enough: the activity stays open until the same pattern is drawn a
		// second time.
		draw(setView, 0, 1, 2, 5);
		assertFalse(set.isFinishing());
		draw(setView, 0, 1, 2, 5);
		assertTrue(set.isFinishing());
		// The stored form puts a comma after every node, so the pattern 0, 1, 2, 5 is kept as
		// "0,1,2,5,".
		assertEquals("0,1,2,5,", AccountStore.getInstance(BingoApplication.getInstance()).getGesturePassword("u-lock"));

		LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
		LockView verifyView = (LockView) verify.findViewById(ResourceIds2.IdRes.lock_view);
		// This pattern differs from the stored one only in its last node. It is refused, the
		// activity stays open and the tip shows the activity's refusal text.
		draw(verifyView, 0, 1, 2, 4);
		assertFalse(verify.isFinishing());
		TextView tip = (TextView) verify.findViewById(ResourceIds2.IdRes.lock_pwd_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("密码错误,还可以输入4次", tip.getText().toString());
		draw(verifyView, 0, 1, 2, 5);
		assertTrue(verify.isFinishing());
	}

	@Test
	public void twoDifferentDrawingsSetNothing() {
		SetLockActivity set = Robolectric.buildActivity(SetLockActivity.class).setup().get();
		LockView view = (LockView) set.findViewById(ResourceIds2.IdRes.lock_view);
		draw(view, 0, 1, 2, 5);
		// The second drawing differs from the first, so the activity stays open and nothing is
		// stored; getGesturePassword still returns null.
		draw(view, 6, 7, 8);
		assertFalse(set.isFinishing());
		assertEquals(null, AccountStore.getInstance(BingoApplication.getInstance()).getGesturePassword("u-lock"));
	}
}
