/*
 * Connects the game framework's init, login, logout, role-data, pay and exit calls to
 * ChituPlatform, and turns that platform's callbacks back into ZTSDK results. initSDK must run
 * first. It reads the game id and other values from the SDK params, then registers one callback
 * object that handles every later init, login, logout, pay and exit event. When a login succeeds,
 * the handler stores agent, site and device ids in fields and builds a JSON login string with
 * getXinxinLoginParam, which also logs those fields. Payments are forwarded only when an order id
 * is present. All of this state lives in one lazily created instance.
 */
package com.belnemex.mobile.chitu;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.connect.ChituSDKCallBack;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.ChituPlatform;
import com.belnemex.game.sdk.ZTApplication;
import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTSDKParams;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.statistics.util.Util;

import org.json.JSONObject;

public class ChiTuSDK {
	/**
	 * Created on the first getInstance call and reused afterwards, so the values set during init
	 * and login are the ones the callbacks and pay see.
	 */
	private static ChiTuSDK instance;

	/**
	 * Game id taken from the SDK params and written as "appid" in the login JSON.
	 */
	private int appId;
	
	public static ChiTuSDK getInstance() {
		if (instance == null) {
			instance = new ChiTuSDK();
		}

		return instance;
	}

	/**
	 * Params are parsed before the platform is initialised, so appId is already set when a login
	 * callback builds its JSON.
	 */
	public void initSDK(Activity activity, ZTSDKParams params) {
		parseSDKParams(params);
		Log.i("belnemex", "f init sdk");
		init(activity);
	}

	// 用户自定义参数
	private String mAgentId;
	/**
	 * These three ids are null until a login succeeds. The login handler fills them before it
	 * calls getXinxinLoginParam.
	 */
	private String mDeviceId;
	private String mSiteId;

	private int mChannelId;
	private int mScreen_orientation;

	private void parseSDKParams(ZTSDKParams params) {
		Log.i("belnemex", "chitu get params");
		// Each value is first read from the manifest metadata and then replaced by the value from
		// params, so the params value is the one that stays.
		mScreen_orientation = Util.getIntFromMateData(ZTSDK
				.getInstance().getContext(), "SCREEN_ORIENTATION");
		mScreen_orientation = params.getInt("SCREEN_ORIENTATION");
		Log.i("belnemex", "mScreen_orientation: " + mScreen_orientation);
		mChannelId = Util.getIntFromMateData(ZTSDK.getInstance()
				.getContext(), "BELNEMEX_CHANNELID");
		mChannelId = params.getInt("BELNEMEX_CHANNELID");
		Log.i("belnemex", "mChannelId: " + mChannelId);
		appId = Util.getIntFromMateData(ZTSDK.getInstance()
				.getContext(), "LORSADEX_GAME_ID");
		appId = params.getInt("LORSADEX_GAME_ID");
		Log.i("belnemex", "appId: " + appId);

	}

