/*
 * Base for the app's screens. Each screen records itself as the top Activity, joins ActivityStack,
 * is locked to portrait and drops saved fragment state when recreated. Receivers registered
 * through it are remembered and unregistered in onDestroy, along with any observers in the map.
 * Activity results go first to registered callbacks and then to every BaseFragment found by
 * dispatchToFragments, which also decides whether a back press is consumed. setContentView stores
 * the view, builds the delegate and then calls the initViews and initData hooks that subclasses
 * override.
 */
package com.quaviro.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.BingoApplication;
import com.quaviro.fragment.BaseFragment;
import com.prinono.app.ActivityContext;
import com.prinono.app.ActivityDelegate;
import com.prinono.app.ActivityStack;
import com.prinono.app.Callbacks.Function;
import com.prinono.app.Callbacks.TriConsumer;
import com.prinono.app.Logger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentLists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提供返回按钮事件处理
 */
public class BaseActivity extends FragmentActivity implements ActivityContext {

	/**
	 * Static and shared by all instances; set on each create and resume together with
	 * BingoApplication.currentActivity.
	 */
	public static BaseActivity topActivity;

	public static void setTopActivity(BaseActivity activity) {
		topActivity = activity;
		BingoApplication.currentActivity = activity;
	}

	/**
	 * Static, so it reflects whichever instance last resumed or paused.
	 */
	public static boolean resumed;
	public LayoutInflater inflater;
	protected ActivityDelegate helper;
	public View contentView;
	protected List<BroadcastReceiver> receivers;
	protected Map<Integer, ContentObserver> observers;

	public static BaseActivity lastPausedActivity;

	/**
	 * Initialised when the class loads, which requires BingoApplication.instance to be set by
	 * then; onPause writes lastActiveTime here.
	 */
	public static SharedPreferences activityPrefs = BingoApplication.getInstance().getSharedPreferences("BaseActivity", MODE_PRIVATE);

	protected ArrayList<TriConsumer<Integer, Integer, Intent>> resultCallbacks;

	protected ArrayList<TriConsumer<Integer, Integer, Intent>> getResultCallbacks() {
		if (resultCallbacks == null) {
			resultCallbacks = new ArrayList<>();
		}
		return resultCallbacks;
	}

	public void addResultCallback(TriConsumer<Integer, Integer, Intent> callback) {
		getResultCallbacks().add(callback);
	}

	public void removeResultCallback(TriConsumer<Integer, Integer, Intent> callback) {
		getResultCallbacks().remove(callback);
	}

	/**
	 * An inner class tied to its Activity. It fires only for the request code made from its own
	 * hashCode and then removes itself, so it runs at most once. For example, a hash of 0x12345678
	 * matches request code 0x5678 (22136).
	 */
	public abstract class ActivityResultCallback implements TriConsumer<Integer, Integer, Intent> {
		public void invoke(Integer requestCode, Integer resultCode, Intent intent) {
			// request codes only carry the lower 16 bits of the hash
			if ((hashCode() & 0xffff) == requestCode) {
				run(requestCode, resultCode, intent);
				removeResultCallback(this);
			}
		}

		public abstract void run(Integer requestCode, Integer resultCode, Intent intent);
	}

	/**
	 * FragmentActivity accepts only request codes that fit in the lower 16 bits, hence the mask.
	 * With a null callback the code becomes -100 & 0xffff = 65436, and nothing is registered.
	 */
	public void startActivityWithCallback(Intent intent, ActivityResultCallback callback) {
		int requestCode = -100;
		if (callback != null) {
			addResultCallback(callback);
			requestCode = callback.hashCode();
		}
		startActivityForResult(intent, requestCode & 0xffff);
	}

