/*
 * Shared base for the app's activities. onCreate colours the status bar and asks for dark status
 * icons, and onStart forces portrait orientation. onResume reads two login flags through
 * ZHealthySpUtil. Without a login it shows a non-cancelable dialog whose buttons both lead to
 * SplashActivity. After a logout it sends the activity back to SplashActivity once.
 * replaceFragment swaps an android.app.Fragment into a container, building it by reflection when
 * mFragmentMap holds no instance for the class.
 */
package com.syteza.zhealthy;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.syteza.zhealthy.interpretation.AgreementActivity;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	private WeakHashMap<Class<? extends Fragment>, Fragment> mFragmentMap = new WeakHashMap<Class<? extends Fragment>, Fragment>();
	/**
	 * Built lazily on the first logged-out resume and reused after that, so repeated resumes never
	 * stack several login dialogs.
	 */
	private AlertDialog mPermissionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map is emptied before super.onCreate, so a recreated activity starts with no stored
		// fragments.
		mFragmentMap.clear();
		super.onCreate(savedInstanceState);
		setStatusBarBg(R.color.bottomBar);
		setStatusBarTextDark(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 所有页面禁止屏幕旋转
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未登录时弹出登录框；已退出登录时返回SplashActivity
		if (!ZHealthySpUtil.getBoolean(this, "login_status", false)) {
			// 统一退出到SplashActivity
			if (!(this instanceof SplashActivity)
					&& !(this instanceof AgreementActivity)) {
				if (mPermissionDialog == null) {
					mPermissionDialog = new AlertDialog.Builder(this,
							R.style.HealthyDialogNoTitle)
							.setCancelable(false)
							.setMessage(R.string.login_dialog_loginAgain)
							.setPositiveButton(R.string.login_dialog_login,
									loginClickListener)
							.setNegativeButton(R.string.login_dialog_cancel,
									loginClickListener).create();
				}
				// 弹出登陆框
				if (!mPermissionDialog.isShowing()) {
					mPermissionDialog.show();
				}

			}
		} else {
			// 退出到SplashActivity
			if (ZHealthySpUtil.getBoolean(this, "has_logged_out",
					false)) {
				L.d(TAG,
						"Activity::"
								+ getClass().getSimpleName(), true);
				L.d(TAG, "Has logged out, return to splash", true);
				// The flag is cleared before redirecting, so only the first activity resumed after
				// logout is sent to splash; SplashActivity clears it and stays.
				ZHealthySpUtil.setBoolean(this,
						"has_logged_out", false);
				if (!(this instanceof SplashActivity)) {
					Intent intentSplash = new Intent();
					intentSplash.setClass(this, SplashActivity.class);
					startActivity(intentSplash);
					finish();
				}
			}
		}
	}

	/** 登陆Dialog的监听 */
	private DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both buttons finish this activity and open SplashActivity; only the positive one
			// adds showAccount=true.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intentSplash = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("showAccount", true);
				intentSplash.putExtras(mBundle);
				intentSplash.setClass(BaseActivity.this,
						SplashActivity.class);
				startActivity(intentSplash);
				finish();
			} else {
				Intent intentSplash = new Intent();
				intentSplash.setClass(BaseActivity.this,
						SplashActivity.class);
				startActivity(intentSplash);
				finish();
			}
		}
	};

	protected void setStatusBarBg(int color) {
		// Status bar colouring needs Lollipop; on older versions the default colour remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(color));
		}
	}

	protected void setStatusBarTextDark(boolean isDark) {
		// 设置状态栏字体颜色为黑色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// getDeclaredMethod finds only methods declared on Window itself; when
				// setDarkStatusIcon is absent or fails, the error is logged and the icons stay
				// unchanged.
				Method mSetM = Window.class.getDeclaredMethod(
						"setDarkStatusIcon", boolean.class);
				mSetM.invoke(getWindow(), isDark);
			} catch (Exception e) {
				L.e(TAG, "set darkStatusBar failed");
			}
		}
	}

	protected void replaceFragment(int id, Class<? extends Fragment> clazz,
			Bundle bundle, String tag) {
		try {
			Fragment fragment = mFragmentMap.get(clazz);
			if (null == fragment) {
				// newInstance needs an accessible no-argument constructor; if it fails, the error
				// is logged and no transaction is committed.
				fragment = clazz.newInstance();
			}
			fragment.setArguments(bundle);
			// Uses the framework fragment manager, not the support one, and commit runs the
			// replacement asynchronously.
			getFragmentManager().beginTransaction().replace(id, fragment, tag)
					.commit();
		} catch (InstantiationException | IllegalAccessException e) {
			L.e(TAG, "replaceFragment" + e.toString());
		}
	}
}