	private void init(final Activity activity) {
		Log.i("belnemex", "chitu init sdk");
		Log.i("belnemex", "savedInstanceState: "+ZTApplication.SavedInstanceState);
		// A single callback object is registered here, together with the saved instance state held
		// by ZTApplication. Every later platform event arrives through its handlers.
		ChituPlatform.getInstance().chituInitSDK(
				ZTSDK.getInstance().getContext(), ZTApplication.SavedInstanceState, new ChituSDKCallBack() {

					@Override
					public void onInitResult(int resultCode) {
						// Only result code 1 counts as success. Any other value is passed on to
						// ZTSDK as code 2.
						if (resultCode == 1) {
							Log.i("belnemex", "init success");
							ZTSDK.getInstance().onResult(
									1,
									"init success");
						} else {
							Log.i("belnemex", "init fail");
							ZTSDK.getInstance().onResult(
									2, "init fail");
						}
					}

					@Override
					public void onLoginResult(ChituToken authResult) {
						Log.i("belnemex", "demo : get token success,  tokenInfo : "
								+ authResult);
						// A failed token is only logged. ZTSDK gets no login result in that case.
						if (authResult.isSuc()) {
							Log.i("belnemex", "userid : " + authResult.getUserID());
							mAgentId = CommonFunctionUtils.getAgentId(ZTSDK
									.getInstance().getContext());
							mSiteId = CommonFunctionUtils.getSiteId(ZTSDK
									.getInstance().getContext());
							mDeviceId = Util.getDeviceParams(ZTSDK.getInstance()
									.getContext());
							// The user id is turned into a string by concatenation, so a numeric
							// id of 12345 becomes "12345". The last argument fixes platflag to
							// "0".
							String result = getXinxinLoginParam(authResult.getUserID()+"", authResult.getToken(),
									authResult.getTimestamp(), ZtConnectSDK
											.getInstance().getSessionid(),
									mDeviceId, mAgentId, mSiteId, "0");

							ZTSDK.getInstance().onLoginResult(result,
									ZTSDK.getInstance().getContext());
						} else {
							Log.i("belnemex", "get Token fail");
						}
					}

					@Override
					public void onLogoutResult(int resultCode) {
						Log.i("belnemex ", "logout success");
						// The framework's logout handler runs on the UI thread of the context
						// activity, not on the thread that delivered the callback.
						ZTSDK.getInstance().getContext().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ZTSDK.getInstance().onLogout();
							}
						});

					}

					@Override
					public void onPayResult(int resultCode) {
						Log.i("chitu ", "pay resultCode=" + resultCode);

						// Codes are mapped as follows: 10 becomes 10 (success), 11 becomes 11
						// (failed), and 33 also becomes 11, with a "pay canceled" message. Any
						// other code produces no result.
						if (resultCode == 10) {
							ZTSDK.getInstance().onResult(
									10,
									"pay success");
						} else if (resultCode == 11) {
							ZTSDK.getInstance().onResult(
									11, "pay failed. error:");
						} else if (resultCode == 33) {
							ZTSDK.getInstance().onResult(
									11, "pay canceled");
						}
					}

