/*
 * Reports analytics events for an SDK's start-up, config loading, sign-up, login, password,
 * account binding, gift, customer service, payment and game progress, and drives a one-key phone
 * login page. Each reporting method is a static call that first checks isInitUment and does
 * nothing until init has set it. It then builds an optional string map of attributes and passes
 * it, with a fixed event id, to MobclickAgent.onEvent. init must run first with the app key, and
 * onResume and onPause forward lifecycle calls under the same guard. checkLogin also needs
 * isOneKeyLoginAvailable set and umVerifyHelper assigned; it configures the authorization page,
 * requests a token and returns the server's registration result or an error through UmentListener.
 */
package com.belnemex.sdk;

import android.content.Context;
import android.graphics.Color;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.status.ZtBaseInfo;
import com.belnemex.sdk.net.service.SystemService;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one flag pair and one helper are shared by every caller in the process.
 */
public class UmentUtils {
	
	/**
	 * Set true only as the last step of init; nothing in this class sets it back to false, so once
	 * init finishes, reporting stays enabled for the life of the process.
	 */
	public static boolean isInitUment=false;
	/**
	 * Gates checkLogin together with isInitUment; this class only reads it, so a caller must set
	 * it true before one-key login can get past the first check.
	 */
	public static boolean isOneKeyLoginAvailable=false;


	/**
	 * checkLogin calls this without a null check once its guard passes, so it must be assigned
	 * before that call.
	 */
	public static UMVerifyHelper umVerifyHelper;

	/**
	 * 上报事件1
	 * */
	public static void upload1StartEvent(Context context,String sdkType)
	{
		// This same guard opens every reporting method: before init the call returns silently and
		// the event is dropped, not queued for later.
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("SDK_type", sdkType);
		MobclickAgent.onEvent(context, "start",map);
	}

