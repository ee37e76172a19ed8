/*
 * Persists app state in several Android SharedPreferences stores, each named by a fixed or
 * per-user string. "login" and "Login" hold credentials and login status, "account" holds session
 * tokens, user identity and the lock screen, "settings" holds toggles and display options,
 * "server_setting" holds endpoint addresses, "emb_heart_beat" holds heartbeat state, and
 * per-account stores hold counters and pinned chats. Every method opens its store by name through
 * the held Context in MODE_PRIVATE, then either reads with a fixed default or writes and calls
 * commit(), so no value is cached in the object and any two instances see the same data.
 * Passwords, the lock-screen code and the refresh token pass through Base64Util on the way in and
 * out, while other values are stored as given.
 */
package com.quaviro.sled.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quaviro.util.Base64Util;
import com.quaviro.util.StringUtil;

public class SharedPrefManager {
	/**
	 * Candidate values for the per-account text size; getTextSize falls back to TEXT_SIZE_MIDDLE
	 * (16) when an account has none stored.
	 */
	public static final int TEXT_SIZE_SMALL = 13;
	public static final int TEXT_SIZE_MIDDLE = 16;
	public static final int TEXT_SIZE_BIG = 20;

	/**
	 * Key names for the "server_setting" store, written together by saveServerSetting and read by
	 * the matching getters; callers that open the store through getServerSettingPref can use the
	 * same public keys.
	 */
	public static final String KEY_APNS_IP = "apns_ip";
	public static final String KEY_APNS_PORT = "apns_port";
	public static final String KEY_SSO = "sso";
	public static final String KEY_UAM = "uam";
	public static final String KEY_DISK = "disk";
	public static final String KEY_UPDATE_XML = "update_xml";
	public static final String KEY_APP_UPGRADE = "app_upgrade";
	public static final String KEY_TEXT_SIZE = "text_size";
	
	public static final String KEY_SCREEN_PWD = "lock_screen_pwd"; // 老版本的锁屏密码，用于兼容老的APP
	
	/**
	 * Keys in the "settings" store for notification switches; each matching getter defaults to
	 * true, so on a fresh install sound, vibration and all three notification kinds read as on.
	 */
	public static final String KEY_VIBRATE_STATE = "vibrate";
	public static final String KEY_SOUND_STATE = "sound";
	public static final String KEY_SYS_NOTIFY_STATE="system";
	public static final String KEY_MESSAGE_NOTIFY_STATE="message";
	public static final String KEY_EMAIL_NOTIFY_STATE="email";
	
	/**
	 * Keys in "settings" for the clear options; the desktop one defaults to false, while system,
	 * message and chat default to true.
	 */
	public static final String KEY_CLEAR_DESKTOP = "clear_desktop";
	public static final String KEY_CLEAR_SYS = "clear_system";
	public static final String KEY_CLEAR_MESSAGE = "clear_message";
	public static final String KEY_CLEAR_CHAT = "clear_chat";
	
	/**
	 * Private keys in the lower-case "login" store. The "Login" store used further down is a
	 * different store, so its "login_name" entry is separate from KEY_LOGIN_NAME here.
	 */
	private static final String KEY_IS_FIRST_LOGIN = "login_first_login";
	private static final String KEY_IS_REMEMBER = "login_remember";
	private static final String KEY_LOGIN_PWD = "login_pwd";
	private static final String KEY_LOGIN_NAME = "login_name";
					 
	/**
	 * Created lazily by getInstance and shared afterwards; nothing in this class resets it.
	 */
	private static SharedPrefManager instance;
	/**
	 * Context used to open every store; the shared instance keeps whatever Context the first
	 * getInstance call passed.
	 */
	private Context context;
	
	/**
	 * Value holder returned by the token getters: the token text, the expiry figure the caller
	 * saved, and the wall-clock time of saving in milliseconds. Both longs are -1 when nothing was
	 * ever saved. As an inner (non-static) class, each instance is tied to the SharedPrefManager
	 * that created it.
	 */
	public class LinkToken {
		public String token;
		public long expires;
		public long saveTime;
	}
	
