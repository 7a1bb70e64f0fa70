/*
 * Passes heart-rate values broadcast inside the app to one caller-supplied callback.
 * registerHeartRateReceiver stores the callback and, if no receiver exists yet, registers one with
 * the app-wide LocalBroadcastManager for the heart-rate refresh action. The receiver reads the
 * heart rate as a string extra and forwards it only when it is a real reading.
 * unregisterHeartRateReceiver removes the receiver, and a later register call creates a new one.
 */
package com.syteza.zhealthy.location.heartRate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class HeartRateInfoController {

    private static final String TAG = "LP_HeartRateInfoController";

    private HeartRateReceiver mHeartRateReceiver = null;
    /**
     * Looked up lazily from the application context, then reused for both registering and
     * unregistering.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    public interface HeartRateCallBack {
        public void result(String hr);
    }

    private HeartRateCallBack mHeartRateCallBack = null;

    public void registerHeartRateReceiver(HeartRateCallBack heartRateCallBack) {
        // A null callback is ignored entirely, leaving any earlier callback and receiver in place.
        if (heartRateCallBack != null) {
            // Replaced on every call, even when the receiver already exists, so values go to the
            // latest callback.
            mHeartRateCallBack = heartRateCallBack;
            if (mHeartRateReceiver == null) {
                L.v(TAG, "registerHeartRateReceiver", true);
                mHeartRateReceiver = new HeartRateReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.syteza.uhealth.ACTION_HEART_RATE_REFRESH");

                if (mLocalBroadcastManager == null) {
                    mLocalBroadcastManager = LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance());
                }

                try {
                    // Local broadcasts stay inside this process, so only in-app senders of this
                    // action reach the receiver.
                    mLocalBroadcastManager.registerReceiver(mHeartRateReceiver, intentFilter);
                } catch (Exception e) {
                    L.e(TAG, "registerHeartRateReceiver failed : " + e.toString(), true);
                }
            }
        }
    }

    public void unregisterHeartRateReceiver() {
        if (mHeartRateReceiver != null) {
            L.v(TAG, "unregisterHeartRateReceiver", true);
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance());
            }

            try {
                mLocalBroadcastManager.unregisterReceiver(mHeartRateReceiver);
            } catch (Exception e) {
                L.e(TAG, "unregisterHeartRateReceiver failed : " + e.toString(), true);
            }
            // The callback field is left as it is, but with no receiver registered it is no longer
            // invoked.
            mHeartRateReceiver = null;
        }
    }

    private class HeartRateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.syteza.uhealth.ACTION_HEART_RATE_REFRESH".equals(intent.getAction())){
                L.v(TAG, "HeartRateReceiver action ACTION_HEART_RATE_REFRESH");
                String hr = intent.getStringExtra("com.syteza.uhealth.HeartRateGattService.EXTRA_DATA_HR");
                // Null, empty and "0" are treated as no reading and dropped; for example an extra
                // of "72" is forwarded and "0" is not.
                if (hr != null && !"".equals(hr) && !"0".equals(hr) && mHeartRateCallBack != null) {
                    L.v(TAG, "HeartRateReceiver result : hr = " + hr);
                    mHeartRateCallBack.result(hr);
                }
            }
        }
    }


}
