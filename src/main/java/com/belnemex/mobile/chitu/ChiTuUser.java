/*
 * Provides ChiTu login, logout, role-data submission and exit through ZTUserAdapter, each
 * forwarding to the ChiTuSDK instance. The Activity constructor also starts SDK init using the
 * framework's params.
 */
package com.belnemex.mobile.chitu;

import android.app.Activity;
import android.util.Log;

import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserAdapter;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.utils.ZTArrays;

public class ChiTuUser extends ZTUserAdapter {

	//哪些需要支持
	private String[] supportedMethods = {
			"login",
			"logout",
			"submitExtraData",
			"exit"
	};


	public ChiTuUser() {
		
	}

	/**
	 * This constructor triggers init, so it has to run before login is called on ChiTuSDK.
	 */
	public ChiTuUser(Activity activity) {
		Log.i("belnemex", "chitu start int sdk");

		ChiTuSDK.getInstance().initSDK(
				activity,
				ZTSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.i("belnemex", "chitu start login sdk");
		ChiTuSDK.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("belnemex", "chitu start logout sdk");
		ChiTuSDK.getInstance().logoutSDK();
	}

	@Override
	public void submitExtraData(ZTUserExtraData extraData) {
		Log.i("belnemex", "chitu start submitExtraData sdk");
		ChiTuSDK.getInstance().submitExtraData(extraData);
	}

	@Override
	public void exit() {
		Log.i("belnemex", "chitu start exit sdk");
		ChiTuSDK.getInstance().exit();
	}
	
	/**
	 * Only the four names in supportedMethods return true, so a query for "pay" returns false
	 * here.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return ZTArrays.contain(supportedMethods, methodName);
	}
}
