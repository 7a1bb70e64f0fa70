/*
 * Wraps access to a separate account package on the device. Static helpers first ask LsfGuard
 * whether that package is installed, then read the signed-in account, fetch tokens and user data
 * through LoginHelper and UserServerApi, or open the package's settings, profile and binding
 * screens by explicit Intent. A lazily created singleton holds the per-instance state. init
 * registers a status-broadcast receiver that forwards logouts to the listener from
 * setLogoutListener. requestUkiInfo binds to a remote UKI service and keeps the connection,
 * listener and Context until notifyUkiError or release drops them. On API 23 and later, login
 * state and UKI data come from a content provider; older releases read local stores, and failures
 * are returned as short code strings rather than thrown.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.AccountInfo;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnInitFinishListener;
import com.lenovo.lsf.lenovoid.OnLogoutFinishListener;
import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.device.DeviceIdentifier;
import com.lenovo.lsf.lenovoid.device.LogUtil;
import com.lenovo.lsf.lenovoid.device.LogonStateStore;
import com.lenovo.lsf.lenovoid.device.LsfGuard;
import com.lenovo.lsf.lenovoid.device.UkiCacheStore;
import com.lenovo.lsf.lenovoid.net.AliasInfo;
import com.lenovo.lsf.lenovoid.net.UserInfo2;
import com.lenovo.lsf.lenovoid.net.UserServerApi;
import com.lenovo.lsf.lenovoid.storage.AccountStorage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UserAuthManager {

	/**
	 * Created by getInstance and cleared by release, so a getInstance after release returns a
	 * fresh object without the earlier receiver, listener or binding.
	 */
	private static UserAuthManager instance = null;
	
	/**
	 * Non-null means requestUkiInfo calls the service directly instead of binding again;
	 * notifyUkiError sets it back to null when it unbinds.
	 */
	com.lenovo.lsf.account.service.IUkiService remoteService;
	/**
	 * Handed to the remote service on every UKI request; holds a reference back to this manager.
	 */
	com.lenovo.lsf.account.service.IUkiCallback serviceCallback = new UkiCallback(this);
	/**
	 * Binding made by requestUkiInfo; release and notifyUkiError unbind it and null it so it is
	 * never unbound twice.
	 */
	UkiServiceConnection serviceConnection;
	/**
	 * Overwritten by every requestUkiInfo call, so only the most recent caller's listener is kept.
	 */
	OnUkiInfoListener ukiListener;
	/**
	 * Context the current binding was made with; notifyUkiError needs it to unbind and then clears
	 * it.
	 */
	Context context = null;
	private LogoutReceiver logoutReceiver = null;
	/**
	 * Set only after the installation check passes, so a failed init can be retried; volatile so
	 * the reset in release is seen by other threads.
	 */
	private volatile boolean initialized = false;
	private OnLogoutFinishListener logoutListener;

	/**
	 * Synchronized on the class, the same lock release uses when it clears the slot, so creation
	 * and clearing cannot interleave.
	 */
	public synchronized static UserAuthManager getInstance() {
		if (instance == null) {
			instance = new UserAuthManager();
		}
		return instance;
	}

	/**
	 * Releases the singleton, the logout receiver and the UKI service binding
	 */
	public final void release(Context context) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		// Clearing the slot under the class lock matches getInstance; callers still holding this
		// object can keep using it.
		synchronized (UserAuthManager.class) {
			instance = null;
		}
		// clear initialization state and the logout receiver
		synchronized (this) {
			initialized = false;
			if (logoutReceiver != null) {
				// Unregistered through the application context because init registered it there.
				context.getApplicationContext().unregisterReceiver(logoutReceiver);
				logoutReceiver = null;
			}
		}
		synchronized (this) {
			if (serviceConnection != null) {
				// Unbinds with the Context passed to release, not the one stored in the context
				// field.
				context.unbindService(serviceConnection);
				serviceConnection = null;
			}
		}

		// reset the shared LsfGuard state
		LsfGuard.resetInstance();
	}

	/* Initialize steps
	 * 1. check if the Lenovo ID service is installed
	 * 2. register logout receiver
	 * 3. notify the listener
	 */
	public final synchronized void init(Context context, OnInitFinishListener initFinishListener) {
		// Repeated calls after a successful init report true at once and never register a second
		// receiver.
		if (initialized) {
			if (initFinishListener != null)
				initFinishListener.onInitFinish(true);
			return ;
		}
		
		// initialize LsfGuard
		LsfGuard.getInstance();
		// check if Lenovo Id is installed 
		if (!LsfGuard.isLsfInstalled(context)) {
			// notify initialization has finished
			if (initFinishListener != null) {
				// initialized stays false here, so a later call checks the installation again.
				initFinishListener.onInitFinish(false);
			}
			return;
		}
		initialized = true;
		// register logout receiver
		logoutReceiver = new LogoutReceiver();
		IntentFilter lsfMessageFilter = new IntentFilter("android.intent.action.LENOVOUSER_STATUS");
		// Registered on the application context so it is not tied to the caller's activity;
		// release has to unregister it the same way.
		context.getApplicationContext().registerReceiver(logoutReceiver, lsfMessageFilter);
		
		// notify initialization has finished
		if (initFinishListener != null) {
			initFinishListener.onInitFinish(true);
		}
	}

	/**
	 * ONLINE only when the package is installed and an account of type com.lenovo.lsf.account
	 * exists; for example, installed with no such account leaves loginSt at 1 and gives OFFLINE.
	 */
	public static LOGIN_STATUS getLoginStatus(Context context) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		LOGIN_STATUS status = LOGIN_STATUS.OFFLINE;
		
		if (LsfGuard.isLsfInstalled(context)) {
			int loginSt = 1;
			if (PackageChecker.findAccount(context, "com.lenovo.lsf.account") == null) {
				LogUtil.warn("SSOSingleUserAuth", "getStatus offline");
			}else{
				loginSt = 2;
			}
			status = loginSt == 2 ? LOGIN_STATUS.ONLINE: LOGIN_STATUS.OFFLINE;
		}
		return status;
	}

	/**
	 * Returns null when the package is missing, so callers must handle null as well as an empty
	 * name.
	 */
	public static String getAccountName(Context context) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		if (LsfGuard.isLsfInstalled(context)) {
			return LoginHelper.getAccountName(context);
		}
		return null;
	}

	public static String getToken(Context context, String appId, String stData) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		if (LsfGuard.isLsfInstalled(context)) {
			return LoginHelper.getToken(context, appId, stData);
		}
		return null;
	}

	/**
	 * Uses the location cached in AccountStorage for appId and queries the server with token st
	 * only when nothing is cached; no installation check is made here.
	 */
	public static String getCachedStData(Context context, String appId, String st) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);

		AccountStorage.getInstance();
		String stUrl = AccountStorage.getLocation(context, appId);
		if(stUrl == null) {
			UserInfo2 userInfo = UserServerApi.getUserInfoByToken(context, st, appId);
			stUrl = userInfo.getLocation();
		}

		return stUrl;
	}

	/**
	 * A null extraInfo is replaced by an empty Bundle so LoginHelper always gets one; when not
	 * installed the result is null and the listener receives failure with "USS-0x0305".
	 */
	public static String getStData(Context context, String appId,
			boolean record, OnAuthenListener listener, Bundle extraInfo) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);

		if (extraInfo == null) {
			extraInfo = new Bundle();
		}

		String stTempUrl = null;
		if (LsfGuard.isLsfInstalled(context)) {
			stTempUrl = LoginHelper.getStData(context, appId, record, listener, extraInfo);
		} else {
			if (listener != null) {
				listener.onFinished(false, "USS-0x0305");
			}
		}
		return stTempUrl;
	}
	
	/**
	 * Unlike getStData, this skips the installation check and passes straight to QuickLoginHelper,
	 * which takes record after listener.
	 */
	public static void quickLogin(Context context, String stData, boolean record, OnAuthenListener listener, Bundle extraInfo) {
		LogUtil.info("UserAuthManager", "getStDataByQuickLogin");
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		
		if (extraInfo == null) {
			extraInfo = new Bundle();
		}

		QuickLoginHelper.login(context, stData, listener, record, extraInfo);
	}

	/**
	 * A non-empty server remark becomes the error message and a missing username gives
	 * "USS-0x0203"; otherwise activation follows isVerified and the phone binding is decided
	 * below.
	 */
	public static AccountInfo getAccountInfo(Context context, String appId, String token) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		AccountInfo accountinfo = new AccountInfo();
		if (LsfGuard.isLsfInstalled(context)) {
			UserInfo2 userinfo = UserServerApi.getUserInfoByToken(context, token, appId);
			String errMsg = userinfo.getRemark();
			if (!TextUtils.isEmpty(errMsg)) {
				accountinfo.setErrorMessage(errMsg);
			} else {
				String uname = userinfo.getUsername();
				if (uname == null) {
					accountinfo.setErrorMessage("USS-0x0203");
				} else {
					accountinfo.setActivated(userinfo.isVerified());
					// A verified username without "@" is itself taken as the phone number; a name
					// containing "@" falls through to the bound alias.
					if(!uname.contains("@") && userinfo.isVerified()){
						accountinfo.setBinded(true);
						accountinfo.setPhoneNumber(uname);
					}else{
						AliasInfo alias = userinfo.getBindAccountInfo();
						if(alias != null){
							String phone = alias.getAccountName();
							// The alias counts as a bound phone only if it has no "@" and its
							// status is exactly "1"; otherwise the binding fields keep
							// AccountInfo's defaults.
							if ((phone != null) && !phone.contains("@") && "1".equals(alias.getStatus())) {
								accountinfo.setBinded(true);
								accountinfo.setPhoneNumber(phone);
							}
						}
					}
					
				}
			}
		} else {
			accountinfo.setErrorMessage("USS-0x0305");
		}
		return accountinfo;
	}

	/**
	 * Returns nothing: a null context, a missing package or a failing start all end silently, with
	 * exceptions only printed. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
	 * screen.
	 */
	public static void openUserSettings(Context context,String appId){
		if (context == null) {
			return;
		}
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		String appName = null;
		try {
			// The caller's app label, sent as appName; it stays null if the lookup fails and the
			// Intent is still sent.
			appName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).
					applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Intent intent = new Intent();
			if (LsfGuard.isLsfInstalled(context)) {
				intent.setClassName("com.lenovo.lsf",
						"com.lenovo.lsf.account.PsUserSettingActivity");
				String name = getAccountName(context);
				if(!TextUtils.isEmpty(name)){
					// The account extra is added only for a non-empty name.
					Account account = new Account(name,"com.lenovo.lsf.account");
					intent.putExtra("account", account);
				}
				intent.putExtra("appName", appName);
				intent.putExtra("rid", appId);
				intent.putExtra("source", DeviceIdentifier.getAppVersionTag(context));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on success, "USS-0x0202" when offline (checked before any package lookup),
	 * "USS-0x0305" when not installed and "USS-0x0306" when starting the activity throws.
	 */
	public static String openAccountSettings(Context context,String appId) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		String errMsg = null;
		if (LOGIN_STATUS.OFFLINE == getLoginStatus(context)) {
			errMsg = "USS-0x0202";
			return errMsg;
		}
		String appName = null;
		try {
			appName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).
					applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Intent intent = new Intent();
			if (LsfGuard.isLsfInstalled(context)) {
				intent.setClassName("com.lenovo.lsf",
						"com.lenovo.lsf.lenovoid.ui.AccountSettingActivity");
				String name = getAccountName(context);
				if(!TextUtils.isEmpty(name)){
					Account account = new Account(name,"com.lenovo.lsf.account");
					intent.putExtra("account", account);
				}
				intent.putExtra("appName", appName);
				intent.putExtra("rid", appId);
				intent.putExtra("source", DeviceIdentifier.getAppVersionTag(context));
				context.startActivity(intent);
			} else {
				errMsg = "USS-0x0305";
			}
		} catch (Exception e) {
			errMsg = "USS-0x0306";
		}
		return errMsg;
	}
	/**
	 * Same checks, extras and codes as openAccountSettings, but opening the profile activity.
	 */
	public static String openAccountProfile(Context context,String appId) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		String errMsg = null;
		if (LOGIN_STATUS.OFFLINE == getLoginStatus(context)) {
			errMsg = "USS-0x0202";
			return errMsg;
		}
		String appName = null;
		try {
			appName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).
					applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			Intent intent = new Intent();
			if (LsfGuard.isLsfInstalled(context)) {
				intent.setClassName("com.lenovo.lsf",
						"com.lenovo.lsf.lenovoid.ui.AccountProfileActivity");
				String name = getAccountName(context);
				if(!TextUtils.isEmpty(name)){
					Account account = new Account(name,"com.lenovo.lsf.account");
					intent.putExtra("account", account);
				}
				intent.putExtra("appName", appName);
				intent.putExtra("rid", appId);
				intent.putExtra("source", DeviceIdentifier.getAppVersionTag(context));
				context.startActivity(intent);
			} else {
				errMsg = "USS-0x0305";
			}
		} catch (Exception e) {
			errMsg = "USS-0x0306";
		}
		return errMsg;
	}

	/**
	 * Opens the binding screen only for names containing "@"; a name without "@" gives
	 * "USS-0x0212", and an empty or null name gives "USS-0x0202" as if offline.
	 */
	public static String openAccountBinding(Context context) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		String err = null;
		if (LOGIN_STATUS.OFFLINE == getLoginStatus(context)) {
			err = "USS-0x0202";
		} else {
			String account = getAccountName(context);
			if(!TextUtils.isEmpty(account)){
				if (!account.contains("@")) {
					err = "USS-0x0212";
				} else {
					try {
						Intent intent = new Intent();
						if (LsfGuard.isLsfInstalled(context)) {
							intent.setClassName("com.lenovo.lsf",
									"com.lenovo.lsf.lenovoid.ui.AccountBindingActivity");
							intent.putExtra("current_account", account);
							context.startActivity(intent);
						} else {
							err = "USS-0x0305";
						}
					} catch (Exception e) {
						err = "USS-0x0306";
					}
				}
			}else{
				err = "USS-0x0202";
			}
		}
		return err;
	}
	
	/**
	 * On API 23 and later the state is read from the provider stream, and a missing provider file
	 * leaves the result false; older releases let LogonStateStore load its own state.
	 */
	public static boolean hasLoginState(Context context) {
		boolean r = false;
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				InputStream loginStateStream =  context.getContentResolver().openInputStream(
						Uri.parse("content://com.lenovo.lsf.data.uki/loginstate"));
				LogonStateStore logonStateStore = new LogonStateStore();
				logonStateStore.loadStateFromStream(loginStateStream);
				r = logonStateStore.isStateReady();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			LogonStateStore logonStateStore = new LogonStateStore();
			logonStateStore.loadState();
			r = logonStateStore.isStateReady();
		}
		return r;
	}
	
	/**
	 * On API 23 and later a status of true is written to the provider; older releases load and
	 * re-save LogonStateStore instead.
	 */
	public static void setQuickLoginNewUserShown(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			ContentValues values = new ContentValues();
			values.put("status", true);
			context.getContentResolver().update(Uri.parse("content://com.lenovo.lsf.data.uki/quicklogin_newuser_showingstatus"), values, null, null);
		} else {
			LogonStateStore logonStateStore = new LogonStateStore();
			logonStateStore.loadState();
			logonStateStore.saveState();
		}
	}

	/**
	 * Checks in order: offline gives "USS-0x0202", no login state gives "USS-0x0206", and a
	 * missing resource in the caller's package also gives "USS-0x0206"; null means the
	 * notification was posted.
	 */
	public static String showInitializeNotification(Context context) {
		String err = null;
		if (LOGIN_STATUS.OFFLINE == getLoginStatus(context)) {
			err = "USS-0x0202"; 
			return err;
		}
		// check if ready to show
		if (!hasLoginState(context)) {
			err = "USS-0x0206";
			return err;
		}
		
		// getIdentifier returns 0 for an absent resource, which is what the check below tests.
		int icon = context.getResources().getIdentifier("com_lenovo_lsf_zuk", "drawable", context.getPackageName());

		int notificationInfo = context.getResources().getIdentifier("com_lenovo_lsf_notification",
				"string",context.getPackageName());
				
		int notificationMsg = context.getResources().getIdentifier("com_lenovo_lsf_notification_msg", "string",
				context.getPackageName());
				
		if (icon != 0 && notificationInfo != 0 && notificationMsg != 0) {
			String account = LoginHelper.getAccountName(context);
			Intent intent = new Intent();
			intent.setClassName("com.lenovo.lsf","com.lenovo.lsf.lenovoid.ui.InitializePasswordActivity");
			intent.putExtra("current_account", account);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Used both as the PendingIntent request code and the notification id, so a repeat
			// call replaces the earlier notification instead of adding one; FLAG_ONE_SHOT lets the
			// PendingIntent fire once.
			int requestCode = 12345678;
			PendingIntent pendingIntent = PendingIntent.getActivity(context,requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
			Notification.Builder mBuilder = new Notification.Builder(context);
				mBuilder.setSmallIcon(icon);
			mBuilder.setTicker(context.getResources().getString(notificationInfo));
			long when = System.currentTimeMillis();
			mBuilder.setWhen(when);
			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setContentTitle(context.getResources().getString(notificationInfo));
			mBuilder.setContentText(context.getResources().getString(notificationMsg));
			mBuilder.setAutoCancel(true);
			mBuilder.setPriority(Notification.PRIORITY_MAX);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = mBuilder.build();
			
			notificationManager.notify(requestCode, notification);
		} else {
			err = "USS-0x0206";
		}
		return err;
	}
	
	/**
	 * Holds one listener; a new call replaces the old one. LogoutReceiver reaches it through
	 * getInstance.
	 */
	public final void setLogoutListener(OnLogoutFinishListener logoutListener) {
		this.logoutListener = logoutListener;
	}
	
	public static String getSourceId(Context context) {
		return DeviceIdentifier.getDeviceId(context);
	}
	
	private UserAuthManager() {}
	
	/**
	 * Static, so it holds no manager reference and calls whatever instance getInstance returns;
	 * after release that is a fresh instance with no listener, and nothing is notified.
	 */
	public static class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
				com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
				int state;
				try {
					// A missing extra or a non-numeric value makes parseInt throw
					// NumberFormatException, and the broadcast is dropped.
					state = Integer.parseInt(intent.getStringExtra("status"));
				} catch (NumberFormatException e) {
					LogUtil.warn("UserAuthManager", "invalid status");
					return;
				}
				LogUtil.info("UserAuthManager", state + "--state");
				// Only status 1 is forwarded as a logout; other values are just logged.
				if (state == 1){
					UserAuthManager.getInstance().notifyLogout();
				}
			}
		}	
	}
	public final void notifyLogout() {
		if (logoutListener != null) {
			logoutListener.onLogoutFinish();
		}
	}
	
	/**
	 * Note the reordered arguments: checkLogState takes authAppId before deviceId.
	 */
	public static String requestAuthToken(Context context, String userName, String token, String deviceId, String authAppId) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		return LsfGuard.isLsfInstalled(context) ? UserServerApi.checkLogState(context, userName, token, authAppId, deviceId)
				: "USS-0x0305";
	}
	
	/**
	 * getLoginStatus already reports OFFLINE when the package is missing, so that case yields
	 * "USS-0x0202" here.
	 */
	public static UkiInfo getUkiInfo(Context context) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		UkiInfo uki = new UkiInfo();
		if (LOGIN_STATUS.OFFLINE == getLoginStatus(context)) {
			uki.setErrorCode("USS-0x0202");
		} else if (LsfGuard.isLsfInstalled(context)) {
			if (Build.VERSION.SDK_INT >= 23) {
				try {
					InputStream ukiStream =  context.getContentResolver().openInputStream(
							Uri.parse("content://com.lenovo.lsf.data.uki/uki"));
					UkiCacheStore uuki = new UkiCacheStore();
					try {
						// Closed in finally so the stream is released even if parsing throws; the
						// first cached line is the alias and the second the gender.
						uuki.loadCacheFromStream(ukiStream);
					} finally {
						closeQuietly(ukiStream);
					}
					uki.setAlias(uuki.getFirstLine());
					uki.setGender(uuki.getSecondLine());
					
					InputStream avatarStream = context.getContentResolver().openInputStream(
							Uri.parse("content://com.lenovo.lsf.data.uki/avatar"));
					try {
						uki.setAvatar(BitmapFactory.decodeStream(avatarStream));
					} finally {
						closeQuietly(avatarStream);
					}
				} catch (FileNotFoundException e) {
					// A missing provider file skips the rest, so the alias and gender may already
					// be set without an avatar.
					e.printStackTrace();
				}
			} else {
				String userName = getAccountName(context);
				UkiCacheStore uuki = new UkiCacheStore();
				uuki.loadCache();
				uki.setAlias(uuki.getFirstLine());
				uki.setGender(uuki.getSecondLine());
				
				// Older releases read the avatar from a file named after the account under .zuk on
				// external storage; decodeFile gives null when it is absent.
				uki.setAvatar(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/.zuk/"+userName+".jpg"));
			}
		} else {
			uki.setErrorCode("USS-0x0305");
		}
		
		return uki;
	}
	
	/**
	 * Binds once and reuses the binding: while remoteService is set, later calls send the request
	 * directly with the shared callback. The listener is stored before branching; the context is
	 * stored only once a bind succeeds or a direct call is made.
	 */
	public final void requestUkiInfo(Context context, OnUkiInfoListener listener) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		if (!LsfGuard.isLsfInstalled(context)) {
			notifyUkiError(listener, "USS-0x0305");
		} else {
			synchronized (this) {
				this.ukiListener = listener;
				if (remoteService == null) {
					serviceConnection = new UkiServiceConnection(this);
					Intent lsfAccountServiceIntent = new Intent("com.lenovo.lsf.account.service.IUkiService");
					lsfAccountServiceIntent.setPackage("com.lenovo.lsf");
					// BIND_AUTO_CREATE starts the service if needed; a false result reports
					// "USS-0x0306", and because remoteService is still null, notifyUkiError then
					// only clears the context.
					boolean bindResult = context.bindService(lsfAccountServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
					if (!bindResult) {
						notifyUkiError(listener, "USS-0x0306");
					} else {
						this.context = context;
					}
				} else {
					try {
						this.context = context;
						remoteService.requestUkiInfo(serviceCallback);
					} catch (RemoteException e) {
						// notifyUkiError unbinds and clears remoteService here, so the next call
						// binds afresh.
						notifyUkiError(listener, "USS-0x1000");
					}
				}
			}
		}
	}
	
	/**
	 * Unbinds only when context, connection and service are all set, but always clears context.
	 * The listener is called outside the lock with an empty UkiInfo carrying just the code; the
	 * lock is reentrant, so calls from inside requestUkiInfo's synchronized block work.
	 */
	private void notifyUkiError(OnUkiInfoListener listener, String err) {
		synchronized(this) {
			if (context != null && serviceConnection != null && remoteService != null) {
				context.unbindService(serviceConnection);
				serviceConnection = null;
				remoteService = null;
			}
			this.context = null;
		}
		if (listener != null) {
			UkiInfo empty = new UkiInfo();
			empty.setErrorCode(err);
			listener.onResult(empty);
		}
	}
	
	/**
	 * Close failures are printed, not thrown, so they cannot replace the result being returned.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers the context with ContextHolder before starting the activity, as the public entry
	 * points do.
	 */
	static void startActivity(Context context, Intent intent) {
		com.lenovo.lsf.lenovoid.common.ContextHolder.init(context);
		context.startActivity(intent);
	}
	
}
