/*
 * Builds signed query strings for the SDK's update, notice, gift, account, reporting and payment
 * endpoints, sends them through the inherited callHttpRequestAndResponse, and turns the JSON
 * answers into model objects with JsonUtility and ReflectionUtils. Most requests carry a sign that
 * is the MD5 of KEY formatted with the app id plus the current millisecond time, and they send
 * that time as well. Blocking methods return the parsed model or throw. The Handler-based methods
 * do the same work on a new thread and post exactly one Message, carrying either the success code
 * with the model or the error code. checkAppUpdate also stores any returned key in the shared
 * ApplicationContext.
 */
package com.belnemex.sdk.net.service;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.log.Log;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.AlreadyReadJBean;
import com.belnemex.sdk.net.model.BBSUrl;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.DownLoadFragmentJBean;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.model.PrivateKeyResult;
import com.belnemex.sdk.net.model.ShowPopImgData;
import com.belnemex.sdk.net.model.ZtNewAppVersionInfo;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests go to BASE_URL, BASE_PAY_URL or BASE_DATAUP_URL from BaseService unless a method builds
 * its own address.
 */
public class SystemService extends BaseService {
	/**
	 * Created lazily by getInstance and then reused, so synchronized methods below all lock this
	 * one object.
	 */
	private static SystemService mInstance;
	/**
	 * Fixed value appended to the IMEI when uploadBaseInfo signs device data; unlike KEY it is
	 * never combined with a time value.
	 */
	private static final String UPLOAD_KEY = "UPLOAD_SIGN_KEY_PLACEHOLDER";

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}

		return mInstance;
	}

	public SystemService() {

	}

	/*
	 * 检查更新
	 */
	public ZtNewAppVersionInfo checkAppUpdate(String gameID, String v, String agent_id)
			throws Exception {
		// Example: with gameID "7" and time 1500, sign is the MD5 of String.format(KEY, "7")
		// followed by "1500"; the same 1500 is sent as time.
		long time = System.currentTimeMillis();
		String parameter = "sign=" + Util.MD5Calc(String.format(KEY, gameID) + time) + 
				"&time=" + time + "&do=update&appid=" + gameID + "&version=" + v+"&agent_id="+agent_id;
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL,
				"utf8", parameter, HttpUtility.HttpMethod.POST);
		// The result is checked before parsing; if transformsException throws, the method leaves
		// without parsing and without touching the private key.
		transformsException(result);
		ZtNewAppVersionInfo tnav = (ZtNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ZtNewAppVersionInfo.class), result.result);
		
		// Only a non-empty key is passed to constructPrivateKey, so a response without one leaves
		// the key already held by ApplicationContext unchanged.
		if(!TextUtils.isEmpty(tnav.getKey())) {
			ApplicationContext.shareContext().constructPrivateKey(tnav.getKey());
		}
		return tnav;
	}
	
	/*
	 * 获取论坛地址
	 */
	public BBSUrl getBBSUrl(String g_id) throws Exception {
		// The app id travels in the URL of a GET, with no body parameters and no sign.
		HttpCallResult result = this.callHttpRequestAndResponse(
				BASE_URL+"?do=bbsUrl&appid="+g_id, "utf8", null, HttpUtility.HttpMethod.GET);
		transformsException(result);
		BBSUrl bbsurl = (BBSUrl) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class), result.result);
		return bbsurl;
	}
	
	/**
	 * Runs the notice request on a new thread so the network call stays off the caller's thread;
	 * the outcome arrives on msgHandler as what with a MsgFragmentJBean, or as error.
	 */
	public void getMsgData(final String game_id, final String device_id,
			final Handler msgHandler, final int what, final int error, final String phpsessid, final String username, final String userid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + Util.MD5Calc(String.format(KEY, game_id) + time) + "&time="
						+ time + "&do=notice&os=android&from=u8&appid=" + game_id + "&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+Uri.encode(username)+"&userid="+userid;
				Log.i("belnemex", "getMsgData : appid=" + game_id);
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : " + result.result);
				// The Message is obtained before parsing so the success and error paths send the
				// same object; on error obj stays unset and only what is changed.
				Message msg = msgHandler.obtainMessage();
				try {
					transformsException(result);
					MsgFragmentJBean msgFragmentJBean = (MsgFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(MsgFragmentJBean.class), result.result);
					Log.i("belnemex", "msg : " + msgFragmentJBean);
					msg.what = what;
					msg.obj = msgFragmentJBean;
				} catch (Exception e) {
					msg.what = error;
					msgHandler.sendMessage(msg);
					// Returning here keeps the sendMessage below from sending the message a second
					// time.
					return;
				}
				msgHandler.sendMessage(msg);
			}
		}).start();
	}

	
	/**
	 * Reports notice_id as read for this user and device on a background thread, delivering an
	 * AlreadyReadJBean or the error code through msgReadHandler.
	 */
	public void getMsgIsAlreadyRead(final String game_id, final String device_id, final Handler msgReadHandler, final int what, final int error, final String phpsessid, final String notice_id, final String username, final String userid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				long time = System.currentTimeMillis();
				// notice_id, device_id and phpsessid go in as given; only username passes through
				// Uri.encode, so an & or space in it cannot split the query.
				String parameter = "sign=" + Util.MD5Calc(String.format(KEY, game_id) + time) + "&time="
						+ time + "&do=notice_read&os=android&from=u8&appid=" + game_id + "&device_id="+device_id+"&notice_id="+notice_id+"&phpsessid="+phpsessid+"&username="+Uri.encode(username)+"&userid="+userid;
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = msgReadHandler.obtainMessage();
				try {
					transformsException(result);
					AlreadyReadJBean alreadyReadJBean = (AlreadyReadJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
					Log.i("belnemex", "AlreadyReadJBean : " + alreadyReadJBean);
					msg.what = what;
					msg.obj = alreadyReadJBean;
				} catch (Exception e) {
					msg.what = error;
					msgReadHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Fetches the game list for a device; unlike the notice and gift calls it sends no session or
	 * user fields.
	 */
	public void getDownLoadData(final String game_id, final String device_id, final Handler suggestHandler, final int what, final int error) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + Util.MD5Calc(String.format(KEY, game_id) + time) + "&time="
						+ time + "&do=gamelist&os=android&from=u8&appid=" + game_id + "&device_id="+device_id;
				// Logs the whole parameter string, sign and time included.
				Log.i("belnemex", "getDownLoadData : " + parameter);
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : " + result.result);
				Message msg = suggestHandler.obtainMessage();
				try {
					transformsException(result);
					DownLoadFragmentJBean downLoadFragmentJBean = (DownLoadFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = downLoadFragmentJBean;
				} catch (Exception e) {
					msg.what = error;
					suggestHandler.sendMessage(msg);
					return;
				}
				suggestHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Same flow as getMsgData with do=gamecode, delivering a GiftFragmentJBean through
	 * giftHandler.
	 */
	public void getGiftData(final String game_id, final String device_id, final Handler giftHandler, final int what, final int error, final String phpsessid, final String username, final String userid) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + Util.MD5Calc(String.format(KEY, game_id) + time) + "&time="
						+ time + "&do=gamecode&os=android&from=u8&appid=" + game_id + "&device_id="+device_id+"&phpsessid="+phpsessid+"&username="+Uri.encode(username)+"&userid="+userid;
				Log.i("belnemex", "getGiftData : appid=" + game_id);
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : " + result.result);
				Message msg = giftHandler.obtainMessage();
				try {
					transformsException(result);
					GiftFragmentJBean giftFragmentJBean = (GiftFragmentJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result);
					msg.what = what;
					msg.obj = giftFragmentJBean;
				} catch (Exception e) {
					msg.what = error;
					giftHandler.sendMessage(msg);
					return;
				}
				giftHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The lock is held only while the thread is created and started; the request runs after the
	 * method returns, so concurrent calls can still overlap on the network.
	 */
	public synchronized void getGiftCodeData(final String game_id, final String device_id, final String hd, final String phpsessid, final Handler popHandler, final int what, final int error, final String username, final String userid) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				// hd, phpsessid and device_id go into the query unencoded; only username is
				// encoded.
				String parameter = "sign=" + Util.MD5Calc(String.format(KEY, game_id) + time) + "&time="
						+ time + "&do=get_gamecode&os=android&from=u8&appid=" + game_id + "&device_id="+device_id+"&hd="+hd+"&phpsessid="+phpsessid+"&username="+Uri.encode(username)+"&userid="+userid;
				HttpCallResult result = SystemService.this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(result);
					GiftCodeJBean msgCode = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
					msg.what = what;
					msg.obj = msgCode;
				} catch (Exception e) {
					msg.what = error;
					popHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				popHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The lock covers the whole request, so this call and getShowPopImgData on the shared instance
	 * run one at a time.
	 */
	public synchronized CoinInfo getGameCoinInfo(String g_id)
			throws Exception {
		long time = System.currentTimeMillis();
		// Same sign scheme as the other calls, with the fields in a different order and sent as a
		// GET to BASE_PAY_URL.
		String parameter = "do=gameInfo&os=android&appid=" + g_id + "&time=" + time + 
				"&sign=" + Util.MD5Calc(String.format(KEY, g_id) + time);
		Log.i("belnemex", "getGameCoinInf parameter : " + parameter);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL, "utf8",
				parameter, HttpUtility.HttpMethod.GET);
		CoinInfo coinInfo = null;
		//如果获取回来的信息为空，则只返回null，否则传送数据
		if (result.result!=null&&!result.result.equals("")) {
			Log.i("belnemex", "getGameCoinInfo result.result : " + result.result);
			transformsException(result);
			coinInfo = (CoinInfo) JsonUtility
					.createStrongObjectFromJSON(ReflectionUtils.discoverType(CoinInfo.class),
							result.result);
		}
		return coinInfo;
	}
	/*
	 * 获取客服信息接口
	 */
	public void getKFinfo(String g_id)
			throws Exception {
		// The response is discarded; nothing from it reaches the caller.
		this.callHttpRequestAndResponse("http://www.kf-service.example/api/kf.php?os=android&game_id="+g_id, "utf8",
				null, HttpUtility.HttpMethod.GET);
	}
	/*
	 * 公告展示接口
	 */
	public synchronized ShowPopImgData getShowPopImgData(String g_id, String deviceIMEI)
			throws Exception {
		// Synchronized like getGameCoinInfo, so both share one lock on the instance.
		long time = System.currentTimeMillis();
		String parameter = "sign=" + Util.MD5Calc(String.format(KEY, g_id) + time) + 
				"&time=" + time + "&do=news&os=android&appid=" + g_id + "&device_id=" + deviceIMEI;
		Log.i("belnemex", "parameter : " + parameter);
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpUtility.HttpMethod.GET);
		transformsException(result);
		ShowPopImgData showPopImgData = (ShowPopImgData) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(ShowPopImgData.class),
						result.result);
		return showPopImgData;
	}
	/*
	 * 获取私钥接口
	 */
	public String getPrivateKey(String g_id)
			throws Exception {
		long time = System.currentTimeMillis();
		// Here the sign is the MD5 of the string Util.getStringFromMateData returns for
		// BELNEMEX_APP_KEY, followed by the time, rather than of KEY.
		String parameter = "sign=" + Util.MD5Calc(Util.getStringFromMateData(
				ZTSDK.getInstance().getContext(), "BELNEMEX_APP_KEY")+ time) + 
				"&time=" + time + "&do=getprivkey&os=android&appid=" + g_id +
				"&oaid=" + ZTSDK.getInstance().getOAID();
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		PrivateKeyResult r = (PrivateKeyResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);
		// Only pri_k2 is returned; the rest of PrivateKeyResult is dropped.
		return r.getPri_k2();
	}
	
	/**
	 * param should hold appid, agent_id, placeid, cplaceid, adid and server_id; a missing key
	 * reads as null and is concatenated as the text "null", and appid also feeds the sign.
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> param)
			throws Exception {
		long time = System.currentTimeMillis();
		// reg_type is always 1; uuid comes from encryptUDID and mtype from
		// ImageUtils.getIntKeyForValue for belnemex_login_platformType.
		String parameter = "sign=" + Util.MD5Calc(String.format(KEY, param.get("appid")) + time) + 
				"&time=" + time + "&do=fastreg&os=android"
				+ "&agent_id=" + param.get("agent_id")
				+ "&placeid=" + param.get("placeid")
				+ "&cplaceid=" + param.get("cplaceid")
				+ "&adid=" + param.get("adid")
				+ "&appid=" + param.get("appid")
				+ "&server_id=" + param.get("server_id") + "&reg_type=1"
				+ "&uuid=" + encryptUDID()
				+ "&mtype=" + ImageUtils.getIntKeyForValue(ZTSDK.getInstance().getContext(),
									                         "belnemex_login_platformType")
				+ "&oaid=" + ZTSDK.getInstance().getOAID();
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		Log.e("result.result : " + result.result);
		transformsException(result);
		FastRegResult msg = (FastRegResult) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(FastRegResult.class),
						result.result);
		return msg;
	}

	/**
	 * Posts a phone-token fast registration to sdk_passport.php on Constants.MAIN_DOMAIN over
	 * https and returns the raw body; it neither calls transformsException nor parses JSON, so the
	 * caller must interpret the text.
	 */
	public String umPhoneFastReg(String appId, String agentId, String siteId,
			String token, String imei) {
		Log.e("belnemex", "umPhoneFastReg");
		long time = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		// Field order in the body does not affect the sign, because only KEY, appId and time are
		// hashed.
		sb.append("appid=").append(appId)
				.append("&token=").append(token)
				.append("&agent_id=").append(agentId)
				.append("&site_id=").append(siteId)
				.append("&sign=").append(Util.MD5Calc(String.format(KEY, appId) + time))
				.append("&do=um_fastreg&time=").append(time)
				.append("&device_id=").append(imei)
				.append("&oaid=").append(ZTSDK.getInstance().getOAID());
		StringBuffer domain = new StringBuffer();
		domain.append("https://").append(Constants.MAIN_DOMAIN).append("/user/sdk_passport.php");
		HttpCallResult result = this.callHttpRequestAndResponse(domain.toString(), "utf8", sb.toString(), HttpUtility.HttpMethod.POST);
		return result.result;
	}
	
	//后台数据上报
	public void upDataToServer(final int dataType, final String appId, final String mType, final String serverID, final String serverName, final String userId,
			final String roleId, final String roleName, final String roleLevel, final String moneyNum) {
		new Thread(new Runnable() {
			// time is a field of the Runnable, so it is taken when upDataToServer is called, not
			// when the thread runs, and is in seconds; for example 1700000000123 ms becomes
			// 1700000000.
			long time = System.currentTimeMillis()/1000;
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				// sign is the MD5 of appId, the seconds value and mType joined without separators,
				// not the KEY scheme.
				sb.append("sign=").append(Util.MD5Calc(appId + time + mType))
				.append("&time=").append(time)
				.append("&dataType=").append(dataType)
				.append("&appid=").append(appId)
				.append("&mtype=").append(mType)
				.append("&serverID=").append(Uri.encode(serverID))
				.append("&serverName=").append(Uri.encode(serverName))
				.append("&userid=").append(userId)
				.append("&roleID=").append(Uri.encode(roleId))
				.append("&roleName=").append(Uri.encode(roleName))
				.append("&roleLevel=").append(roleLevel)
				.append("&moneyNum=").append(moneyNum);
				
				Log.i("updata","parameter = "+sb.toString());
				// The response is ignored; the caller gets neither a result nor an error.
				SystemService.this.callHttpRequestAndResponse(BASE_DATAUP_URL, "utf8", sb.toString(),
						HttpUtility.HttpMethod.POST);
			}
		}).start();
		
	}
	
	/**
	 * Sends device details signed with MD5 of imei plus UPLOAD_KEY and no time; keys missing from
	 * param are sent as "null".
	 */
	public int uploadBaseInfo(HashMap<String, String> param, String phpsessid) throws Exception {
		String parameter = "do=device"
				+ "&sign=" + Util.MD5Calc(param.get("imei") + UPLOAD_KEY)
				+ "&IMEI=" + param.get("imei")
				+ "&agent_id=" + param.get("agent_id")
				+ "&networkType=" + param.get("networkType")
				+ "&cpuHz=" + param.get("cpuHz")
				+ "&cpuCores=" + param.get("cpuCores")
				+ "&totalMemory=" + param.get("totalMemory")
				+ "&ipAdress=" + param.get("ipAdress")
				+ "&androidVersion=" + param.get("androidVersion")
				+ "&placeid=" + param.get("placeid")
				+ "&cplaceid=" + param.get("cplaceid")
				+ "&adid=" + param.get("adid")
				+ "&uuid=" + encryptUDID()
				+ "&phpsessid="+phpsessid;
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The body must be a plain integer; anything else, JSON included, makes Integer.parseInt
		// throw NumberFormatException to the caller.
		int integer = Integer.parseInt(result.result);
		return integer;
	}
	
	//上报崩溃信息
	public void updateCrash(String game_id, String error_info, String agent_id, String site_id) throws UnsupportedEncodingException {
		// Posts crash details without sign or time to getAndroidErrorLog.php on
		// Constants.MSDK_DOMAIN over http, and ignores the response.
		Log.e("belnemex","updateCrash");
		StringBuffer parameter = new StringBuffer();
		// Only error_info is URL-encoded, as crash text can hold &, = and line breaks; the other
		// values go in as given, and model and system_info come from Build.MODEL and
		// Build.VERSION.RELEASE.
		parameter.append("game_id=").append(game_id)
			     .append("&error_info=").append(URLEncoder.encode(error_info, "utf-8"))
			     .append("&agent_id=").append(agent_id)
			     .append("&site_id=").append(site_id)
			     .append("&model=").append(Build.MODEL)
			     .append("&system_info=").append(Build.VERSION.RELEASE);
		StringBuffer domain = new StringBuffer();
		domain.append("http://").append(Constants.MSDK_DOMAIN).append("/getAndroidErrorLog.php");
		this.callHttpRequestAndResponse(domain.toString(), "utf8",
				parameter.toString(), HttpUtility.HttpMethod.POST);
	}

	/*
	 * 渠道登录校验: the channel's login data goes to the ZT server, which answers the ZT user
	 */
	public ZTToken verifyLogin(String appId, String loginData) throws Exception {
		long time = System.currentTimeMillis();
		// loginData is URL-encoded as one value so its own separators stay inside data; a null
		// loginData makes URLEncoder.encode throw NullPointerException.
		String parameter = "sign=" + Util.MD5Calc(String.format(KEY, appId) + time)
				+ "&time=" + time + "&do=login_verify&appid=" + appId
				+ "&data=" + URLEncoder.encode(loginData, "utf-8");
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
				HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The body must be a JSON object with an integer userid and a string token, or
		// JSONException is thrown; the returned ZTToken always gets true because failures leave by
		// exception.
		JSONObject answer = new JSONObject(result.result);
		return new ZTToken(true, answer.getInt("userid"), answer.getString("token"));
	}

	/*
	 * 创建订单: returns the ZT order id
	 */
	public String createOrder(String appId, String userId, ZTPayParams params) throws Exception {
		long time = System.currentTimeMillis();
		// price goes in unencoded; product id, server id, role id and extension are URL-encoded
		// and must not be null, or URLEncoder.encode throws NullPointerException.
		String parameter = "sign=" + Util.MD5Calc(String.format(KEY, appId) + time)
				+ "&time=" + time + "&do=order&appid=" + appId + "&userid=" + userId
				+ "&price=" + params.getPrice() + "&product_id=" + URLEncoder.encode(params.getProductId(), "utf-8")
				+ "&server_id=" + URLEncoder.encode(params.getServerId(), "utf-8")
				+ "&role_id=" + URLEncoder.encode(params.getRoleId(), "utf-8")
				+ "&extension=" + URLEncoder.encode(params.getExtension(), "utf-8");
		HttpCallResult result = this.callHttpRequestAndResponse(BASE_PAY_URL, "utf8", parameter,
				HttpUtility.HttpMethod.POST);
		transformsException(result);
		// Only orderid is read from the answer; a body without it throws JSONException.
		return new JSONObject(result.result).getString("orderid");
	}

}
