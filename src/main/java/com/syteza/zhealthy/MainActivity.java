/*
 * Hosts the app's three bottom tabs and ties Bluetooth history sync to the time the activity is in
 * the foreground. onCreate picks the starting tab from the launch intent, then from saved state,
 * then from the tab that onPause stored in default preferences. initFragments puts that tab's
 * fragment in place. Tab clicks and new intents go through onTabSelectedChanged, which swaps
 * fragments and recolours the tab bar through showPageByIndex. onResume schedules a delayed sync
 * on the shared BluetoothOpration, and onPause cancels it and disconnects unless
 * goPhysicalAnalysis was called since the last onStart.
 */
package com.syteza.zhealthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.syteza.xlog.sdk.ExAnalyticsTracker;
import com.syteza.zhealthy.controller.HealthIndexFragment;
import com.syteza.zhealthy.controller.HealthyDataFragment;
import com.syteza.zhealthy.controller.MeFragment;
import com.syteza.zhealthy.controller.TrendFragment;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.controller.SyncController;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.zhealthy.util.ZHealthySpUtil;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.NoScrollViewPager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements HealthIndexFragment.GoPhysicalAnalysisListener {

    public static final String ACTION_OPEN_TAB = "com.syteza.uhealth.ACTION_OPEN_TAB";

    /**
     * Tab numbers double as positions in fragments, as positions in the tab view arrays and as the
     * fragment tags "0" to "2".
     */
    public static final int TAB_HEALTH = 0;
    public static final int TAB_SUMMARY = 1;
    public static final int TAB_MY = 2;

    /**
     * Bundle key for the selected tab, written in onSaveInstanceState and read in onCreate only
     * when the launch intent names no tab.
     */
    private static final String KEY_SELECTED_TAB = "selected_tab";

    private static final String TAG = "MainActivity";

    private ImageView[] imagebuttons;
    private TextView[] textviews;

    private ArrayList<Fragment> fragments;

    private NoScrollViewPager pager;
    private int index;
    /**
     * Index of the shown tab; every fragments lookup uses it, so it must stay within 0 to 2.
     */
    private int currentTabIndex = 0;

    private BluetoothOpration mOperation;
    private SyncController mSyncController;
    /**
     * The only what-code mLazySyncHandler is sent; onPause removes pending messages by this code.
     */
    private static final int MSG_LAZY_CONNECT = 100;
    /**
     * Milliseconds onResume waits before starting the sync; a pause inside this window cancels the
     * sync entirely.
     */
    private static final int LAZY_CONNECT_DELAY = 700;
    /**
     * Runs on the main thread when the delayed message arrives: loads the master user's info,
     * binds mSyncController to mOperation and starts the history sync. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler mLazySyncHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            L.d(TAG, "handleMessage :: sync histories");
            UserInfo userInfo = ZhealthSportsUtils.queryMasterUserInfo(MainActivity.this);
            mSyncController.attachTo(mOperation);
            mSyncController.setUserInfo(userInfo);
            mSyncController.startSync();
            return false;
        }
    });

    private HealthyDataFragment healthyDataFragment;
    /**
     * Set by goPhysicalAnalysis and reset in onStart; while true, onPause leaves the Bluetooth
     * connection open.
     */
    private boolean mIsGoPhysicalAnalysis;
    private LocalBroadcastManager localBroadcastManager;
    private TrendFragment mTrendSummaryFragment;
    private MeFragment mMeFragment;

    /**
     * Receives the download-success local broadcast registered in onCreate and asks the health
     * data fragment to reload, but only while that fragment is attached to the activity.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(TAG, "Receive download complete message",true);
            Log.d(TAG,"healthyDataFragment:" +String.valueOf(healthyDataFragment) + "healthyDataFragment.isAdded()" +healthyDataFragment.isAdded());
            if (healthyDataFragment != null  && healthyDataFragment.isAdded()) {
                healthyDataFragment.update(true);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");

        setContentView(R.layout.main_activity);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zhealthy.download.success");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        mOperation = new BluetoothOpration(this);
        mSyncController = new SyncController(this);
        // Tab priority: an explicit extra in the launch intent wins, then saved instance state,
        // then the preference written by onPause. readTabfromlastDestory always returns true and
        // falls back to TAB_HEALTH when nothing is stored.
        boolean ret = getTabfromNotification();
        if(!ret) {
            if (savedInstanceState != null) {
                currentTabIndex = savedInstanceState.getInt(KEY_SELECTED_TAB, 0);
            } else {
                ret = readTabfromlastDestory();
                if(!ret) {
                    currentTabIndex = 0;
                }
            }
        }

        // Tab 0 is marked selected here, but showPageByIndex in initFragments resets all three to
        // match currentTabIndex. These arrays must therefore be filled before initFragments runs.
        imagebuttons = new ImageView[3];
        imagebuttons[0] = (ImageView) findViewById(R.id.iv_healthy_data);
        imagebuttons[1] = (ImageView) findViewById(R.id.iv_trend_summary);
        imagebuttons[2] = (ImageView) findViewById(R.id.iv_me);
        imagebuttons[0].setSelected(true);

        textviews = new TextView[3];
        textviews[0] = (TextView) findViewById(R.id.tv_healthy_data);
        textviews[1] = (TextView) findViewById(R.id.tv_trend_summary);
        textviews[2] = (TextView) findViewById(R.id.tv_me);

        // 设置默认选中的TextView颜色
        textviews[0].setTextColor(getResources().getColor(R.color.text_blue_color));

        initFragments();
        
        LBUtils.getSHA1(getApplicationContext());
    }

    /**
     * Creates one fresh fragment per tab in index order, so fragments.get(tab) matches the tab
     * constants.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();

        healthyDataFragment = (HealthyDataFragment) Fragment.instantiate(this, HealthyDataFragment .class.getName(), null);
        mTrendSummaryFragment = (TrendFragment) Fragment.instantiate(this, TrendFragment.class.getName(), null);
        mMeFragment = (MeFragment) Fragment.instantiate(this, MeFragment.class.getName(), null);

        fragments.add(healthyDataFragment);
        fragments.add(mTrendSummaryFragment);
        fragments.add(mMeFragment);

        // After recreation the fragment manager can still hold fragments tagged "0" to "2".
        // Removing them in the same transaction as the replace keeps old copies from stacking
        // under the new one in main_content.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment mFragment;
        for (int i = 0; i < 3; i++) {
            mFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if(mFragment != null) {
                ft.remove(mFragment);
            }
        }
        // Only the selected tab's fragment is added now; the others are added later by
        // onTabSelectedChanged, each tagged with its index.
        ft.replace(R.id.main_content, fragments.get(currentTabIndex), String.valueOf(currentTabIndex));
        ft.commit();

        showPageByIndex(currentTabIndex);
    }

    /**
     * Reads SELECT_TAB_INTENT_EXTRA from the launching intent; -1 means absent and leaves
     * currentTabIndex untouched. Any other value is used as is, so senders must pass 0 to 2.
     */
    private boolean getTabfromNotification() {
        Intent i = getIntent();
        int tab = -1;
        if (i != null) {
            tab = i.getIntExtra(SELECT_TAB_INTENT_EXTRA, -1);
            if(tab != -1) {
                currentTabIndex = tab;
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the tab that onPause last stored under SELECT_TAB_INTENT_EXTRA_DESTORY.
     */
    private boolean readTabfromlastDestory() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        currentTabIndex = sp.getInt(SELECT_TAB_INTENT_EXTRA_DESTORY, TAB_HEALTH);
        return true;
    }

    public static final String SELECT_TAB_INTENT_EXTRA = "UHealth.select.tab";
    public static final String SELECT_TAB_INTENT_EXTRA_DESTORY = "UHealth.select.tab.destory";

    /**
     * Gives the tab at index the selected icon state and blue text, and resets the other two to
     * the normal colour. An index outside 0 to 2 leaves all three unselected.
     */
    private void showPageByIndex(int index) {
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                imagebuttons[i].setSelected(true);
                textviews[i].setTextColor(getResources().getColor(R.color.text_blue_color));
            } else {
                imagebuttons[i].setSelected(false);
                textviews[i].setTextColor(getResources().getColor(R.color.trendsummary_text_normal));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        mIsGoPhysicalAnalysis = false;

        // Starts the sports service each time the activity becomes visible while the service is
        // not running.
        if (!SportsService.isServiceRunning()) {
            SportsService.startService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sync is posted rather than run at once, so quick resume-and-pause cycles never touch
        // the Bluetooth link.
        mLazySyncHandler.sendEmptyMessageDelayed(MSG_LAZY_CONNECT, LAZY_CONNECT_DELAY);
        // Preference flags gate this work: a full download runs on each resume until
        // DOWNLOAD_STATUS reads true, and the upload timer is set until is_upload_timer_set reads
        // true.
        if(!ZHealthySpUtil.getBoolean(this,"DOWNLOAD_STATUS",false)){
            TransferDataServiceUtils.downloadAllData();
        }

        if (!ZHealthySpUtil.getBoolean(this,"is_upload_timer_set",false)){
            TransferDataServiceUtils.setUploadTimer();
        }

    }

    @Override
    public void onPause() {
        // Cancelling the pending sync before detaching stops the handler from attaching the
        // controller again after the pause.
        mLazySyncHandler.removeMessages(MSG_LAZY_CONNECT);
        if(mSyncController != null) {
            mSyncController.detachFromOperation();
        }
        // When goPhysicalAnalysis has been called since onStart, the link is kept open across this
        // pause.
        if (mOperation != null && !mIsGoPhysicalAnalysis) {
            mOperation.disconnect();
        }
        // Storing the tab in onPause, not onDestroy, keeps it even when the process is killed
        // without onDestroy being called.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SELECT_TAB_INTENT_EXTRA_DESTORY, currentTabIndex);
        editor.apply();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth operation and unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (mOperation != null) {
            mOperation.onDestroy();
        }
        Log.d(TAG, "onDestroy");
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        ExAnalyticsTracker.getInstance().destroy(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same extra as onCreate reads. Without it, the current tab is kept.
        onTabSelectedChanged(intent.getIntExtra(SELECT_TAB_INTENT_EXTRA, currentTabIndex));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_TAB, currentTabIndex);
    }

    /**
     * Click handler for the three tab containers. The summary and me tabs also log a tracking
     * event, and the health tab resets the status bar background.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
        case R.id.re_healthy_data:
            onTabSelectedChanged(TAB_HEALTH);
            setStatusBarBg(R.color.viewpage_fragment_bg);
            Log.d(TAG, "0");
            break;
        case R.id.re_trend_summary:
            onTabSelectedChanged(TAB_SUMMARY);
            XLogUtils.trackEvent("trend", "HealthyTrend", "", 0);
            Log.d(TAG, "1");

            break;
        case R.id.re_me:
            onTabSelectedChanged(TAB_MY);
            XLogUtils.trackEvent("my", "HealthyMyInfo", "", 0);
            Log.d(TAG, "2");

            break;
        }

    }

    /**
     * Swaps the fragment in main_content when currentTab differs from the shown tab; the same tab
     * does nothing. The health data fragment is only hidden, never removed here, so its state
     * survives. Other tab fragments are removed when left and added anew when reached. Example:
     * health to trend hides 0 and adds 1; trend back to health removes 1 and shows the hidden 0;
     * trend to me removes 1 and adds 2.
     */
    private void onTabSelectedChanged(int currentTab) {
        if (currentTab != currentTabIndex) {
            Fragment mOldFragment = fragments.get(currentTabIndex);
            Fragment mNewFragment = fragments.get(currentTab);
            currentTabIndex = currentTab;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if(mOldFragment instanceof HealthyDataFragment) {
                ft.hide(mOldFragment).add(R.id.main_content, mNewFragment, String.valueOf(currentTab));
            } else {
                ft.remove(mOldFragment);
                if(mNewFragment.isAdded()) {
                    ft.show(mNewFragment);
                } else {
                    ft.add(R.id.main_content, mNewFragment, String.valueOf(currentTab));
                }
            }
            ft.commit();
            showPageByIndex(currentTabIndex);
        }
    }

    @Override
    public void goPhysicalAnalysis() {
        mIsGoPhysicalAnalysis = true;
    }

}