	/**
	 * Public, so code can build instances besides the shared one; because all data lives in the
	 * named stores, every instance reads and writes the same values.
	 */
	public SharedPrefManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Lazy creation with no locking: the first call's Context is stored and the argument of every
	 * later call is ignored.
	 */
	public static SharedPrefManager getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefManager(context);
		}
		return instance;
	}
	
	public boolean getIsFirstLogin(){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Defaults to true, so until setIsFirstLogin has been called the app is treated as being
		// at its first login.
		boolean result = sp.getBoolean(KEY_IS_FIRST_LOGIN, true);
		return result;
	}
	
	public void setIsFirstLogin(boolean isRemember){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_IS_FIRST_LOGIN, isRemember);
		// commit() writes the change to persistent storage before returning; every setter in this
		// class ends this way.
		editor.commit();
	}
	
	public boolean getIsRemember(){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Remember-me defaults to false until setIsRemember(true) is called.
		boolean result = sp.getBoolean(KEY_IS_REMEMBER, false);
		return result;
	}
	
	public void setIsRemember(boolean isRemember){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_IS_REMEMBER, isRemember);
		editor.commit();
	}
	
	public String getRememberPwd(){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// A missing password reads as the empty string, which is handed to decodeWithCipher
		// unchanged; the decoded text, not the stored form, is returned.
		String result = sp.getString(KEY_LOGIN_PWD, "");
		return Base64Util.decodeWithCipher(result);
	}
	
	public void setRememberPwd(String pwd){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The password is stored only in the form encodeWithCipher returns, matched by the decode
		// in getRememberPwd; changing one side without the other makes saved passwords unreadable.
		editor.putString(KEY_LOGIN_PWD, Base64Util.encodeWithCipher(pwd));
		editor.commit();
	}
	
	public String getRememberName(){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Stored as plain text with an empty-string default, unlike the password beside it.
		String result = sp.getString(KEY_LOGIN_NAME, "");
		return result;
	}
	
	public void setRememberName(String name){
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_LOGIN_NAME, name);
		editor.commit();
	}

	public boolean getHasAppearSettingsPwdDialog(String userId){
		SharedPreferences sp = context.getSharedPreferences("settings_pwd_dialog", Context.MODE_PRIVATE);
		// The key is the user id joined directly to the suffix with no separator, e.g. userId "u1"
		// gives "u1has_appear_settings_pwd_dialog", so each user has an independent flag that
		// defaults to false.
		boolean result = sp.getBoolean(userId + "has_appear_settings_pwd_dialog", false);
		return result;
	}
	
	public void setHasAppearSettingsPwdDialog(String userId,boolean hasAppear){
		SharedPreferences sp = context.getSharedPreferences("settings_pwd_dialog", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(userId + "has_appear_settings_pwd_dialog", hasAppear);
		editor.commit();
	}
	
	public String getUpdateDialogTime(String userId){
		SharedPreferences sp = context.getSharedPreferences("settings_update_dialog", Context.MODE_PRIVATE);
		// The per-user key is built the same way, e.g. "u1update_dialog"; null means no time was
		// ever recorded, and the time is kept as whatever string the caller supplied.
		String result = sp.getString(userId + "update_dialog", null);
		return result;
	}
	
	public void setUpdateDialogTime(String userId,String time){
		SharedPreferences sp = context.getSharedPreferences("settings_update_dialog", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(userId + "update_dialog", time);
		editor.commit();
	}

	public boolean getClearDesktopState() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// Unlike the other clear options, this one starts as false.
		boolean state = sp.getBoolean(KEY_CLEAR_DESKTOP, false);
		return state;
	}

	public void setClearDesktopState(boolean state) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CLEAR_DESKTOP, state);
		editor.commit();
	}
	
	public boolean getClearSystemState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_CLEAR_SYS, true);
		return state;
	}
	
	public void setClearSystemState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CLEAR_SYS, state);
		editor.commit();
	}
	
	public boolean getClearMsgState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_CLEAR_MESSAGE, true);
		return state;
	}
	
	public void setClearMsgState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CLEAR_MESSAGE, state);
		editor.commit();
	}
	
	public boolean getClearChatState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_CLEAR_CHAT, true);
		return state;
	}
	
	public void setClearChatState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CLEAR_CHAT, state);
		editor.commit();
	}
	
	public boolean getSoundState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_SOUND_STATE, true);
		return state;
	}
	
	public void setSoundState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_SOUND_STATE, state);
		editor.commit();
	}
	
	public boolean getVibrateState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_VIBRATE_STATE, true);
		return state;
	}
	
	public void setVibrateState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_VIBRATE_STATE, state);
		editor.commit();
	}
	
	public boolean getSysNotifyState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_SYS_NOTIFY_STATE, true);
		return state;
	}
	
	public void setSysNotifyState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_SYS_NOTIFY_STATE, state);
		editor.commit();
	}
	
	/**
	 * The chat-message switch is stored under KEY_MESSAGE_NOTIFY_STATE, whose value is "message".
	 */
	public boolean getChatMsgState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_MESSAGE_NOTIFY_STATE, true);
		return state;
	}
	
	public void setChatMsgState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_MESSAGE_NOTIFY_STATE, state);
		editor.commit();
	}
	
	public boolean getEmailNotifyState(){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean state = sp.getBoolean(KEY_EMAIL_NOTIFY_STATE, true);
		return state;
	}
	
	public void setEmailNotifyState(boolean state){
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_EMAIL_NOTIFY_STATE, state);
		editor.commit();
	}

	/**
	 * 设置锁屏密码
	 * */
	public void setLockScreenPwd(String pwd) {
		// Stored under a literal key rather than KEY_SCREEN_PWD, which holds the legacy value;
		// checkOldLockScreenPwd moves data from that old key to this one.
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("lockScreenPwd", Base64Util.encodeWithCipher(pwd));
		editor.commit();
	}
	
	/**
	 * 获取锁屏密码
	 * */
	public String getLockScreenPwd() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Null when no code was ever set; that null goes to decodeWithCipher unchanged, so the
		// result in that case depends on Base64Util.
		String pwd = sp.getString("lockScreenPwd", null);
		return Base64Util.decodeWithCipher(pwd);
	}
	
	/**
	 * 检查和转换老版本的锁屏密码
	 * */
	public void checkOldLockScreenPwd() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Reads and decodes the legacy entry so that a missing or blank value can be told apart
		// from a real code before anything is written.
		String pwd = sp.getString(KEY_SCREEN_PWD, null);
		pwd = Base64Util.decodeWithCipher(pwd);
		// Migration happens only for a non-blank code; otherwise the store is left as it is,
		// legacy entry included.
		if (!StringUtil.isNullOrWhiteSpace(pwd)){
			// One editor holds all three changes, so a single commit writes the new key, switches
			// gesture lock on and drops the legacy key together; once it succeeds, any later call
			// reads null from the legacy key.
			Editor editor = sp.edit();
			editor.putString("lockScreenPwd", Base64Util.encodeWithCipher(pwd));
			editor.putBoolean("EnableGestureLock", true);
			editor.remove(KEY_SCREEN_PWD);
			editor.commit();
		}
	}
	
	/**
	 * 设置是否启用手势密码
	 * @param enableGestureLock 是否启用
	 * */
	public void setEnableGestureLock(boolean enableGestureLock) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("EnableGestureLock", enableGestureLock);
		editor.commit();
	}
	
	public boolean isEnableGestureLock() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Off by default; besides setEnableGestureLock, only checkOldLockScreenPwd writes this
		// flag, forcing it on when it migrates a legacy code.
		return sp.getBoolean("EnableGestureLock", false);
	}
	
	public void logout() {
		// Clears the session in one commit. On Android, putString with a null value removes the
		// key, so afterwards the string getters return their null defaults.
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_id", null);
		editor.putString("user_name", null);
		editor.putString("refresh_token", null);
		editor.putString("access_token", null);
		editor.putString("service_ticket", null);
		editor.putString("tgt_token", null);
		// Marks the refresh token invalid, so isRefreshTokenInvalid reports true until
		// setRefreshTokenInvalid(false) is called. The expiry and save-time longs, eCode, the
		// lock-screen code and the gesture flag are left untouched.
		editor.putBoolean("rt_invalid", true);
		editor.commit();
	}

	public String getUserId() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Null when absent, including right after logout.
		String userId = sp.getString("user_id", null);
		return userId;
	}

	public void setUserId(String userId) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_id", userId);
		editor.commit();
	}

	public String getUserName() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		String userName = sp.getString("user_name", null);
		return userName;
	}

	public void setUserName(String userName) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_name", userName);
		editor.commit();
	}

	public boolean getIsApnsForceLogin() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Defaults to false when never written.
		boolean isApnsForceLogin = sp.getBoolean("is_apns_force_login", false);
		return isApnsForceLogin;
	}

	public void setIsApnsForceLogin(boolean isApnsForceLogin) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_apns_force_login", isApnsForceLogin);
		editor.commit();
	}

	public void saveRefreshToken(String token, long expires) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Among the session tokens, only the refresh token goes through encodeWithCipher; the
		// access token, service ticket and TGT are stored as given. getRefreshToken applies the
		// matching decode.
		editor.putString("refresh_token", Base64Util.encodeWithCipher(token));
		editor.putLong("refresh_token_expires", expires);
		// The save time is the device clock in milliseconds at this call. It is stored alongside
		// the caller's expires value, whose unit this class does not fix.
		editor.putLong("refresh_token_save_time", System.currentTimeMillis());
		editor.commit();
	}
	
	public LinkToken getRefreshToken() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Returns a fresh holder on every call, never null. With nothing saved, token is whatever
		// decodeWithCipher returns for null and both longs are -1.
		LinkToken linkToken = new LinkToken();
		linkToken.token = Base64Util.decodeWithCipher(sp.getString("refresh_token", null));
		linkToken.expires = sp.getLong("refresh_token_expires", -1);
		linkToken.saveTime = sp.getLong("refresh_token_save_time", -1);
		return linkToken;
	}

	public void saveTgtToken(String token) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stored without encoding; logout removes this key.
		editor.putString("tgt_token", token);
		editor.commit();
	}
	
	public String getTgtToken() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		return sp.getString("tgt_token", null);
	}
	
	public void saveAccessToken(String token, long expires) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The token is kept as given, and the three entries share one commit, so token, expiry and
		// save time are always written together.
		editor.putString("access_token", token);
		editor.putLong("access_token_expires", expires);
		editor.putLong("access_token_save_time", System.currentTimeMillis());
		editor.commit();
	}
	
	public LinkToken getAccessToken() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		LinkToken linkToken = new LinkToken();
		// Reads the three entries back, with null and -1 for missing values. For example, after
		// logout the token is null, but the old expires and save time remain because logout does
		// not remove them.
		linkToken.token = sp.getString("access_token", null);
		linkToken.expires = sp.getLong("access_token_expires", -1);
		linkToken.saveTime = sp.getLong("access_token_save_time", -1);
		return linkToken;
	}
	
	public void saveECode(String eCode) {
		SharedPreferences sp = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// eCode lives in the "account" store, but logout leaves it in place.
		editor.putString("eCode", eCode);
		editor.commit();
	}
	
	public String getECode() {
		SharedPreferences sp = context.getSharedPreferences("account",
				Context.MODE_PRIVATE);
		String eCode = sp.getString("eCode", null);
		return eCode;
	}
	
	public void saveServiceTicket(String srvTicket, long expires) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Same token, expiry and save-time layout as the access token, under "service_ticket"
		// keys.
		editor.putString("service_ticket", srvTicket);
		editor.putLong("service_ticket_expires", expires);
		editor.putLong("service_ticket_save_time", System.currentTimeMillis());
		editor.commit();
	}

	public LinkToken getServiceTicket() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		LinkToken linkToken = new LinkToken();
		// Fresh holder each call; token is null and both longs are -1 when nothing was saved.
		linkToken.token = sp.getString("service_ticket", null);
		linkToken.expires = sp.getLong("service_ticket_expires", -1);
		linkToken.saveTime = sp.getLong("service_ticket_save_time", -1);
		return linkToken;
	}

	public void setRefreshTokenInvalid(boolean isInvalid) {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// logout writes this as true; this setter is the way to set it back to false.
		editor.putBoolean("rt_invalid", isInvalid);
		editor.commit();
	}
	
	public boolean isRefreshTokenInvalid() {
		SharedPreferences sp = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// False by default, so an install that never logged out and never called the setter
		// reports the refresh token as valid.
		return sp.getBoolean("rt_invalid", false);
	}

	public void setCJWQ(boolean isValid)
	{
		// A separate "cjwq" store holds the single flag "hascjwq", which is false until set.
		SharedPreferences sp = context.getSharedPreferences("cjwq",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("hascjwq", isValid);
		editor.commit();
	}
	
	public boolean hasCJWQ()
	{
		SharedPreferences sp = context.getSharedPreferences("cjwq",Context.MODE_PRIVATE);
		return sp.getBoolean("hascjwq", false);
	}
	
	public SharedPreferences getServerSettingPref() {
		// Returns the live store itself, so callers can read or edit server settings directly with
		// the public KEY_ constants; edits made that way are seen by the getters below.
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp;
	}

	public void saveServerSetting(String serverIp, int serverPort, String diskUrl, String downloadApkUrl, String ssoUrl, String uamUrl, String updateUrl, boolean isFirst, int configurationId) {
		// All nine values go into one editor and one commit, so the addresses, the first-time flag
		// and the configuration id are replaced together rather than one at a time.
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_APNS_IP, serverIp);
		editor.putInt(KEY_APNS_PORT, serverPort);
		editor.putString(KEY_DISK, diskUrl);
		editor.putString(KEY_APP_UPGRADE, downloadApkUrl);
		editor.putString(KEY_SSO, ssoUrl);
		editor.putString(KEY_UAM, uamUrl);
		editor.putString(KEY_UPDATE_XML, updateUrl);
		editor.putBoolean("first_time", isFirst);
		editor.putInt("configurationId", configurationId);
		editor.commit();	
	}

	public void setBackTwo(boolean backTwo) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// These navigation flags in "settings" (back_two, back_home, menu_exist) all default to
		// false.
		editor.putBoolean("back_two", backTwo);
		editor.commit();
	}

	public boolean getBackTwo() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean backTwo = sp.getBoolean("back_two", false);
		return backTwo;
	}
	
	public void setBackHome(boolean backhome) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("back_home", backhome);
		editor.commit();
	}

	public boolean getBackHome() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean backhome = sp.getBoolean("back_home", false);
		return backhome;
	}
	
	public void setMenuExist(boolean exist) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("menu_exist", exist);
		editor.commit();
	}

	public boolean getMenuExist() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean menuExist = sp.getBoolean("menu_exist", false);
		return menuExist;
	}
	
	public void setTextSize(String accountId, int textSize) {
		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The key carries the account id, e.g. account "42" is stored under "text_size_42", so
		// each account keeps its own size.
		editor.putInt("text_size_"+accountId, textSize);
		editor.commit();
	}

	public int getTextSize(String accountId) {
		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// With no stored size the result is TEXT_SIZE_MIDDLE, i.e. 16.
		int size = sp.getInt("text_size_"+accountId, TEXT_SIZE_MIDDLE);
		return size;
	}	
	
	public void setIsSync(boolean backhome) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isSync", backhome);
		editor.commit();
	}
	public boolean getIsSync() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// The sync flag defaults to false.
		boolean isSync = sp.getBoolean("isSync", false);
		return isSync;
	}

	
	public void setUserData(boolean userData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("user_data", userData);
		editor.commit();
	}
	
	public boolean getUserData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// The data-category flags for user, group, org, service, app and company all default to
		// true, so every category reads as on until switched off.
		boolean userData = sp.getBoolean("user_data", true);
		return userData;
	}
	
	public void setGroupData(boolean groupData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("group_data", groupData);
		editor.commit();
	}
	
	public boolean getGroupData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean groupData = sp.getBoolean("group_data", true);
		return groupData;
	}
	
	public void setOrgData(boolean orgData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("org_data", orgData);
		editor.commit();
	}
	
	public boolean getOrgData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean orgData = sp.getBoolean("org_data", true);
		return orgData;
	}
	
	public void setServiceData(boolean serviceData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("service_data", serviceData);
		editor.commit();
	}
	
	public boolean getServiceData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean serviceData = sp.getBoolean("service_data", true);
		return serviceData;
	}
	
	public void setAppData(boolean appData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("app_data", appData);
		editor.commit();
	}
	
	public boolean getAppData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean appData = sp.getBoolean("app_data", true);
		return appData;
	}
	
	public void setCompanyData(boolean companyData) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("company_data", companyData);
		editor.commit();
	}
	
	public boolean getCompanyData() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		boolean companyData = sp.getBoolean("company_data", true);
		return companyData;
	}
	
	public boolean isFirstTime() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		// Reads the flag that saveServerSetting writes; with no saved settings it is false.
		return sp.getBoolean("first_time", false);
	}

	public int getConfigurationId() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		// -1 means saveServerSetting has never stored a configuration id.
		return sp.getInt("configurationId", -1);
	}

	public String getAPNSServerIP() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_APNS_IP, null);
	}
	
	public int getAPNSServerPort() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		// Port is 0 when never saved, while the string addresses below return null in that case.
		return sp.getInt(KEY_APNS_PORT, 0);
	}
	
	public String getSSOServerUrl() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_SSO, null);
	}
	
	public String getUAMServerUrl() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_UAM, null);
	}

	public String getDiskOneApiUrl() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_DISK, null);
	}

	public String getUpdateUrl() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_UPDATE_XML, null);
	}
	
	public String getDownloadApkUrl() {
		SharedPreferences sp = context.getSharedPreferences("server_setting", Context.MODE_PRIVATE);
		return sp.getString(KEY_APP_UPGRADE, null);
	}
	
	/**
	 * 设置当前用户@数量
	 * */
	public void setDynamicMentionNum(String accountId, int num) {
		// Both the store name and the key are accountId + "_mention", e.g. account "a1" uses store
		// "a1_mention" with key "a1_mention", giving each account its own file.
		SharedPreferences sp = context.getSharedPreferences(accountId+"_mention",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(accountId + "_mention", num);
		editor.commit();
	}
	
	/**
	 * 获取当前用户@数量
	 * */
	public int getDynamicMentionNum(String accountId) {
		SharedPreferences sp = context.getSharedPreferences(accountId+"_mention",Context.MODE_PRIVATE);
		// Zero when the account has no recorded count.
		return sp.getInt(accountId+"_mention", 0);
	}
	
	/**
	 * 设置当前用户评论数量
	 * */
	public void setDynamicCommentNum(String accountId, int num) {
		// Same layout with "_comment", e.g. "a1_comment" serves as both store and key.
		SharedPreferences sp = context.getSharedPreferences(accountId+"_comment",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(accountId + "_comment", num);
		editor.commit();
	}
	
	/**
	 * 获取当前用户评论数量
	 * */
	public int getDynamicCommentNum(String accountId) {
		SharedPreferences sp = context.getSharedPreferences(accountId+"_comment",Context.MODE_PRIVATE);
		return sp.getInt(accountId+"_comment", 0);
	}
	
	/**
	 * 设置动态是否支持提醒
	 * */
	public void setDynamicRemind(boolean result) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("dynamic_remind", result);
		editor.commit();
	}
	
	/**
	 * 获取动态提醒设置
	 * */
	public boolean getDynamicRemind() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// Dynamic reminders default to on.
		return sp.getBoolean("dynamic_remind", true);
	}
	
	/**
	 * 设置是否自定义保存@人的信息
	 * */
	public void setaPeople(boolean result) {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("remind_people", result);
		editor.commit();
	}
	
	/**
	 * 获取是否自定义保存@人的信息
	 * */
	public boolean getaPeople() {
		SharedPreferences sp = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		// Also defaults to true when never written.
		return sp.getBoolean("remind_people", true);
	}

	/**
	 * 保存当前登录的用户名
	 *
	 * @param name
	 */
	public void setLoginName(String name){
		// Capitalised "Login" is a separate store from "login" above, so setLoginName and
		// setRememberName never share a value even though both use the key "login_name".
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("login_name", name);
		editor.commit();
	}
	
	/**
	 * 得到当前登录的用户名
	 */
	public String getLoginName(){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		return sp.getString("login_name", "");
	}
	
	/**
	 * 保存当前登录的密码
	 *
	 * @param password
	 */
	public void setLoginPwd(String password){
		//加密密码
		String encryptedPwd = Base64Util.encodeWithCipher(password);
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("login_pwd", encryptedPwd);
		editor.commit();
	}
	
	/**
	 * 得到当前登录的密码
	 */
	public String getLoginPwd(){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		// A missing password reads as the empty string before decoding, like getRememberPwd, but
		// in the other store.
		String pwd = sp.getString("login_pwd", "");
		//解密密码
		String decryptedPwd = Base64Util.decodeWithCipher(pwd);
		return decryptedPwd;
		
	}

	/**
	 * 保存上次登录的日期
	 *
	 * @param lastDate
	 */
	public void setLoginLastDate(String lastDate){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The date is kept as an uninterpreted string and reads as empty when never saved.
		editor.putString("login_last_date", lastDate);
		editor.commit();
	}
	
	/**
	 * 得到上次登录的日期
	 */
	public String getLoginLastDate(){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		return sp.getString("login_last_date", "");
	}
	
	/**
	 * 保存当前用户自动登录的状态
	 *
	 * @param autoLogin
	 */
	public void setLoginAutoLogin(String autoLogin){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Auto-login state is a string, not a boolean, and defaults to empty; its values are
		// whatever callers pass in.
		editor.putString("login_auto_login", autoLogin);
		editor.commit();
	}
	
	/**
	 * 得到上次登录的状态
	 */
	public String getLoginAutoLogin(){
		SharedPreferences sp = context.getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		return sp.getString("login_auto_login", "");
	}	
	
	/**
	 * 取消置顶
	 */
	public void cancelTalkWithIdTop(String talkWithId){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		// The current user id comes from "login_userId" in "Login"; with none stored it is empty,
		// and the pin store name becomes just "_msg_top_order".
		String currUserId=sp.getString("login_userId", "");
		
		SharedPreferences sp2=	context.getSharedPreferences(currUserId+ "_msg_top_order", Context.MODE_PRIVATE);
		Editor editor2 = sp2.edit();
		// Removing the entry makes getTalkWithIdTopOrder return 0 for that chat.
		editor2.remove(talkWithId);
		editor2.commit();
	}
	
	/**
	 * 设置要置顶的某个聊天记录id
	 */
	public void setTalkWithIdToTop(String talkWithId){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		String currUserId=sp.getString("login_userId", "");
		
		SharedPreferences sp2=	context.getSharedPreferences(currUserId + "_msg_top_order", Context.MODE_PRIVATE);
		Editor editor2 = sp2.edit();
		// The pin order is the current time in milliseconds, so a chat pinned later holds a larger
		// value than one pinned earlier, and pinning again refreshes the value.
		editor2.putLong(talkWithId, System.currentTimeMillis());
		editor2.commit();
	}
	
	/**
	 * 获取聊天记录某个条目的置顶时间排序
	 */
	public long getTalkWithIdTopOrder(String talkWithId) {
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		String currUserId=sp.getString("login_userId", "");
		
		SharedPreferences sp2=	context.getSharedPreferences(currUserId + "_msg_top_order", Context.MODE_PRIVATE);
		// 0 means not pinned; for user "u7" the lookup happens in store "u7_msg_top_order".
		return sp2.getLong(talkWithId, 0L);
	}	
	
	/**
	 * 设置设备唯一主键id
	 */
	public void setDeviceUniqueId(String deviceId){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The key "device_id" here is distinct from "deviceId", which saveDeviceID uses in the
		// same store, so the two pairs of methods never see each other's value.
		editor.putString("device_id", deviceId);
		editor.commit();
	}
	
	/**
	 * 获取设备唯一主键id
	 */
	public String getDeviceUniqueId(){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		return sp.getString("device_id", null);
	}
	
	/**
	 * 保存上次登录用户名
	 * @param loginName 上次登录的用户名
	 */
	public void setLastLoginName(String loginName){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		// Edit and commit are chained in one expression; getLastLoginName returns null when
		// nothing was saved.
		sp.edit().putString("last_login_name", loginName).commit();
	}
	
	/**
	 * 获取上次登录用户名
	 * @return 上次登录用户名
	 */
	public String getLastLoginName(){
		SharedPreferences sp = context.getSharedPreferences("Login",	Context.MODE_PRIVATE);
		return sp.getString("last_login_name", null);
	}
	
	/**
	 * 设置异常信息
	 * @param ex 异常信息
	 */
	public void saveExceptionInfo(String ex){
		SharedPreferences sp = context.getSharedPreferences("ex_info", Context.MODE_PRIVATE);
		// Only one exception text is kept, because each save replaces the previous value under
		// "ex_info".
		sp.edit().putString("ex_info", ex).commit();
	}
	
	/**
	 * 获取异常信息
	 * @return 异常信息
	 */
	public String getExceptionInfo(){
		SharedPreferences sp = context.getSharedPreferences("ex_info", Context.MODE_PRIVATE);
		return sp.getString("ex_info", null);
	}
	
	/**
	 * 保存设备唯一标识
	 * @param deviceID 设备ID标识
	 */
	public void saveDeviceID(String deviceID){
		SharedPreferences sp = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("deviceId", deviceID);
		edit.commit();
	}
	
	/**
	 * 获取设备唯一标识
	 */
	public String getDeviceID(){
		SharedPreferences sp = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		return sp.getString("deviceId", null);
	}
	
	/**
	 * 设置消息是否收发
	 * @param isStart 是否成功的标识
	 */
	public void saveMsgStartFlag(boolean isStart){
		// Heartbeat state lives in its own "emb_heart_beat" store; this start flag defaults to
		// false.
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isStart", isStart);
		edit.commit();
	}
	
	/**
	 * 获取是否消息收发启动的标识
	 * @return 消息收发标识
	 */
	public boolean getMsgStartFlag(){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		return sp.getBoolean("isStart", false);
	}
	
	/**
	 * 保存Apns心跳请求时间间隔
	 * @param timeInterval 心跳时间间隔
	 */
	public void saveApnsIntervalTime(long timeInterval){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong("request_time_interval", timeInterval);
		edit.commit();
	}
	
	/**
	 * 获取Apns心跳请求间隔
	 * @return Apns心跳间隔
	 */
	public long getApnsIntervalTime(){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		// 0 when no interval has been saved; the unit is whatever the caller passes.
		return sp.getLong("request_time_interval", 0);
	}
	
	/**
	 *  保存请求参数的时间
	 * @param timeInterval 参数鉴定的请求时间间隔
	 */
	public void saveApnsParamRequestTime(long timeInterval){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Stored under "request_current_time_interval" and read back with a default of 0, meaning
		// no request time has been recorded.
		edit.putLong("request_current_time_interval", timeInterval);
		edit.commit();
	}
	
	/**
	 *  获取上次请求参数的时间
	 * @return 上次请求参数的时间
	 */
	public long getApnsParamRequestTime(){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		return sp.getLong("request_current_time_interval", 0);
	}
	
	/**
	 * 改变心跳的开始状态
	 */
	public void saveApnsIsOpen(boolean timeInterval){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean("isOpen", timeInterval);
		edit.commit();
	}
	
	/**
	 * 查询心跳开关状态
	 * @return 心跳是否开启
	 */
	public boolean getApnsIsOpen(){
		SharedPreferences sp = context.getSharedPreferences("emb_heart_beat", Context.MODE_PRIVATE);
		// Unlike the start flag, the heartbeat switch defaults to true.
		return sp.getBoolean("isOpen", true);
	}
}
