/*
 * Runs the app's background sync with the server as a started service driven by intent actions. It
 * uploads unsent local records, downloads all server data page by page into the local database,
 * and arms alarms that restart it for uploads, download retries and policy checks. It also saves,
 * clears or restores a user's data around logout. Network calls go through DataInterface and
 * answer in the shared onSucess and onFault handlers, which tell requests apart by request code
 * and chain the follow-up work: the next page, a retry, or a restart of the upload once the user
 * is bound. State across calls lives in shared preferences: last-run times used for 5-second
 * deduplication, the download-complete flag, the retry count, the resume date and the last
 * generated row id per table.
 */
package com.syteza.zhealthy.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.DBHelper;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.lenovosdk.Write2File;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.commitalldata.CommitAllDataRequestModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataItemRequestModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingRequestModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingResponseModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataResponseListItemModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoResponseItemModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseItemModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseItemModel;
import com.syteza.zhealthy.model.userbind.UserBindRequestModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.zhealthy.util.AlarmManagerUtil;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.FileCache;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.SerializeFromDb;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDataService extends Service {

    private static final String TAG = TransferDataService.class.getSimpleName();
    
    /**
     * onStartCommand compares the incoming action against these strings. Several are also set on
     * the PendingIntents this service builds, so an alarm that fires restarts this service with
     * that same action.
     */
    public static final String ACTION_DOWNLOAD_DATA = "com.zhealthy.downloaddata";
    public static final String ACTION_SET_TIMER = "com.zhealthy.setTimer";
    public static final String ACTION_SET_NEXT_DOWNLOAD_TIME = "com.zhealthy.nextDownloadTime";
    public static final String ACTION_UPLOAD_DATA = "com.zhealthy.uploaddata";
    public static final String ACTION_CLEAR_DATA = "com.zhealthy.clearDBSharedPreferenceData";
    public static final String ACTION_SAVE_AND_CLEAR_DATA = "com.zhealthy.saveAndCleardata";
    public static final String ACTION_RECOVER_DATA = "com.zhealthy.recoverData";
    public static final String ACTION_CHECK_UPLOAD_INTERVAL = "com.zhealthy.checkUploadInterval";
    public static final String ACTION_CHECKPOLICY = "com.zhealthy.checkPolicy";
    public static final String ACTION_UPDATE_UPLOAD_TIME = "com.zhealthy.updateUploadTime";

    /**
     * Boolean extra put only by the bind-user success handler on its restart intent. When it is
     * true, onStartCommand uploads directly instead of binding first. Intents from the upload
     * alarm never carry it, so every timed upload binds the user before sending data.
     */
    private static final String KEY_BIND_USER_SUCCESS = "key_bind_user_success";
    /**
     * 完成全部下载
     */
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.zhealthy.download.success";

    /**
     * Int extra carried by the alarm's upload intent. A value equal to VALUE_AUTO_UPLOAD_DATA
     * makes onStartCommand re-arm the next timed upload before anything else happens.
     */
    private static final String KEY_AUTO_UPLOAD_DATA = "auto_upload_data";
    /**
     * Request code of the upload alarm's PendingIntent. Building it again with the same code,
     * class and action yields a matching PendingIntent, which is how cancelRtcWakeup reaches the
     * alarm already armed.
     */
    private static final int UPLOAD_DATA_REQUEST_CODE = 5;
    
    private static final int VALUE_AUTO_UPLOAD_DATA = 1;//自动上传

    /**
     * Request codes for the download retry alarm and the policy-check alarm, passed to
     * getPendingIntent with ACTION_DOWNLOAD_DATA and ACTION_CHECK_UPLOAD_INTERVAL respectively.
     */
    private static final int CHECK_UPDATE_DOWNLOAD_TIME_CODE = 3;
    private static final int CHECK_UPDATE_UPLOAD_INTERVAL_CODE = 4;

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG,"onCreate",true);
    }

    /**
     * Dispatches on the intent action, and a null intent does nothing. Each branch does one of
     * three things: it does its work here, it arms an alarm that sends an action back later, or it
     * starts network calls whose results land in onSucess and onFault.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_UPLOAD_DATA.equals(action)) {
            	// Uploads pass two time guards: uploaddata_lastime here, which is written only
            	// just before uploadAllData, and last_upload_data_time inside uploadAllData.
            	long timeNow = System.currentTimeMillis();
            	long lastTime = ZHealthySpUtil.getLong(ZHealthyApplication.getInstance(), "uploaddata_lastime", 0);
            	int autoUploadData=intent.getIntExtra(KEY_AUTO_UPLOAD_DATA, 0);
            	//重新设置下一次上传的间隔
            	L.d(TAG,"onStartCommand()."+"autoUploadData=="+autoUploadData,true);
        		// Only alarm-started uploads re-arm the alarm, and they do it before the 5-second
        		// check. The timed cycle therefore continues even when the request below is
        		// dropped.
        		if (autoUploadData==VALUE_AUTO_UPLOAD_DATA) {
        			AlarmManagerUtil.cancelRtcWakeup(this, getUploadPendingIntent());
        			setNextUploadTimeInterval();
				}
            	// Example: a request 3 s after the recorded upload time is dropped, and one 6 s
            	// after proceeds. The bind path below leaves the timestamp unchanged, so the
            	// restart sent by the bind success handler passes this check right after binding.
            	if (Math.abs(timeNow - lastTime) > 5000) {
            		//注册、登陆后上传
            		if(SPUtil.getBool(this, "SplashActivity", "isFirstStart", false)){
            			L.d(TAG,"SplashActivity.SPLASHACTIVITYTAG"+"==="+true,true);
                        // The profile is read from the single row with id 1. When that row is
                        // missing, nothing is bound or uploaded.
                        UserInfo mUserInfo = UserInfoDao.getInstance().findById(1);
                        if (mUserInfo != null) {
                        	boolean bindUserSuccess=intent.getBooleanExtra(KEY_BIND_USER_SUCCESS, false);
                            if (bindUserSuccess) {
                            	L.d(TAG,"uploadAllData()");
                                ZHealthySpUtil.setLong(ZHealthyApplication.getInstance(),"uploaddata_lastime", System.currentTimeMillis());
    							uploadAllData();
    						}else {//用户信息没有绑定成功，先绑定；绑定成功后再通过startService重新触发上传。
        						// Binding sends the profile from row 1 along with the device IMEI
        						// and the birthday formatted as a date string. On success,
        						// onSucess marks row 1 as uploaded before restarting the service.
        						UserBindRequestModel userResModel=new UserBindRequestModel(0L, null, DeviceInfo.getImei(this), mUserInfo.gender, mUserInfo.height, mUserInfo.weight, Utils.getDateString(mUserInfo.birthday),mUserInfo.getStepWidthCM(), mUserInfo.skin, mUserInfo.extraInfo);
        						DataInterface.getInstance(this).userBind(userResModel, onSucess, onFault);
    						}
						}else{
							//没有用户信息，注册/登陆后上传是没有数据的
							L.d(TAG,"Upload data:: No user data");
							L.d(TAG,"No need to upload data",true);
                        }
            		}else{
            			L.d(TAG,"SplashActivity.SPLASHACTIVITYTAG"+"==="+false,true);
            			L.d(TAG,"No need to upload data",true);
            		}
            	}else{
            		L.d(TAG,"No more than 5s!!!");
            	}
            } else if (ACTION_DOWNLOAD_DATA.equals(action)) {
            	// downloaddata_lastime is overwritten on every request, including dropped ones.
            	// Example: requests at 0 s, 3 s and 7 s drop the second (3 s gap) and also the
            	// third (4 s gap, measured from the second). A stored value of 0 means no earlier
            	// request, and the download starts at once.
            	long timeNow = System.currentTimeMillis();
            	long lastTime = ZHealthySpUtil.getLong(ZHealthyApplication.getInstance(), "downloaddata_lastime", 0);
            	if (timeNow==0||lastTime==0) {
            		ZHealthySpUtil.setLong(ZHealthyApplication.getInstance(),"downloaddata_lastime", timeNow);
    				// A pending retry alarm is cancelled first, so a retry scheduled by onFault
    				// does not start another download after this one.
    				removeDownLoadTimer();
            		downloadAllData();
				}else {
					ZHealthySpUtil.setLong(ZHealthyApplication.getInstance(),"downloaddata_lastime", timeNow);
					//与上一次的间隔大于5s
					 if (Math.abs(timeNow - lastTime) > 5000) {
		            	 	removeDownLoadTimer();
		            	 	downloadAllData();						
					}
				}
            } else if (ACTION_CLEAR_DATA.equals(action)) {
				// The wipe runs on a new thread, so this branch returns before the database and
				// preference files are gone.
				clearDBSharedPreferenceData();
			} else if (ACTION_SET_TIMER.equals(action)) {
				// Each alarm is cancelled before it is set, so repeated intents leave one pending
				// upload alarm and one pending policy-check alarm. The first policy check is one
				// hour away; each later check uses the stored interval.
				AlarmManagerUtil.cancelRtcWakeup(this, getUploadPendingIntent());
            	setNextUploadTimeInterval();
            	ZHealthySpUtil.setBoolean(this, "is_upload_timer_set", true);

            	AlarmManagerUtil.cancelRtcWakeup(this, getPendingIntent(ACTION_CHECK_UPLOAD_INTERVAL, CHECK_UPDATE_UPLOAD_INTERVAL_CODE));            	
            	setNextUpdateUploadPolicyTime(true);
			} else if (ACTION_SET_NEXT_DOWNLOAD_TIME.equals(action)) {
				removeDownLoadTimer();//避免重复
				// onFault reaches this branch after a failed page request. setNextDownLoadTime
				// arms the alarm only while logged in, so no retry is scheduled after logout.
				setNextDownLoadTime();
			} else if (ACTION_SAVE_AND_CLEAR_DATA.equals(action)) {
				// Order matters here. saveUnCommittedData serializes the database synchronously,
				// before clearDBSharedPreferenceData starts its background wipe, so the backup
				// holds exactly the data the wipe then removes.
				L.d(TAG,"Save and clear data started",true);
				ZHealthySpUtil.setBoolean(this, "save_clear_data_after_logout", true);
				saveUnCommittedData();
				clearDBSharedPreferenceData();
			} else if (ACTION_RECOVER_DATA.equals(action)) {
				recoverData();
			} else if (ACTION_CHECK_UPLOAD_INTERVAL.equals(action)) {
				// The next check is re-armed with the stored interval before the server is asked.
				// The cycle therefore continues whether or not these requests succeed.
				AlarmManagerUtil.cancelRtcWakeup(this, getPendingIntent(ACTION_CHECK_UPLOAD_INTERVAL, CHECK_UPDATE_UPLOAD_INTERVAL_CODE));            	
				setNextUpdateUploadPolicyTime(false);
				DataInterface.getInstance(this).checkUploadIntervalPolicyUpdate(onSucess, onFault);
				DataInterface.getInstance(this).checkPolicyUpdate(onSucess, onFault);
			} else if (ACTION_CHECKPOLICY.equals(action)) {
				DataInterface.getInstance(this).checkPolicyUpdate(onSucess, onFault);
			} else if (ACTION_UPDATE_UPLOAD_TIME.equals(action)) {
				// Re-arms the upload alarm with the interval now stored.
				AlarmManagerUtil.cancelRtcWakeup(this, getUploadPendingIntent());
				setNextUploadTimeInterval();
			}
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Arms the upload alarm on the boot clock, choosing the interval by the current connection.
     * Example: on Wi-Fi with no stored value, 60 minutes becomes 60 × 60 × 1000 = 3,600,000 ms
     * from now; on mobile the 120-minute default gives 7,200,000 ms. Callers cancel the previous
     * alarm first.
     */
    private void setNextUploadTimeInterval() {
    	L.d(TAG,"setNextUploadTimeInterval()");
    	PendingIntent pendingIntent=getUploadPendingIntent();
    	//1.上传：默认在wifi环境下间隔为1h，否则为2h（单位：分钟，可由策略更新）.
        long uInterval;
        if (DeviceInfo.isWifiConnected(this)) {
            uInterval = ZHealthySpUtil.getInt(this, "upload_interval_wifi", 60);
        } else {
            uInterval = ZHealthySpUtil.getInt(this, "upload_interval_mobile", 120);
        }
        AlarmManagerUtil.setElapsedRealtime(this, pendingIntent, SystemClock.elapsedRealtime() + uInterval * 60 * 1000);

    }
    /**
     * 如果一个小时后设置为true,否则设置为false 
     * 2.定时更新上传间隔策略：
     * 
     */
    private void setNextUpdateUploadPolicyTime(boolean anHourLater){
    	// ACTION_SET_TIMER passes true for the first check. Each check itself passes false, which
    	// reads upload_interval_check_interval with a default of 1440 minutes, or 86,400,000 ms.
    	L.d(TAG,"setNextUpdateUploadPolicyTime()");
    	long miliTimeSinceBoot = SystemClock.elapsedRealtime();
    	int intervalMinutes;
    	if (anHourLater) {
			intervalMinutes=60;
		}else {
			intervalMinutes=ZHealthySpUtil.getInt(this, "upload_interval_check_interval", 1440);
		}    	
        PendingIntent pendingIntent=getPendingIntent(ACTION_CHECK_UPLOAD_INTERVAL, CHECK_UPDATE_UPLOAD_INTERVAL_CODE);
        // The alarm carries ACTION_CHECK_UPLOAD_INTERVAL. When it fires, onStartCommand re-arms it
        // and queries the server, so the checks repeat.
        AlarmManagerUtil.setElapsedRealtime(this, pendingIntent, miliTimeSinceBoot + intervalMinutes * 60 * 1000);
    }
    /**
     * 注意Intent里面的extras的处理：定时触发的自动上传需要通过extras标记，以便onStartCommand区分用户手动上传和定时上传。
     * 同时还需要设置action，以便onStartCommand找到对应的操作。
     */
	 private PendingIntent getUploadPendingIntent() {
	    	Intent intentActual = new Intent(ZHealthyApplication.getInstance(),  TransferDataService.class);
			intentActual.putExtra(KEY_AUTO_UPLOAD_DATA, VALUE_AUTO_UPLOAD_DATA);
			intentActual.setAction(ACTION_UPLOAD_DATA);
			// FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and intent,
			// replacing its extras. The cancel calls in onStartCommand rebuild it the same way so
			// it matches the armed alarm.
			PendingIntent intent1 = PendingIntent.getService(this, UPLOAD_DATA_REQUEST_CODE, intentActual,
                    PendingIntent.FLAG_UPDATE_CURRENT);
			return intent1;
	 } 
	 
	 /**
	  * Builds the service PendingIntent for alarms that need no extras. The action is what
	  * onStartCommand dispatches on. Rebuilding with the same action and request code matches the
	  * earlier one, which is how the removal and re-arm calls cancel it.
	  */
	 private PendingIntent getPendingIntent(String action,int requestCode) {
	    	Intent intentActual = new Intent(this,  TransferDataService.class);
			intentActual.setAction(action);
			PendingIntent intent1 = PendingIntent.getService(this, requestCode, intentActual,
                    PendingIntent.FLAG_UPDATE_CURRENT);
			return intent1;
	 }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
	/**
	 * Restores a backup written by saveUnCommittedData for the user id now stored. The JSON is
	 * parsed as a paging response and inserted with isDownload false, so records keep or reset
	 * their upload flags and are sent again. The file is deleted only after a successful insert;
	 * on a JSONException it stays and no broadcast is sent.
	 */
	private void recoverData() {
		String userId = ZHealthySpUtil.getString(this, "lenovo_userid", "");
		L.d(TAG,"userId=="+userId);
		String filePath = getFilesDir().getAbsolutePath();
		String bkFilePath = filePath + "/" + userId + ".txt";
		File bkFile = new File(bkFilePath);
		if (bkFile.exists()) {
			L.d(TAG,"Recover data started",true);			
			String data = FileCache.readFile(bkFilePath);
			try {					
				JSONObject json=new JSONObject(data);
				GetAllDataPagingResponseModel allData=new GetAllDataPagingResponseModel();
				allData.parserResult(json);
				insertDownloadData(allData,false);
				bkFile.delete();
				L.d(TAG,"Data recovered!",true);
	            sendLocalBroadcast(ACTION_DOWNLOAD_SUCCESS);
	            sendLocalBroadcast("com.syteza.zhealthy.SAVE_OR_RESTORE_HOURDATA_COMPLETED");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		} else {
			L.d(TAG,"File not exists, no need to recover data" + userId);
		}
	}
	
	/**
	 * Writes the whole database, serialized to JSON, to a file in the app files directory named
	 * after the stored user id, replacing any older file of that name. Nothing is written when no
	 * user id is stored. The user id is read before the preferences are cleared, because clearing
	 * would lose it.
	 */
	private void saveUnCommittedData() {			
        //user_id
        String userId = ZHealthySpUtil.getString(this, "lenovo_userid", "");
        if (!TextUtils.isEmpty(userId)) {
        	JSONObject json=SerializeFromDb.serialize(this);
        	Log.d(TAG,"save==local===json:"+json);
    		String filePath = getFilesDir().getAbsolutePath();
    		String bkFilePath = filePath + "/" + userId + ".txt";
    		//先把登陆状态等配置数据清除。
    		ZHealthySpUtil.clearData(ZHealthyApplication.getInstance());
            File file = new File(bkFilePath);
            if (file.exists()) {
            	file.delete();
            }
    		FileCache.write2File(bkFilePath, json.toString());
    		ZHealthySpUtil.setString(this, "lenovo_userid", "");
            //赋值为“”，避免重复保存
            L.d(TAG,"saveUnCommitedData()::Saved, Userid="+userId,true);
        } else {
            L.d(TAG,"saveUnCommitedData()::No userId",true);
        }
    }
	
    /**
     * Cancels the download retry alarm by rebuilding its PendingIntent with the same action and
     * request code.
     */
    private void removeDownLoadTimer() {
		AlarmManagerUtil.cancelRtcWakeup(this, getPendingIntent(ACTION_DOWNLOAD_DATA, CHECK_UPDATE_DOWNLOAD_TIME_CODE));
	}

    private void setNextDownLoadTime() {
    	L.d(TAG,"setNextDownLoadTime()",true);
        //两分钟后再来
        if (LenovoSdkTool.getInstance().getLoginStatus(this)) {
	    	PendingIntent intent =getPendingIntent(ACTION_DOWNLOAD_DATA, CHECK_UPDATE_DOWNLOAD_TIME_CODE);
	    	// The alarm fires 2 × 60 × 1000 = 120,000 ms from now on the boot clock and carries
	    	// ACTION_DOWNLOAD_DATA, so it comes back through the download branch.
	    	AlarmManagerUtil.setElapsedRealtime(this, intent, SystemClock.elapsedRealtime() + 2 * 60 * 1000);
		}else {
			L.d(TAG,"Not log in",true);
		}
	}

    /**
     * On a new thread, the database helper is obtained for this service first, then the static
     * clearDatabase runs, and only after that are the preference files removed.
     */
    private void clearDBSharedPreferenceData() {
    	L.d(TAG,"clearDBSharedPreferenceData",true);
    	new Thread() {
			public void run() {
				super.run();
		        DBHelper.getInstance(TransferDataService.this);
		        DBHelper.clearDatabase();
		        clearSharedPreferencesFolder();
			}
		}.start();
    }

    /**
     * The preference directory is taken as a sibling of the files directory. Example: "<app
     * dir>/files" is cut after its last '/' to "<app dir>/", and "shared_prefs" is appended to it.
     */
    private void clearSharedPreferencesFolder() {
		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		path=path.substring(0, path.lastIndexOf('/')+1);
		path=path+"shared_prefs";
		File file = new File(path);
		File[] files = file.listFiles();
		for (File fileDelete : files) {
			// An open preference file keeps its values in memory and would write them back, so
			// it is emptied before the file goes.
			String name = fileDelete.getName();
			if (name.endsWith(".xml")) {
				getSharedPreferences(name.substring(0, name.length() - 4), MODE_PRIVATE).edit().clear().commit();
			}
			boolean deletRsult=fileDelete.delete();
			L.d(TAG,fileDelete.getName()+"delete::"+deletRsult,true);
		}
        // These writes after the deletion create fresh preference files. Uploads stay off until
        // isFirstStart is set again, the download is marked as not done, and has_logged_out
        // becomes true.
        SPUtil.saveBool(this, "SplashActivity", "isFirstStart", false);
        UHealthSettings.setValue(this, "is_first_start", 1);
        ZHealthySpUtil.setBoolean(this, "DOWNLOAD_STATUS", false);
        ZHealthySpUtil.setBoolean(this, "has_logged_out", true);
	}
	    
    /**
     * Shared success callback for every request this service makes. reqCode tells which request
     * answered, and resModel.getObj() returns the request model that was sent.
     */
    final OnSuccessHandler onSucess = new OnSuccessHandler() {
		
		@Override
		public void onSuccess(BaseResultResModel resModel, int reqCode) {
			switch (reqCode) {
			
			case 21: // commit all data
				// The status update runs on a new thread with an empty failure list, so every
				// table in the sent batch is marked uploaded and its deletions are applied.
				final CommitAllDataRequestModel commitAll = (CommitAllDataRequestModel) resModel.getObj();
				new Thread() {
					public void run() {		
						updateUploadedDataStatus(commitAll, new ArrayList<Integer>());
					}						
				}.start();
				L.d(TAG,"Success::Commit all data",true);
				break;               
			case 0: { // bind user
				// Marks profile row 1 as uploaded, then restarts this service with the bind flag
				// set, so the upload path goes straight to uploadAllData.
				UserInfoDao.getInstance().updateUploadStatusById(1L, 1);
				Intent commitDataIntent = new Intent(TransferDataService.this, TransferDataService.class);
				commitDataIntent.putExtra(KEY_BIND_USER_SUCCESS, true);
				commitDataIntent.setAction(ACTION_UPLOAD_DATA);
				startService(commitDataIntent);
				
			}
               break;
               
			case 28: // get all data paging
			{
				L.d(TAG,"Success::Get all data Paging",true);
				final GetAllDataPagingResponseModel pagingRes=(GetAllDataPagingResponseModel) resModel;
				final GetAllDataPagingRequestModel request=(GetAllDataPagingRequestModel)resModel.getObj();
				
				// Example: page 2 with getPageSize 5 requests page 3, and page 5 ends the
				// download.
				final int currentPage=pagingRes.getPage();
				int totalPageSize=pagingRes.getPageSize();
				final boolean downLoadCompleted;
				// The last page is reached when the page number reaches the value from getPageSize;
				// any other value requests the next page.
				if (currentPage>=totalPageSize) {
					downLoadCompleted=true;
				}else {
					downLoadCompleted=false;
				}
				
				new Thread() {
					@Override
					public void run() {
						L.d(TAG, "" + pagingRes.getPage());
						L.d(TAG, "" + pagingRes.getPageSize());
						L.d(TAG, "" + pagingRes.getPageBeginDate());
						L.d(TAG, "" + pagingRes.getPageEndDate());					
						// Inserting with isDownload true flags every stored record as already
						// uploaded, so none of them is sent back to the server.
						insertDownloadData(pagingRes,true);
			            sendLocalBroadcast("com.syteza.zhealthy.SAVE_OR_RESTORE_HOURDATA_COMPLETED");
						//记录下一页的结束日期：本页开始日期的前一天
						long endDateMili=Utils.getMiliFromDate(pagingRes.getPageBeginDate()) ;
						// A begin date that converts to 0 leaves the stored resume date unchanged.
						if(endDateMili!=0) {
	                        Calendar cal = Calendar.getInstance(Locale.CHINA);
	                        cal.setTimeInMillis(endDateMili);
	                        cal.add(Calendar.DAY_OF_YEAR, -1);
						    ZHealthySpUtil.setString(ZHealthyApplication.getInstance(),"key_download_next_date", Utils.getDateString(cal.getTimeInMillis()));
						}else {
							L.d(TAG,"PageBeginDate not valid",true);
						}
						if (downLoadCompleted) {
							 //清空本地缓存的日期，恢复默认值。
							ZHealthySpUtil.setString(ZHealthyApplication.getInstance(),"key_download_next_date", "");
	                        ZHealthySpUtil.setBoolean(ZHealthyApplication.getInstance(), "DOWNLOAD_STATUS", true);
	                        ZHealthySpUtil.setInt(ZHealthyApplication.getInstance(), "download_data_times", 0);
	                        sendLocalBroadcast(ACTION_DOWNLOAD_SUCCESS);
	                        TransferDataServiceUtils.recoverData();
						}
						else {
							// The same request model is reused with only its page advanced, so the
							// end date it was sent with is kept for every later page. Each reply
							// comes back to this same case.
							request.page=currentPage+1;	
							DataInterface.getInstance(ZHealthyApplication.getInstance()).getAllDataPaging(request , onSucess, onFault); 
						}
					}
				}.start();
			}
				break;
			default:
				break;
			}
			
		}
	};

	
	
	/**
	 * Shared failure callback. ex.getResCode() carries the same request codes that onSucess
	 * switches on, and ex.getObj() returns the request model that was sent.
	 */
	final OnFaultHandler onFault = new OnFaultHandler() {
		@Override
		public void onFault(RemoteException ex) {
			switch (ex.getResCode()) {
			case 15:
				L.d(TAG,"Check policy onFault",true);
				break;
			case 16:
				L.d(TAG,"Check policy onFault",true);
				break;
			case 21: { // commit all data
				L.d(TAG,"Commit all data failed",true);
				// Only a result failure carries a body that is read. The body is parsed as a JSON
				// array of the table codes that failed, the same codes updateUploadedDataStatus
				// checks. Example: [3,4] leaves health and sports rows unmarked and marks
				// everything else.
				if (ex.getType() == RemoteException.EXCEPTIONTYPE_RESULT_FAIL) {
					String data = ex.getData();
					L.d(TAG,data, true);
					if (data != null && !data.equals("Unknown exception")) {
						List<Integer> failedList = new ArrayList<Integer>();
						try {
							JSONArray array = new JSONArray(data);
							if (array != null && array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									failedList.add(array.optInt(i));
								}
							}
						} catch (JSONException e) {
						    L.d(TAG,"Commit all data fail, fail to get failed table info", true);
						}
						// If the body yields no codes, nothing is marked, and the whole batch
						// stays flagged as not uploaded. Unlike the success path, this update runs
						// on the callback's own thread.
						if (!failedList.isEmpty()) {
							L.v(TAG,"failedList is not empty");
							updateUploadedDataStatus((CommitAllDataRequestModel) ex.getObj(), failedList);
						}						
					}
				}
			}
				break;
			case 0: { // bind user
			    L.d(TAG,"Upload data::Bind user failed.",true);
            }
				break;
			case 28: { // get all data paging
			    L.d(TAG,ex.getError(),true);
			    L.d(TAG,ex.getData(),true);
			    String data=ex.getData();
				// A reply saying the data does not exist counts as a finished download, so no
				// retry follows.
				if(data!=null&&data.contains("is not exists")) {
				    ZHealthySpUtil.setBoolean(TransferDataService.this, "DOWNLOAD_STATUS", true);
                    ZHealthySpUtil.setInt(TransferDataService.this, "download_data_times", 0);
				}else {
					sendLocalBroadcast("com.syteza.zhealthy.SAVE_OR_RESTORE_HOURDATA_COMPLETED");
	                ZHealthySpUtil.setBoolean(TransferDataService.this, "DOWNLOAD_STATUS", false);
	                //下载失败记录一次，若果下载失败了，就设置2次下载机会。
	                int times=ZHealthySpUtil.getInt(TransferDataService.this, "download_data_times", 0);
	                times = times + 1;
	                ZHealthySpUtil.setInt(TransferDataService.this, "download_data_times", times);
	                // Example: the first failure stores 1 and schedules a retry, the second stores
	                // 2 and retries, and the third stores 3 and stops. The count returns to 0 only
	                // after a finished or non-existent download.
	                if (times <= 2) {
	                	L.d(TAG, "Download all data failed, do it again 2 minutes later", true);
	                	Intent intent = new Intent(TransferDataService.this, TransferDataService.class);
						intent.setAction(ACTION_SET_NEXT_DOWNLOAD_TIME);
						startService(intent);
					}
				}
				
			}
				break;
			default:
				L.e(TAG, "onFault");
				break;
			}
		}
	};
	
	
	/**
	 * Starts or resumes the paged download. Nothing happens when logged out or when
	 * DOWNLOAD_STATUS already marks the download as done. A stored resume date becomes the
	 * request's end date; with none, the end date is left unset on the model. The reply is handled
	 * by the paging case of onSucess, which requests the remaining pages.
	 */
	private void downloadAllData() {		
		L.d(TAG,"Download all data ....",true);
		 if (!LenovoSdkTool.getInstance().getLoginStatus(this)) {
	            L.d(TAG,"Not login ....",true);
	            return;
		}
		 final boolean downloadStatus=ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), "DOWNLOAD_STATUS", false);
		 L.d(TAG,"downloadStatus=="+downloadStatus);
	     if (downloadStatus) {	            
	            L.d(TAG,"Already download ....",true);
	     }else {
	    	 //获取本地缓存的结束日期，如果没有的话就取默认值。
	    	 final String nextDownloadEndDate=ZHealthySpUtil.getString(ZHealthyApplication.getInstance(),"key_download_next_date", "");
	    	 L.d(TAG,"nextDownloadEndDate=="+nextDownloadEndDate);
	    	 final GetAllDataPagingRequestModel mGetAllDataPagingRequestModel=new GetAllDataPagingRequestModel();
	    	 if(!"".equals(nextDownloadEndDate))
	    	 {
	    		 mGetAllDataPagingRequestModel.endDate=nextDownloadEndDate;
	    	 }
            
            DataInterface.getInstance(this).getAllDataPaging(mGetAllDataPagingRequestModel,onSucess,onFault);
	     }
	}

	/**
	 * A second 5-second guard, this one on last_upload_data_time. The time is stored before the
	 * login check, so even a call made while logged out blocks another upload within 5 s.
	 */
	private void uploadAllData() {
		long lastUploadTime = ZHealthySpUtil.getLong(this,
                "last_upload_data_time", 0L);
		final long uploadTime = System.currentTimeMillis();
        if (Math.abs(uploadTime - lastUploadTime) <= 5000) {
            L.d(TAG,"Duplicate upload all data within 5 second!! End this request.",true);
        } else {
        	ZHealthySpUtil.setLong(this, "last_upload_data_time", uploadTime);
        	L.d(TAG,"Upload all data ....",true);
            L.d(TAG,"Upload time::"+uploadTime,true);
            if (!LenovoSdkTool.getInstance().getLoginStatus(this)) {
            	L.d(TAG,"Example account not login",true);
            	return;
    		}
            L.d(TAG,"Upload all data start ....",true);
            new Thread() {
				public void run() {
					
					// Each upload fills its own model, which comes back with the commit response,
					// so updateUploadedDataStatus reads the id lists of the batch that was sent.
					final CommitAllDataRequestModel commitAll = new CommitAllDataRequestModel();
					commitAll.clearAllData();
		            // prepareData fills the model from the database using the device IMEI and
		            // reports whether there is anything to send. A false result ends the upload
		            // without any request.
		            boolean prepared = commitAll.prepareData(DeviceInfo.getImei(TransferDataService.this),TransferDataService.this);
		            if (prepared) {	        	
			            Write2File.writeFile(commitAll.toString(),"ServiceCommitAll");
			            DataInterface.getInstance(TransferDataService.this).commitAllData(commitAll , onSucess, onFault); 
			        } else {
			            L.d(TAG,"No data to upload");
			        }
				}						
			}.start();

                   
        }
	}
	
    /**
     * The broadcast stays inside this app's process through LocalBroadcastManager. The intent has
     * only an action and no extras.
     */
    private void sendLocalBroadcast(String action) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance());
        Intent intent = new Intent();
        intent.setAction(action);
        localBroadcastManager.sendBroadcast(intent);
    }
	
	/**
	 * Stores one paging response in the local tables, either from the server (isDownload true) or
	 * from a backup file (false). Tables are written in this order: user, target, device, hour,
	 * measurements, health, sport, location. Each table's insert is called even when its list is
	 * empty.
	 */
	private void insertDownloadData(final GetAllDataPagingResponseModel allData,boolean isDownload){
		
		List<GetUserInfoResponseItemModel> userData = allData.getUserData();
		L.d(TAG, "userData:");						
		List<UserInfo> userDataList = new ArrayList<UserInfo>();
		if (!userData.isEmpty()) {						
		     // Only the most recently updated profile is kept, as a single row.
		     GetUserInfoResponseItemModel newestUpdateUserItem=allData.getNewestUpdateUserItem();
		     UserInfo userInfo = new UserInfo(newestUpdateUserItem);                                
	         userInfo.isUpload = isDownload?1:0; 
	         userDataList.add(userInfo);									
		}
		UserInfoDao.getInstance().insert(userDataList);	
		
		List<GetUserTargetDayResponseItemModel> targetData = allData.getTargetData();
		List<TargetDataInfo> targetDataList = new ArrayList<TargetDataInfo>();

		if (!targetData.isEmpty()) {	
			//获取最新目标值
			GetUserTargetDayResponseItemModel newestUpdateTargetItem=allData.getNewestUpdateTargetItem();
			if(newestUpdateTargetItem!=null)
			{
				// Only the newest target is stored, always under _id 1.
				TargetDataInfo mTargetDataInfo = new TargetDataInfo();
		        mTargetDataInfo._id = 1;
		        mTargetDataInfo.activeDuration = 12;
		        mTargetDataInfo.targetCalories = newestUpdateTargetItem.getTargetCalories();
		        mTargetDataInfo.targetStepCount = newestUpdateTargetItem.getTargetStepCount();
		        mTargetDataInfo.targetWeight = (int) newestUpdateTargetItem.getTargetWeight();
		        mTargetDataInfo.day = newestUpdateTargetItem.getDate();
		        mTargetDataInfo.isUpload= isDownload?1:0;
		        targetDataList.add(mTargetDataInfo);						
			}
					
		}
		TargetDataDao.getInstance().insert(targetDataList);
					
		List<GetDeviceInfoResponseItemModel> deviceData = allData.getDeviceData();
		// Row ids come from the current time in milliseconds plus the item index, and the last id
		// used is stored. Example: at now=1000, three devices get ids 1000, 1001 and 1002, and
		// 1002 is stored; a call at now=1001 sees 1002 ≥ 1001 and starts at 1003, so ids never
		// repeat.
		long lastDeviceTime = ZHealthySpUtil.getLong(this, "last_time_device_id", 0l);
		long timeDevice = System.currentTimeMillis();
		if (lastDeviceTime!=0&&lastDeviceTime >= timeDevice) {	
		    timeDevice = lastDeviceTime + 1;
		}		
		
		List<Device> deviceDataList = new ArrayList<Device>();
		if (!deviceData.isEmpty()) {						
			for(int i=0;i<deviceData.size();i++) {							
				Device mDeviceDataInfo = new Device();
				mDeviceDataInfo.id = timeDevice + i;
				mDeviceDataInfo.name = deviceData.get(i).getDevName();
				mDeviceDataInfo.identifier  = deviceData.get(i).getMac_address();        	
				mDeviceDataInfo.type  = deviceData.get(i).getType();
				mDeviceDataInfo.company  = deviceData.get(i).getCompany();
				mDeviceDataInfo.isUpload = isDownload?1:0;									
				deviceDataList.add(mDeviceDataInfo);
				
				if (i== deviceData.size() - 1) {
					ZHealthySpUtil.setLong(this, "last_time_device_id", timeDevice + i);							
				    }							
				}						       	
		    }	
				
		DeviceInfoDao.getInstance().insert(deviceDataList);	
		
		List<GetHourDataResponseListItemModel> hourData = allData.getHourData();
		// Hour rows use the same time-based id scheme as devices, with their own stored key.
		long lastHourTime = ZHealthySpUtil.getLong(this, "last_time_hour_id", 0l);
		long timeHour = System.currentTimeMillis();
		if (lastHourTime!=0&&lastHourTime >= timeHour) {
		   timeHour = lastHourTime + 1;
		}		
		
		List<HourDataInfo> hourDataList = new ArrayList<HourDataInfo>();
		if (!hourData.isEmpty()) {						
			for(int i=0;i<hourData.size();i++) {							
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo._id = timeHour + i;
				hourinfo.date = hourData.get(i).getDate();
				hourinfo.hour = hourData.get(i).getHour();
				hourinfo.currentHourCalorie = hourData.get(i).getCalories();
				hourinfo.currentHourStepCount = hourData.get(i).getStep_cnts();
				hourinfo.activeness = hourData.get(i).getActiveness();
				hourinfo.isUpload = isDownload?1:0;									
				hourDataList.add(hourinfo);						        	
				if (i== hourData.size() - 1) {
					ZHealthySpUtil.setLong(this, "last_time_hour_id", timeHour + i);							
							    }							
							}							
					}
		
				HourDataDao.getInstance().insert(hourDataList);
				
				
				 List<GetMeasureDataResponseDataListItemModel> measureData = allData.getMeasureData();
				 // Measurement rows use the same time-based id scheme, with their own stored key.
				 long lastMeasureTime = ZHealthySpUtil.getLong(this, "last_time_measure_id", 0l);
				 long timeMeasure = System.currentTimeMillis();
				 if (lastMeasureTime!=0&&lastMeasureTime >= timeMeasure) {
					     timeMeasure = lastMeasureTime + 1;
					    }		
			
				 List<MeasurementsInfo> measureDataList = new ArrayList<MeasurementsInfo>();
				 if (!measureData.isEmpty()) {						
					for(int i=0;i<measureData.size();i++) {							
						MeasurementsInfo measureInfo = new MeasurementsInfo();
						measureInfo._id = timeMeasure + i;
						measureInfo.type = measureData.get(i).getType();
						measureInfo.startTime = measureData.get(i).getMeasureTime();
						measureInfo.time = measureData.get(i).getMeasureTime();
						measureInfo.sport_id = measureData.get(i).getSportdata_id();
						measureInfo.type_value = measureData.get(i).getData();
						measureInfo.type_value_other = measureData.get(i).getTypeValueOther();
						measureInfo.auto = measureData.get(i).getAuto();
						// On restore, measurements keep the upload flag saved in the backup
						// instead of being reset to 0.
						measureInfo.isUpload = isDownload?1:measureData.get(i).getIsUpload();									
						measureDataList.add(measureInfo);						
				        	
						if (i== measureData.size() - 1) {
							ZHealthySpUtil.setLong(this, "last_time_measure_id", timeMeasure + i);
						}							
					}							
				   }					
							MeasurementsDao.getInstance().insert( measureDataList,isDownload);
							
							List<GetRyFitDataResponseDataListItemModel> ryfitData = allData.getRyfitData();
							List<ContentValues> list = new ArrayList<ContentValues>();
							
							// Health rows use the same time-based id scheme, with their own stored
							// key. They are passed to HealthDataDao as ContentValues keyed by
							// column name, and each row gets user_id 1.
							long lastHealthTime = ZHealthySpUtil.getLong(this, "last_time_ryfit_id", 0l);
							long timeHealth = System.currentTimeMillis();
							if (lastHealthTime!=0&&lastHealthTime >= timeHealth) {
							    timeHealth = lastHealthTime + 1;
							    }		
							if (!ryfitData.isEmpty()) {						
							for(int i=0;i<ryfitData.size();i++) {						
							 ContentValues  values = new ContentValues ();
							 values.put("_id", (timeHealth + i));
							L.d(TAG, String.valueOf(values.get("_id")));
						     values.put("weight", ryfitData.get(i).getData().weight);
						     values.put("start_time", ryfitData.get(i).getMeasureTime());
						     values.put("body_fat", ryfitData.get(i).getData().fat);
						     values.put("water", ryfitData.get(i).getData().water);
						     values.put("muscle_ratio", ryfitData.get(i).getData().muscle);
						     values.put("bone_mass",ryfitData.get(i).getData().bone);
						     values.put("bmr", ryfitData.get(i).getData().metabolism);
						     values.put("subcutaneous_fat", ryfitData.get(i).getData().skinFat);
						     values.put("visceral_fat", ryfitData.get(i).getData().offalFat);
						     values.put("body_age", ryfitData.get(i).getData().bodyAge);
						     values.put("bmi", ryfitData.get(i).getData().bmi);
						     values.put("health_index", ryfitData.get(i).getData().healthIndex);
						     values.put("user_id", 1L);
						     // As with measurements, a restore keeps the saved upload flag for
						     // health rows.
						     values.put("isUpload", isDownload?1:ryfitData.get(i).getIsUpload());
						     list.add(values);
							if (i== ryfitData.size() - 1) {
								ZHealthySpUtil.setLong(this, "last_time_ryfit_id", timeHealth + i);
							}							
						     }							
							}	
							HealthDataDao.getInstance().insert(list,isDownload);
							
					List<GetSportDataResponseDataListItemModel> sportData = allData.getSportData();
					List<SportsDataInfo> sportDataList = new ArrayList<SportsDataInfo>();
					
					// Sport rows use the same time-based id scheme with their own stored key; on
					// restore they also keep their saved upload flag.
					long lastSportTime = ZHealthySpUtil.getLong(this, "last_time_sport_id", 0l);
					long timeSport = System.currentTimeMillis();
					if (lastSportTime!=0&&lastSportTime >= timeSport) {
					    timeSport = lastSportTime + 1;
					    }					
					
					if (!sportData.isEmpty()) {						
					for(int i=0;i<sportData.size();i++) {							
					SportsDataInfo sportInfo = new SportsDataInfo();
					sportInfo._id = timeSport + i;
					sportInfo.type = sportData.get(i).getType();
					sportInfo.auto = sportData.get(i).getAuto();
					sportInfo.stepCount = sportData.get(i).getStep_cnt();
					sportInfo.endTime = sportData.get(i).getEtime();
					sportInfo.startTime = sportData.get(i).getStime();
					sportInfo.calories = sportData.get(i).getCalorie();
					sportInfo.distance = sportData.get(i).getDistance();
					sportInfo.upHeight = sportData.get(i).getUpHeight();
					sportInfo.subId = (int) sportData.get(i).getSubId();
					sportInfo.avgVelocity = sportData.get(i).getSpeed();
					sportInfo.pace = sportData.get(i).getPace();
					sportInfo.times = sportData.get(i).getTimes();
					sportInfo.duration = sportData.get(i).getDuration();
					sportInfo.downHeight = sportData.get(i).getDownHeight();
					sportInfo.heartRate = sportData.get(i).getHeartRate();
					sportInfo.isUpload = isDownload?1:sportData.get(i).getIsUpload();									
					sportDataList.add(sportInfo);						        	
					if (i== sportData.size() - 1) {
						ZHealthySpUtil.setLong(this, "last_time_sport_id", timeSport + i);
					              }							
					        }							
			               }
							SportsDataDao.getInstance().insert( sportDataList,isDownload);
					
							
					List<CommitPositionDataItemRequestModel> locationData = allData.getLocationData();
					L.d(TAG, "locationData:");
					for(CommitPositionDataItemRequestModel item:locationData)
					{
						L.d(TAG, item.sportId+"");
					}
					List<LocationDataInfo> locationDataList = new ArrayList<LocationDataInfo>();
					// Location rows take no generated id. On restore their upload flag is always
					// reset to 0.
					if (!locationData.isEmpty()) {
						for (CommitPositionDataItemRequestModel model : locationData) {
							LocationDataInfo locationInfo = new LocationDataInfo();
							locationInfo.setSportId(model.sportId);
							locationInfo.setDataIndex(model.dataIndex);
							locationInfo.setActionType(model.actionType);
							locationInfo.setPositioningType(model.positioningType);
							locationInfo.setSportType(model.sportType);
							locationInfo.setStartTime(model.stime);
							locationInfo.setStopTime(model.etime);
							locationInfo.setDuration(model.duration);
							locationInfo.setDistance(model.distance);
							// Both the text "null" and a null value become an empty coordinate
							// string.
							locationInfo.setCoordinates((!"null".equals(model.coordinates) && model.coordinates != null) ? model.coordinates : "");
							locationInfo.setDescription(model.description);
							locationInfo.setIsUpload(isDownload ? 1 : 0);
							locationDataList.add(locationInfo);
						}
					}

					LocationDataDao.getInstance(this).insert(locationDataList);
	}
	
	/**
	 * 标记上传成功的数据，并删除已同步删除的数据
	 * @param commitAll 上传的数据
	 * @param failedList 上传失败的表
	 */
    private void updateUploadedDataStatus(CommitAllDataRequestModel commitAll, List<Integer> failedList) {
        // Each table code in failedList blocks that table's update, and an empty list applies
        // every update. Uploaded rows are marked by id or MAC, and deleted rows are removed
        // locally. A table whose deletions failed keeps those rows for the next attempt.
        L.v(TAG,"updateUploadedDataStatus");
        if (!failedList.contains(5)  //UserInfo
                && commitAll.userInfoId != -1) {      	
            UserInfoDao.getInstance().updateUploadStatusById(commitAll.userInfoId, 1);
        }
        if (!failedList.contains(6)  //Target
                && commitAll.targetInfoId != -1) {
        	 TargetDataDao.getInstance().updateUploadStatusById(commitAll.targetInfoId, 1);
        }
        if (!failedList.contains(3)  //HealthData
                && !commitAll.healthIdList.isEmpty()) {
            HealthDataDao.getInstance().updateUploadStatusByIds(commitAll.healthIdList, 1);
        }
        if (!failedList.contains(1)  //HourData
                && !commitAll.hourIdList.isEmpty()) {
            HourDataDao.getInstance().updateUploadStatusByIds(commitAll.hourIdList, 1);
        }
        if (!failedList.contains(2)  //Measurement
                && !commitAll.measureIdList.isEmpty()) {
            MeasurementsDao.getInstance().updateUploadStatusByIds(commitAll.measureIdList, 1);
        }
        if (!failedList.contains(4)  //Sports
                && !commitAll.sportsIdList.isEmpty()) {
            SportsDataDao.getInstance().updateUploadStatusByIds(commitAll.sportsIdList, 1);
        }
        if (!failedList.contains(7)  //DeviceInfo
                && !commitAll.deviceInfoMacList.isEmpty()) {
            DeviceInfoDao.getInstance().updateUploadStatusByMacs(commitAll.deviceInfoMacList, 1);
        }
        if (!failedList.contains(8)  //DelMeasure
                && !commitAll.delMeasureTimeList.isEmpty()) {
            // Deletion runs one call per recorded start time. Any row whose startTime equals that
            // value is removed, whatever its id.
            for (int i = 0; i < commitAll.delMeasureTimeList.size(); i++) {
            	//通过开始时间删除
            	MeasurementsDao.getInstance().delete("startTime=?", new String[] {String.valueOf(commitAll.delMeasureTimeList.get(i))});
            }
        }
        if (!failedList.contains(9)  //DelHealth
                && !commitAll.delHealthTimeList.isEmpty()) {
            for (int i = 0; i < commitAll.delHealthTimeList.size(); i++) {
            	//通过开始时间删除
            	HealthDataDao.getInstance().delete("start_time=?", new String[] {String.valueOf(commitAll.delHealthTimeList.get(i))});
            }
        }
        if (!failedList.contains(10)  //DelSport
                && !commitAll.delSportStartTimeList.isEmpty()) {
            for (int i = 0; i < commitAll.delSportStartTimeList.size(); i++) {
            	//通过开始时间删除
            	SportsDataDao.getInstance().delete("startTime=?", new String[] {String.valueOf(commitAll.delSportStartTimeList.get(i))});
            }
        }
		if (!failedList.contains(11)  //Locations
                && !commitAll.locationIdList.isEmpty()) {
			LocationDataDao.getInstance(this).updateUploadStatusByIds(commitAll.locationIdList,1);
        }
        if (!failedList.contains(12)  //DelDevceInfo
                && !commitAll.delDeviceInfoMacList.isEmpty()) {
            // Deleted devices are removed from the local table one MAC at a time.
            for (String mac : commitAll.delDeviceInfoMacList) {
                DeviceInfoDao.getInstance().delete(mac);
            }
        }
    }
}
