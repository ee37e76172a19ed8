/*
 * Gathers constants shared across the app: broadcast and intent action strings built by prefixing
 * a package name, key names for payment and app data passed between components, template type
 * names, flags, and two arrays of list item background drawables. Action strings take the prefix
 * from AppGlobal.packageName or from BingoApplication.getInstance().getPackageName(); the latter
 * are computed once when the class is initialized, so the application instance must be available
 * before any code first touches this class.
 */
package com.quaviro.sled;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.sled.common.R;

/**
 * 所有静态变量统一创建类管理
 */
public class CommonStatic {
	/**
	 * Not final, so any code may replace it at run time; it starts empty.
	 */
	public static String OPINION_URL = "";//反馈地址

	/**
	 * ISDEV and ISDEBUG are compile-time constants, which Java copies into each class that reads
	 * them, so changing them requires recompiling those classes.
	 */
	public static final boolean ISDEV =  false ; //是否是测试版本
	
	public static final boolean ISDEBUG = true; //是否是调试测试模式
	
	
	
	//action



	public static final String ACTION_JMTPAY = AppGlobal.packageName + ".action.action_jmtpay";



	/**
	 * Sender and receiver must use the same constant, since broadcasts match on the exact action
	 * string.
	 */
	public static final String ACTION_REFRESH_AFFAIR = AppGlobal.packageName + ".action.action_refresh_affair";
	
	public static final String ACTION_CHANGE_AREA = AppGlobal.packageName + ".action.action_change_area";
	
	public static final String ACTION_CHANGE_AREA_GD = AppGlobal.packageName + ".action.action_change_area_gd";
	
	public static final String ACTION_REFRESH_MY_FAVOURITE_DATA = AppGlobal.packageName + ".action.action_refresh_my_favourite_data";
	
	/** 监听用户登录状态 */
	public static final String ACTION_MONITOR_USER_LOGIN_STATUS = AppGlobal.packageName + ".action.refresh_user_by_login_status";
	
	public static final String ACTION_UPDATE_TOKEN = AppGlobal.packageName + ".action.update_token_success";


	/**登录成功*/
	public static final String ACTION_LOGIN_SUCCESS = AppGlobal.packageName + ".action.login_success";

	/**登出成功*/
	public static final String ACTION_LOGIN_OUT = AppGlobal.packageName + ".action.login_out";


	public static final String ACTION_REFRESH_ACCOUNT_LIST = AppGlobal.packageName + ".action.refresh_account_list";


	public static final String ACTION_ACCESS_SSO = AppGlobal.packageName + ".action.access_sso";
	
	//支付相关的静态变量
	public static final String WX_PAY = "WX_PAY"; 
	public static final String ZFB_PAY = "ZFB_PAY"; 

	/**
	 * From here the payment entries are key names used to look up values, not the values
	 * themselves.
	 */
	public static final String PARTNER = "partner";
	public static final String SELLER = "seller";
	public static final String RSA_PRIVATE = "rsa_private";
	public static final String NOTIFYURL = "notifyUrl";
	public static final String ORDERNO = "orderNo";//订单编号
	public static final String GOODSNAME = "goodsName";//商品名称
	public static final String GOODSDES = "goodsDes";//商品描述
	public static final String GOODSPRIZE = "goodsPrize";//商品价格
	public static final String PAYRESULT = "PAYRESULT";//支付结果
	public static final String CLEARWEBVIEWCACH = "CLEARWEBVIEWCACH";
	public static final String ISGOHOME = "ISGOHOME";

	
	//区域选择标志
	public static final String AREA_FLAG = "AREA_FLAG";
	
	//应用信息
	
	public static final String APPCODE = "appcode";// 应用编码
	
	/**
	 * Unlike APPCODE and TEMPLATE this key is upper case; lookups are case-sensitive, so always go
	 * through the constant.
	 */
	public static final String APPVERSIONCODE = "APPVERSIONCODE";//版本号
	
	public static final String TEMPLATE = "template";// 模板名称
	
	
	//模板类型常量
	public static final String TEMPLATE_ZIP = "ZIP";
	
	/**
	 * Template type names; code comparing them with received data must match the exact upper-case
	 * text.
	 */
	public static final String TEMPLATE_CAROUSEL_LAYOUT = "CAROUSEL_LAYOUT";
	
	public static final String TEMPLATE_PICTURE_BTN_LAYOUT = "PICTURE_BTN_LAYOUT";
	
	public static final String TEMPLATE_SPECIAL_BTN_LAYOUT = "SPECIAL_BTN_LAYOUT";
	
	
	public static final String WEBVIEWCLEARCACHFLAG = "WEBVIEWCLEARCACHFLAG";