	/**
	 * 上报事件2
	 * */
	public static void upload2LoadconfigEvent(Context context,String time_ms,int stateCode)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("time_ms", time_ms);
		// Only 200 counts as success; any other code, for example 500, sends loadconfig-fail with
		// stateCode "500" added next to time_ms.
		if(stateCode==200)
			MobclickAgent.onEvent(context,"loadconfig",map);
		else {
			map.put("stateCode",""+stateCode);
			MobclickAgent.onEvent(context,"loadconfig-fail",map);
		}
	}
	
	/**
	 * 上报事件3
	 * */
	public static void upload3PriserverEvent(Context context,String server_domain)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("server_domain", server_domain);
		MobclickAgent.onEvent(context,"priserver",map);
	}
	
	/**
	 * 上报事件4
	 * */
	public static void upload4SignupEvent(Context context,int reg_type)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// Worked mapping: 1 sends phone, 2 sends normal, and any other value, including 0 or a
		// negative number, falls into random.
		if(reg_type==1)
			map.put("click_reg", "phone");//手机注册
		else if(reg_type==2){
			map.put("click_reg", "normal");//普通注册
		}else {
			map.put("click_reg", "random");//省略注册
		}
		MobclickAgent.onEvent(context,"signup-click",map);
	}
	
	/**
	 * 上报事件5
	 * */
	public static void upload5SignupEvent(Context context,int reg_type,boolean isSucc,String time,String msg)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// Mapping used for this event: 1 gives phone, 2 gives random, and anything else gives
		// normal.
		if(reg_type==1)
			map.put("reg_type", "phone");//手机注册
		else if(reg_type==2){
			map.put("reg_type", "random");//省略注册
		}else {
			map.put("reg_type", "normal");//普通注册
		}
		map.put("time", time);
		// The outcome event is sent first and signup-time follows with the same map, so every call
		// produces two events and a failure carries msg into signup-time as well.
		if(isSucc)
			MobclickAgent.onEvent(context,"signup-ok",map);
		else{
			map.put("msg", msg);
			MobclickAgent.onEvent(context,"signup-fail",map);
		}
		MobclickAgent.onEvent(context,"signup-time",map);
	}
	
	
	/**
	 * 上报事件6
	 * */
	public static void upload6LoginEvent(Context context,int login_type,boolean isSucc,String time,boolean isAutoLogin,String msg)
	{
		if(!isInitUment)
			return;
		// time and isAutoLogin are set on every branch; isAutoLogin is sent as the text "true" or
		// "false".
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", time);
		map.put("isAutoLogin", ""+isAutoLogin);
		// Only 1 selects the mlogin event ids; every other value is reported as a normal login.
		if(login_type==1)
		{
			map.put("login_type", "phone");
			if(isSucc)
				MobclickAgent.onEvent(context,"mlogin-ok",map);
			else{
				map.put("msg", msg);
				MobclickAgent.onEvent(context,"mlogin-fail",map);
			}
		}
		else{
			map.put("login_type", "normal");//普通登录
			if(isSucc)
				MobclickAgent.onEvent(context,"login-ok",map);
			else{
				map.put("msg", msg);
				MobclickAgent.onEvent(context,"login-fail",map);
			}	
		}
		// After the specific ok or fail event, login and login-time are both sent with the same
		// map, so a failed phone login, for example, sends mlogin-fail, login and login-time, all
		// three carrying msg.
		MobclickAgent.onEvent(context,"login",map);
		MobclickAgent.onEvent(context,"login-time",map);
		
	}
	
	/**
	 * 上报事件7
	 * */
	public static void upload7LoginEvent(Context context,String count,String account)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("count", count);
		// Concatenating with "" turns a null account into the text "null" instead of putting a
		// null value in the map.
		map.put("account", ""+account);
		MobclickAgent.onEvent(context,"selecteduser",map);
	}
	
	/**
	 * 上报事件8
	 * */
	public static void upload8LoginGetcodeEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		// The map stays empty, so either event id is sent with no attributes.
		Map<String, String> map = new HashMap<String, String>();
		if(isSucc)
			MobclickAgent.onEvent(context,"mlogin-getcode-ok",map);
		else{
			MobclickAgent.onEvent(context,"mlogin-getcode-fail",map);
		}
	}
	
	/**
	 * 上报事件10
	 * */
	public static void upload10ShowForgetPwdEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"lostpass");
	}
	
	/**
	 * 上报事件11
	 * */
	public static void upload11ShowForgetPwdGetCodeEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// isSucc is both the attribute value and the selector between the ok and fail event ids.
		map.put("isSucc", ""+isSucc);
		
		if(isSucc)
			MobclickAgent.onEvent(context,"lostpass-getcode-ok",map);
		else{
			MobclickAgent.onEvent(context,"lostpass-getcode-fail",map);
		}
	}
	
	/**
	 * 上报事件12
	 * */
	public static void upload12ChangePwdGetCodeEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		// Sends lostpass-ok or lostpass-fail with an empty map.
		Map<String, String> map = new HashMap<String, String>();
		if(isSucc)
			MobclickAgent.onEvent(context,"lostpass-ok",map);
		else{
			MobclickAgent.onEvent(context,"lostpass-fail",map);
		}
	}
	
	/**
	 * 上报事件13
	 * */
	public static void upload13GetGameUrlEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// One event id is used for both outcomes; success travels only in the isSucc attribute.
		map.put("isSucc", ""+isSucc);
		MobclickAgent.onEvent(context,"gameurl-start",map);
	}
	
	/**
	 * 上报事件14
	 * */
	public static void upload14SelectServerEvent(Context context,String serverId)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("serverid", ""+serverId);
		MobclickAgent.onEvent(context,"game-selectserver",map);
	}
	
	/**
	 * 上报事件15
	 * */
	public static void upload15CreateplayerEvent(Context context,String roleName)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("roleName", ""+roleName);
		MobclickAgent.onEvent(context,"game-createplayer",map);
	}
	
	/**
	 * 上报事件16
	 * */
	public static void upload16StartGameUrlEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"game-start");
	}
	
	/**
	 * 上报事件17
	 * */
	public static void upload17GameLevelEvent(Context context,String level)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("level", ""+level);
		MobclickAgent.onEvent(context,"game-levelup",map);
	}
	
	/**
	 * 上报事件18
	 * */
	public static void upload18ClickUcenterIconEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"ucenter-icon");
	}
	
	/**
	 * 上报事件19
	 * */
	public static void upload19UcenterLoadEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"ucenter-load");
	}
	
	/**
	 * 上报事件20
	 * */
	public static void upload20UcenterClickEvent(Context context,int type)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// A type outside 1 to 5 still sends ucenter-click, but with an empty map.
		if(type==1)
			map.put("type", "bindphone");//绑定手机
		else if(type==2){
			map.put("type", "modifypass");//修改密码
		}else if(type==3){
			map.put("type", "bindid");
		}else if(type==4){
			map.put("type", "gift");//礼包
		}else if(type==5){
			map.put("type", "service");//客服
		}
		MobclickAgent.onEvent(context,"ucenter-click",map);
	}
	
	/**
	 * 上报事件21
	 * */
	public static void upload21BindPhoneGetCodeEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		if(isSucc)
			MobclickAgent.onEvent(context,"bindphone-getcode-ok");
		else{
			MobclickAgent.onEvent(context,"bindphone-getcode-fail");
		}
	}
	
	/**
	 * 上报事件22
	 * */
	public static void upload22BindPhoneEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		if(isSucc)
			MobclickAgent.onEvent(context,"bindphone-ok");
		else{
			MobclickAgent.onEvent(context,"bindphone-fail");
		}
	}
	
	/**
	 * 上报事件23
	 * */
	public static void upload23ModifypassEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		if(isSucc)
			MobclickAgent.onEvent(context,"modifypass-ok");
		else{
			MobclickAgent.onEvent(context,"modifypass-fail");
		}
	}
	
	/**
	 * 上报事件24
	 * */
	public static void upload24BindidAutoshowEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"bindid-autoshow");
	}
	
	/**
	 * 上报事件25
	 * */
	public static void upload25BindidEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		if(isSucc)
			MobclickAgent.onEvent(context,"bindid-ok");
		else{
			MobclickAgent.onEvent(context,"bindid-fail");
		}
	}
	
	/**
	 * 上报事件26
	 * */
	public static void upload26GiftGotEvent(Context context,boolean isSucc,String time)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("isSucc", ""+isSucc);
		map.put("time", time);
		MobclickAgent.onEvent(context,"gift-load",map);
	}
	
	/**
	 * 上报事件27
	 * */
	public static void upload27GiftGetEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("isSucc", ""+isSucc);
		MobclickAgent.onEvent(context,"gift-get",map);
	}
	
	/**
	 * 上报事件28
	 * */
	public static void upload28GiftCopyEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("isSucc", ""+isSucc);
		MobclickAgent.onEvent(context,"gift-copy",map);
	}
	
	/**
	 * 上报事件29
	 * */
	public static void upload29ServiceClickEvent(Context context,int type)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		// Any value other than 1, 2 or 3 is reported as online.
		if(type==1)
			map.put("type", "qq");
		else if(type==2)
			map.put("type", "tel");
		else if(type==3)
			map.put("type", "wechat");
		else
			map.put("type", "online");
		MobclickAgent.onEvent(context,"service-click",map);
	}
	
	/**
	 * 上报事件30
	 * */
	public static void upload30LogoutClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"logout-start");
	}
	
	/**
	 * 上报事件31
	 * */
	public static void upload31LogoutOkEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"logout-ok");
	}
	
	/**
	 * 上报事件32
	 * */
	public static void upload32PayGetOrderEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("isSucc", ""+isSucc);
		MobclickAgent.onEvent(context,"pay-getorder",map);
	}
	
	/**
	 * 上报事件33
	 * */
	public static void upload33PayPsptypeOkEvent(Context context,String psptype)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", psptype);
		MobclickAgent.onEvent(context,"pay-psptype",map);
	}
	
	/**
	 * 上报事件34
	 * */
	public static void upload34PayEvent(Context context,boolean isSucc)
	{
		if(!isInitUment)
			return;
		if(isSucc)
			MobclickAgent.onEvent(context,"pay-ok");
		else{
			MobclickAgent.onEvent(context,"pay-fail");
		}
	}
	
	/**
	 * 上报事件35
	 * */
	public static void upload35PhoneLoginClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"mlogin-start");
	}
	
	/**
	 * 上报事件36
	 * */
	public static void upload36LostpassStartClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"lostpass-start");
	}
	
	/**
	 * 上报事件37
	 * */
	public static void upload37MloginGetcodeClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"mlogin-getcode");
	}
	
	/**
	 * 上报事件38
	 * */
	public static void upload38BindPhoneGetCodeClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"bindphone-getcode");
	}
	
	/**
	 * 上报事件39
	 * */
	public static void upload39BindPhoneClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"bindphone-start");
	}
	
	/**
	 * 上报事件40
	 * */
	public static void upload40ModifypassStartClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"modifypass-start");
	}
	
	/**
	 * 上报事件41
	 * */
	public static void upload41BindidStartClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"bindid-start");
	}
	
	/**
	 * 上报事件42
	 * */
	public static void upload42LostpassGetcodeClickEvent(Context context)
	{
		if(!isInitUment)
			return;
		MobclickAgent.onEvent(context,"lostpass-getcode");
	}


	/**
	 * 上报事件43 页面展示数据
	 */
	public static void upload43ShowPageEvent(Context context,int type)
	{
		// When the guard passes, a type other than 1, 2 or 3 matches no branch and no event is
		// sent at all.
		if(!isInitUment)
			return;
		//1（登录界面），2（注册界面），3（手机登录界面）
		if(type==1)
		{
			MobclickAgent.onEvent(context,"showPage-login");
		}else if(type==2){
			MobclickAgent.onEvent(context,"showPage-signup");
		}else if(type==3){
			MobclickAgent.onEvent(context,"showPage-phonelogin");
		}
	}

	/**
	 * 上报事件44 登录界面按钮点击事件
	 */
	public static void upload44LoginBtnForEvent(Context context,int btnType)
	{
		// A btnType outside 1 to 6 matches no branch and sends nothing.
		if(!isInitUment)
			return;
		//1（登录按钮），2（自动登录按钮），3（手机新版登录按钮），4（普通登录按钮），5（一键登录按钮），6（旧版手机登录按钮）
		if(btnType==1)
		{
			MobclickAgent.onEvent(context,"first_play_for_login");
		}else if(btnType==2){
			MobclickAgent.onEvent(context,"first_play_for_autologin");
		}else if(btnType==3){
			MobclickAgent.onEvent(context,"first_play_for_phone_new");
		}else if(btnType==4){
			MobclickAgent.onEvent(context,"first_play_for_account");
		}else if(btnType==5){
			MobclickAgent.onEvent(context,"first_play_for_onekey");
		}else if(btnType==6){
			MobclickAgent.onEvent(context,"first_play_for_phone_old");
		}
	}

	/**
	 * 上报事件45 上报服务器地址失败
	 */
	public static void upload45PriserverFailEvent(Context context,String err)
	{
		if(!isInitUment)
			return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", err);
		MobclickAgent.onEvent(context,"priserver-fail",map);
	}


	/**
	 * 上报事件46 上报游客是否新用户
	 */
	public static void upload46IsNewUserEvent(Context context,boolean isNewUser)
	{
		if(!isInitUment)
			return;
		if(isNewUser)
			MobclickAgent.onEvent(context,"isNewUser");
		else
			MobclickAgent.onEvent(context,"isOldUser");
	}

 /**
  * 上报事件47 上报手机是否支持一键登录
  */
 public static void upload47UMGetPhoneEvent(Context context,boolean isSupport)
 {
  if(!isInitUment)
   return;
  // checkLogin calls this with the result of checkEnvAvailable, true on the path that opens the
  // page and false on the unsupported path.
  if(isSupport)
  	MobclickAgent.onEvent(context,"is_support_onekey_login");
  else
   MobclickAgent.onEvent(context,"is_not_support_onekey_login");
 }


	/**
	 * 上报事件48 上报按钮点击事件
	 */
	public static void upload48OneKeyLoginEvent(Context context,boolean isLoginButton)
	{
		// checkLogin's click listener passes true for control code 700002 and false for 700001.
		if(!isInitUment)
			return;
		//false（其他登录方式），true（本机号码一键登录）
		if(isLoginButton)
			MobclickAgent.onEvent(context,"um_onekey_btnlcick_login");
		else
			MobclickAgent.onEvent(context,"um_onekey_btnlcick_other");
	}


	/**
	 * 上报事件49 一键登录错误信息
	 */
	public static void upload49OneKeyLoginFailEvent(Context context,String err)
	{
		if(!isInitUment)
			return;
		// checkLogin passes the raw failure string from the token callback as err, and it is sent
		// unchanged as msg.
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", err);
		MobclickAgent.onEvent(context,"um_onekey_error",map);
	}

	/**
	 * 上报事件50 一键登录成功信息
	 */
	public static void upload50OneKeyLoginSuccEvent(Context context)
	{
		if(!isInitUment)
			return;
		// checkLogin sends this when the token result code is 600000, before the server
		// registration request.
		MobclickAgent.onEvent(context,"um_onekey_login_succ");
	}

	/**
	 * 上报事件51 调起一键登录页
	 */
	public static void upload51OneKeyLoginPageSuccEvent(Context context)
	{
		if(!isInitUment)
			return;
		// checkLogin sends this when the token result code is 600001.
		MobclickAgent.onEvent(context,"um_onekey_show_page_succ");
	}

	/**
	 * 上报事件52 自定义的上报服务器返回结果信息
	 */
	public static void upload52UploadSeverReturnEvent(Context context,String msg,String key)
	{
		if(!isInitUment)
			return;
		Log.i("UmentUtils","上报事件um_upload_server_return_"+key);
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", msg);
		// The event id is built from key, so each distinct key becomes its own event; key "login",
		// for example, gives um_upload_server_return_login, with msg as its only attribute.
		MobclickAgent.onEvent(context,"um_upload_server_return_"+key,map);
	}

	/**
	 * 上报事件53 打开红包接口
	 */
	public static void upload53OpenRedBagActivityEvent(Context context,String uid)
	{
		// The flag is logged before the guard, so a call dropped before init still leaves a trace
		// in the log.
		Log.d("belnemex","isInitUment: "+isInitUment);
		if(!isInitUment)
			return;
		Log.d("belnemex","uid: "+uid);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		MobclickAgent.onEvent(context,"um_open_redbag_ac_interface",map);
		Log.d("belnemex","um_open_redbag_activity");
	}

	/**
	 * 上报事件54 打开红包中心
	 */
	public static void upload54OpenRedBagCenterEvent(Context context,String uid)
	{
		Log.d("belnemex","isInitUment: "+isInitUment);
		if(!isInitUment)
			return;
		Log.d("belnemex","uid: "+uid);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		MobclickAgent.onEvent(context,"um_open_redbag_center",map);
		Log.d("belnemex","um_open_redbag_center");
	}

	/**
	 * 上报事件55 上报初始化sdk事件
	 */
	public static void upload55UcInit(Context context)
	{
		if(!isInitUment)
			return;
		// A null context returns here quietly instead of reaching onEvent.
		if(context==null)
			return;
		MobclickAgent.onEvent(context,"um_uc_upload_init_sdk");
	}

	/**
	 * 上报事件56 启动应用
	 */
	public static void upload56UcOnLaunchApp(Context context)
	{
		if(!isInitUment)
			return;
		if(context==null)
			return;
		MobclickAgent.onEvent(context,"um_uc_upload_launch_app");
	}

	/**
	 * 上报事件57 注册
	 */
	public static void upload57UcRegister(Context context,String uid)
	{
		if(!isInitUment)
			return;
		if(context==null)
			return;
		Log.d("belnemex","uid: "+uid);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		MobclickAgent.onEvent(context,"um_uc_upload_register",map);
	}

	/**
	 * 上报事件58 支付
	 */
	public static void upload58UcPay(Context context,float amount)
	{
		if(!isInitUment)
			return;
		if(context==null)
			return;
		Log.d("belnemex","amount: "+amount);
		Map<String, String> map = new HashMap<String, String>();
		// String.valueOf on a float gives text such as "6.0" for 6, so whole amounts carry a
		// trailing ".0".
		map.put("amount", String.valueOf(amount));
		MobclickAgent.onEvent(context,"um_uc_upload_pay",map);
	}

	/**
	 * 上报事件59 退出应用
	 */
	public static void upload59UcExit(Context context)
	{
		if(!isInitUment)
			return;
		if(context==null)
			return;
		MobclickAgent.onEvent(context,"um_uc_upload_exit");
	}

	/**
	 * 上报事件60 创建角色
	 */
	public static void upload60UcCreateRole(Context context)
	{
		if(!isInitUment)
			return;
		if(context==null)
			return;
		MobclickAgent.onEvent(context,"um_uc_upload_create_role");
	}

	/**
	 * 上报事件61 等级
	 */
	public static void upload61UcLevel(Context context)
	{

		if(!isInitUment)
			return;
		if(context==null)
			return;
		MobclickAgent.onEvent(context,"um_uc_upload_level");
	}

    /**
     * Starts analytics with appkey, a phone device type and a channel built from metadata, then
     * turns on automatic page collection, multi-process event reporting and library logging. Only
     * after all of that does it set isInitUment, so if an earlier call throws, every reporting
     * method stays disabled.
     */
    public static void init(Context context, String appkey)
	{
		Log.i("UmentUtils","友盟初始化");
		Log.d("belnemex","appKey: "+appkey);

		// The channel is built from the BELNEMEX_GAME_ID metadata, so game id 1234 gives
		// "channel_1234_3". A null last argument passes no push secret.
		UMConfigure.init(context,appkey,
				"channel_"+Util.getIntFromMateData(context, "BELNEMEX_GAME_ID")+"_3"
				, UMConfigure.DEVICE_TYPE_PHONE, null);

		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

		UMConfigure.setProcessEvent(true);//支持多进程打点

		// Logging is turned on every time, with no build or flag check.
		UMConfigure.setLogEnabled(true);
		isInitUment=true;
	}
    
    /**
     * Forwards the resume to MobclickAgent for session tracking; before init it does nothing, and
     * onPause below follows the same rule.
     */
    public static void onResume(Context context)
	{
    	if(!isInitUment)
    		return;
    	MobclickAgent.onResume(context);
	}
    
    public static void onPause(Context context)
	{
    	if(!isInitUment)
    		return;
    	MobclickAgent.onPause(context);
	}

    
	/**
	 * 登录一键登录
	 */
	public static void checkLogin(final Context context,int logBtnWidth,int height,final UmentListener listener) {
		// If either flag is false, failure is reported at once through onError; listener is used
		// here without a check, so it must not be null.
		if(!isInitUment||!isOneKeyLoginAvailable)
		{
			listener.onError();
			return;
		}
			

		// checkEnvAvailable decides the whole path: true reports support, configures and opens the
		// page; false reports no support and calls onError.
		Log.i("UmentUtils","checkLogin");

		// 检查当前网络环境是否支持认证
		if (umVerifyHelper.checkEnvAvailable()) {
			upload47UMGetPhoneEvent(context,true);
			Log.i("UmentUtils","尝试拉起授权页面");

			// The token listener is installed before the UI config and getLoginToken, so results
			// from the request have a handler when they arrive.
			umVerifyHelper.setAuthListener(new UMTokenResultListener() {
				@Override
				public void onTokenSuccess(String tokenResult) {
					//成功
					Log.i("UmentUtils","登录onTokenSuccess:"+tokenResult);
					try {
						JSONObject jsobj = new JSONObject(tokenResult);
						// optString returns an empty string when code is absent, so equals cannot
						// throw; a result whose code is neither 600000 nor 600001 is ignored and
						// the listener is not called.
						String code=jsobj.optString("code");
						if (code.equals("600000")) {
							// 返回600000代表成功拿到token
							// 用于后期服务器用token换取手机号码
							upload50OneKeyLoginSuccEvent(context);
							String token = jsobj.optString("token");
							// The registration request runs inside this callback with the metadata
							// game id, agent id, site id, the token and the device id, and its raw
							// string result is handed to onLogin unparsed.
							String result=SystemService.getInstance().umPhoneFastReg(""+Util.getIntFromMateData(context, "BELNEMEX_GAME_ID"),""+ CommonFunctionUtils.getAgentId(context),""+CommonFunctionUtils.getSiteId(context),token, ZtBaseInfo.mDeviceId);
							Log.i("UmentUtils","result:"+result);
							listener.onLogin(result);
							// Clearing the listener before closing the page keeps later token
							// results from reaching this callback and calling onLogin a second
							// time; the page and its loading indicator are then closed.
							umVerifyHelper.setAuthListener(null);
							umVerifyHelper.quitLoginPage();
							umVerifyHelper.hideLoginLoading();
						}
						if (code.equals("600001")) {
							//唤起授权页成功。
							Log.i("UmentUtils","唤起授权页成功");
							upload51OneKeyLoginPageSuccEvent(context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A result string that is not valid JSON still reaches onError, so the
						// caller gets an answer, and the listener is detached; the page is not
						// closed here.
						listener.onError();
						umVerifyHelper.setAuthListener(null);
					}
				}

				@Override
				public void onTokenFailed(String tokenResult) {
					// Every token failure calls onError first, then detaches the listener and
					// reports the raw result string as um_onekey_error.
					listener.onError();
					umVerifyHelper.setAuthListener(null);
					Log.i("UmentUtils","登录onTokenFailed:"+tokenResult);
					//上报失败错误
					upload49OneKeyLoginFailEvent(context,tokenResult);
				}
			});


			// 授权页UI配置
			UMAuthUIConfig config=new UMAuthUIConfig.Builder()
                    //隐私协议内容字体颜色
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                    //隐私协议复选框默认未勾选
                    .setPrivacyState(false)
                    //隐私协议用户协议页面数据
                    .setAppPrivacyOne("《用户协议》","https://"+Constants.MAIN_DOMAIN+"/web/html/xy.php?gameid="+Util.getIntFromMateData(context, "BELNEMEX_GAME_ID"))
                    //复选框隐藏
                    .setCheckboxHidden(true)
                    //授权页导航栏隐藏
                    .setNavHidden(true)
                    //导航栏颜色
                    .setNavColor(Color.TRANSPARENT)
                    //运营商协议详情页导航栏背景色
                    .setWebNavColor(Color.BLUE)
                    //运营商协议名称前后的符号
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    //导航栏返回按钮隐藏
                    .setNavReturnHidden(true)
                    //一键登录按钮文字
                    .setLogBtnText("本机号码一键登录")
                    //单位dp   设置一键登录按钮高度
                    .setLogBtnHeight(48)
                    //单位dp   一键登录按钮Y轴偏移量
                    .setLogBtnOffsetY(80)
                    //单位dp   设置一键登录按钮高度
                    .setLogBtnHeight(38)
                    //单位dp   设置一键登录按钮宽度
                    .setLogBtnWidth(logBtnWidth - 40)
                    //单位sp       设置一键登录按文字大小
                    .setLogBtnTextSize(16)
                    //设置一键登录按钮左右边距
                    .setLogBtnMarginLeftAndRight(5)
                    //一键登录按背景图路径
                    .setLogBtnBackgroundPath("belnemex_login_to_register_selector")

					//设置授权页面广告语
					.setSloganText("无需密码一键登录，祝您游戏愉快")
					//设置授权页面广告语位置，Y轴偏移量
					.setSloganOffsetY(0)
					//授权页面广告语控件大小，单位sp
					.setSloganTextSize(14)


					//手机号码 Y轴方向偏移量，单位dp
					.setNumFieldOffsetY(35)
					//切换登录方式按钮文字
					.setSwitchAccText("其它方式登陆")
					//切换按钮Y轴方向偏移量，单位dp
					.setSwitchOffsetY(135)
					//切换账号控件字体大小，单位sp
					.setSwitchAccTextSize(14)
					//设置手机号码字体大小，单位sp
					.setNumberSize(20)
					.setPrivacyBefore("登录即代表你同意")
					.setDialogWidth(logBtnWidth)
					.setDialogHeight(height)
                   // 非底部弹窗
					.setDialogBottom(false)
					
					.create();
			// The dialog is logBtnWidth wide and height tall, while the button is 40 narrower; a
			// width of 300, for example, gives a 260 dp button. The privacy link carries the
			// metadata game id. The config is set before getLoginToken so the page opens with it,
			// and the request then waits up to 5000 ms for a token.
			umVerifyHelper.setAuthUIConfig(config);
			// 调起授权页面，超时5000ms
			umVerifyHelper.getLoginToken(context,5000);			
			
			//设置键监听回调
			umVerifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
				  // Registered after the token request; the context parameter hides the outer one,
				  // so these click events are reported with the authorization page's context.
				  @Override
				  public void onClick(String code, Context context, String json) {
					  // code : 点击控件ID  context: 点击时处于的授权页面上下文
					  if(code.equals("700001"))//点击其他登录方式
					  {
						  upload48OneKeyLoginEvent(context,false);
					  }
						else if(code.equals("700002"))//点击本机号码一键登录
						{
							upload48OneKeyLoginEvent(context,true);
						}
				  }
				});
		}else{
			// The unsupported environment reports the negative event and then calls onError, so
			// the caller gets the same signal as when a flag is off.
			upload47UMGetPhoneEvent(context,false);
			listener.onError();
		}

	}


	/**
	 * Result callback for checkLogin: onLogin receives the server's raw response after a token
	 * exchange, and onError covers a disabled flag, an unsupported environment, a failed token
	 * request and a token result that is not valid JSON.
	 */
	public interface UmentListener{
		public void onLogin(String result);
		public void onError();
	}



}
