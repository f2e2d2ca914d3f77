/*
 * Requests a device OAID from the MdidSdkHelper library and hands it to a caller-supplied
 * AppIdsUpdater. getDeviceIds starts the request through CallFromReflect, which registers this
 * object as the IIdentifierListener. The identifier later arrives in OnSupport, which forwards it
 * to the stored listener. getDeviceIds itself only logs the init return code and how long the
 * synchronous init call took.
 */
package com.belnemex.game.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater{
         /**
          * Receives the OAID, or an empty string when OnSupport gets no supplier.
          */
         void OnIdsAvalid(@NonNull String oaid);
     }
 
    /**
     * May be null, in which case OnSupport drops the result.
     */
    private AppIdsUpdater _listener;
 
     public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
     }
 
 
     private int DirectCall(Context cxt)
    {
         return 0;
     }
 
     private int CallFromReflect(Context cxt) {
     
         // Passes this object as the listener, so the result comes back through OnSupport.
         return MdidSdkHelper.InitSdk(cxt, true, this);
     }
 
     @Override
     public void OnSupport(boolean isSupport, IdSupplier _supplier) {
         // A null supplier still calls the listener, with an empty string, so the listener is
         // reached on both paths.
         if (_supplier == null) {
            if (_listener != null) {
                _listener.OnIdsAvalid("");
            }
            return;
         }
 
         String oaid = _supplier.getOAID();

        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }

     }
 
     public void getDeviceIds(Context cxt) {
 
 
         // The measured time covers only the InitSdk call, not the later OnSupport callback.
         long timeStart = System.currentTimeMillis();
 
         int errCode = CallFromReflect(cxt);
 
         long timeElapsed = System.currentTimeMillis() - timeStart;
         // Each recognised return code maps to one fixed debug message; other codes get none here.
         if (errCode == 1008612) {
             Log.d("belnemex: ", "不支持的设备");
         } else if (errCode == 1008613) {
             Log.d("belnemex: ", "加载配置文件出错");
         } else if (errCode == 1008611) {
             Log.d("belnemex: ", "不支持的设备厂商");
         } else if (errCode == 1008614) {
             Log.d("belnemex: ", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
         } else if (errCode == 1008615) {
             Log.d("belnemex: ", "反射调用出错");
         }
         // These two lines log the time and the raw code for every result, whether or not a
         // message matched above.
         Log.d("belnemex: ", "获取时间：" + timeElapsed);
         Log.d("belnemex: ", "其它问题：" + errCode);
 
         Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
        
     }
 
}
