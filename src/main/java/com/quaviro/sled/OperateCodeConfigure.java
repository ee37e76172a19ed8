/*
 * Holds string codes for operation events as zero-padded three-digit text, so compare them as
 * strings; values jump from "005" to "010".
 */
package com.quaviro.sled;

/**
 * 操作事件code配置
 */
public class OperateCodeConfigure {
	
	public static final String REGEVENTCODE = "001";  //注册事件
	
	public static final String LOGINEVENTCODE= "002";  //登录事件
	
	public static final String LOGOUTEVENTCODE = "003";  //注销事件
	
	public static final String STARTAPPEVENTCODE = "004" ;//启动APP事件
	
	public static final String NEWSEVENTCODE = "005" ;//新闻资讯点击事件
	
	public static final String TOPICEVENTCODE = "010";//话题事件
	
	
	
	
}
