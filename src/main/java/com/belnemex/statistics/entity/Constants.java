/*
 * Shared preference keys, request field names, host names and SDK settings for the statistics
 * code; the non-final fields are public static, so any caller can change them for the whole
 * process.
 */
package com.belnemex.statistics.entity;

public class Constants {

	public static final String DEVICE_ID = "device_id";
	
	/**
	 * Prefix of the preference key holding the activation flag; Util appends ZtBaseInfo.gAppId, so
	 * each app id keeps its own flag.
	 */
	public static final String FLAG  = "zantaiflag";
	
	public static final String C_ID = "c_id";
	public static final String S_ID = "s_id";
	public static final String GAME_ID = "game_id";
	public static final String U_ID = "u_id";
	public static final String TT_CHANNEL="tt_channel";

	public static final String NO = "no";
	public static final String YES = "yes";

	public static final String KEY = "YOUR_SIGN_KEY";

	public static final String ACTIVATE_XML = "activate_xml";

	// 主要域名
	public static String MAIN_DOMAIN = "api.stats-main.example";
	// 激活统计域名
	public static String MSDK_DOMAIN = "mm.stats-main.example";

	// sdk版本
	public static String SDK_VERSION = "6.1";

	// 虚拟设备标记
	public static String virtual = "1";
	// 是否root
	public static boolean root = false;
	// ABI 架构
	public static String cpu = "x86";
	// 年龄层
	public static int ageLevel = 0;

	public static int SDK_PLATFORM = 0;

	public static int IS_PERMISSION = 0;

	public static String BASE_WWW_HOST = "api.www-host.example";


}
