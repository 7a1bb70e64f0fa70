/*
 * Runs one GPS-tracked running, walking or cycling session on screen. It shows a preparation
 * fragment and then a countdown. After that, startLocate starts tracking through LPServiceProxy
 * and a one-second tick, and each locationChanged callback flows through processData into
 * distance, kilometre, pace and point records kept in LocationSharePreference. The data and map
 * fragments receive every update and are switched between a data-focused and a map-focused layout
 * by an animated mode change, while pause and continue animate the control buttons. Receivers for
 * screen-off, shutdown, account logout, notification actions, motion and GPS state are registered
 * in startLocate and removed in stopLocate. The finish button, the GPS dialog, shutdown and logout
 * paths all end in locateFinish, which saves before it clears the stored session and closes the
 * activity.
 */
package com.syteza.zhealthy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.syteza.zhealthy.controller.CountDownFragment;
import com.syteza.zhealthy.controller.FragmentFactory;
import com.syteza.zhealthy.controller.Item.CoverLayerFragment;
import com.syteza.zhealthy.controller.SportBaseFragment;
import com.syteza.zhealthy.controller.TotalSportDataFragment;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.location.BaseMapFragment;
import com.syteza.zhealthy.location.CalculateSportData;
import com.syteza.zhealthy.location.GpsSignalController;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.LPServiceProxy;
import com.syteza.zhealthy.location.LocateWakeLock;
import com.syteza.zhealthy.location.LocationConstans;
import com.syteza.zhealthy.location.LocationContainer;
import com.syteza.zhealthy.location.LocationParameter;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.location.MotionSensorController;
import com.syteza.zhealthy.location.SportsNotificationUtil;
import com.syteza.zhealthy.location.animation.AnimationController;
import com.syteza.zhealthy.location.animation.CustomSlide;
import com.syteza.zhealthy.location.heartRate.BluetoothForJabra;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.TransforAnimatorLayout;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity observes its own LPServiceProxy session, so location updates arrive in
 * locationChanged. It also handles clicks for the title icons, the data view and the control
 * buttons.
 */
public class SportsBaseActivity extends FragmentActivity implements LPServiceProxy.LPObserver, View.OnClickListener {
    private static final String TAG = "LP_SportsBaseActivity";

    /**
     * Sent once by mMainHandler, CLEAN_TASK_DELAY after startLocate. stopLocate removes the
     * pending message, so a session that ends sooner never sends it.
     */
    public static final String BROADCAST_ClEAN_TASK = "com.syteza.zhealthy.ClEAN_TASK";
    public static final String BROADCAST_MANUAL_SPORT_HEART_BEAT = "com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT";
    public static final String BROADCAST_START_MANUAL_SPORT = "com.syteza.zhealthy.START_MANUAL_SPORT";
    public static final String BROADCAST_STOP_MANUAL_SPORT = "com.syteza.zhealthy.STOP_MANUAL_SPORT";

    public static final String INTENT_DATA_CALORIE = "calorie";
    public static final String INTENT_DATA_DURATION = "duration";
    public static final String INTENT_DATA_START_TIME = "start_time";
    public static final String INTENT_DATA_STOP_TIME = "stop_time";

    /**
     * Tick period of mCountDownRunnable in milliseconds. Each tick adds INTERVAL / 1000, which is
     * 1, to mDuration.
     */
    private static final int INTERVAL = 1000;

    private View mTitleLayout = null;
    private ImageView mSoundImageView = null;
    private ImageView mModeChangeImageView = null;
    private TextView mTitleTextView = null;

    private View mGpsControlLayout = null;
    private ImageView mGpsSignalIcon = null;
    private TextView mGpsSignalTextView = null;

    private View mControlLayout = null;
    private Button mPauseBtn = null;
    private View mChildControlLayout = null;
    private View mMapView = null;
    private View mDataView = null;
    private Button mContinueBtn = null;
    private Button mFinishBtn = null;

    private TotalSportDataFragment mTotalSportDataFragment = null;
    private SportBaseFragment mFragment = null;
    private BaseMapFragment mMapFragment = null;
    /**
     * Read from the launching intent in onCreate, and only running, walking and cycling get past
     * onCreate. It selects the data fragment and the titles, and decides whether stride and motion
     * handling apply.
     */
    private int mSportType = 0;
    private KeyDownCallBackInterface mKeyDownCallBackInterface = null;
    private LPServiceProxy mLPServiceProxy = null;
    private final Point mScreenSize = new Point();
    private float mMaxRadius = -1;
    private DisplayMode mCurrentMode = null;
    /**
     * Last position that processData passed on. A later fix with exactly the same latitude and
     * longitude is skipped, so a repeated point is neither stored nor drawn again.
     */
    private Location mLastPosition = null;
    private DecimalFormat mDoubleFormat = new DecimalFormat("#.##");
    /**
     * True from startLocate until stopLocate. It gates the notification, duration refresh, the
     * screen-off lock screen, the notification finish action and the shutdown receiver.
     */
    private boolean mIsPositioning = false;
    /**
     * True between locatePause and locateContinue. The pause animation, refreshDuration and the
     * lock-screen launch all branch on it.
     */
    private boolean mIsPausing = false;
    private CoverLayerFragment mCoverLayerFragment = null;
    private Point mCoverLayerCenter = null;
    private Point mDataLayerCenter = null;

    /**
     * Active session time in whole seconds, not counting paused time. The tick advances it,
     * refreshDuration corrects it, and it is mirrored into mSharedPref on every change.
     */
    private long mDuration = 0;
    private Runnable mCountDownRunnable = null;
    /**
     * Metres carried over from before this activity's own tracking. It is added to every distance
     * the proxy reports, is 0 on a fresh start, and is reset in stopLocate.
     */
    private long mHistorydistance = 0;
    private GpsSignalController mGpsSignalController = null;
    private LocationSharePreference mSharedPref = null;
    private double mDistance = 0.00;
    /**
     * Highest whole kilometre already reported by checkIsKmPoint, so each kilometre mark is
     * returned only once.
     */
    private int mHistoryKm = 0;
    private long mLastTimeDistanceChanged = -1;
    private double mCyclingSpeed = 0.00;
    private SportsNotificationUtil mSportsNotificationUtil = null;
    private NotificationActionReceiver mNotificationActionReceiver = null;
    private ShoutDownReceiver mShoutDownReceiver = null;
    private ScreenOffReceiver mScreenOffReceiver = null;
    private QuidscentRunnable mQuidscentTime = null;
    /**
     * True until the preparation fragment's callback starts a session. It stops that callback from
     * running twice, and while it stays true with no tracking, the back key closes the activity
     * normally.
     */
    private boolean mIsFirstTimeInit = true;
    private AlertDialog mGpsInvalidDialog = null;
    private LogoutReceiver mLogoutReceiver = null;
    private BluetoothForJabra mBluetoothForJabra = null;

    private Timer mCountDownTimer = null;
    private TimerTask mCountDownTimerTask = null;

    private boolean isMotionless = false;
    private MotionSensorController mMotionSensorController = null;

    private static final int HANDLER_MSG_CLEAN_TASK = 4097;
    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private static final int CLEAN_TASK_DELAY = 1000 * 60 * 5;

    /**
     * Elapsed-realtime instant at which the session would have begun had it never paused.
     * refreshDuration measures against it, and 0 means it is not yet set.
     */
    private long mRealStartTime = 0;
    private ObjectAnimator mControlAnimator = null;
    private boolean mIsActivityVisible = false;

    private CalculateSportData mCalculateSportData = null;

    public static final String MAP_KEY_DURATION = "duration";
    public static final String MAP_KEY_PACE = "pace";
    public static final String MAP_KEY_UPOFFSET = "upOffset";
    public static final String MAP_KEY_DOWNOFFSET = "downOffset";
    public static final String MAP_KEY_HEARTRATE = "heartRate";
    public static final String MAP_KEY_STRIDEFREQUENCY = "strideFrequency";
    public static final String MAP_KEY_STRIDE = "stride";

    private float mSportDataLayoutOffset = 0;
    private float mMapModeMapCenter = 0;
    private float mDataModeMapCenter = 0;
    private float mWeight; // 用户体重
    /**
     * Set by the tick at save points and cleared by the next processData, so at most one parameter
     * record is kept per save point, and only once a location arrives.
     */
    private boolean mIsTimeToSaveSportParameter = true;
    /**
     * Guards startCountDown so only one self-reposting tick chain runs at a time. stopCountDown
     * clears it.
     */
    private boolean mIsStartCountDown = false;

    public static final String ACTION_SPORT = "com.syteza.zhealthy.ACTION_START_SPORT";

    private static final String LENOVO_USER_STATUS_ACTION = "android.intent.action.LENOVOUSER_STATUS";

    public static final String BROADCAST_NOTIFICTATION_PAUSE = "com.syteza.zhealthy.NOTIFICTATION_PAUSE";
    public static final String BROADCAST_NOTIFICTATION_CONTINUE = "com.syteza.zhealthy.NOTIFICTATION_CONTINUE";
    public static final String BROADCAST_NOTIFICTATION_FINISH = "com.syteza.zhealthy.NOTIFICTATION_FINISH";

    public static final int MODE_CHANGE_ANIMATION_DURATION = 450;

    public static final int PAUSE_CHANGE_ANIMATION_DURATION = 266;

    public static final String LP_INFO_DATA = "lpInfoData";

    /**
     * Metres a session needs before finishing saves it. It is compared with the floored distance
     * stored in mSharedPref, so 99.9 m, stored as 99, fails and 100 passes.
     */
    private static final float MIN_DISTANCE = 100;