					@Override
					public void onExit() {
						Log.i("belnemex ", "onExit");
						// The exit callback is always reported to the framework as code 34.
						ZTSDK.getInstance().onResult(
								34,
								"exit success");

					}
				});
	}

	public void loginSDK() {
		ChituPlatform.getInstance().chituLogin(ZTSDK.getInstance().getContext());
	}

	public void logoutSDK() {
		ChituPlatform.getInstance().chituLogout(ZTSDK.getInstance().getContext());
	}

	/**
	 * Every role and guild field is copied one by one into the platform's own data object before
	 * it is submitted.
	 */
	public void submitExtraData(ZTUserExtraData userExtraData) {
		ChituUserExtraData extraData = new ChituUserExtraData();
		extraData.setDataType(userExtraData.getDataType());
		extraData.setServerID(userExtraData.getServerID());
		extraData.setServerName(userExtraData.getServerName());
		extraData.setRoleName(userExtraData.getRoleName());
		extraData.setRoleLevel(userExtraData.getRoleLevel());
		extraData.setRoleID(userExtraData.getRoleID());
		extraData.setMoneyNum(userExtraData.getMoneyNum());
		extraData.setRoleCreateTime(userExtraData.getRoleCreateTime());

		extraData.setGuildId(userExtraData.getGuildId());
		extraData.setGuildName(userExtraData.getGuildName());
		extraData.setGuildLevel(userExtraData.getGuildLevel());
		extraData.setGuildLeader(userExtraData.getGuildLeader());
		extraData.setPower(userExtraData.getPower());
		extraData.setProfessionid(userExtraData.getProfessionid());
		extraData.setProfession(userExtraData.getProfession());
		extraData.setGender(userExtraData.getGender());
		extraData.setProfessionroleid(userExtraData.getProfessionroleid());
		extraData.setProfessionrolename(userExtraData.getProfessionrolename());
		extraData.setVip(userExtraData.getVip());
		extraData.setGuildroleid(userExtraData.getGuildroleid());
		extraData.setGuildrolename(userExtraData.getGuildrolename());
		
		ChituPlatform.getInstance().chituSubmitExtendData(
				ZTSDK.getInstance().getContext(), extraData);
	}

	public void pay(ZTPayParams ztPayParams) {
		Log.i("belnemex", "BuyNum: " + ztPayParams.getBuyNum());
		Log.i("belnemex", "CoinNum: " + ztPayParams.getCoinNum());
		Log.i("belnemex", "Extension: " + ztPayParams.getOrderID());
		Log.i("belnemex", "Price: " + ztPayParams.getPrice());
		Log.i("belnemex", "ProductId: " + ztPayParams.getProductId());
		Log.i("belnemex", "ProductName: " + ztPayParams.getProductName());
		Log.i("belnemex", "ProductDesc: " + ztPayParams.getProductDesc());
		Log.i("belnemex", "RoleId: " + ztPayParams.getRoleId());
		Log.i("belnemex", "RoleLevel: " + ztPayParams.getRoleLevel());
		Log.i("belnemex", "RoleName: " + ztPayParams.getRoleName());
		Log.i("belnemex", "ServerId: " + ztPayParams.getServerId());
		Log.i("belnemex", "ServerName: " + ztPayParams.getServerName());
		Log.i("belnemex", "Vip: " + ztPayParams.getVip());
		Log.i("belnemex", "Ratio: " + ztPayParams.getRatio());
		// The framework's order id is carried as the platform's extension field. The price is
		// converted to a string, so a price of 6 is sent as "6".
		ChituPayParams payParams = new ChituPayParams();

		payParams.setBuyNum(ztPayParams.getBuyNum());
		payParams.setCoinNum(ztPayParams.getCoinNum());
		payParams.setExtension(ztPayParams.getOrderID());
		Log.i("belnemex", "orderID: " + ztPayParams.getOrderID());
		payParams.setPrice(ztPayParams.getPrice()+"");
		payParams.setProductId(ztPayParams.getProductId());
		payParams.setProductName(ztPayParams.getProductName());
		payParams.setProductDesc(ztPayParams.getProductDesc());
		payParams.setRoleId(ztPayParams.getRoleId());
		payParams.setRoleLevel(ztPayParams.getRoleLevel());
		payParams.setRoleName(ztPayParams.getRoleName());
		payParams.setServerId(ztPayParams.getServerId());
		payParams.setServerName(ztPayParams.getServerName());
		payParams.setVip(ztPayParams.getVip());
		payParams.setRatio(ztPayParams.getRatio());

		// A null or empty order id skips the payment without any callback, so the caller gets no
		// pay result.
		if (!TextUtils.isEmpty(ztPayParams.getOrderID())) {
			ChituPlatform.getInstance().chituPay(ZTSDK.getInstance().getContext(), payParams);
		}
	}

	public void exit() {
		ChituPlatform.getInstance().chituExit(ZTSDK.getInstance().getContext());
	}
	/**
	 * Builds a flat JSON object with nine keys. agent_id and site_id come from the u_id and s_id
	 * arguments. If a put fails, the exception is printed and whatever was already added is still
	 * returned.
	 */
	private String getXinxinLoginParam(String useId, String token,String timestamp,
			String sessionId, String deviceid, String u_id, String s_id,
			String belnemexFlag) {
		Log.i("belnemex", "mAgentId: " + mAgentId);
		Log.i("belnemex", "mSiteId: " + mSiteId);
		Log.i("belnemex", "mDeviceId: " + mDeviceId);
		Log.i("belnemex", "useId: " + useId);
		Log.i("belnemex", "sessionId: " + sessionId);
		Log.i("belnemex", "belnemexFlag: " + belnemexFlag);
		JSONObject json = new JSONObject();
		try {
			json.put("appid", appId);
			json.put("openid", useId);
			json.put("token", token);
			json.put("timestamp", timestamp);
			json.put("sessionid", sessionId);
			json.put("uuid", deviceid);
			json.put("agent_id", u_id);
			json.put("site_id", s_id);
			json.put("platflag", belnemexFlag);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();

	}
}