	/*****************************聊天模块所需的相关广播信息静态变量********************************/
	/**APNS服务发来的广播通知**/
	public static final String ACTION_APNS_SERVICE_NOTIFICATION = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_SERVICE_NOTIFICATION";
	/**APNS服务发来需要回调的广播通知**/
	public static final String ACTION_APNS_SERVICE_NOTIFICATION_REP = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_SERVICE_NOTIFICATION_REP";
	/**APNS服务发来连接改变的广播通知**/
	public static final String ACTION_APNS_CONNECT_CHANGED = AppGlobal.packageName + "apns.connect.changed";
	/**APNS连接改变的广播Intent携带参数的key  0代表断开  1代表连接  默认1**/
	public static final String APNS_CONNECT_CHANGED_INTENT_FLAG = "flag";
	/**APNS连接改变的广播Intent携带参数的值  0代表断开**/
	public static final int APNS_CONNECT_CHANGED_RECONTENT = 0;
	/**APNS连接改变的广播Intent携带参数的值  1代表连接  默认**/
	public static final int APNS_CONNECT_CHANGED_CONTENTED = 1;
	
	/******************** Action ***********************/
	/**APNS发送消息的action**/
	public static final String ACTION_APNS_SEND_MSG = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_SEND_MSG";
	/** 停止服务 ***/
	public static final String ACTION_APNS_STOP_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_STOP_SERVICE";
	/** 启动ApnsService 动作 **/
	public static final String ACTION_APNS_START_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_START_SERVICE";
	/**
	 * Same pattern as the start and stop actions above: the running package name followed by a
	 * fixed ".action." suffix.
	 */
	public static final String ACTION_APNS_HEARTBEAT_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_HEARTBEAT_SERVICE";
	public static final String ACTION_APNS_KEEP_ALIVE_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_KEEP_ALIVE_SERVICE";
	public static final String ACTION_APNS_RECONNECT_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_RECONNECT_SERVICE";
	/**
	 * 发送已读消息
	 */
	public static final String ACTION_APNS_SEND_RPNTF_SERVICE = BingoApplication.getInstance().getPackageName()
			+ ".action.APNS_SEND_RPNTF_SERVICE";


	public static final String ACTION_START_RECEIVE_OFF_LINE_MSG = BingoApplication.getInstance().getPackageName()
			+ ".action.START_RECEIVE_OFF_LINE_MSG";
	public static final String ACTION_END_RECEIVE_OFF_LINE_MSG = BingoApplication.getInstance().getPackageName()
			+ ".action.END_RECEIVE_OFF_LINE_MSG";

	/**
	 * 对端离线消息接收完毕
	 */
	public static final String ACTION_CHAT_TARGET_OFF_LINE = BingoApplication.getInstance().getPackageName()
			+ ".action.CHAT_TARGET_OFF_LINE_END";

	/**
	 * 清空通知栏信息
	 */
	public static final String ACTION_CLEAR_NOTIFICATION = BingoApplication.getInstance().getPackageName()
			+ ".action.CLEAR_NOTIFICATION";


	/**
	 * Prefix comes from AppGlobal.packageName, unlike the nearby actions built from the running
	 * application's package name; the two only agree if those names are equal.
	 */
	public static final String ACTION_SINGLE_DEVICE = AppGlobal.packageName + ".action.single_device";
	
	// 自定义广播  用于 更新消息对话列表界面
	public static final String ACTION_SEND_MSG_RESPONSE = AppGlobal.packageName + ".com.apns.processor.SEND_MSG_RESPONSE";
	// 自定义广播  接收对方消息
	public static final String ACTION_RECEIVE_ONE_MSG = AppGlobal.packageName + ".com.apns.processor.RECEIVE_ONE_MSG";

	public static final String ACTION_READED_ONE_MSG = AppGlobal.packageName + ".action.readed_one_msg";

	public static final String ACTION_LOGIN = AppGlobal.packageName + ".action.go_login";


	/**
	 * MKT, DEV and FAV are plain tags whose value repeats the field name.
	 */
	public static final String MKT = "MKT";

	public static final String DEV = "DEV";

	public static final String FAV = "FAV";



	public static final String ALREADY_BING_CARD = "ALREADY_BING_CARD";

	public static final String ACTION_PAYTYPE = "PAY_TYPE";

	/**
	 * Neither the field nor the array is final, so a change made anywhere is seen everywhere.
	 * Entries are in the order single, top, middle, bottom.
	 */
	public static int[] BG_RES = new int[]{
	R.drawable.single_item_click_bg,
	R.drawable.top_item_click_bg,
	R.drawable.middle_item_click_bg,
	R.drawable.bottom_item_click_bg };
	/**
	 * Same order as BG_RES, so one index picks the matching drawable from either array.
	 */
	public static int[] BG_RES2 = new int[]{
		R.drawable.single_item_click_bg2,
		R.drawable.top_item_click_bg2,
		R.drawable.middle_item_click_bg2,
		R.drawable.bottom_item_click_bg2 };


}