    /**
     * Created together with the activity on the main thread, so it uses that thread's looper. The
     * tick, the quiescence timer, the control-bar display and the clean-task message all run on
     * the UI thread and may touch views.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISPLAY_CONTROL_LAYOUT) {
                displayControlLayout();
            } else if (HANDLER_MSG_CLEAN_TASK == msg.what) {
                L.v(TAG, "send clean task broadcast", true);
                sendBroadcast(new Intent(BROADCAST_ClEAN_TASK));
            }
        }
    };

    private Runnable mRealPauseRunnable = new Runnable() {

        @Override
        public void run() {
            realPauseLocate();
        }
    };

    /**
     * Rechecks whether GPS is enabled each time the location mode changes during a session. If it
     * was turned off, it shows the mid-session dialog and a red indicator; if it was turned on, it
     * dismisses that dialog when it is showing.
     */
    private GpsSignalController.GpsStateChangeListener mGpsStateChangeListener = new GpsSignalController.GpsStateChangeListener() {

        @Override
        public void providerChanged() {

        }

        @Override
        public void modeChanged() {
            if (mGpsSignalController != null) {
                boolean enable = checkGPSisAvailable();
                L.v(TAG, "GpsStateChangeListener : modeChanged, enable = " + enable);
                if (!enable) {
                    GPSDisabled();
                } else {
                    if (mGpsInvalidDialog != null && mGpsInvalidDialog.isShowing()) {
                        mGpsInvalidDialog.dismiss();
                    }
                }
            }
        }
    };

    private static final int DISPLAY_CONTROL_LAYOUT = 0x1000;

    private static final long DELAY_TIME = 30000;

    private static final int MAX_SIGNAL = 5;
    /**
     * 30 * 60 * 1000 = 1800000 ms of continuous motionlessness before the pending
     * QuidscentRunnable runs.
     */
    private static final int QUIESCENT_TIME = 30 * 60 * 1000;

    private static final int TRANSITION_DURATION = 250;
    private static final int TRANSITION_ALPHA_DURATION = 100;
    private boolean mIsFirstTiemEnter = true;

    private int mScreenWidth = 0;

    /**
     * Order matters here. The sport type is read first, so a bad launch finishes before any helper
     * exists. setContentView comes before init and initView, which look up views, and initView
     * comes before initAnimation, which wraps mDataView and the buttons. startSport comes last
     * because it fills the title and shows the preparation fragment. If the intent has no extras,
     * getExtras returns null, getInt throws, and the catch block finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.v(TAG, "sport activity onCreate", true);
        super.onCreate(savedInstanceState);

        try {
            Bundle b = this.getIntent().getExtras();
            mSportType = b.getInt(SportsService.SPORT_TYPE);
        } catch (Exception e) {
            L.v(TAG, "onCreate failed : " + e.toString(), true);
            finish();
            return;
        }
        // Only ride, walk and run have a data fragment; any other type closes the same way.
        if (!needsLocate()) {
            L.v(TAG, "onCreate : unknown sport type " + mSportType, true);
            finish();
            return;
        }

        // Both are shared instances, and onDestroy calls recycleInstance on each once tracking has
        // stopped.
        mLPServiceProxy = LPServiceProxy.getInstance(this, mSportType);
        mCalculateSportData = CalculateSportData.getInstance();

        setUpMapType();
        mSharedPref = LocationSharePreference.getInstance(this);
        mGpsSignalController = new GpsSignalController(this);
        mSportsNotificationUtil = SportsNotificationUtil.getInstance(this);
        mBluetoothForJabra = new BluetoothForJabra(this);
        setContentView(R.layout.activity_sports_base);
        LBUtils.initStatusBar(this);
        LBUtils.setSportStatusBarBg(this, R.color.transparent);
        LBUtils.setSportNavigationBarBg(this, R.color.black);
        setStatusBarTextDark(true);
        setupScreenSize();
        init();
        initView();
        initAnimation();
        startSport();
        // Held for the activity's whole lifetime and released in onDestroy.
        LocateWakeLock.acquireNormalWakeLock(this);
    }

    // Calls the system's hidden Window.setDarkStatusIcon through reflection, where it exists
    private void setStatusBarTextDark(boolean isSetDark) {
        // Only tried on API level 19 and above. Where the method does not exist, the exception is
        // caught and only logged, so the status bar keeps its default icon colour.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                final Class<Window> clazz = Window.class;
                final Method setM = clazz.getDeclaredMethod("setDarkStatusIcon", boolean.class);
                setM.invoke(getWindow(), isSetDark);
            } catch (Exception e) {
                L.e(TAG, "set darkStatusBar failed");
            }
        }
    }

    /**
     * Mid-session form of the GPS dialog (isStart false), so its cancel button ends the session
     * instead of just closing the activity. It also turns the signal indicator red.
     */
    private void GPSDisabled() {
        showGpsInvalidDialog(getDialogInterfaceOnClickListener(false));
        mGpsSignalTextView.setText(getString(R.string.gps_signal_unavailable));
        mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
    }

    /**
     * Sets the shared map type before any map fragment is requested, since initMapLayer later asks
     * BaseMapFragment for one. LBUtils.isROWVersion selects MAP_TYPE_GMAP; otherwise MAP_TYPE_AMAP
     * is used.
     */
    private void setUpMapType() {
        if (LBUtils.isROWVersion()) {
            LocationParameter.mMapType = LocationParameter.MAP_TYPE.MAP_TYPE_GMAP;
        } else {
            LocationParameter.mMapType = LocationParameter.MAP_TYPE.MAP_TYPE_AMAP;
        }
    }

