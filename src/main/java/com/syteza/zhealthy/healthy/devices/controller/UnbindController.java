/*
 * Removes a user's slot from a bound scale and, on success, clears the binding locally.
 * setUserInfo resolves the device from the user's scale MAC. startUnbind connects and arms a 10 s
 * timeout. onConnectSuccess cancels that timeout; 400 ms later mHandler sends deleteUser for the
 * slot and arms a second 10 s timeout. onDeleteUser cancels it. Code 0 clears the user's slot,
 * updates the user row and, if a row changed, deletes the device record and reports success. Code
 * 1 reports failure. Any result then posts a disconnect. Either timeout reports unBindFailed.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.BindUnbindListener;
import com.syteza.zhealthy.log.L;

public class UnbindController extends BaseController {

	private static final String TAG = "UnbindController";
	private UserInfo mUserInfo;
	
	private Device mDevice;
	/**
	 * Set from the constructor and used to resolve the BluetoothDevice.
	 */
	private Context mContext;
	private BindUnbindListener mListener;
	
	private static final int OPERATION_DELAY = 400;
	private static final int TIME_OUT_DELAY = 10000;
	
	/**
	 * Codes for mTimer. The 100-range codes below go to mHandler.
	 */
	private static final int MSG_TIMEOUT_CONNECT = 0;
	private static final int MSG_TIMEOUT_DELETE_USER = 1;
	
	private static final int MSG_DELAY_DELETE_USER = 100;
	private static final int MSG_DELAY_DISCONNECT = 101;
	
	public UnbindController(Context context) {
		super(context);
		mContext = context;
		mCallback = new UnBindCallback();
	}
	
	public void setUserInfo(UserInfo userInfo){
		// A null argument keeps any earlier user and device. mDevice stays null if no record
		// matches the MAC, and startUnbind then does nothing.
		if(null == userInfo){
			L.e(TAG, "setUserInfo :: userInfo = null");
		}else{
			mUserInfo = userInfo;
			String mac = mUserInfo.getRyFitScaleMac();
			mDevice = DeviceInfoDao.getInstance().query(mac);
		}
	}
	
	/**
	 * May stay null; every report checks it first.
	 */
	public void setListener(BindUnbindListener listener){
		mListener = listener;
	}
	
	public void startUnbind(){
		if(null == mDevice){
			L.e(TAG, "startUnbind :: mDeice = null");
		}else{
			BluetoothDevice bd = mDevice.getBluetoothDevice(mContext);
			if(null == mOperation){
				L.e(TAG, "startUnbind :: mOperation = null");
			}else{
				mOperation.connect(bd);
				mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_CONNECT, TIME_OUT_DELAY);
			}	
		}
	}
	
	public class UnBindCallback extends DefaultRyFitScaleCallback{
		
		@Override
		public void onConnectSuccess(Context context, Intent intent) {
			L.d(TAG,"onConnectSuccess");
			// The connect timeout is cancelled before the delete is scheduled, so a slow delete is
			// covered only by its own timeout.
			mTimer.removeMessages(MSG_TIMEOUT_CONNECT);
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_DELETE_USER, OPERATION_DELAY);
		}
			
		@Override
		public void onDeleteUser(int resultCode) {
			L.d(TAG,"onDeleteUser :: resultCode = " + resultCode);
			mTimer.removeMessages(MSG_TIMEOUT_DELETE_USER);
			switch (resultCode) {
			case 0:
				
				if(null == mUserInfo){
					L.e(TAG, "onDeleteUser :: mUserInfo = null");
					return;
				}
				if(null == mDevice){
					L.e(TAG, "onDeleteUser :: mDevice = null");
					return;
				}
				// The user row is updated first. The device record is deleted only if that update
				// changed at least one row, so a failed update leaves both records in place.
				mUserInfo.setRyFitScalePosition(null, null);
				mUserInfo.isUpload = 0;
				
				int ret = UserInfoDao.getInstance().updateById(mUserInfo);
				if(ret > 0){
					DeviceInfoDao.getInstance().delete(mDevice.identifier);
				}
				
				// If the update returns 0, nothing is reported to the listener, neither success
				// nor failure.
				if(ret > 0 && null != mListener){
					mListener.unBindSuccess();
				}
				break;
			case 1:
				if(null != mListener){
					mListener.unBindFailed();
				}
				break;
			// Codes other than 0 and 1 report nothing but still lead to the disconnect below.
			default:
				break;
			}
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, OPERATION_DELAY);
		}
		
		@Override
		public void onDisconnected(Context context, Intent intent) {
			L.d(TAG,"onDisconnected");
		}
		
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(null == mOperation){
				L.e(TAG, "mOperation = null");
			}else{
				switch (msg.what) {
				case MSG_DELAY_DELETE_USER:
					if(null == mUserInfo){
						L.e(TAG, "handleMessage :: mUserInfo = null");
					}else{
						String position = mUserInfo.getRyFitScalePosition();
						// With no stored slot, the handler disconnects at once. No delete is sent,
						// no timeout is armed and the listener is not told.
						if(TextUtils.isEmpty(position)){
							L.e(TAG, "handleMessage :: position = " + position);
							mOperation.disconnect();
						}else{
							mOperation.deleteUser(position);
							// Cancelled by onDeleteUser. If it fires, unBindFailed is reported and
							// a disconnect follows.
							mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_DELETE_USER, TIME_OUT_DELAY);
						}
					}
					break;
				case MSG_DELAY_DISCONNECT:
					mOperation.disconnect();
					break;
				default:
					break;
				}
			}
			return true;
		}
	});
	
	/**
	 * Fires only for timeouts still pending after their success callbacks failed to arrive.
	 */
	private Handler mTimer = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			L.e(TAG, "time out, msg.what = " + msg.what);
			switch (msg.what) {
			case MSG_TIMEOUT_CONNECT:
			// Both timeouts report unBindFailed. The delete timeout also posts a disconnect.
			case MSG_TIMEOUT_DELETE_USER:
				if(null != mListener){
					mListener.unBindFailed();
				}
				if(msg.what == MSG_TIMEOUT_DELETE_USER){
					mHandler.sendEmptyMessage(MSG_DELAY_DISCONNECT);
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

}
