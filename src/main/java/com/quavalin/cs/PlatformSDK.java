/*
 * Adapts a login and payment SDK, reached through the ZtAPI singleton, to the BasePlatformSDK
 * contract the game calls. The constructor sets the channel name and then runs _sdkInit, which
 * registers the pay, identification and connect callbacks and then calls ztInitSDK. Those
 * callbacks set the inherited isLogin flag and report login and logout to mSdkEventListener. The
 * lifecycle overrides forward each activity event to the matching zt method. sdkPay and
 * subUserInfo parse JSON strings from the game into ZTPayParams or ZTUserExtraData, and sdkPay
 * refuses to run until a successful login has set isLogin.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.belnemex.game.sdk.ZTPayParams;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.connect.ZtConnectSDK;
import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.ZtAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends BasePlatformSDK {
	// 用戶登錄賬號
	private String username;

	private TextView tvDesc;
	private int age;

	/**
	 * channelName must be assigned before _sdkInit runs, because onLoginResult later copies it
	 * into the login payload sent to the listener.
	 */
	public PlatformSDK(Activity activityContext, Bundle savedInstanceState) {
		super(activityContext, savedInstanceState);
		channelName = "tw_ch";
		_sdkInit();
	}

	@Override
	protected void _sdkInit() {
		// 设置游戏画面横屏
		ZtAPI.getInstance().ztSetScreenOrientation(0);
		// 打印当前sdk版本
		ZtAPI.getInstance().ztPrintVersion();
		// The pay callback only shows a toast: code 10 gives the success text, and any other code
		// gives the failure text. No listener event is raised.
		ZtAPI.getInstance().setPayResultListener(new ZtAPI.OnPayResultListener() {
			@Override
			public void onPayResult(int payCode) {
				if (payCode == 10) {
					Toast.makeText(mContext, "支付成功:", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "支付失败:", Toast.LENGTH_LONG).show();
				}

			}
		});

		// Identification updates are accepted but ignored.
		ZtAPI.getInstance().setOnIdentificationListener(new ZtAPI.OnIdentificationListener() {
			@Override
			public void onIdentificationUpdate(int type, int isGuide) {

			}
		});

		// ztOnCreate gets the saved state kept by the base class, and it runs before ztInitSDK in
		// this sequence.
		ZtAPI.getInstance().ztOnCreate(mSavedInstanceState);
		// 初始化接口
		ZtAPI.getInstance().ztInitSDK(mContext, new ZtConnectSDK.ZtSDKCallBack() {
			@Override
			public void onExit() {
				// The confirm button finishes the activity and then calls System.exit(0) to end
				// the whole process. The cancel button has an empty handler, so the dialog just
				// closes.
				new AlertDialog.Builder(mContext).setTitle("确认退出游戏？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mContext.finish();
								System.exit(0);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
			}

			@Override
			public void onInitResult(int initCode) {
				// The init result is only logged. Any nonzero code counts as failure, and nothing
				// retries.
				if (initCode == 0) {
					Log.i("belnemex", "init success");
				} else {
					Log.i("belnemex", "init fail");
				}
			}

			@Override
			public void onLoginResult(ZTToken tokenInfo) {
				Log.i("belnemex", "get token success");
				// isLogin is set before the listener check, so sdkPay works even when no listener
				// is registered. The listener gets event 0 with a payload like
				// {"isOk":true,"channelName":"tw_ch","token":"…","uid":123}.
				if (tokenInfo.isSuc()) {
					isLogin = true;
					int userID = tokenInfo.getUserID();
					String token = tokenInfo.getToken();
					if (mSdkEventListener != null) {
						try {
							JSONObject userInfo = new JSONObject();
							userInfo.put("isOk", true);
							userInfo.put("channelName", channelName);
							userInfo.put("token", token);
							userInfo.put("uid", userID);
							mSdkEventListener.onSdkEvent(0, userInfo);
						} catch (JSONException e) {
							// If building the JSON fails, the listener is not notified, but
							// isLogin stays true.
							return;
						}
					}
				} else {
					// A failed login only shows a toast and writes a log entry. The listener hears
					// nothing, and isLogin keeps its previous value.
					Toast.makeText(mContext, "登录失败！", Toast.LENGTH_LONG).show();
					Log.i("belnemex", "get Token fail");
				}
			}

			// 说明用户注销,游戏回调到登录界面即可,必须重写
			@Override
			public void onLogoutResult(int logoutCode) {
				Log.i("belnemex", "logout success");
				// 注销成功
				if (logoutCode == -82) {
					isLogin = false;
					Toast.makeText(mContext, "注销成功", Toast.LENGTH_LONG).show();
					// 注銷成功调用登錄界面
					if (mSdkEventListener != null) {
						mSdkEventListener.onSdkEvent(3, null);
					}
				}
			}
		});

	}


	/**
	 * destroySDK and onDestroy both end in ztOnDestroy.
	 */
	@Override
	public void destroySDK() {
		// 销毁
		ZtAPI.getInstance().ztOnDestroy();
	}

	@Override
	public void finish() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("action", 4);
			// The cast requires mContext to be a MainActivity. The payload {"action":4} goes to
			// the native bridge only while the game is running.
			MainActivity mainActivity = (MainActivity) mContext;
			if (mainActivity.getIsRunGame()) {
				mNativeAndroid.callExternalInterface("noticeSubUserInfo", obj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 此方法需要在游戏activity中调用
		ZtAPI.getInstance().ztOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back presses go to ztExit instead of closing the activity directly.
		ZtAPI.getInstance().ztExit(mContext);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 改变屏幕方向,,必须要重写此方法
		ZtAPI.getInstance().ztOnConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// 在Applicaton退出前调用
		ZtAPI.getInstance().ztOnDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// 此方法需要在游戏activity中调用
		ZtAPI.getInstance().ztOnNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// 游戏界面不显示调用此接口
		ZtAPI.getInstance().ztOnPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Unlike the other forwards, this one also passes the activity along with the permission
		// result arrays.
		ZtAPI.getInstance().ztOnRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		// 游戏界面恢复到前台调用此接口
		ZtAPI.getInstance().ztOnRestart();
	}

	@Override
	protected void onResume() {
		ZtAPI.getInstance().ztOnResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ZtAPI.getInstance().ztOnSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		ZtAPI.getInstance().ztOnStart();
	}

	@Override
	protected void onStop() {
		ZtAPI.getInstance().ztOnStop();
	}

	@Override
	public void sdkLogin() {
		// 登录接口
		ZtAPI.getInstance().ztLogin(mContext);
	}

	@Override
	public void sdkLogout() {
		// 调用注销接口
		ZtAPI.getInstance().ztLogout(mContext);
	}

	// ================ 拉起支付 =========================
	@Override
	public void sdkPay(String productInfo) {
		// The guard rejects payment until onLoginResult has set isLogin. It shows a toast and
		// returns without parsing productInfo.
		if (!isLogin) {
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			Log.i("拉起支付---", productInfo);
			// Every key read below is required. A missing key throws JSONException, which the
			// catch at the end only logs, so ztPay is not called.
			JSONObject payObject = new JSONObject(productInfo);
			String roleName = payObject.getString("roleName");// 角色名
			String roleId = payObject.getString("roleId");// 角色Id
			String gameLevel = payObject.getString("gameLevel");// 游戏等级
			String vipLevel = payObject.getString("vipLevel");// VIP等级
			String zoneId = payObject.getString("zoneId");// 區服id
			String zoneName = payObject.getString("zoneName");// 區服名
			String amount = payObject.getString("amount");// 支付金額
			String productName = payObject.getString("productName");// 商品名
			String productId = payObject.getString("productId");// 商品id
			String productNameNoCount = payObject.getString("productNameNoCount");// 商品名，不计算折扣，以下拉列表展示用的商品名
			String extraData = payObject.getString("extraData");// 透傳參數 回調獲得
			ZTPayParams params = new ZTPayParams();
			// Buy count 1, coin count 100 and the empty description are fixed, whatever
			// productInfo contains.
			params.setBuyNum(1);
			params.setCoinNum(100);
			params.setExtension(extraData);
			// The amount is parsed as a float and truncated toward zero: "6.99" becomes 6 and "30"
			// stays 30.
			params.setPrice((int) Float.parseFloat(amount));
			params.setProductId(productId);
			params.setProductName(productName);
			params.setProductDesc("");
			params.setRoleId(roleId);
			params.setRoleLevel(Integer.parseInt(gameLevel));
			params.setRoleName(roleName);
			params.setServerId(zoneId);
			params.setServerName(zoneName);
			params.setVip(vipLevel);
			ZtAPI.getInstance().ztPay(mContext, params);
		} catch (JSONException err) {
			Log.i("拉起支付err---", err.getMessage() + "|" + err.toString());
		}
	}

	/**
	 * Replaces any earlier listener. Login and logout events go only to the most recent one.
	 */
	public void setSdkCompletionListener(OnSdkEventrListener sdkListener) {
		this.mSdkEventListener = sdkListener;
	}

	@Override
	public void subUserInfo(String jsonStr) {
		try {
			JSONObject gameUserInfoObject = new JSONObject(jsonStr);
			Log.i("subUserInfo-", gameUserInfoObject.getInt("action") + "");
			// Every listed case overwrites the default of 4. Any other action, such as 3, returns
			// before any field is read, so nothing is submitted. Trace: action 0 gives 3, 1 gives
			// 4, 2 gives 2, and both 4 and 5 give 1.
			int gameDataType = 4;// 登录
			int action = gameUserInfoObject.getInt("action");
			switch (action) {
				case 0:// 0创建角色
					gameDataType = 3;
					break;
				case 1:// 1登录角色
					gameDataType = 4;
					break;
				case 2:// 2升级
					gameDataType = 2;
					break;
				case 4: // 注销 4退出游戏
					gameDataType = 1;
					break;
				case 5: // 创角 + 登录
					gameDataType = 1;
					break;
				default:
					return;
			}

			// Numeric keys are read with getInt, turned into strings with + "", and parsed back
			// with Integer.parseInt below. Any missing key throws JSONException and aborts the
			// submission.
			String power = gameUserInfoObject.getInt("power") + "";// 战力
			String professionId = gameUserInfoObject.getInt("professionId") + "";// 职业id
			String profession = gameUserInfoObject.getString("profession");
			String guildName = gameUserInfoObject.getString("guildName");// 公会名字
			String guildId = gameUserInfoObject.getString("guildId");// 公会id
			String guildTitleId = gameUserInfoObject.getInt("guildTitleId") + "";// 角色公会称号Id
			String guildTitleName = gameUserInfoObject.getString("guildTitleName");// 角色公会称号名
			String gender = gameUserInfoObject.getString("gender");// 性別

			String roleName = gameUserInfoObject.getString("roleName");// 角色名
			String roleId = gameUserInfoObject.getString("roleId");// 角色Id
			String roleLevel = gameUserInfoObject.getInt("gameLv") + "";// 游戏等级
			String zoneId = gameUserInfoObject.getString("zoneId");// 區服id
			String zoneName = gameUserInfoObject.getString("zoneName");// 區服名
			// roleCTime is in milliseconds and is divided by 1000 at setRoleCreateTime, so 1234567
			// reaches the SDK as 1234.
			String createRoleTime = gameUserInfoObject.getLong("roleCTime") + "";// 时间戳：毫秒
			String vipLevel = gameUserInfoObject.getInt("vipLv") + "";// vip
			String firstChargeAmount = gameUserInfoObject.getInt("firstRechargeAmount") + "";
			String totalRecharge = gameUserInfoObject.getInt("totalRechargeAmount") + "";
			String currentTime = gameUserInfoObject.getInt("nowTime") + "";
			// Money, guild level, profession role and profession text are fixed values. The guild
			// leader is passed as null.
			ZTUserExtraData data = new ZTUserExtraData();
			data.setDataType(gameDataType);
			data.setServerID(zoneId);
			data.setServerName(zoneName);
			data.setRoleName(roleName);
			data.setRoleLevel(roleLevel);
			data.setRoleID(roleId);
			data.setMoneyNum("0");
			data.setRoleCreateTime(Long.parseLong(createRoleTime) / 1000);
			data.setGuildId(guildId);
			data.setGuildName(guildName);
			data.setGuildLevel("0");
			data.setGuildLeader(null);
			data.setPower(Integer.parseInt(power));
			data.setProfessionid(Integer.parseInt(professionId));
			data.setProfession("无");
			data.setGender(gender);
			data.setProfessionroleid(0);
			data.setProfessionrolename("无");
			data.setVip(Integer.parseInt(vipLevel));
			data.setGuildroleid(Integer.parseInt(guildTitleId));
			data.setGuildrolename(guildTitleName);
			ZtAPI.getInstance().ztSubmitExtendData(mContext, data);
		} catch (JSONException err) {
			// Parse failures are only logged. The game gets no error back, and ztSubmitExtendData
			// is skipped.
			Log.i("subUserInfo-err:", err.getMessage());
		}
	}


}