    /**
     * Listens for device shutdown and the theme-changed action. The null check makes a second call
     * do nothing until unregisterShoutDownReceiver clears the field.
     */
    private void registerShoutDownReceiver() {
        if (mShoutDownReceiver == null) {
            L.v(TAG, "registerShoutDownReceiver", true);
            mShoutDownReceiver = new ShoutDownReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
            intentFilter.addAction("com.syteza.intent.action.THEME_CHANGED");
            try {
                registerReceiver(mShoutDownReceiver, intentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerShoutDownReceiver failed : " + e.toString(), true);
            }
        }
    }

    /**
     * The field is cleared only after a successful unregister. When locateFinish is followed by
     * onDestroy, the second call therefore finds null and does nothing. The other unregister
     * methods below follow the same pattern.
     */
    private void unregisterShoutDownReceiver() {
        if (mShoutDownReceiver != null) {
            L.v(TAG, "unregisterShoutDownReceiver", true);
            try {
                unregisterReceiver(mShoutDownReceiver);
                mShoutDownReceiver = null;
            } catch (Exception e) {
                L.v(TAG, "unregisterShoutDownReceiver failed : " + e.toString(), true);
            }
        }
    }

    /**
     * ACTION_SCREEN_OFF is delivered only to receivers registered at run time like this one, which
     * is why it is registered here with the session instead of being declared statically.
     */
    private void registerScreenOffReceiver() {
        if (mScreenOffReceiver == null) {
            L.v(TAG, "registerScreenOffReceiver", true);
            mScreenOffReceiver = new ScreenOffReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            try {
                registerReceiver(mScreenOffReceiver, intentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerScreenOffReceiver failed : " + e.toString(), true);
            }
        }
    }

    private void unRegisterScreenOffReceiver() {
        if (mScreenOffReceiver != null) {
            L.v(TAG, "unRegisterScreenOffReceiver", true);
            try {
                unregisterReceiver(mScreenOffReceiver);
                mScreenOffReceiver = null;
            } catch (Exception e) {
                L.v(TAG, "unRegisterScreenOffReceiver failed : " + e.toString(), true);
            }
        }
    }

    /**
     * Listens for the account status broadcast for the session's duration; LogoutReceiver ends the
     * session when the status is offline.
     */
    private void registerLogoutReceiver() {
        if (mLogoutReceiver == null) {
            L.v(TAG, "registerLogoutReceiver", true);
            mLogoutReceiver = new LogoutReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LENOVO_USER_STATUS_ACTION);
            try {
                registerReceiver(mLogoutReceiver, intentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerLogoutReceiver failed : " + e.toString(), true);
            }
        }
    }

    private void unregisterLogoutReceiver() {
        if (mLogoutReceiver != null) {
            L.v(TAG, "unregisterLogoutReceiver", true);
            try {
                unregisterReceiver(mLogoutReceiver);
                mLogoutReceiver = null;
            } catch (Exception e) {
                L.v(TAG, "unregisterLogoutReceiver failed : " + e.toString(), true);
            }
        }
    }

    /**
     * Motion is tracked for running and walking; callbacks are ignored for cycling. Only a change
     * of state acts. Entering state 1 marks the session motionless in the proxy and the data
     * fragment and starts the quiescence timer. Any other state after that clears the flag and
     * cancels the timer.
     */
    private void registerMotionListener() {
        L.v(TAG, "registerMotionListener", true);
        if (mMotionSensorController == null) {
            mMotionSensorController = MotionSensorController.getInstance();
        }
        mMotionSensorController.setMotionSensorCallBack(new MotionSensorController.MotionSensorCallBack() {

            @Override
            public void result(int state) {
                if (mSportType != Constants.MOTION_TYPE_CYCLING) {
                    if (1 == state) {
                        if (!isMotionless) {
                            L.d(TAG, "MotionDetectorReceiver state : 静止", true);
                            isMotionless = true;
                            if (mLPServiceProxy != null) {
                                mLPServiceProxy.setMotionlessState(isMotionless);
                            }
                            if (mFragment != null) {
                                mFragment.setMotionlessState(isMotionless);
                            }
                            sendQuidscentRunnable();
                        }
                    } else {
                        if (isMotionless) {
                            L.d(TAG, "MotionDetectorReceiver state : 非静止", true);
                            isMotionless = false;
                            if (mLPServiceProxy != null) {
                                mLPServiceProxy.setMotionlessState(isMotionless);
                            }
                            if (mFragment != null) {
                                mFragment.setMotionlessState(isMotionless);
                            }
                            cancelQuidscentRunnable();
                        }
                    }
                }
            }
        });
        mMotionSensorController.registerMotionSensor();
    }

    /**
     * The quiescence timer is cancelled first, so it cannot fire after the sensor has been
     * released.
     */
    private void unregisterMotionListener() {
        cancelQuidscentRunnable();
        if (mMotionSensorController != null) {
            L.v(TAG, "unregisterMotionListener", true);
            mMotionSensorController.unregisterMotionSensor();
            mMotionSensorController = null;
        }
    }

    private boolean checkGPSisAvailable() {
        return mGpsSignalController.checkGpsEnable();
    }

    private void checkAndDisplayGpsSetting() {
        L.v(TAG, "checkAndDisplayGpsSetting");
        if (!checkGPSisAvailable()) {
            showGpsInvalidDialog(getDialogInterfaceOnClickListener(true));
        } else {
            mGpsSignalController.getLastKnownLocation();
            startSport();
        }
    }

    /**
     * isStart tells a dialog raised before a session (true) from one raised during it (false). The
     * settings button always opens location settings, and before a session it also finishes the
     * activity. The cancel button, wired to BUTTON_NEUTRAL, closes the activity before a session;
     * during a session it ends it through locateFinish, which saves only if the stored distance
     * reaches MIN_DISTANCE.
     */
    public DialogInterface.OnClickListener getDialogInterfaceOnClickListener(final boolean isStart) {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openSettingInterface();
                    if (isStart) {
                        finish();
                    }
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    if (isStart) {
                        finish();
                    } else {
                        final boolean isUseful = mSharedPref.getLocationDistance() >= MIN_DISTANCE;
                        locateFinish(isUseful, LocationParameter.FINISH_LOCATE_TYPE.FINISH);
                    }
                    break;

                default:
                    break;
                }
            }
        };
        return listener;
    }

    /**
     * The dialog is built once and reused. Its buttons are set again on every call so the latest
     * listener applies, and show is skipped when it is already visible. Touching outside does
     * nothing, and a first back press finishes the activity directly, so onDestroy stops tracking
     * without writing a record.
     */
    public void showGpsInvalidDialog(DialogInterface.OnClickListener listener) {
        if (mGpsInvalidDialog == null) {
            AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
            alerBuilder.setTitle(R.string.gps_invalid_dialog_title)
                    .setMessage(R.string.gps_invalid_dialog_message);
            mGpsInvalidDialog = alerBuilder.create();
            mGpsInvalidDialog.setCanceledOnTouchOutside(false);
            mGpsInvalidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        mGpsInvalidDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.gps_invalid_dialog_set), listener);
        mGpsInvalidDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.gps_invalid_dialog_cancel), listener);
        if (!mGpsInvalidDialog.isShowing()) {
            mGpsInvalidDialog.show();
        }
    }

    /**
     * open system's setting location's interface
     */
    private void openSettingInterface() {
        // Tries the location-source settings screen first. If no activity handles it, the intent
        // is retried with the general settings screen, and only when that also fails is a toast
        // shown.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.can_not_open_setting_interface), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the title bar and picks the start path through needsContinue. In the fresh path,
     * TotalSportDataFragment is placed over the layout with the framework fragment manager and
     * waits for its callback to start the countdown.
     */
    private void startSport() {
        L.v(TAG, "startSport");
        mTitleLayout.setVisibility(View.VISIBLE);
        if (needsContinue()) {
            mIsFirstTimeInit = false;
            long duration = mSharedPref.getLocationDuration();
            long distance = mSharedPref.getLocationDistance();
            if (distance < 0) {
                distance = 0;
            }
            mHistorydistance = distance;
            mHistoryKm = (int) (mHistorydistance / 1000);
            if (duration < 0) {
                duration = 0;
            }
            mDuration = duration;
            LocationDataInfo locationDataInfo = new LocationDataInfo(mSharedPref.getSportId(), 0, 0);
            locationDataInfo.setActionType(0);
            locationDataInfo.setSportType(mSharedPref.getSportType());
            long startTime = mSharedPref.getLocationStartTime();
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            locationDataInfo.setStartTime(startTime);
            locationDataInfo.setPositioningType(mSharedPref.getLocateModeValue());
            initAfterCountDown(locationDataInfo);
        } else {
            // A fresh session counts distance and kilometre marks from zero.
            mHistorydistance = 0;
            mHistoryKm = 0;
            mTotalSportDataFragment = new TotalSportDataFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(SportsService.SPORT_TYPE, mSportType);
            mTotalSportDataFragment.setArguments(bundle);

            // When the countdown replaces the preparation fragment, the preparation fragment
            // slides out through the top edge over 250 ms.
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.setDuration(TRANSITION_DURATION);
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.TOP);
            slide.setMode(Slide.MODE_OUT);
            transitionSet.addTransition(slide);
            mTotalSportDataFragment.setExitTransition(transitionSet);
            mTotalSportDataFragment.setSportsCallBack(new SportsCallBack() {

                // Runs once per activity. isDestroyed keeps fragment transactions off a destroyed
                // activity, and mIsFirstTimeInit stops a second call from starting a second
                // countdown.
                @Override
                public void fragmentCallBack() {
                    if (!isDestroyed() && mIsFirstTimeInit) {
                        mIsFirstTimeInit = false;
                        long startTime = System.currentTimeMillis();
                        // The sport id adds the stored record count plus one to the start time in
                        // milliseconds; for example, a start time T with 5 stored records gives T
                        // + 6.
                        long id = startTime + SportsDataDao.getInstance().getDataCount() + 1;
                        LocationDataInfo locationDataInfo = new LocationDataInfo(id, 1, 0);
                        locationDataInfo.setActionType(0);
                        locationDataInfo.setSportType(mSportType);
                        locationDataInfo.setStartTime(startTime);
                        locationDataInfo.setPositioningType(LocationParameter.LP_MODE.LP_MODE_AMAP.getValue());
                        // This fragment was added through the framework FragmentManager, so it
                        // must be replaced through that same manager, here by the 3-2-1
                        // countdown. The other layers use the support manager.
                        final CountDownFragment countDownFragment = new CountDownFragment();
                        countDownFragment.setSportsCallBack(new SportsCallBack() {

                            @Override
                            public void fragmentCallBack() {
                                if (!isDestroyed()) {
                                    // The countdown removes itself with commitAllowingStateLoss,
                                    // so this works even after the activity's state was saved. The
                                    // session layers are then built with the record prepared
                                    // above.
                                    getFragmentManager().beginTransaction().remove(countDownFragment).commitAllowingStateLoss();
                                    initAfterCountDown(locationDataInfo);
                                }
                            }
                        });
                        getFragmentManager().beginTransaction().replace(R.id.coverlayer_layout, countDownFragment).commit();
                        countDownFragment.animationFinished();
                    }
                }
            });

            // commitAllowingStateLoss also lets this commit happen after state has been saved. The
            // title shows the preparation wording until initAfterCountDown replaces it.
            getFragmentManager().beginTransaction().replace(R.id.coverlayer_layout, mTotalSportDataFragment).commitAllowingStateLoss();
            mTitleTextView.setText(getTitleString(true));
        }
    }

    /**
     * Clears any stored session totals and returns false, so startSport always takes the
     * fresh-start path with empty preference data.
     */
    private boolean needsContinue() {
        mSharedPref.cleanTotalData();
        return false;
    }

    /**
     * A finish action routed here from the notification ends the session through the same distance
     * check as the finish button. It is ignored when nothing is being tracked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (BROADCAST_NOTIFICTATION_FINISH.equals(action)) {
            if (mIsPositioning) {
                checkAndLocateFinish();
            }
        }
    }

    /**
     * Whenever the activity becomes visible, the ongoing notification and its action receiver are
     * removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mIsActivityVisible = true;
        cancelNotification();
    }

    /**
     * Corrects a tick count that may have fallen behind while the activity was in the background.
     * refreshDuration repeats this same guard internally.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsPausing && mRealStartTime != 0 && mIsPositioning && mDuration > 0) {
            refreshDuration();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Leaving the screen posts the ongoing notification; showNotification posts it only while
     * tracking.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mIsActivityVisible = false;
        showNotification();
    }

    /**
     * Every finish, including the dialog and back-key paths, slides the activity out to the
     * bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.sport_activity_in_from_bottom, R.anim.sport_activity_out_to_bottom);
    }

    /**
     * stopLocate may run here a second time after locateFinish. Its tracking block is then
     * skipped, and each unregister finds its field already null. The shared instances are recycled
     * only after tracking has stopped.
     */
    @Override
    protected void onDestroy() {
        L.v(TAG, "sport activity onDestroy", true);
        super.onDestroy();
        stopLocate();
        cancelNotification();
        SportsNotificationUtil.recycleInstance();
        LocateWakeLock.releaseNormalLock();
        CalculateSportData.recycleInstance();
        LPServiceProxy.recycleInstance();
    }

    /**
     * Registered only while the notification is showing, from showNotification, and removed by
     * cancelNotification when the activity becomes visible again.
     */
    private void registerNotificationReceiver() {
        if (mNotificationActionReceiver == null) {
            L.v(TAG, "registerNotificationReceiver", true);
            mNotificationActionReceiver = new NotificationActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_NOTIFICTATION_CONTINUE);
            intentFilter.addAction(BROADCAST_NOTIFICTATION_PAUSE);
            try {
                registerReceiver(mNotificationActionReceiver, intentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerNotificationReceiver failed : " + e.toString(), true);
            }
        }
    }

    private void unRegisterNotificationReceiver() {
        if (mNotificationActionReceiver != null) {
            L.v(TAG, "unRegisterNotificationReceiver", true);
            try {
                unregisterReceiver(mNotificationActionReceiver);
                mNotificationActionReceiver = null;
            } catch (Exception e) {
                L.v(TAG, "unRegisterNotificationReceiver failed : " + e.toString(), true);
            }
        }
    }

    /**
     * Passes a base time in elapsed-realtime milliseconds that lies mDuration seconds in the past:
     * with elapsedRealtime 500000 and mDuration 120, the base is 380000. The second argument is
     * true while running and false while paused.
     */
    private void showNotification() {
        if (mIsPositioning && mSportsNotificationUtil != null) {
            L.v(TAG, "showNotification() : mDuration = " + mDuration);
            mSportsNotificationUtil.setNotification(SystemClock.elapsedRealtime() - mDuration
                    * 1000, !mIsPausing, mSportType);
            registerNotificationReceiver();
        }
    }

    /**
     * Fetches the helper instance if the field is null, then cancels the notification and removes
     * its action receiver, so the notification actions stop working once the activity is visible.
     */
    private void cancelNotification() {
        if (mSportsNotificationUtil == null) {
            mSportsNotificationUtil = SportsNotificationUtil.getInstance(this);
        }
        mSportsNotificationUtil.cancelNotification();
        unRegisterNotificationReceiver();
    }

    /**
     * Builds the map, data and cover layers, starts in data mode, and finally starts tracking.
     * displayDataLayer sets mCurrentMode, without which changeDisplayMode does nothing.
     * startLocate comes last so mFragment and mMapFragment are assigned before the first tick and
     * location callback reach them.
     */
    private void initAfterCountDown(final LocationDataInfo locationDataInfo) {
        L.v(TAG, "initAfterCountDown", true);

        // onCreate closes on types outside the three located sports, so the else branches are not
        // reached.
        if (needsLocate()) {
            initMapLayer();
        } else {
            mMapFragment = null;
        }
        if (needsLocate()) {
            initDataLayer(locationDataInfo);
        } else {
            initDataLayer(null);
        }
        displayDataLayer();
        initCoverLayer();
        if (needsLocate()) {
            initLayerTransferAnimator();
            // The controls fade in once the session's layers are up.
            mMainHandler.sendEmptyMessage(DISPLAY_CONTROL_LAYOUT);
        }
        mTitleTextView.setText(getTitleString(false));
        if (needsLocate()) {
            startLocate(locationDataInfo);
        }
    }

    private void displayControlLayout() {
        if (mControlLayout != null) {
            mControlLayout.setVisibility(View.VISIBLE);
            playControlAnimation();
        }
    }

    /**
     * A 150 ms linear fade of the control bar from transparent to opaque. It is built once in
     * initView and played by displayControlLayout.
     */
    private void setControlLayoutAnimation() {
        if (mControlLayout != null) {
            mControlAnimator = ObjectAnimator.ofFloat(mControlLayout, "alpha", new float[] { 0f, 1f });
            mControlAnimator.setDuration(150);
            mControlAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    private void playControlAnimation() {
        if (mControlAnimator != null) {
            mControlAnimator.start();
        }
    }

    /**
     * Returns the preparation wording during the countdown and the activity wording afterwards;
     * any other sport type gives an empty string.
     */
    private String getTitleString(boolean isCountDown) {
        String title = "";
        Resources resources = getResources();
        if (isCountDown) {
            if (mSportType == Constants.MOTION_TYPE_RUNNING) {
                title = resources.getString(R.string.prepare_run);
            } else if (mSportType == Constants.MOTION_TYPE_WALKING) {
                title = resources.getString(R.string.prepare_walk);
            } else if (mSportType == Constants.MOTION_TYPE_CYCLING) {
                title = resources.getString(R.string.prepare_cycle);
            }
        } else {
            if (mSportType == Constants.MOTION_TYPE_RUNNING) {
                title = resources.getString(R.string.running);
            } else if (mSportType == Constants.MOTION_TYPE_WALKING) {
                title = resources.getString(R.string.walking);
            } else if (mSportType == Constants.MOTION_TYPE_CYCLING) {
                title = resources.getString(R.string.cycling);
            }
        }
        return title;
    }

    /**
     * Reads the screen width used to centre the map horizontally, builds the tick runnable once,
     * and loads the weight from user row 1 for calorie work: a weight field of 70000 gives mWeight
     * 70.0. With no user row, mWeight stays 0.
     */
    private void init() {
        int[] windowInfo = LBUtils.getWindowInfo(getWindowManager());
        if (windowInfo != null && windowInfo.length > 0) {
            mScreenWidth = windowInfo[0];
        }
        if (mCountDownRunnable == null) {
            mCountDownRunnable = new Runnable() {

                @Override
                public void run() {
                    // Each tick adds one second and stores the total, then marks save points:
                    // every 10 s up to 60 s (10, 20, …, 60) and every 60 s after that (120, 180,
                    // …). At 60 the first branch matches.
                    mDuration = mDuration + INTERVAL / 1000;
                    mSharedPref.setLocationDuration(mDuration);

                    if (mDuration <= 60 && mDuration % 10 == 0) {
                        mIsTimeToSaveSportParameter = true;
                    } else if (mDuration > 60 && mDuration % 60 == 0) {
                        mIsTimeToSaveSportParameter = true;
                    }

                    if (mFragment != null) {
                        mFragment.countDown(mDuration);
                    }
                    if (mMapFragment != null) {
                        mMapFragment.countDown(mDuration);
                    }
                    // The runnable reposts itself; stopCountDown removes the pending post to end
                    // the chain.
                    mMainHandler.postDelayed(mCountDownRunnable, INTERVAL);
                }
            };
        }
        UserInfo userInfo = UserInfoDao.getInstance().findById(1);
        if (userInfo != null) {
            mWeight = userInfo.weight / 1000.0F;
        }
    }

    private void showQuidscentDialog() {
        mQuidscentTime = null;
    }

    /**
     * Keeps at most one QuidscentRunnable pending. When it runs after QUIESCENT_TIME,
     * showQuidscentDialog clears the field, so a later motionless spell can schedule another.
     */
    private void sendQuidscentRunnable() {
        if (mQuidscentTime == null) {
            mQuidscentTime = new QuidscentRunnable();
            mMainHandler.postDelayed(mQuidscentTime, QUIESCENT_TIME);
        }
    }

    private void cancelQuidscentRunnable() {
        if (mQuidscentTime != null) {
            mMainHandler.removeCallbacks(mQuidscentTime);
            mQuidscentTime = null;
        }
    }

    /**
     * Back-dates the start by the seconds already counted, which leaves paused time out: with
     * elapsedRealtime 900000 ms and mDuration 300 s, the result is 600000.
     */
    private void initRealStartTime() {
        mRealStartTime = SystemClock.elapsedRealtime() - mDuration * 1000;
        L.v(TAG, "initRealStartTime : mRealStartTime = " + mRealStartTime);
    }

    /**
     * Handler delays are measured in uptime, which stops in deep sleep while elapsedRealtime keeps
     * running, so the tick can fall behind. This recomputes the seconds from mRealStartTime and
     * replaces mDuration only when they differ by more than 3. For example, a start of 100000 and
     * a current time of 220500 give 120: a count of 115 is replaced, while 118 is kept.
     */
    public void refreshDuration() {
        if (!mIsPausing && mRealStartTime != 0 && mIsPositioning && mDuration > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long duration = (elapsedRealtime - mRealStartTime) / 1000;
            L.v(TAG, "refreshDuration : duration = " + duration + " , mDuration = " + mDuration + " , mRealStartTime = " + (mRealStartTime / 1000) + " , elapsedRealtime = " + elapsedRealtime);
            if (Math.abs(duration - mDuration) > 3) {
                mDuration = duration;
                mSharedPref.setLocationDuration(mDuration);
                if (mFragment != null) {
                    mFragment.countDown(mDuration);
                }
                if (mMapFragment != null) {
                    mMapFragment.countDown(mDuration);
                }
            }
        }
    }

    /**
     * The first tick comes one INTERVAL later, and mRealStartTime is rebased on the current
     * mDuration at the same moment. If the runnable is missing, init builds it first.
     */
    private void startCountDown() {
        if (!mIsStartCountDown) {
            mIsStartCountDown = true;
            if (mCountDownRunnable == null) {
                init();
            }
            L.v(TAG, "startCountDown", true);
            mMainHandler.postDelayed(mCountDownRunnable, INTERVAL);
            initRealStartTime();
        }
    }

    /**
     * Stores the count, stops the tick and makes one last correction through refreshDuration.
     * locatePause calls this before setting mIsPausing, so the paused guard does not skip that
     * correction.
     */
    private void stopCountDown() {
        L.v(TAG, "stopCountDown", true);
        mIsStartCountDown = false;
        if (mCountDownRunnable == null) {
            init();
        }
        mSharedPref.setLocationDuration(mDuration);
        mMainHandler.removeCallbacks(mCountDownRunnable);
        refreshDuration();
    }

    /**
     * The title bar stays hidden until startSport shows it. The continue button starts fully
     * transparent and becomes visible only through the pause animation.
     */
    private void initView() {
        mMapView = findViewById(R.id.sports_map);
        mDataView = findViewById(R.id.sports_content);
        mDataView.setOnClickListener(this);
        mTitleLayout = findViewById(R.id.sport_title_layout);
        mTitleLayout.setVisibility(View.GONE);
        mSoundImageView = (ImageView) findViewById(R.id.sport_iv_voice);
        mModeChangeImageView = (ImageView) findViewById(R.id.sport_iv_map);
        mTitleTextView = (TextView) findViewById(R.id.sport_tv_title);
        mSoundImageView.setOnClickListener(this);
        mModeChangeImageView.setOnClickListener(this);

        mControlLayout = findViewById(R.id.run_control_layout);

        setControlLayoutAnimation();

        mPauseBtn = (Button) findViewById(R.id.run_btn_pause);
        mChildControlLayout = findViewById(R.id.run_layout_finish_continue);
        mContinueBtn = (Button) findViewById(R.id.run_btn_continue);
        mContinueBtn.setAlpha(0);
        mFinishBtn = (Button) findViewById(R.id.run_btn_finish);
        if (!needsLocate()) {
            mControlLayout.setVisibility(View.GONE);
        } else {
            mPauseBtn.setOnClickListener(this);
            mContinueBtn.setOnClickListener(this);
            mFinishBtn.setOnClickListener(this);
        }
        mGpsControlLayout = findViewById(R.id.sport_gps_signal_layout);
        mGpsControlLayout.setVisibility(View.VISIBLE);
        mGpsSignalIcon = (ImageView) findViewById(R.id.sport_gps_signal_icon);
        mGpsSignalTextView = (TextView) findViewById(R.id.sport_gps_signal_txt);

    }

    /**
     * mMaxRadius is the screen diagonal in pixels; for example, 1080 by 1920 gives about 2203.
     */
    private void setupScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(mScreenSize);
        mMaxRadius = (float) Math.sqrt(mScreenSize.x * mScreenSize.x + mScreenSize.y * mScreenSize.y);
    }

    /**
     * Creates the map fragment once, makes a map tap toggle the display mode, and places it in
     * sports_map with the support fragment manager, using commitAllowingStateLoss.
     */
    private void initMapLayer() {
        L.v(TAG, "initMapLayer", false);
        if (mMapFragment == null) {
            mMapFragment = BaseMapFragment.getMapFragment();
            mMapFragment.setOnMapClickedListener(new BaseMapFragment.OnMapClickedListener() {

                @Override
                public void OnMapClick() {
                    changeDisplayMode();
                }
            });

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.sports_map, mMapFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * FragmentFactory chooses the data fragment by sport type. The fragment receives the session's
     * LocationDataInfo under LP_INFO_DATA, or just the sport type when there is none, and slides
     * in from the bottom over 150 ms after a 150 ms delay.
     */
    private void initDataLayer(final LocationDataInfo locationDataInfo) {
        L.v(TAG, "initDataLayer", false);
        if (mFragment == null) {
            mFragment = (SportBaseFragment) FragmentFactory.createFragment(mSportType);
            final Bundle args = new Bundle();
            if (locationDataInfo != null) {
                args.putParcelable(LP_INFO_DATA, locationDataInfo);
            } else {
                args.putInt(SportsService.SPORT_TYPE, mSportType);
            }
            if (mFragment != null) {
                mFragment.setArguments(args);
            }

            CustomSlide slide = new CustomSlide();
            slide.setSlideEdge(Gravity.BOTTOM);
            slide.setInOffset(0, 50);
            slide.setMode(Slide.MODE_IN);
            slide.setInterpolator(new DecelerateInterpolator());
            slide.setDuration(150);
            slide.setStartDelay(150);
            mFragment.setEnterTransition(slide);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.sports_content, mFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mDataLayerCenter = new Point(0, 0);
    }

    /**
     * Once per activity, puts a CoverLayerFragment into coverlayer_layout with the support
     * fragment manager. The framework-managed preparation fragment is handled separately in
     * startSport.
     */
    private void initCoverLayer() {
        if (mCoverLayerFragment == null) {
            mCoverLayerFragment = new CoverLayerFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.coverlayer_layout, mCoverLayerFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mCoverLayerCenter = new Point(0, 0);
    }

    private void setDataLayerCenter() {
        if (mDataLayerCenter.x == 0 && mDataLayerCenter.y == 0) {
            int top = mTitleLayout.getTop();
            int bottom = mTitleLayout.getBottom();
            int left = mModeChangeImageView.getLeft();
            int right = mModeChangeImageView.getRight();
            mDataLayerCenter.set((left + right) / 2, (top + bottom) / 2);
        }
    }

    /**
     * Keeps mCurrentMode in step with the data fragment's own shrink and expand animations: a
     * finished shrink means data mode, and a finished expansion means map mode. mFragment must
     * already exist, which initDataLayer ensures just before this call.
     */
    private void initLayerTransferAnimator() {
        L.v(TAG, "initLayerTransferAnimator", false);
        mFragment.setTransforAnimatorListener(new TransforAnimatorLayout.TransforAnimatorListener() {

            @Override
            public void onShrinkAnimationStart(Animator animation) {

            }

            @Override
            public void onShrinkAnimationEnd(Animator animation) {
                displayDataLayer();
            }

            @Override
            public void onExpansionAnimationStart(Animator animation) {
            }

            @Override
            public void onExpansionAnimationEnd(Animator animation) {
                displayMapLayer();
            }
        });
    }

    /**
     * Does nothing until displayDataLayer has set mCurrentMode in initAfterCountDown, so taps on
     * the map icon during preparation have no effect.
     */
    private void changeDisplayMode() {
        L.v(TAG, "changeDisplayMode", false);
        if (mCurrentMode != null) {
            startModeChangeAnimation();
        }
    }

    /**
     * Set in the animator's start callback and cleared at its end; startModeChangeAnimation uses
     * it to drop taps while a change is running.
     */
    private boolean mIsModeChangeAnimationIsStarted = false;
    private ValueAnimator mModeChangeAnimation = null;
    private AnimationController mMapModeOpenDataLayoutAC = null;

    private boolean mIsPauseChangeAnimationIsStarted = false;
    private ValueAnimator mPauseChangeAnimation = null;
    private AnimationController mPauseButtonWidthAC = null;
    private AnimationController mPauseButtonAlphaAC = null;
    private AnimationController mContinueButtonAlphaAC = null;

    /**
     * Derives layout distances from dimension resources. The data view grows or shrinks by the
     * data height minus the control-bar height minus the compact distance-and-duration height. The
     * map centre sits at half the map height in map mode and at half of (map height minus data
     * height) plus the compact height in data mode. With map 600, data 400, control 80 and compact
     * 100, the offset is 220, the map-mode centre 300 and the data-mode centre 200.
     */
    private void initAnimation() {
        Resources r = this.getResources();
        mSportDataLayoutOffset = r.getDimension(R.dimen.sports_activity_data_height) - r.getDimension(R.dimen.run_control_layout_height) - r.getDimension(R.dimen.run_fragment_distance_and_duration_height_after);
        mMapModeMapCenter = r.getDimension(R.dimen.sports_activity_map_height) / 2;
        mDataModeMapCenter = (r.getDimension(R.dimen.sports_activity_map_height) - r.getDimension(R.dimen.sports_activity_data_height)) / 2 + r.getDimension(R.dimen.run_fragment_distance_and_duration_height_after);

        mMapModeOpenDataLayoutAC = AnimationController.getInstance(mDataView, AnimationController.ANIMATION_STATE.HEIGHT);
        // The int value runs from 0 to 450 over 450 ms after deceleration. It is passed to the
        // height controller and to the fragment as a position on that 0 to 450 scale.
        mModeChangeAnimation = ValueAnimator.ofInt(0, MODE_CHANGE_ANIMATION_DURATION);
        mModeChangeAnimation.setDuration(MODE_CHANGE_ANIMATION_DURATION);
        mModeChangeAnimation.setInterpolator(new DecelerateInterpolator());
        mModeChangeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mMapModeOpenDataLayoutAC.animationProgress(value);
                if (mFragment != null) {
                    mFragment.modeAnimationProgress(mCurrentMode, value);
                }
            }
        });
        mModeChangeAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mIsModeChangeAnimationIsStarted = true;
                if (mFragment != null) {
                    mFragment.modeAnimationStart(mCurrentMode);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // mCurrentMode still names the mode being left while the animation runs. It flips only
            // here, from MAP to DATA or from DATA to MAP, and the fragment is then told the new
            // mode.
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsModeChangeAnimationIsStarted = false;
                if (mCurrentMode == DisplayMode.MAP) {
                    displayDataLayer();
                } else {
                    displayMapLayer();
                }
                if (mFragment != null) {
                    mFragment.modeAnimationEnd(mCurrentMode);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // pause change animattion controller
        mPauseButtonWidthAC = AnimationController.getInstance(mPauseBtn, AnimationController.ANIMATION_STATE.WIDTH);
        mPauseButtonAlphaAC = AnimationController.getInstance(mPauseBtn, AnimationController.ANIMATION_STATE.ALPHA);
        mContinueButtonAlphaAC = AnimationController.getInstance(mContinueBtn, AnimationController.ANIMATION_STATE.ALPHA);

        mPauseChangeAnimation = ValueAnimator.ofInt(0, PAUSE_CHANGE_ANIMATION_DURATION);
        mPauseChangeAnimation.setDuration(PAUSE_CHANGE_ANIMATION_DURATION);
        mPauseChangeAnimation.setInterpolator(new DecelerateInterpolator());
        mPauseChangeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mPauseButtonWidthAC.animationProgress(value);
                mPauseButtonAlphaAC.animationProgress(value);
                mContinueButtonAlphaAC.animationProgress(value);
            }
        });
        mPauseChangeAnimation.addListener(new Animator.AnimatorListener() {

            // When pausing, the pause label is cleared before the button narrows; when continuing,
            // the pause button becomes visible again before it widens.
            @Override
            public void onAnimationStart(Animator animation) {
                mIsPauseChangeAnimationIsStarted = true;
                if (mIsPausing) {
                    mPauseBtn.setText("");
                } else {
                    mPauseBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The label comes back only after a continue has finished. A pause ends with the pause
            // button gone, leaving the finish and continue buttons.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsPausing) {
                    mPauseBtn.setText(getResources().getString(R.string.run_pause));
                } else {
                    mPauseBtn.setVisibility(View.GONE);
                }
                mIsPauseChangeAnimationIsStarted = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsPauseChangeAnimationIsStarted = false;
            }
        });

    }

    /**
     * A change that is still running is ended first. This fires its end callback for the
     * already-updated mIsPausing and leaves the views at their final width and alpha, so the new
     * run starts from those current values.
     */
    private void startPauseChangeAnimation() {
        if (mIsPauseChangeAnimationIsStarted && mPauseChangeAnimation != null && mPauseChangeAnimation.isStarted()) {
            mPauseChangeAnimation.end();
        }

        // In integer arithmetic, 266 / 8 is 33. When pausing, the pause button narrows to the
        // finish button's width, its alpha works in the window 233 to 266, and the continue
        // button's alpha works in 33 to 266. When continuing, the pause button widens to the full
        // finish-and-continue row, its alpha works in 0 to 33, and the continue button's alpha
        // works in 0 to 233.
        if (mIsPausing) { // pause
            mPauseButtonWidthAC.setAnimationParameters(new AnimationController.AnimationParameters(mPauseBtn.getWidth(), mFinishBtn.getWidth(), 0.0, PAUSE_CHANGE_ANIMATION_DURATION));
            mPauseButtonAlphaAC.setAnimationParameters(new AnimationController.AnimationParameters(mPauseBtn.getAlpha(), 0.0, 0.00 + PAUSE_CHANGE_ANIMATION_DURATION - PAUSE_CHANGE_ANIMATION_DURATION / 8, PAUSE_CHANGE_ANIMATION_DURATION));
            mContinueButtonAlphaAC.setAnimationParameters(new AnimationController.AnimationParameters(mContinueBtn.getAlpha(), 255.0, 0.00 + PAUSE_CHANGE_ANIMATION_DURATION / 8, PAUSE_CHANGE_ANIMATION_DURATION));
        } else { // continue
            mPauseButtonWidthAC.setAnimationParameters(new AnimationController.AnimationParameters(mPauseBtn.getWidth(), mChildControlLayout.getWidth(), 0.0, PAUSE_CHANGE_ANIMATION_DURATION));
            mPauseButtonAlphaAC.setAnimationParameters(new AnimationController.AnimationParameters(mPauseBtn.getAlpha(), 255, 0.00, PAUSE_CHANGE_ANIMATION_DURATION / 8));
            mContinueButtonAlphaAC.setAnimationParameters(new AnimationController.AnimationParameters(mContinueBtn.getAlpha(), 0, 0.00, PAUSE_CHANGE_ANIMATION_DURATION - PAUSE_CHANGE_ANIMATION_DURATION / 8));
        }
        mPauseChangeAnimation.start();
    }

    /**
     * Leaving data mode shrinks mDataView by mSportDataLayoutOffset, and leaving map mode grows it
     * by the same amount, both starting from its current height. Taps during a running change are
     * dropped.
     */
    private void startModeChangeAnimation() {
        if (!mIsModeChangeAnimationIsStarted) {
            if (mMapModeOpenDataLayoutAC != null) {
                if (mCurrentMode == DisplayMode.DATA) {
                    mMapModeOpenDataLayoutAC.setAnimationParameters(new AnimationController.AnimationParameters(mDataView.getHeight(), mDataView.getHeight() - mSportDataLayoutOffset, 0.0, MODE_CHANGE_ANIMATION_DURATION));
                } else {
                    mMapModeOpenDataLayoutAC.setAnimationParameters(new AnimationController.AnimationParameters(mDataView.getHeight(), mDataView.getHeight() + mSportDataLayoutOffset, 0.0, MODE_CHANGE_ANIMATION_DURATION));
                }
            }
            if (mFragment != null) {
                mFragment.initAnimationInfoBeforStart(mCurrentMode);
            }
            mModeChangeAnimation.start();
        }
    }

    /**
     * Map mode centres the map at half the screen width and at mMapModeMapCenter, shows the close
     * icon, and gives the title and status bar a solid background.
     */
    private void displayMapLayer() {
        L.v(TAG, "displayMapLayer", false);
        mCurrentMode = DisplayMode.MAP;
        if (mMapFragment != null) {
            mMapFragment.setMapCenter(mScreenWidth / 2, (int) mMapModeMapCenter);
        }
        mModeChangeImageView.setImageResource(R.drawable.navi_icon_cancel);
        mTitleLayout.setBackgroundColor(this.getResources().getColor(R.color.run_map_mode_bg));
        LBUtils.setSportStatusBarBg(this, R.color.run_map_mode_bg);
    }

    /**
     * Data mode centres the map at mDataModeMapCenter, shows the route icon, and makes the title
     * and status bar transparent.
     */
    private void displayDataLayer() {
        L.v(TAG, "displayDataLayer", false);
        mCurrentMode = DisplayMode.DATA;
        if (mMapFragment != null) {
            mMapFragment.setMapCenter(mScreenWidth / 2, (int) mDataModeMapCenter);
        }
        mModeChangeImageView.setImageResource(R.drawable.navi_icon_route);
        mTitleLayout.setBackgroundColor(0);
        LBUtils.setSportStatusBarBg(this, R.color.transparent);
    }

    private boolean needsLocate() {
        return (mSportType == Constants.MOTION_TYPE_RUNNING || mSportType == Constants.MOTION_TYPE_WALKING || mSportType == Constants.MOTION_TYPE_CYCLING);
    }

    /**
     * Persists the session's id, user, mode, action, sport type and start time before tracking
     * begins, so the preferences describe the running session that saveIntoDatabase reads later.
     * The proxy reports back through locationChanged. mIsStartCountDown is reset so that
     * startCountDown always starts a tick chain here.
     */
    private void startLocate(LocationDataInfo locationDataInfo) {
        L.v(TAG, "============================== startLocate ==============================", true);
        mSharedPref.saveNewLocationSharedprefInfo(locationDataInfo.getSportId(), locationDataInfo.getUserId(), locationDataInfo.getPositioningType(), locationDataInfo.getActionType(), locationDataInfo.getSportType());
        mSharedPref.setLocationStartTime(locationDataInfo.getStartTime());
        mLPServiceProxy.startLocate(LocationParameter.LP_MODE.LP_MODE_AMAP, this);
        mIsPositioning = true;
        mIsStartCountDown = false; // 开始计时
        startCountDown();
        // If the countdown ends while the activity is not visible, onStop already ran with
        // mIsPositioning false and posted nothing, so the notification is posted here instead.
        if (!mIsActivityVisible) {
            L.v(TAG, "mIsActivityVisible = false, showNotification");
            showNotification();
        }
        // These receivers and listeners belong to the session and are undone in stopLocate. The
        // clean-task message fires once after five minutes unless stopLocate removes it first.
        registerScreenOffReceiver();
        registerMotionListener();
        registerLogoutReceiver();
        registerShoutDownReceiver();
        mBluetoothForJabra.registerBluetoothReceiver();
        mGpsSignalController.setGpsStateChangeListener(mGpsStateChangeListener);
        mGpsSignalController.registerGpsStateChangeReceiver();
        mMainHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLEAN_TASK, CLEAN_TASK_DELAY);
    }

    /**
     * The tracking block runs only once: the proxy is force-stopped, the carried distance is
     * reset, and the final duration is stored while mIsPositioning is still true. Receivers and
     * the pending clean-task message are removed on every call. The null checks also cover an
     * activity that finished in onCreate before these helpers were built.
     */
    private void stopLocate() {
        if (mIsPositioning) {
            mLPServiceProxy.forceStopLocate();
            mHistorydistance = 0;
            stopCountDown();
            mIsPositioning = false;
            L.v(TAG, "============================== stopLocate ==============================", true);
        }
        unRegisterScreenOffReceiver();
        unregisterMotionListener();
        unregisterLogoutReceiver();
        unregisterShoutDownReceiver();
        if (mBluetoothForJabra != null) {
            mBluetoothForJabra.unregisterBluetoothReceiver();
        }
        if (mGpsSignalController != null) {
            mGpsSignalController.unregisterGpsStateChangeReceiver();
        }
        if (mMainHandler != null) {
            mMainHandler.removeMessages(HANDLER_MSG_CLEAN_TASK);
        }
    }

    /**
     * Builds one record from the session fields kept in mSharedPref plus the current mDuration and
     * mDistance, with the current time as the end time, and inserts it. It must run before
     * cleanTotalData clears those fields.
     */
    private void saveIntoDatabase() {
        LocationDataInfo locationDataInfo = new LocationDataInfo(mSharedPref.getSportId(), mSharedPref.getUserId(), mSharedPref.getSportSubsection(), mSharedPref.getActionType(), mSharedPref.getLocateModeValue(), mSharedPref.getSportType(), mSharedPref.getLocationStartTime(), System.currentTimeMillis(), mDuration, mDistance, mSharedPref.getLocationCoordinates(), mSharedPref.getSportDatas());
        L.d(TAG, "used to insert = " + locationDataInfo.toString());
        long result = LocationDataDao.getInstance(this).insert(locationDataInfo);
        L.v(TAG, "saveIntoDatabase,insert row = " + result, true);
    }

    private void realPauseLocate() {
        if (mIsPausing) {
            ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.REAL_PAUSE);
            saveIntoDatabase();
            mSharedPref.cleanCurrentSubsectionData();
        }
    }

    /**
     * The proxy's distance covers only its own tracking; mHistorydistance adds any carried-over
     * metres and is 0 on a fresh start.
     */
    @Override
    public void locationChanged(LocationContainer locationContainer, double distance) {
        processData(locationContainer, mHistorydistance + distance);
    }

    /**
     * Handles each update in order. It stores the floored metres (1234.9 becomes 1234), detects a
     * new kilometre, and updates the derived values. It then keeps a parameter record if the tick
     * asked for one, pushes the distance to both fragments, and finally records and draws any new
     * points.
     */
    private void processData(LocationContainer locationContainer, final double distance) {
        L.v(TAG, "processData ::: distance = " + distance);
        mSharedPref.setLocationDistance((long) Math.floor(distance));
        // 新的整公里数，未到新的公里点则为 -1
        int kmPoint = checkIsKmPoint(distance);
        // 添加运动参数
        Map<String, String> sportDataMap = upDateDistanceData(distance);

        // On the very first update the map is null, so the flag's initial true value is used up
        // without storing a record.
        if (mIsTimeToSaveSportParameter) {
            mIsTimeToSaveSportParameter = false;
            addSportParameter(sportDataMap);
        }

        dispathDistance(distance);

        if (locationContainer != null) {
            // Sensor-based updates carry no points to draw; the indicator shows the sensor
            // fallback message instead.
            if (locationContainer.mIsSensorInfo) {
                mGpsSignalTextView.setText(getString(R.string.gps_signal_unavailable_using_sensor));
                mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
            } else {
                Location[] locations = locationContainer.mLocations;
                if (locations != null && locations.length > 0) {
                    for (int i = 0, length = locations.length; i < length; i++) {
                        double latitude = locations[i].getLatitude();
                        double longitude = locations[i].getLongitude();
                        // Only an exact repeat of the last passed position is skipped. Every new
                        // point in one batch gets the same kmPoint.
                        if (mLastPosition != null && mLastPosition.getLatitude() == latitude && mLastPosition.getLongitude() == longitude) {
                            L.v(TAG, "location didn't change, continue checking others", false);
                            continue;
                        } else {
                            String headStr = null;
                            // A point is tagged P when the container reports the last state as
                            // paused, S when it reports sensor tracking, and null otherwise.
                            if (locationContainer.mIsLastStatePause) {
                                headStr = "P";
                            } else if (locationContainer.mIsLastStateSensor) {
                                headStr = "S";
                            }
                            dispathLocation(locations[i], kmPoint, headStr);
                            mLastPosition = locations[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新距离相关数据
     * 
     * @param distanceValue
     */
    private Map<String, String> upDateDistanceData(double distanceValue) {

        // The first call only records the starting distance and time and returns null. Later calls
        // compute pace, stride and calories against the previous distance, store the new distance
        // and time, and return the values as strings. Pace has two decimals or is "-1" when it
        // cannot be computed; stride is a whole number, or "-1" for cycling or when not
        // computable. The heart rate is read and reset.
        Map<String, String> map = null;
        // 计算所需要有关的参数：时间，距离，高度，上下坡，卡路里，hearRate,strideFrequency,stride
        if (mCalculateSportData != null) {
            if (mCalculateSportData.mDistance == null) {
                // 第一次点为起点
                mCalculateSportData.mDistance = new CalculateSportData.LastDistance();
                mCalculateSportData.mDistance.distance = distanceValue;
                mCalculateSportData.mDistance.time = System.currentTimeMillis();
            } else {
                String pace = null;
                if (mCalculateSportData.calculateCurrentPace(distanceValue)) {
                    pace = String.format(Locale.US, "%.2f", mCalculateSportData.mCurrentPace);
                } else {
                    pace = String.valueOf(-1);
                }
                String stride = null;
                // 骑行没有步幅
                if (Constants.MOTION_TYPE_CYCLING != mSportType && mCalculateSportData.calculateCurrentStride(distanceValue)) {
                    stride = String.valueOf((long) mCalculateSportData.mCurrentStride);
                } else {
                    stride = String.valueOf(-1);
                }
                mCalculateSportData.calculateCurrentCalorie(distanceValue, mWeight, mSportType);

                mCalculateSportData.mDistance.distance = distanceValue;
                mCalculateSportData.mDistance.time = System.currentTimeMillis();

                if (mFragment != null) {
                    mFragment.paceChanged();
                }

                // calculateKMPace reads mDistance.distance, so it must come after the update just
                // above.
                calculateKMPace();

                map = new HashMap<String, String>();
                map.put(MAP_KEY_DURATION, String.valueOf(mDuration));
                map.put(MAP_KEY_PACE, pace);
                map.put(MAP_KEY_UPOFFSET, String.format(Locale.US, "%.2f", mCalculateSportData.mUpOffset));
                map.put(MAP_KEY_DOWNOFFSET, String.format(Locale.US, "%.2f", mCalculateSportData.mDownOffset));
                map.put(MAP_KEY_HEARTRATE, String.valueOf((int) mCalculateSportData.getAndResetHeartRate()));
                map.put(MAP_KEY_STRIDEFREQUENCY, String.valueOf((long) mCalculateSportData.mCurrentStrideFrequency));
                map.put(MAP_KEY_STRIDE, stride);
            }
        }
        return map;
    }

    /**
     * Passes the seven values in a fixed order: duration, pace, up offset, down offset, heart
     * rate, stride frequency and stride. A null map, as on the first update, stores nothing.
     */
    private void addSportParameter(Map<String, String> map) {
        if (map != null) {
            mSharedPref.addSportDatas(map.get(MAP_KEY_DURATION), map.get(MAP_KEY_PACE), map.get(MAP_KEY_UPOFFSET), map.get(MAP_KEY_DOWNOFFSET), map.get(MAP_KEY_HEARTRATE), map.get(MAP_KEY_STRIDEFREQUENCY), map.get(MAP_KEY_STRIDE));
        }
    }

    /**
     * Returns the new whole kilometre the first time the distance reaches it, and -1 otherwise.
     * With mHistoryKm at 2, 3050 m returns 3 and a following 3100 m returns -1. A jump from 2999 m
     * to 4010 m returns 4, so kilometre 3 is never reported.
     */
    private int checkIsKmPoint(double distance) {
        int distaceI = (int) (distance / 1000d);
        if (distaceI > mHistoryKm) { // 新的千米点
            L.v(TAG, "checkIsKmPoint ::: distaceI = " + distaceI + " , mHistoryKm = " + mHistoryKm);
            mHistoryKm = distaceI;
        } else {
            distaceI = -1;
        }
        return distaceI;
    }

    /**
     * Adds a per-kilometre pace whenever the distance passes a whole kilometre beyond
     * mCalculateSportData.mHistoryDistance. With 3200 m and 2 already recorded, the offset is 1;
     * with mDuration 900 and a last pace time of 600 s, 300 / (60 * 1) = 5.0 is added. When two
     * kilometres pass at once, each gets the average, so 600 s over 2 km adds 5.0 twice. A time
     * difference of zero or less adds a single 0 entry however many kilometres passed.
     */
    private void calculateKMPace() {
        if (mCalculateSportData == null) {
            return;
        }
        double distanceKM = mCalculateSportData.mDistance.distance / 1000.0;
        long distanceOffset = (long) (distanceKM - mCalculateSportData.mHistoryDistance);
        if (distanceOffset >= 1) {
            // 有公里数的变化，则计算配速
            if (!mIsPausing && mDuration != 0) {
                // Brings mDuration up to date before it is used as the kilometre's end time.
                refreshDuration(); // 刷新时长
            }

            long duration = mSharedPref.getLastPaceDuration();
            long durationOffset = mDuration - duration;
            if (durationOffset <= 0) {
                mCalculateSportData.mHistoryDistance += distanceOffset;
                mSharedPref.setLastPaceDuration(mDuration);
                mSharedPref.addPace(LBUtils.formatPaceForRuning(0));
            } else {
                mCalculateSportData.mHistoryDistance += distanceOffset;
                mSharedPref.setLastPaceDuration(mDuration);
                for (long l = 0; l < distanceOffset; l++) {
                    mSharedPref.addPace(LBUtils.formatPaceForRuning(durationOffset / (60.0 * distanceOffset)));
                }
            }

            L.v(TAG, "每公里配速 = " + mSharedPref.getPace());
        }
    }

    /**
     * Usable fixes are stored with the current duration, kilometre mark and tag, and drawn as part
     * of the track. Rejected fixes go only to locationChangedSham.
     */
    private void dispathLocation(final Location location, int kmPoint, String headStr) {
        if (location != null) {
            L.d(TAG, "receive location : [" + location.getLatitude() + " , " + location.getLongitude() + "]");
            L.d(TAG, "location time = " + Utils.getFormatDayString(location.getTime()));
            L.d(TAG, "location Provider : " + location.getProvider());
            L.d(TAG, "location 精度 : " + location.getAccuracy());
            if (isLocationInfoUsefull(location)) {
                mSharedPref.addLocationCoordinate(location, mDuration, kmPoint, headStr);
                if (mMapFragment != null) {
                    mMapFragment.locationChanged(location, headStr);
                }
            } else {
                if (mMapFragment != null) {
                    mMapFragment.locationChangedSham(location);
                }
            }
        }
    }

    /**
     * The null checks cover a call that arrives before initView has found the indicator views.
     */
    public void gpsStateGood() {
        if (mGpsSignalTextView != null && mGpsSignalIcon != null) {
            L.v(TAG, "gpsStateGood");
            mGpsSignalTextView.setText(getString(R.string.gps_signal_ok));
            mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_green);
        }
    }

    /**
     * Also updates the indicator as a side effect. Providers other than GPS are rejected and shown
     * red. Accuracy under 10 m is accepted as good (green), over 20 m is rejected (red), and 10 to
     * 20 inclusive is accepted but shown yellow, so 15 is kept and 20.5 is dropped.
     */
    private boolean isLocationInfoUsefull(Location location) {
        if (location != null) {
            if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                mGpsSignalTextView.setText(getString(R.string.gps_signal_unavailable));
                mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
                return false;
            }
            float accuracy = location.getAccuracy();
            if (accuracy < 10) {
                mGpsSignalTextView.setText(getString(R.string.gps_signal_ok));
                mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_green);
                return true;
            } else if (accuracy > 20) {
                mGpsSignalTextView.setText(getString(R.string.gps_signal_unavailable));
                mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
                return false;
            } else {
                mGpsSignalTextView.setText(getString(R.string.gps_signal_bad));
                mGpsSignalIcon.setImageResource(R.drawable.navi_icon_signal_yellow);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the distance in metres and as kilometre text with two decimals in the default locale;
     * 1234.5 m gives 1.23 where the locale uses a decimal point. mDistance keeps the metres for
     * saveIntoDatabase.
     */
    private void dispathDistance(double distance) {
        L.v(TAG, "dispathDistance");
        String result = String.format("%.2f", (distance / 1000f));
        if (mFragment != null) {
            mFragment.distanceChanged(result, distance);
        }
        if (mMapFragment != null) {
            mMapFragment.distanceChanged(result, distance);
        }

        mDistance = distance;
    }

    private void dispathSpeed(double distance) {
        long currentTime = System.currentTimeMillis();
        long timeOffset = currentTime - mLastTimeDistanceChanged;
        double distanceOffset = distance - mDistance;
        if (-1 == mLastTimeDistanceChanged) {
            mLastTimeDistanceChanged = currentTime;
            mCyclingSpeed = 0;
        } else if (distanceOffset <= 0 || timeOffset <= 500) { // 没有位移变化或者0.5s内的变化则忽略

        } else {
            mCyclingSpeed = distanceOffset * 1000 * 3600 / (1000 * timeOffset);
            String cyclingSpeedStr = String.format("%.2f", mCyclingSpeed);
            if (mFragment != null) {
                mFragment.speedChanged(cyclingSpeedStr);
            }
            if (mMapFragment != null) {
                mMapFragment.speedChanged(cyclingSpeedStr);
            }
        }
    }

    public void setKeyDownCallBack(KeyDownCallBackInterface keyDownCallBackInterface) {
        mKeyDownCallBackInterface = keyDownCallBackInterface;
    }

    /**
     * Before any session, keys behave normally, so back closes the preparation screen. Once a
     * session has started, a first back press is consumed and does not leave it; key repeats and
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mIsFirstTimeInit && !mIsPositioning) {
            return super.onKeyDown(keyCode, event);
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Continue is ignored while the pause animation is running, and finish goes through the
     * distance check before ending the session.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sport_iv_map:
            changeDisplayMode();
            break;
        case R.id.run_btn_finish:
            checkAndLocateFinish();
            break;
        case R.id.run_btn_continue:
            if (!mIsPauseChangeAnimationIsStarted) {
                locateContinue();
            }
            break;
        case R.id.run_btn_pause:
            locatePause();
            break;
        default:
            break;
        }
    }

    /**
     * At or above MIN_DISTANCE, the session is saved and closed at once; below it, the user is
     * asked first.
     */
    private void checkAndLocateFinish() {
        boolean isUseful = mSharedPref.getLocationDistance() >= MIN_DISTANCE;
        if (isUseful) {
            locateFinish(true, LocationParameter.FINISH_LOCATE_TYPE.FINISH);
        } else {
            showDistanceInvalidDialog();
        }
    }

    /**
     * Stop ends the session without saving, while cancel only closes the dialog and tracking
     * carries on. A new dialog is built on each call.
     */
    private void showDistanceInvalidDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    locateFinish(false, LocationParameter.FINISH_LOCATE_TYPE.FINISH);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                default:
                    break;
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.distance_is_short_msg).setPositiveButton(R.string.distance_is_short_btn_stop, listener).setNegativeButton(R.string.gps_invalid_dialog_cancel, listener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Order matters: stopCountDown runs while mIsPausing is still false, so its final refresh can
     * correct mDuration, and the flag is set before startPauseChangeAnimation, which branches on
     * it.
     */
    private void locatePause() {
        stopCountDown();
        mIsPausing = true;
        startPauseChangeAnimation();
        ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.PAUSE);
        mLPServiceProxy.pauseLocate();
        if (mFragment != null) {
            mFragment.pauseLocate();
        }
        if (mMapFragment != null) {
            mMapFragment.pauseLocate();
        }
    }

    /**
     * Reloads the saved count so paused time is not added and clears the speed baseline.
     * startCountDown then rebases mRealStartTime on that count before the proxy and the fragments
     * resume.
     */
    private void locateContinue() {

        mIsPausing = false;
        startPauseChangeAnimation();
        ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.POSITIONING);
        mDuration = mSharedPref.getLocationDuration();
        mLastTimeDistanceChanged = -1;
        startCountDown();
        mLPServiceProxy.continueLocate();
        if (mFragment != null) {
            mFragment.continueLocate();
        }

        if (mMapFragment != null) {
            mMapFragment.continueLocate();
        }
    }

    /**
     * Refreshes the duration, saves if asked, stops tracking and receivers, and tells both
     * fragments the save flag and reason. It then clears the stored session and closes the
     * activity. Saving must come before cleanTotalData because the record is built from those
     * stored values.
     */
    private void locateFinish(boolean isSaveData, LocationParameter.FINISH_LOCATE_TYPE finishLocateType) {
        L.v(TAG, "locateFinish finishLocateType : " + finishLocateType.toString(), true);
        refreshDuration();
        if (isSaveData) {
            saveIntoDatabase();
        }
        stopLocate();
        if (mFragment != null) {
            mFragment.finishLocate(isSaveData, finishLocateType);
        }

        if (mMapFragment != null) {
            mMapFragment.finishLocate(isSaveData, finishLocateType);
        }
        mSharedPref.cleanTotalData();
        finish();
    }

    /**
     * When the screen turns off during an unpaused session, opens SportingLockScreen in a new task
     * without animation and passes it the pause flag and the current duration.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                L.d(TAG, "ScreenOffReceiver ACTION_SCREEN_OFF");
                if (mIsPositioning && !mIsPausing) {
                    final Intent lockIntent = new Intent(context, SportingLockScreen.class);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    lockIntent.putExtra("data_ispausing", mIsPausing);
                    lockIntent.putExtra("data_duration", mDuration);
                    SportsBaseActivity.this.startActivity(lockIntent);
                }
            }
        }
    }

    /**
     * Pause and continue from the notification run the same methods as the buttons, then post the
     * notification again so its running state matches.
     */
    private class NotificationActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
            case BROADCAST_NOTIFICTATION_CONTINUE:
                locateContinue();
                showNotification();
                break;
            case BROADCAST_NOTIFICTATION_PAUSE:
                locatePause();
                showNotification();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Both device shutdown and the theme-changed action end a tracking session with the SHOTDOWN
     * reason, saving when the distance reaches MIN_DISTANCE.
     */
    private class ShoutDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SHUTDOWN.equals(intent.getAction()) || ("com.syteza.intent.action.THEME_CHANGED".equals(intent.getAction()))) {
                if (!mIsPositioning) {
                    return;
                }
                final boolean isUseful = mSharedPref.getLocationDistance() >= MIN_DISTANCE;
                locateFinish(isUseful, LocationParameter.FINISH_LOCATE_TYPE.SHOTDOWN);
            }
            L.v(TAG, "ShoutDownReceiver ACTION_SHUTDOWN or THEME_CHANGED", true);
        }
    }

    /**
     * An account status broadcast whose status equals the account API's offline constant ends the
     * session with the LOGOUT reason, saving when the distance reaches MIN_DISTANCE.
     */
    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LENOVO_USER_STATUS_ACTION.equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                if (LenovoIDApi.LENOVOUSER_OFFLINE.equals(status)) {
                    L.v(TAG, "LogoutReceiver LENOVOUSER_OFFLINE");
                    final boolean isUseful = mSharedPref.getLocationDistance() >= MIN_DISTANCE;
                    locateFinish(isUseful, LocationParameter.FINISH_LOCATE_TYPE.LOGOUT);
                }
            }
        }
    }

    /**
     * MAP is the map-focused layout and DATA the data-focused one; mCurrentMode holds the one
     * currently on screen.
     */
    public enum DisplayMode {
        MAP, DATA;
    }

    public interface KeyDownCallBackInterface {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Lets the preparation and countdown fragments tell the activity that they have finished.
     */
    public interface SportsCallBack {
        void fragmentCallBack();
    }

    private class QuidscentRunnable implements Runnable {

        @Override
        public void run() {
            showQuidscentDialog();
        }
    }

}
