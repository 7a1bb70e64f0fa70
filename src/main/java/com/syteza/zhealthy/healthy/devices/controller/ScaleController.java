/*
 * Runs one weighing session with a scale: connect, select the user's slot, receive weight readings
 * and the final test data, then disconnect. connect and changeUser each cancel any pending timeout
 * and arm a 10 s timeout on mTimer. onConnectSuccess or onSelectUserScale cancels it; otherwise
 * the listener receives a timeout report. When test data arrives and a user has been set, a
 * HealthData is built and reported, and a disconnect is posted on mHandler 300 ms later. Callers
 * are expected to call connect, wait for onConnectSuccess, then call changeUser.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.healthy.measure.weight.ScaleListener;
import com.syteza.zhealthy.log.L;

public class ScaleController extends BaseController {

	private static final String TAG = "ScaleController";
	
	/**
	 * Message codes for mTimer. MSG_DELAY_DISCONNECT goes to the separate mHandler.
	 */
	private static final int MSG_TIMEOUT_CONNECT = 0;
	private static final int MSG_TIMEOUT_SELECT_USER_SCALE = 1;
	
	private static final int MSG_DELAY_DISCONNECT = 10;
	
	/**
	 * Milliseconds between reporting test data and disconnecting.
	 */
	private static final int OPERATION_DELAY = 300;
	
	/**
	 * Milliseconds allowed for either a connect or a user selection before its timeout fires.
	 */
	private static final int TIME_OUT_DELAY = 10000;
	
	private Device mDevice;
	private User mUser;
	private ScaleListener mListener;
	
	public ScaleController(Context context,ScaleListener listener) {
		super(context);
		this.mListener = listener;
		// Assigned to the inherited mCallback field so scale events reach ScaleCallback.
		mCallback = new ScaleCallback();
	}
	
	/**
	 * Connects to the given scale and starts the connect timeout.
	 */
	public void connect(Device device){
		// Clearing first means a repeated call replaces the earlier timeout instead of adding a
		// second one. A null device still cancels any pending timeouts.
		clearTimeoutMsg();
		if(null == device){
			L.d(TAG, "connect :: device = null");
		}else{
			// Kept so the connect timeout can report which device failed.
			mDevice = device;
			
			if(null == mOperation){
				L.e(TAG, "connect :: mOperation = null");
			}else if(null == mContext){
				L.e(TAG, "connect :: mContext = null");
			}else{
				mOperation.connect(mDevice.getBluetoothDevice(mContext));
				mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_CONNECT, TIME_OUT_DELAY);
			}			
		}
	}
	
	/**
	 * Selects the given user on the scale and starts the select timeout.
	 */
	public void changeUser(User user){
		clearTimeoutMsg();
		if(null == user){
			L.e(TAG, "handleMessage :: user = null");
		}else{
			mUser = user;
			if(null == mOperation){
				L.e(TAG, "handleMessage :: mOperation = null");
			}else{
				// The scale command takes strings, so a height of 170 is sent as "170".
				String height = String.valueOf(mUser.getHeightCM());
				String age = String.valueOf(mUser.getAge());
				String gender = String.valueOf(mUser.getGender());
				
				mOperation.selectUserScale(mUser.getScalePosition(),height,age,gender,null);
				mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_SELECT_USER_SCALE, TIME_OUT_DELAY);
			}
		}
	}
	
	/**
	 * Cancels both timeouts. It runs before a new timeout is armed and when either success
	 * callback arrives, so a timeout cannot fire after its success.
	 */
	public void clearTimeoutMsg(){
		mTimer.removeMessages(MSG_TIMEOUT_CONNECT);
		mTimer.removeMessages(MSG_TIMEOUT_SELECT_USER_SCALE);
	}
	
	public class ScaleCallback extends DefaultRyFitScaleCallback{
		
		@Override
		public void onConnectSuccess(Context context, Intent intent) {
			L.d(TAG,"onConnectSuccess");
			clearTimeoutMsg();
			if(null != mListener){
				mListener.onConnectSuccess();
			}
		}
			
		@Override
		public void onSelectUserScale(int resultCode) {
			L.d(TAG,"onSelectUserScale");
			// The result code is not inspected, so every reply clears the timeouts and reports
			// success.
			clearTimeoutMsg();
			if(null != mListener){
				mListener.onSelectUserScaleSuccess();
			}
		}
		
		@Override
		public void onWeight(int resultCode, double weight) {
			L.d(TAG,"onWeight");
			// Zero readings are dropped: 0.0 is never forwarded, while 62.5 is passed on with its
			// result code.
			if(0d != weight && null != mListener){
				mListener.onWeight(resultCode, weight);
			}
		}
		
		@Override
		public void onTestDataInfo(TestDataInfo testDataInfo) {
			L.d(TAG,"onTestDataInfo");
			// Without a user from changeUser the data cannot be turned into HealthData, so it is
			// dropped and no disconnect is scheduled.
			if(null == mUser){
				L.e(TAG, "mUser = null");
			}else{
				HealthData data = new HealthData(testDataInfo, mUser);
				if(null != mListener){
					mListener.onScaleSuccess(data);
				}
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, OPERATION_DELAY);
			}	
		}
		
		@Override
		public void onDisconnected(Context context, Intent intent) {
			L.d(TAG,"onDisconnected");
		}
	}
	
	/**
	 * Bound to the Looper of the thread that builds the controller. It only performs the delayed
	 * disconnect.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			L.d(TAG, "handleMessage :: msg.what = " + msg.what);
			switch(msg.what){
			case MSG_DELAY_DISCONNECT:
				if(null == mOperation){
					L.e(TAG, "handleMessage :: mOperation = null");
				}else{
					mOperation.disconnect();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	
	/**
	 * Delivers the timeouts armed by connect and changeUser.
	 */
	private Handler mTimer = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_TIMEOUT_CONNECT:
				if(null != mListener){
					mListener.onConnectTimeout(mDevice);
				}
				break;
			case MSG_TIMEOUT_SELECT_USER_SCALE:
				if(null != mListener){
					mListener.onSelectUserScaleTimeOut();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	
}