	/**
	 * Walks the active list and then the added list, each from last to first, skipping anything
	 * that is not a BaseFragment or was already visited, and stops at the first fragment whose
	 * function returns true. The result is false when both lists are null or no fragment returns
	 * true.
	 */
	protected boolean dispatchToFragments(Function<BaseFragment, Boolean> function) {
		List<BaseFragment> allFragments = new ArrayList<>();
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (FragmentLists.getActive(fragmentManager) != null) {
			List<Fragment> fragments = FragmentLists.getActive(fragmentManager);
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (fragment instanceof BaseFragment && !allFragments.contains(fragment)) {
					allFragments.add(((BaseFragment) fragment));
					if (function.apply(((BaseFragment) fragment))) {
						return true;
					}
				}
			}
		}
		if (FragmentLists.getAdded(fragmentManager) != null) {
			List<Fragment> fragments = FragmentLists.getAdded(fragmentManager);
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				if (fragment instanceof BaseFragment && !allFragments.contains(fragment)) {
					allFragments.add(((BaseFragment) fragment));
					if (function.apply(((BaseFragment) fragment))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected void initViews() {
	}

	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	protected void initData() {
	}

	@Override
	public ContentResolver getContentResolver() {
		return super.getContentResolver();
	}

	public List<BroadcastReceiver> getReceivers() {
		if (receivers == null) {
			receivers = new ArrayList<>();
		}
		return receivers;
	}

	/**
	 * The back press counts as handled as soon as a BaseFragment reports isAutoRefresh() true, and
	 * then super.onBackPressed is skipped.
	 */
	protected boolean handleFragmentBack() {
		return dispatchToFragments(new Function<BaseFragment, Boolean>() {
			@Override
			public Boolean apply(BaseFragment fragment) {
				if (fragment.isAutoRefresh()) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Callbacks are invoked on a snapshot array because a matching callback removes itself during
	 * invoke. The function given to the fragments always returns false, so every BaseFragment
	 * receives the result.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCallbacks != null) {
			// ConcurrentModificationException
			for (Object cb : resultCallbacks.toArray()) {
				((TriConsumer<Integer, Integer, Intent>) cb).invoke(requestCode, resultCode, data);
			}
		}
		dispatchToFragments(new Function<BaseFragment, Boolean>() {
			@Override
			public Boolean apply(BaseFragment fragment) {
				fragment.onActivityResult(requestCode, resultCode, data);
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (!handleFragmentBack()) {
			super.onBackPressed();
		}
	}

	/**
	 * The saved fragments key is removed before super.onCreate, so FragmentActivity finds nothing
	 * to restore.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// do not restore saved fragments
			savedInstanceState.remove("android:support:fragments");
		}
		setTopActivity(this);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivityStack.addActivity(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onDestroy() {
		// Tracked receivers are unregistered through super, which bypasses this class's lookup,
		// and the list is then cleared so a later call finds nothing.
		ActivityStack.removeActivity(this);
		if (receivers != null) {
			for (BroadcastReceiver receiver : receivers) {
				super.unregisterReceiver(receiver);
			}
			receivers.clear();
		}
		if (observers != null) {
			for (ContentObserver observer : observers.values()) {
				getSelf().getContentResolver().unregisterContentObserver(observer);
			}
			observers.clear();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// commit writes synchronously on every pause.
		activityPrefs.edit().putLong("lastActiveTime", System.currentTimeMillis()).commit();
		BaseActivity.lastPausedActivity = this;
	}

	@Override
	protected void onResume() {
		Logger.debug("onResume");
		resumed = true;
		setTopActivity(this);
		super.onResume();
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public BaseActivity getSelf() {
		return this;
	}

	public BaseActivity self() {
		return this;
	}

	public BaseActivity getActivity() {
		return this;
	}

	public Context getActivityContext() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	/**
	 * A receiver already in the list is not registered again, and the call returns null. A new
	 * receiver is tracked before the real registration.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Intent intent = null;
		List<BroadcastReceiver> receivers = getReceivers();
		if (receivers.contains(receiver)) {
			// already registered
		} else {
			receivers.add(receiver);
			intent = super.registerReceiver(receiver, filter);
		}
		return intent;
	}

	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
		Intent intent;
		List<BroadcastReceiver> receivers = getReceivers();
		if (receivers.contains(receiver)) {
			// already registered
			intent = null;
		} else {
			receivers.add(receiver);
			intent = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
		}
		return intent;
	}

	/**
	 * The layout is inflated with a null parent, so the XML root's layout_ attributes are not
	 * applied.
	 */
	public void setContentView(int layoutResID) {
		View view = inflater.inflate(layoutResID, null);
		setContentView(view);
	}

	/**
	 * Order matters here: contentView and helper are set before the hooks run, so initViews and
	 * initData can use them.
	 */
	public void setContentView(View view) {
		contentView = view;
		helper = new ActivityDelegate(this) {
		};
		super.setContentView(view);
		initViews();
		initData();
	}

	/**
	 * This overload skips contentView, helper and both init hooks.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/**
	 * An untracked receiver is still passed to super, and any exception, such as the one thrown
	 * for a receiver that was never registered, is printed instead of thrown.
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (receivers != null && receivers.contains(receiver)) {
			super.unregisterReceiver(receiver);
			receivers.remove(receiver);
		} else {
			try {
				super.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
