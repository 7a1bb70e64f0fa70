/*
 * Wraps `FingerprintManager` for one authentication request at a time:
 * `registerFingerprintCallback` starts authentication with no crypto object and keeps the
 * `CancellationSignal`, and `unregisterFingerprintCallback` cancels it and clears it so that a new
 * request can start. The registration does nothing on API levels below 23, without enrolled
 * fingerprints or hardware, or while a signal is still held. `getCipher` returns an
 * AES/CBC/PKCS7Padding `Cipher` without a key, or null if the provider lacks it.
 */
package com.syteza.zhealthy.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.syteza.zhealthy.log.L;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class FingerprintController {
	
	private final static String TAG = "LP_FingerprintController";
	
	private FingerprintManager mFingerprintManager = null;
	private CancellationSignal mCancelObj = null;
	
	public FingerprintController(Context context){
		mFingerprintManager=(FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void registerFingerprintCallback(FingerprintManager.AuthenticationCallback callback){
		
		if(callback == null){
			return;
		}
		
		if(mFingerprintManager == null){
			return;
		}
		if(mCancelObj != null){
			return;
		}
		if(Build.VERSION.SDK_INT >= 23){
			try{
				if(mFingerprintManager.hasEnrolledFingerprints() && mFingerprintManager.isHardwareDetected()){
					mCancelObj = new CancellationSignal();
					// A `SecurityException` from this call, for example a missing permission, is
					// caught below and only logged.
					mFingerprintManager.authenticate(null, mCancelObj, 0, callback, null);
					L.v(TAG, "registerFingerprintCallback : authenticate");
				} else {
					L.v(TAG, "registerFingerprintCallback : not suport");
				}
			} catch (SecurityException sex){
				L.v(TAG, "registerFingerprintCallback failed: "+sex.toString());
			}
		}
	}
	
	public void unregisterFingerprintCallback(){
		if(mCancelObj != null && !mCancelObj.isCanceled()){
			mCancelObj.cancel();
			mCancelObj = null;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public Cipher getCipher(){
		Cipher result = null;
		try{
			result = Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException|NoSuchPaddingException ex) {
			L.v(TAG, "getCipher failed: "+ex.toString());
		}
		
		return result;
	}
}
