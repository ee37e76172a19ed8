/*
 * Holds compile-time flags and broadcast action names, each action formed as the fixed prefix plus
 * a suffix; for example loginSuccessAction is "com.prinono.jmt.action.login_success".
 */
package com.prinono.app;

/**
 * The app's broadcast actions and flags. The values follow the older CommonStatic and PushActions,
 * with the literal package prefix, because AppInfo.packageName is still null before AppInfo.load.
 */
public class AppConstants {
	/**
	 * A fixed literal rather than the runtime package name, so every constant here is known at
	 * class load.
	 */
	private static final String prefix = "com.prinono.jmt";

	// CommonStatic.ISDEV and ISDEBUG
	public static final boolean isDev = false;
	public static final boolean isDebug = true;
	/**
	 * DEBUG is an alias of isDebug, so the two always agree.
	 */
	public static final boolean DEBUG = isDebug;

	public static final String terminalType = "2";

	public static final String changeAreaAction = prefix + ".action.action_change_area";
	public static final String changeAreaGdAction = prefix + ".action.action_change_area_gd";
	/**
	 * Same string as changeAreaAction, so receivers registered under either name get the same
	 * broadcasts.
	 */
	public static final String ACTION_AREA_CHANGED = changeAreaAction;
	public static final String refreshFavouriteAction = prefix + ".action.action_refresh_my_favourite_data";
	public static final String refreshUserAction = prefix + ".action.refresh_user_by_login_status";
	public static final String updateTokenSuccessAction = prefix + ".action.update_token_success";
	public static final String loginSuccessAction = prefix + ".action.login_success";
	public static final String loginOutAction = prefix + ".action.login_out";
	public static final String refreshAccountListAction = prefix + ".action.refresh_account_list";
	/**
	 * Alias of refreshAccountListAction, with the same value.
	 */
	public static final String ACCOUNT_CHANGED_ACTION = refreshAccountListAction;
	public static final String refreshAffairAction = prefix + ".action.action_refresh_affair";
	public static final String jmtPayAction = prefix + ".action.action_jmtpay";
	public static final String goLoginAction = prefix + ".action.go_login";
	public static final String goHomeTabAction = prefix + ".action.go_home_tab";
	public static final String jmtCameraAction = prefix + ".action.jmt_camera";

	/**
	 * Unlike the others, this one has the segment ".com.apns.processor." after the prefix instead
	 * of ".action.", so it cannot be built by appending a suffix to prefix + ".action.".
	 */
	public static final String receiveOneMsgAction = prefix + ".com.apns.processor.RECEIVE_ONE_MSG";
	public static final String readedOneMsgAction = prefix + ".action.READED_ONE_MSG";
	public static final String deleteOneMsgAction = prefix + ".action.DELETE_ONE_MSG";
	public static final String apnsStartServiceAction = prefix + ".action.APNS_START_SERVICE";
	public static final String apnsStopServiceAction = prefix + ".action.APNS_STOP_SERVICE";
	public static final String clearNotificationAction = prefix + ".action.CLEAR_NOTIFICATION";

	/** Item backgrounds in the order single, top, middle, bottom. */
	public static final int[] itemClickBgs2 = { R.drawable.single_item_click_bg2, R.drawable.top_item_click_bg2,
			R.drawable.middle_item_click_bg2, R.drawable.bottom_item_click_bg2 };

	/** Update info fetched at start, shown by the main screen. */
	public static UpdateInfo pendingCallback;
}
