/*
 * Application entry point that keeps a static reference to itself and, at process start, starts
 * the sports service when a user record exists, initialises the SDK tool and analytics, and
 * restarts the upload timer for a logged-in user. It also holds the current location state for the
 * whole process and saves it to preferences while a sport session id is set.
 */
package com.syteza.zhealthy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syteza.xlog.sdk.ExAnalyticsTracker;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.location.LocationConstans;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.zhealthy.util.SPUtil;

public class ZHealthyApplication extends Application {
	private static final String TAG = "ZHealthyApplication";

	/**
	 * Assigned in onCreate; getInstance and setCurrentLocationState depend on it, and getInstance
	 * returns null before onCreate runs.
	 */
	private static ZHealthyApplication mInstance= null;
	private static LocationConstans.LocationState mCurrentLocationState = LocationConstans.LocationState.IDLE;

	public static ZHealthyApplication getInstance(){
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.d(TAG, "ZHealthyApplication.onCreate()");
		mInstance = this;
		UserInfo userInfo = UserInfoDao.getInstance().findById(1);
		// Starts the service only when it is not already running and the record with id 1 exists.
		if(!SportsService.isServiceRunning() && userInfo != null){
			SportsService.startService();
		}
		LenovoSdkTool.getInstance().initLenovoIDApi(this);
		resetAutoUploadTime();
		initXlog();
	}

	private void resetAutoUploadTime(){
		// Reads the isFirstStart flag from the "SplashActivity" preferences; a missing value
		// counts as false.
		boolean isFirstStart = SPUtil.getBool(mInstance,"SplashActivity","isFirstStart",false);
		if(isFirstStart && LenovoSdkTool.getInstance().getLoginStatus(mInstance)){
			TransferDataServiceUtils.setUploadTimer();
		}
	}

	private void initXlog(){
		ExAnalyticsTracker.getInstance().initialize(this, "O2X8EEMU8491", getVersion(this), getVersionCode(this), "xui_preload");
	}

	public String getVersion(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Falls back to an empty string if the package lookup fails.
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.d(TAG, e.getMessage(),false);
		}
		return version;
	}

	public int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Falls back to 0 if the package lookup fails.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			L.d(TAG, e.getMessage(),false);
		}
		return versionCode;
	}

	public static void setCurrentLocationState(LocationConstans.LocationState state){
		// The in-memory state is always updated; it is written to preferences only when the stored
		// sport id is not -1.
		mCurrentLocationState = state;
		LocationSharePreference sp = LocationSharePreference.getInstance(mInstance);
		long id = sp.getSportId();
		if( -1 != id){
			sp.setLocateState(mCurrentLocationState.getValue());
		}
	}

	public static LocationConstans.LocationState getCurrentLocationState(){
		return mCurrentLocationState;
	}
}
