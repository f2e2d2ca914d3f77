/*
 * Sends payment requests from the ZTPay interface to the shared ChiTuSDK instance, and reports
 * every method name as supported.
 */
package com.belnemex.mobile.chitu;

import com.belnemex.game.sdk.ZTPay;
import com.belnemex.game.sdk.ZTPayParams;

public class ChiTuPay implements ZTPay {
	public ChiTuPay()
	{
		
	}
	@Override
	public void pay(ZTPayParams params)
	{
		ChiTuSDK.getInstance().pay(params);
    }

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}
 
	
}
