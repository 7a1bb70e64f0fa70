/*
 * Copies the measurements a scale has stored for one user's slot into the local database, then
 * clears them from the scale. setUserInfo must come first. startSync then looks up the device by
 * the user's scale MAC and connects. Each later step is posted to mHandler with a 300 ms delay.
 * After connecting, the slot's history is requested. An empty reply leads straight to a
 * disconnect. Otherwise the histories are held and a delete is sent. When the scale confirms the
 * delete, every held record is inserted, and the session always ends with a disconnect. No step
 * has a timeout.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;

import java.util.Calendar;
import java.util.List;

public class SyncController extends BaseController {

	private static final String TAG = "SyncController";
	
	/**
	 * Holds the records between onSelectUserScale and onDeleteUserScale. They are saved only after
	 * the scale answers the delete.
	 */
	private List<TestDataInfo> mHistories;
	private UserInfo mUserInfo;
	
	/**
	 * Gap in milliseconds before each posted command.
	 */
	private static final long OPERATION_DELAY = 300;
	
	private static final int MSG_DELAY_SYNC_HISTORY = 0;
	private static final int MSG_DELAY_DELETE_HISTORY = 1;
	private static final int MSG_DELAY_DISCONNECT = 2;

	public SyncController(Context context) {
		super(context);
		mCallback = new SyncCallback();
	}
	
	public void startSync(){
		if(null == mUserInfo){
			L.e(TAG, "startSync :: mUserInfo = null");
		}else{
			String mac = mUserInfo.getRyFitScaleMac();
			Device device = DeviceInfoDao.getInstance().query(mac);
			// No stored device for the user's MAC ends the sync before any connection is made.
			if(null == device){
				L.e(TAG, "startSync :: device = null");
			}else if(null == mContext){
				L.e(TAG, "startSync :: mContext = null");
			}else{
				mOperation.connect(device.getBluetoothDevice(mContext));
			}
		}
	}
	
	public class SyncCallback extends DefaultRyFitScaleCallback{
		
		@Override
		public void onConnectSuccess(Context context, Intent intent) {
			L.d(TAG,"onConnectSuccess");
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_SYNC_HISTORY, OPERATION_DELAY);
		}
			
		@Override
		public void onSelectUserScale(List<TestDataInfo> histories) {
			L.d(TAG,"onSelectUserScale");
			// A null list and an empty list are treated alike: disconnect without deleting
			// anything.
			if(null == histories || 0 == histories.size()){
				L.w(TAG,"onSelectUserScale :: no histories");
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, OPERATION_DELAY);
				return;
			}
			if(null == mOperation){
				L.e(TAG, "onSelectUserScale :: mOperation = null");
			}else{
				mHistories = histories;
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_DELETE_HISTORY, OPERATION_DELAY);
			}
		}
		
		@Override
		public void onDeleteUserScale(int resultCode) {
			L.e(TAG,"onDeleteUserScale");
			// Only code 0 saves. Three held histories give three inserts. Any other code inserts
			// nothing but still disconnects.
			if(0 == resultCode){
				for(TestDataInfo info : mHistories){
					HealthData data = new HealthData(info, mUserInfo);
					HealthDataDao.getInstance().insert(data);
				}
			}
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, OPERATION_DELAY);
		}
		
		@Override
		public void onDisconnected(Context context, Intent intent) {
			L.d(TAG,"onDisconnected");
		}
	}
	
	public void setUserInfo(UserInfo userInfo){
		mUserInfo = userInfo;
	}
	
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Every step, including disconnect, needs an operation and user info. Without a non-empty
			// slot position the message is logged and the scale is disconnected.
			if(null == mOperation){
				L.e(TAG, "handleMessage :: mOperation = null");
			}else if(null == mUserInfo){
				L.e(TAG, "handleMessage :: mUserInfo = null");
			}else{
				String position = mUserInfo.getRyFitScalePosition();
				if(TextUtils.isEmpty(position)){
					L.e(TAG, "handleMessage :: position = " + position);
					mOperation.disconnect();
				}else{
					switch (msg.what) {
					case MSG_DELAY_SYNC_HISTORY:
						// Age is computed as of now. Height is cast to int, dropping any fraction,
						// so 172.6 is sent as "172".
						String age = String.valueOf(mUserInfo.getAge(Calendar.getInstance()));
						String height = String.valueOf((int)mUserInfo.height);
						// The scale's answer arrives in onSelectUserScale with the stored
						// histories.
						mOperation.selectUserScale(position,height,age);	
						break;
					case MSG_DELAY_DELETE_HISTORY:
						mOperation.deleteUserScale(position);
						break;
					case MSG_DELAY_DISCONNECT:
						mOperation.disconnect();
						break;
					default:
						break;
					}
				}
			}
			return true;
		}
	});

}
