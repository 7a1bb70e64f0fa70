/*
 * Drives the live screen of a manual running, walking or cycling session. It starts step, air
 * pressure and heart rate input, keeps the on-screen duration, distance and detail cells current,
 * and records the finished session. Sensor and broadcast callbacks feed readings into the shared
 * CalculateSportData and LocationSharePreference singletons. The host pushes duration, distance,
 * pace and motionless state through the overridden callbacks, which write into SportsDetail
 * objects that the grid adapter draws on each refresh. Start, periodic heartbeat and stop
 * broadcasts announce the session, and pauseLocate, continueLocate and finishLocate move it
 * between states, the last one storing the result and opening a details screen.
 */
package com.syteza.zhealthy.controller;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.RunningDetailsActivity;
import com.syteza.zhealthy.SportsBaseActivity.DisplayMode;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.SportsDetail;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.location.CalculateSportData;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.LocationParameter.FINISH_LOCATE_TYPE;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.location.SensorController;
import com.syteza.zhealthy.location.animation.AnimationController;
import com.syteza.zhealthy.location.animation.AnimationController.ANIMATION_STATE;
import com.syteza.zhealthy.location.animation.AnimationController.AnimationParameters;
import com.syteza.zhealthy.location.heartRate.HeartRateInfoController;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.provider.UHealthProvider;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.zhealthy.sports.Pedometer;
import com.syteza.zhealthy.util.SportsUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.TransforAnimatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate must run before onCreateView, because initSportsDetails reads mSportsInfo.type to pick
 * which grid cells exist.
 */
public class RunFragment extends SportBaseFragment {

    private static final String TAG = "LP_RunFragment";

    private static final long MAX_PACE = 50l;

    private static final String DURATION = "SPORT_DURATION";

    private static final String STRIDE_FREQUENCY = "STRIDE_FREQUENCY";

    private View mView;

    private SportsDataInfo mSportsInfo;

    /**
     * Detail cells shown in the grid; the callbacks overwrite their number text in place and the
     * adapter redraws them. Cycling sessions create only the pace and calorie cells, so
     * mStrideDetail and mStrideFrequencyDetail stay null for them.
     */
    private SportsDetail mPaceDetail;

    private SportsDetail mStrideDetail;

    private SportsDetail mStrideFrequencyDetail;

    private SportsDetail mCalorieDetail;

    private TextView mTvDuration;

    private TextView mTvDistance;

    private TextView mTvHeartRate;

    private List<SportsDetail> mSportsDetails;

    private GridView mGvInfo;

    private SportsDetailAdapter mSportsDetailAdapter;

    /**
     * Static and shared with the inner listeners; while true, step and pressure readings are
     * ignored and refreshData leaves the grid as it is. Both onCreate and finishLocate reset it to
     * false.
     */
    public static boolean isPausing = false;

    /**
     * Heartbeat period in milliseconds for Handler.postDelayed: 5 * 60 * 1000 = 300000, five
     * minutes.
     */
    private static final int HEARTBEAT_INTERVAL = 5 * 60 * 1000;

    /**
     * Used only to queue the heartbeat runnable; its handleMessage does nothing with messages.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Read from user 1 in onCreate and again in onStart, so profile changes apply when the
     * fragment comes back.
     */
    private float mWeight;

    private float mStride;

    public static final String FORMAT_CALORIE = "%.2f";

    public static final String FORMAT_STRIDE = "%.1f";

    /**
     * Handle to the "Sports" preferences, set only by saveDataToSharedPreferences, so finishLocate
     * clears that file only if the session was paused at least once.
     */
    private SharedPreferences mPreferences;

    private final static long INTERVAL = 1000L;

    private View mUnitLayout = null;

    private View mDistanceUnit = null;

    /**
     * Latest value passed to countDown; it feeds the heartbeat and stop broadcasts, the last lap
     * pace and the stored session duration.
     */
    private long mDuration = 0;

    private LocationSharePreference mLocationShared = null;

    /**
     * Set by setMotionlessState; while true, pressure readings are skipped and refreshData does
     * not redraw, so the placeholder texts stay visible.
     */
    private boolean mIsMotionless = false;

    private static final int PRESSURE_MAX_COUNT = 15;

    /**
     * Counts pressure events between calculations: it climbs from 0 to 15, then the next event
     * resets it and is processed, so one reading in every 16 is used.
     */
    private int mPressureCount = 0;

    private SensorController mSensorController = null;

    private HeartRateInfoController mHeartRateInfoController = null;

    private CalculateSportData mCalculateSportData = null;

    private PedometerReceiver mPedometerReceiver;

    /**
     * Receives the pedometer broadcast registered in onCreate and turns the pedometer's running
     * total into a session step count and stride frequency.
     */
    private class PedometerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long stepCount = 0l; // 记录当前的步数，用于计算配速和距离
            if ("com.syteza.zhealthy.pedometer".equals(intent.getAction())) {
                if (!isPausing) {
                    // Cycling sessions are skipped here, which also keeps this path away from
                    // mStrideFrequencyDetail, a cell initSportsDetails does not create for
                    // cycling.
                    if (mCalculateSportData != null && Constants.MOTION_TYPE_CYCLING != mSportsInfo.type) {
                        double totalStepCount = Pedometer.getInstance().getTotalStepCount();
                        boolean isUsefullResult = mCalculateSportData
                                .calculateStrideFrequency(totalStepCount);
                        // Only a result the calculator marks usable replaces the shown frequency
                        // and the saved step count. No redraw is asked for here, so the new text
                        // appears on the next refreshData. A frequency of 172.8 is shown as "172"
                        // after the long cast.
                        if (isUsefullResult) {
                            stepCount = (long) mCalculateSportData.mCurrentStepCount.stepCount;
                            mLocationShared.setStepCount(stepCount);
                            mStrideFrequencyDetail.number = ""
                                    + (long) mCalculateSportData.mCurrentStrideFrequency;
                            L.d(TAG, "计算步频 = " + mStrideFrequencyDetail.number);
                        }
                    }
                }
            }
        }

    };

    /**
     * Turns air pressure events into climb and descent totals while the session is moving and not
     * paused.
     */
    private class PressureSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean isCalculated = false;
            if (!isPausing && !mIsMotionless) {
                if (mPressureCount < PRESSURE_MAX_COUNT) {
                    mPressureCount++;
                } else {
                    mPressureCount = 0;
                    // The reading is scaled by 100 before conversion, so 1013.25 becomes 101325.
                    float pressure = event.values[0] * 100;
                    double attitude = LBUtils.pressureToAttitude(pressure);
                    // Only a reading the calculator accepts updates the saved up and down offsets,
                    // which a resumed session reads back in onCreate.
                    isCalculated = mCalculateSportData.calculatePressure(attitude);
                    if (isCalculated) {
                        mLocationShared.setUpOffset((float) mCalculateSportData.mUpOffset);
                        mLocationShared.setDownOffset((float) mCalculateSportData.mDownOffset);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.v(TAG, "Run Fragment onCreate");
        super.onCreate(savedInstanceState);

        // The field is static, so a pause flag left set by an earlier instance is cleared before
        // any listener is registered.
        isPausing = false;

        mLocationShared = LocationSharePreference.getInstance(getActivity());

        mCalculateSportData = CalculateSportData.getInstance();

        mSensorController = SensorController.getInstance();

        // 注册气压传感器
        mSensorController.registerPressureSensor(new PressureSensorListener());

        mHeartRateInfoController = new HeartRateInfoController();

        // Each heart rate string is rounded before it is saved and handed to the calculator, e.g.
        // "72.6" becomes 73, while the text view shows the raw string. The text view is null until
        // onCreateView runs, hence the check.
        mHeartRateInfoController
                .registerHeartRateReceiver(new HeartRateInfoController.HeartRateCallBack() {

                    @Override
                    public void result(String hr) {
                        if (mLocationShared != null) {
                            long heartRate = Math.round(Double.valueOf(hr));
                            mLocationShared.setHeartRate(heartRate);
                            mCalculateSportData.setHeartRate(heartRate);
                        }
                        if (mTvHeartRate != null) {
                            mTvHeartRate.setText(hr);
                        }
                    }

                });

        // ************************************注册计步传感器
        if (Pedometer.getInstance().isRegister()) {
            Pedometer.getInstance().unRegisterStepSensor();
        }
        // The session registers the step sensor with argument 0, after dropping any existing
        // registration above; onDestroy goes back to the no-argument call.
        Pedometer.getInstance().registerStepSensor(0);
        mPedometerReceiver = new PedometerReceiver();
        try {
            // Registered on the application context and removed again in onDestroy; any exception
            // from registering is ignored.
            ZHealthyApplication.getInstance().registerReceiver(mPedometerReceiver,
                    new IntentFilter("com.syteza.zhealthy.pedometer"));
        } catch (Exception e) {
        }
        // *********************************************************

        LocationDataInfo info = null;
        // A LocationDataInfo under "lpInfoData" means an interrupted session is being resumed;
        // without it a new session starts.
        Bundle idBundle = getArguments();
        if (idBundle != null) {
            info = idBundle.getParcelable("lpInfoData");
        }
        mSportsInfo = new SportsDataInfo();
        if (info != null) {// 自动开启运动恢复
            // Identity comes from the saved info, while calorie, up and down offsets, step and
            // distance state are rebuilt from LocationSharePreference so totals carry on from the
            // saved values.
            mSportsInfo.type = info.getSportType();
            mSportsInfo.auto = info.getActionType();
            mSportsInfo.startTime = info.getStartTime();
            mSportsInfo._id = info.getSportId();

            // 从文件中初始化没有stepCount:统计上次保存之前的所有step
            try {
                // A missing or non-numeric stored calorie value falls back to 0.
                mCalculateSportData.mCurrentCalorie = Double.valueOf(mLocationShared
                        .getSportCalorie());
            } catch (Exception e) {
                mCalculateSportData.mCurrentCalorie = 0;
            }

            mCalculateSportData.mUpOffset = mLocationShared.getUpOffset();
            mCalculateSportData.mDownOffset = mLocationShared.getDownOffset();
            // Step state is seeded from both the stored session count and the pedometer's current
            // total.
            mCalculateSportData.getStepInfoFromShared(mLocationShared.getStepCount(),
                    Pedometer.getInstance().getTotalStepCount());
            mCalculateSportData.getDistanceFromShared(mLocationShared.getLocationDistance());
        } else {
            // Type comes from the SportsService.SPORT_TYPE argument, defaulting to running when it
            // is absent or there are no arguments at all.
            mSportsInfo.type = idBundle != null ? idBundle.getInt(SportsService.SPORT_TYPE,
                    Constants.MOTION_TYPE_RUNNING) : Constants.MOTION_TYPE_RUNNING;
            mSportsInfo.auto = 0;
            mSportsInfo.startTime = System.currentTimeMillis();
            // The id adds the stored row count plus 1 to the start time, e.g. 4 rows and a start
            // of 1000 give 1005.
            mSportsInfo._id = SportsDataDao.getInstance().getDataCount() + 1 + mSportsInfo.startTime;

            mCalculateSportData.mInitialStepCount = Pedometer.getInstance().getTotalStepCount();
            mCalculateSportData.mCurrentCalorie = 0.0;
        }

        // Must follow the mSportsInfo setup, since the start broadcast carries its type and start
        // time, starts the heartbeat and writes the type to the provider.
        sendManualSportBroadcast("com.syteza.zhealthy.START_MANUAL_SPORT");

        UserInfo userInfo = UserInfoDao.getInstance().findById(1);
        if (null != userInfo) {
            // Weight 70000 gives mWeight 70.0; height 175 gives mStride 1.75 - 0.7 = 1.05. Without
            // user 1 both keep their previous values, 0 at first.
            mWeight = userInfo.weight / 1000.0f;
            mStride = (float) (userInfo.height / 100.0 - 0.7);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != UserInfoDao.getInstance().findById(1)) {
            mWeight = UserInfoDao.getInstance().findById(1).weight / 1000.0f;
            mStride = (float) (UserInfoDao.getInstance().findById(1).height
                    / 100.0 - 0.7);
        }
    }

    /**
     * The inflated view is kept in mView and reused when the view is created again, but initView
     * and initAnimation rerun each time, rebuilding the detail list and adapter, which resets
     * every cell to its placeholder text, and the animation controllers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.v(TAG, "Run Fragment onCreateView , mView == null? : " + (mView == null));
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_run, null);
        }

        initView();
        initAnimation();

        return mView;
    }

    /**
     * Links the root layout to the transition listener when one is set; mRootView and
     * mTransforAnimatorListener are inherited from SportBaseFragment.
     */
    @Override
    public void initRootView() {
        if (mView != null) {
            mRootView = (TransforAnimatorLayout) mView.findViewById(R.id.root_view);
            if (mTransforAnimatorListener != null) {
                mRootView.setTransforAnimatorListener(mTransforAnimatorListener);
            }
        }

    }

    /**
     * Going motionless puts the placeholder strings back into the stride, frequency and pace cells
     * and redraws at once, bypassing refreshData, which skips redraws in this state. Moving again
     * redraws whatever values the callbacks have written since.
     */
    @Override
    public void setMotionlessState(boolean isMotionless) {
        L.v(TAG, "当前运动状态是否静止 : " + isMotionless);
        mIsMotionless = isMotionless;
        if (mIsMotionless) {
            if (null != mStrideDetail) {
                mStrideDetail.number = getResources().getString(R.string.run_stride);
            }
            if (null != mStrideFrequencyDetail) {
                mStrideFrequencyDetail.number = getResources().getString(
                        R.string.run_stride_frequency);
            }
            if (null != mPaceDetail) {
                mPaceDetail.number = getResources().getString(R.string.run_tv_pace);
            }
            if (null != mSportsDetailAdapter) {
                mSportsDetailAdapter.notifyDataSetChanged();
            }
        } else {
            refreshData();
        }
    }

    @Override
    public void locationChanged(Location location, String heard) {
    }

    @Override
    public void distanceChanged(String distanceStr, double distance) {
        L.d(TAG, "distanceChanged = " + distance);
        // mTvDistance is found in initView, so this callback needs the view to have been created.
        mTvDistance.setText(distanceStr);
    }

    /**
     * Copies the calculator's current values into the cells without redrawing; they show on the
     * next refreshData from countDown or speedChanged. A value of -1 means none is available yet
     * and leaves the previous text.
     */
    @Override
    public void paceChanged() {
        if (null != mCalculateSportData) {
            if (Constants.MOTION_TYPE_CYCLING != mSportsInfo.type) { // 非骑行
                if (-1 != mCalculateSportData.mCurrentPace) {
                    mPaceDetail.number = LBUtils
                            .formatPaceForRuning(mCalculateSportData.mCurrentPace);
                }
            } else { // 骑行
                if (-1 != mCalculateSportData.mCurrentCycleSpeed) {
                    // Cycling shows speed with two decimals, e.g. 18.456 becomes "18.46".
                    mPaceDetail.number = String.format("%.2f",
                            mCalculateSportData.mCurrentCycleSpeed);
                }
            }

            if (Constants.MOTION_TYPE_CYCLING != mSportsInfo.type) { // 非骑行
                if (mCalculateSportData.mCurrentStride == -1) {
                    mStrideDetail.number = getResources().getString(R.string.run_stride);
                } else {
                    // Stride is multiplied by 100 and truncated to match the centimetre unit, e.g.
                    // 1.057 becomes "105".
                    mStrideDetail.number = String
                            .valueOf((long) (mCalculateSportData.mCurrentStride * 100));
                }
            }
            // Calorie uses the same two-decimal format, so 12.3456 becomes "12.35"; finishLocate
            // and the heartbeat parse this text back into a number.
            mCalorieDetail.number = String.format("%.2f", mCalculateSportData.mCurrentCalorie);
        }

    }

    /**
     * Overwrites the pace cell with the caller's text and redraws unless paused or motionless.
     */
    @Override
    public void speedChanged(String speed) {
        mPaceDetail.number = speed;
        refreshData();
    }

    @Override
    public void gpsSignalChanged(int signal) {

    }

    /** 动画相关参数 */
    private int mScreenWidth = 0;

    private float mTextDistanceSizeOffset = 0;

    /**
     * Seven controllers, each driving one property of one view during the display mode switch.
     */
    private AnimationController mModeDistanceXAC = null, mModeDistanceYAC = null,
            mModeDistanceSizeAC = null, mModeDurationXAC = null, mModeUnitYAC = null,
            mModeUnitAlpha = null, mModeDistanceUnitAlpha = null;

    private final static int TEXTVIEW_ANIMATION_START_TIME = 0;

    private final static int TEXTVIEW_ANIMATION_END_TIME = 300;

    private final static int UNITVIEW_ANIMATION_DURATION = 100;

    /**
     * Amount the unit layout shifts on the Y axis, down when entering DATA mode and back up
     * otherwise.
     */
    private final static int UNITVIEW_TRANSLATION_Y_OFFSET = 21;

    /** Y轴位移大小 */
    private int mTopOffset = 0;

    /**
     * 初始化运动动画参数
     */
    private void initAnimation() {
        // Screen width drives the horizontal shifts, and mTextDistanceSizeOffset is the duration
        // text size minus the distance text size, the growth the distance text gets in DATA mode.
        // It needs the views found by initView, so it runs after it.
        int screenInfo[] = LBUtils.getWindowInfo(getActivity().getWindowManager());
        if (screenInfo != null && screenInfo.length > 0) {
            mScreenWidth = screenInfo[0];
        }
        mTextDistanceSizeOffset = getResources().getDimension(R.dimen.run_duration_text_size)
                - getResources().getDimension(R.dimen.run_distance_text_size);
        mModeDistanceXAC = AnimationController.getInstance(mTvDistance,
                ANIMATION_STATE.TRANSLATION_X);
        mModeDistanceYAC = AnimationController.getInstance(mTvDistance,
                ANIMATION_STATE.TRANSLATION_Y);
        mModeDurationXAC = AnimationController.getInstance(mTvDuration,
                ANIMATION_STATE.TRANSLATION_X);
        mModeDistanceSizeAC = AnimationController.getInstance(mTvDistance, ANIMATION_STATE.TXTSIZE);
        mModeUnitYAC = AnimationController.getInstance(mUnitLayout, ANIMATION_STATE.TRANSLATION_Y);
        mModeUnitAlpha = AnimationController.getInstance(mUnitLayout, ANIMATION_STATE.ALPHA);
        mModeDistanceUnitAlpha = AnimationController.getInstance(mDistanceUnit,
                ANIMATION_STATE.ALPHA);
    }

    /**
     * Each controller gets a start value read from its view right now and an end value offset from
     * it, so this must run before every mode switch. For DATA on a 1080-pixel screen, distance
     * moves 270 right and up by the duration view's height, duration moves 270 left, the distance
     * text grows by the size difference, the unit layout moves 21 down with its alpha heading to
     * 255, and the distance unit's alpha heads to 0. The other branch reverses each shift with
     * different last two arguments.
     */
    @Override
    public void initAnimationInfoBeforStart(DisplayMode mode) {
        // Read from the view's height at call time; a view not yet laid out gives 0 and so no
        // vertical shift.
        mTopOffset = -mTvDuration.getHeight();

        if (DisplayMode.DATA == mode) {
            mModeDistanceXAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTranslationX(), (mTvDistance.getTranslationX() + (mScreenWidth / 4)), 0,
                    TEXTVIEW_ANIMATION_END_TIME));
            mModeDistanceYAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTranslationY(), (mTvDistance.getTranslationY() + (mTopOffset)), 0,
                    TEXTVIEW_ANIMATION_END_TIME));
            mModeDurationXAC.setAnimationParameters(new AnimationParameters(mTvDuration
                    .getTranslationX(), (mTvDuration.getTranslationX() - (mScreenWidth / 4)), 0,
                    TEXTVIEW_ANIMATION_END_TIME));
            mModeDistanceSizeAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTextSize(), (mTvDistance.getTextSize() + (mTextDistanceSizeOffset)), 0,
                    TEXTVIEW_ANIMATION_END_TIME));
            mModeUnitYAC.setAnimationParameters(new AnimationParameters(mUnitLayout
                    .getTranslationY(), (mUnitLayout.getTranslationY() + (UNITVIEW_TRANSLATION_Y_OFFSET)),
                    TEXTVIEW_ANIMATION_END_TIME, 450.0));
            mModeUnitAlpha.setAnimationParameters(new AnimationParameters(mUnitLayout.getAlpha(),
                    255.0, TEXTVIEW_ANIMATION_END_TIME, 450.0));
            mModeDistanceUnitAlpha.setAnimationParameters(new AnimationParameters(mDistanceUnit
                    .getAlpha(), 0.0, 0, (TEXTVIEW_ANIMATION_END_TIME / 4)));
        } else {
            mModeDistanceXAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTranslationX(), (mTvDistance.getTranslationX() - (mScreenWidth / 4)), 0,
                    450.0));
            mModeDistanceYAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTranslationY(), (mTvDistance.getTranslationY() - (mTopOffset)), 0,
                    450.0));
            mModeDurationXAC.setAnimationParameters(new AnimationParameters(mTvDuration
                    .getTranslationX(), (mTvDuration.getTranslationX() + (mScreenWidth / 4)), 0,
                    450.0));
            mModeDistanceSizeAC.setAnimationParameters(new AnimationParameters(mTvDistance
                    .getTextSize(), (mTvDistance.getTextSize() - (mTextDistanceSizeOffset)), 0,
                    450.0));
            mModeUnitYAC.setAnimationParameters(new AnimationParameters(mUnitLayout
                    .getTranslationY(), (mUnitLayout.getTranslationY() - (UNITVIEW_TRANSLATION_Y_OFFSET)),
                    TEXTVIEW_ANIMATION_END_TIME, 450.0));
            mModeUnitAlpha.setAnimationParameters(new AnimationParameters(mUnitLayout.getAlpha(),
                    0.0, 0, UNITVIEW_ANIMATION_DURATION));
            mModeDistanceUnitAlpha.setAnimationParameters(new AnimationParameters(mDistanceUnit
                    .getAlpha(), 255.0, 375.0, 450.0));
        }
    }

    /**
     * All seven controllers get the same progress value; initAnimationInfoBeforStart must have set
     * their parameters for this mode first.
     */
    @Override
    public void modeAnimationProgress(DisplayMode mode, int size) {
        mModeDistanceXAC.animationProgress(size);
        mModeDistanceYAC.animationProgress(size);
        mModeDurationXAC.animationProgress(size);
        mModeDistanceSizeAC.animationProgress(size);
        mModeUnitYAC.animationProgress(size);
        mModeUnitAlpha.animationProgress(size);
        mModeDistanceUnitAlpha.animationProgress(size);
    }

    @Override
    public void modeAnimationStart(DisplayMode mode) {

    }

    @Override
    public void modeAnimationEnd(DisplayMode mode) {

    }

    /**
     * Schedules the first heartbeat five minutes ahead; the runnable then reposts itself, so beats
     * keep coming until stopHeartBeat removes it.
     */
    private void startHeartBeat() {
        if (mHandler != null && mHeartBeatRunnable != null) {
            mHandler.postDelayed(mHeartBeatRunnable, HEARTBEAT_INTERVAL);
        }
    }

    private Runnable mHeartBeatRunnable = new Runnable() {

        @Override
        public void run() {
            // Each beat sends the calorie currently shown and the latest duration.
            sendManualSportBroadcast("com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT");

            if (mHandler != null && mHeartBeatRunnable != null) {
                mHandler.postDelayed(mHeartBeatRunnable, HEARTBEAT_INTERVAL);
            }
        }
    };

    /**
     * Removes any pending beat, which ends the self-reposting chain; called on the stop broadcast
     * and again in onDestroy.
     */
    private void stopHeartBeat() {
        if (mHandler != null && mHeartBeatRunnable != null) {
            mHandler.removeCallbacks(mHeartBeatRunnable);
        }
    }

    /**
     * 结束时记录末公里配速
     */
    private void addKMPaceWhenFinish() {
        // Appends the pace of the last partial kilometre. Distance 5300 becomes 5.3, and minus
        // mHistoryDistance 5 leaves 0.3; with mDuration 1800 and a saved last duration 1680, pace
        // is 120 / (60 * 0.3), about 6.67. Nothing is added when no distance has passed beyond
        // mHistoryDistance.
        if (null != mCalculateSportData) {
            double distance = mCalculateSportData.mDistance.distance;
            distance = distance / 1000;
            double kmValue = distance - mCalculateSportData.mHistoryDistance;
            if (kmValue <= 0) {
                return;
            }

            long lastDuration = mLocationShared.getLastPaceDuration();
            long duration = mDuration - lastDuration;
            // The current duration becomes the reference point that the next lap's elapsed time is
            // measured from.
            mLocationShared.setLastPaceDuration(mDuration);
            double pace = (double) duration / (60.0 * kmValue);
            mLocationShared.addPace(LBUtils.formatPaceForRuning(pace));
            L.v(TAG, "末公里配速 = " + mLocationShared.getPace());
        }
    }

    /**
     * Writes the motion value into the provider's settings through ContentResolver.call; any
     * failure is only logged.
     */
    private void setTypeIntoProvider(int motion) {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            Bundle out = new Bundle();
            out.putInt("motion", motion);
            cr.call(UHealthProvider.CALL_URI, "method_settings_set",
                    "motion", out);
        } catch (Exception e) {
            L.v(TAG, "setTypeIntoProvider faild :" + e.toString());
        }

    }

    /**
     * 手动运行广播 开始 心跳 结束
     */
    private void sendManualSportBroadcast(String action) {
        // Every broadcast carries the sport type and start time. Stop adds calorie, end time and
        // duration, clears mSportIsRunning, ends the heartbeat and writes 3 to the provider; start
        // sets mSportIsRunning, starts the heartbeat and writes the sport type; a heartbeat adds
        // calorie and duration.
        Intent intent = new Intent(action);
        intent.putExtra(SportsService.SPORT_TYPE, mSportsInfo.type);
        intent.putExtra("start_time", mSportsInfo.startTime);
        // The stop extras read mSportsInfo.calories and endTime, which finishLocate fills in
        // before sending.
        if ("com.syteza.zhealthy.STOP_MANUAL_SPORT".equals(action)) {
            L.v(TAG, "sendManualSportBroadcast : stop", true);
            intent.putExtra("calorie", mSportsInfo.calories);
            intent.putExtra("stop_time", mSportsInfo.endTime);
            intent.putExtra("duration", mDuration);
            mSportIsRunning = false;
            stopHeartBeat();
            setTypeIntoProvider(3);

        } else if ("com.syteza.zhealthy.START_MANUAL_SPORT".equals(action)) {
            L.v(TAG, "sendManualSportBroadcast : start", true);
            mSportIsRunning = true;
            startHeartBeat();
            setTypeIntoProvider(mSportsInfo.type);

        } else if ("com.syteza.zhealthy.BROADCAST_MANUAL_SPORT_HEART_BEAT".equals(action)) {
            L.v(TAG, "sendManualSportBroadcast : heartBeat", true);
            double calorie = 0;
            if (null != mCalorieDetail) {
                // The calorie cell may still hold its placeholder string; text that does not parse
                // is sent as 0.
                try {
                    calorie = Double.valueOf(mCalorieDetail.number);
                } catch (Exception e) {
                }
            }
            intent.putExtra("calorie", calorie);
            intent.putExtra("duration", mDuration);
        }

        getActivity().sendBroadcast(intent);
    }

    /**
     * Redraws only while moving and not paused, and only once initView has created the adapter.
     */
    private void refreshData() {
        if (!mIsMotionless && !isPausing && mSportsDetailAdapter != null) {
            mSportsDetailAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {

        mTvDuration = (TextView) mView.findViewById(R.id.run_tv_duration);
        mTvDistance = (TextView) mView.findViewById(R.id.run_tv_distance);
        mDistanceUnit = (View) mView.findViewById(R.id.run_tv_distance_units);
        mUnitLayout = (View) mView.findViewById(R.id.run_unit_layout);
        // The unit layout starts fully transparent; the DATA mode animation brings its alpha up.
        mUnitLayout.setAlpha(0.0f);
        mTvHeartRate = (TextView) mView.findViewById(R.id.run_tv_heart_rate);
        mGvInfo = (GridView) mView.findViewById(R.id.run_gv_info);

        initSportsDetails();
        mSportsDetailAdapter = new SportsDetailAdapter(mSportsDetails);
        mGvInfo.setAdapter(mSportsDetailAdapter);
        // The grid only displays values, so it is disabled and its cells take no touches.
        mGvInfo.setEnabled(false);
    }

    private void initSportsDetails() {
        // Cycling gets two cells, speed and calorie; other types get pace, calorie, stride and
        // stride frequency, in that grid order. Each starts with a placeholder string that later
        // callbacks replace.
        mSportsDetails = new ArrayList<SportsDetail>();
        if (Constants.MOTION_TYPE_CYCLING == mSportsInfo.type) { // 骑行->只有速度和耗能
            mPaceDetail = new SportsDetail();
            mPaceDetail.number = getResources().getString(R.string.run_tv_pace);
            mPaceDetail.units = getResources().getString(R.string.cycling_tv_pace_unit);
            mSportsDetails.add(mPaceDetail);

            mCalorieDetail = new SportsDetail();
            mCalorieDetail.number = getResources().getString(R.string.run_tv_calorie);
            mCalorieDetail.units = getResources().getString(R.string.run_tv_calorie_unit);
            mSportsDetails.add(mCalorieDetail);
        } else {
            mPaceDetail = new SportsDetail();
            mPaceDetail.number = getResources().getString(R.string.run_tv_pace);
            mPaceDetail.units = getResources().getString(R.string.run_tv_pace_unit);
            mSportsDetails.add(mPaceDetail);

            mCalorieDetail = new SportsDetail();
            mCalorieDetail.number = getResources().getString(R.string.run_tv_calorie);
            mCalorieDetail.units = getResources().getString(R.string.run_tv_calorie_unit);
            mSportsDetails.add(mCalorieDetail);

            mStrideDetail = new SportsDetail();
            mStrideDetail.number = getResources().getString(R.string.run_stride);
            mStrideDetail.units = getResources().getString(R.string.run_stride_unit_cm);
            mSportsDetails.add(mStrideDetail);

            mStrideFrequencyDetail = new SportsDetail();
            mStrideFrequencyDetail.number = getResources()
                    .getString(R.string.run_stride_frequency);
            mStrideFrequencyDetail.units = getResources().getString(
                    R.string.run_stride_frequency_unit);
            mSportsDetails.add(mStrideFrequencyDetail);
        }
    }

    @Override
    public void countDown(long time) {
        // Each tick stores the elapsed time for later broadcasts and saves, then refreshes the
        // grid, which is how values written by paceChanged and the step receiver reach the screen.
        mDuration = time;
        if (mTvDuration != null) {
            mTvDuration.setText(Utils.getFormatHourMinuteSecondString(time));
            refreshData();
        }
    }

    @Override
    public void pauseLocate() {
        // Once paused, step and pressure updates stop, and the session identity and stride
        // frequency are written to the "Sports" preferences.
        isPausing = true;
        saveDataToSharedPreferences(mSportsInfo);
    }

    @Override
    public void continueLocate() {
        isPausing = false;
        // Step state is rebuilt from the saved step count and the pedometer's current total before
        // the redraw.
        if (null != mCalculateSportData) {
            mCalculateSportData.getStepInfoFromShared(mLocationShared.getStepCount(),
                    Pedometer.getInstance().getTotalStepCount());
        }
        refreshData();
    }

    /**
     * True between the start and stop broadcasts; onDestroy sends a stop only while it is still
     * set.
     */
    private boolean mSportIsRunning = false;

    @Override
    public void finishLocate(boolean save, FINISH_LOCATE_TYPE finishLocateType) {
        // Builds the final record: calorie parsed from the displayed text (0.0 if it is not a
        // number), distance divided by 1000, step count, pace list, up and down offsets, heart
        // rates and duration.
        isPausing = false;
        mSportsInfo.endTime = System.currentTimeMillis();
        mSportsInfo.day = Utils.getLastHourDayString();
        try {
            mSportsInfo.calories = Double.valueOf(mCalorieDetail.number);
        } catch (Exception e) {
            mSportsInfo.calories = 0.0;
        }
        if (null != mCalculateSportData && null != mCalculateSportData.mDistance) {
            mSportsInfo.distance = mCalculateSportData.mDistance.distance / 1000;
        } else {
            mSportsInfo.distance = 0.0;
        }
        // Average speed of this session in km/h, from its distance in km and its seconds.
        mSportsInfo.avgVelocity = SportsUtils.BaseUtil.speedKmPerHour(mSportsInfo.distance, mDuration * 1000);

        if (null != mCalculateSportData && null != mCalculateSportData.mCurrentStepCount) {
            mSportsInfo.stepCount = mCalculateSportData.mCurrentStepCount.stepCount;
        } else {
            mSportsInfo.stepCount = 0.0;
        }
        // Must run before getPace so the last partial kilometre is part of the stored pace.
        addKMPaceWhenFinish();
        mSportsInfo.pace = mLocationShared.getPace();
        if (null != mCalculateSportData) {
            mSportsInfo.upHeight = mCalculateSportData.mUpOffset;
            mSportsInfo.downHeight = mCalculateSportData.mDownOffset;
        }
        mSportsInfo.heartRate = mLocationShared.getHeartRates();
        mSportsInfo.duration = mDuration;

        L.e(TAG, "finishLocate :: mSportsInfo = " + mSportsInfo.toString()
                + " , finishLocateType = " + finishLocateType.toString(), true);
        // Every saved session is inserted, but only a saved FINISH also commits all data.
        if (save) {
            SportsDataDao.getInstance().insert(mSportsInfo);
            if (finishLocateType == FINISH_LOCATE_TYPE.FINISH) {
                TransferDataServiceUtils.commitAllData();
            }
        }
        // Sent after the record is complete, so the stop broadcast carries the final calories and
        // end time.
        sendManualSportBroadcast("com.syteza.zhealthy.STOP_MANUAL_SPORT");

        if (null != mPreferences) {
            // 清除"Sports" shared中的数据
            mPreferences.edit().clear().commit();
        }

        // The details screen opens only for a saved FINISH and receives the whole record.
        if (save && finishLocateType == FINISH_LOCATE_TYPE.FINISH) {
            Intent startShareIntent = new Intent(getActivity(), RunningDetailsActivity.class);
            startShareIntent.putExtra("baseData", mSportsInfo);
            getActivity().startActivity(startShareIntent);
        }

        if (finishLocateType == FINISH_LOCATE_TYPE.LOGOUT) { // 用户注销会保存一个广播
            getActivity().sendBroadcast(
                    new Intent("com.syteza.zhealthy.SAVE_SPORT_DATA_COMPLETED"));
        }
    }

    /**
     * Reads back what saveDataToSharedPreferences wrote; a stored 0 for step count, start time or
     * id counts as absent and keeps the current value, while type and auto always take the stored
     * value or its default.
     */
    private void getDataFromSharedPreferences() {
        if (null != mPreferences && null != mSportsInfo) {
            if (mPreferences.getFloat("stepCount", 0f) != 0f) {
                mSportsInfo.stepCount = mPreferences.getFloat("stepCount", 0f);
            }
            if (mPreferences.getLong("startTime", 0l) != 0l) {
                mSportsInfo.startTime = mPreferences.getLong("startTime", 0l);
            }
            if (mPreferences.getLong("_id", 0l) != 0l) {
                mSportsInfo._id = mPreferences.getLong("_id", 0l);
            }
            mSportsInfo.type = mPreferences.getInt("type", Constants.MOTION_TYPE_RUNNING);
            mSportsInfo.auto = mPreferences.getInt("auto",
                    0);
            if (null != mStrideFrequencyDetail) {
                mStrideFrequencyDetail.number = mPreferences.getString(STRIDE_FREQUENCY, getResources()
                        .getString(R.string.run_stride_frequency));
            }
        }
    }

    private void saveDataToSharedPreferences(SportsDataInfo sportsDataInfo) {
        // Opens the private "Sports" file and keeps the handle so finishLocate can clear it later;
        // commit writes synchronously.
        mPreferences = getActivity().getSharedPreferences("Sports", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat("stepCount", (float) sportsDataInfo.stepCount);
        editor.putLong("startTime", sportsDataInfo.startTime);
        editor.putInt("type", sportsDataInfo.type);
        editor.putInt("auto", sportsDataInfo.auto);
        editor.putLong("_id", sportsDataInfo._id);
        if (null != mStrideFrequencyDetail) {
            editor.putString(STRIDE_FREQUENCY, mStrideFrequencyDetail.number);
        }
        editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        L.v(TAG, "Run Fragment onDestroy", true);
        super.onDestroy();
        // Releases the sources registered in onCreate: pressure sensor, the session step sensor
        // registration, the pedometer receiver and the heart rate receiver.
        if (null != mSensorController) {
            mSensorController.unregisterPressureSensor();
        }

        // Back to the background rate, so step counting goes on after the session.
        if (Pedometer.getInstance().isRegister()) {
            Pedometer.getInstance().unRegisterStepSensor();
        }
        Pedometer.getInstance().registerStepSensor();

        if (null != mPedometerReceiver) {
            try {
                // Failures are ignored, and mPedometerReceiver is set to null only after a
                // successful unregister.
                ZHealthyApplication.getInstance().unregisterReceiver(mPedometerReceiver);
                mPedometerReceiver = null;
            } catch (Exception e) {
            }
        }

        if (null != mHeartRateInfoController) {
            mHeartRateInfoController.unregisterHeartRateReceiver();
        }

        // A session never ended through finishLocate still announces its stop here.
        if (mSportIsRunning) {
            sendManualSportBroadcast("com.syteza.zhealthy.STOP_MANUAL_SPORT");
        }
        stopHeartBeat();
    }

    /**
     * Caches a grid cell's two text views in the cell's tag, so recycled cells skip the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView tvNumber;

        TextView tvUnit;
    }

    /**
     * Draws each SportsDetail as its number and unit; resource id 0 is passed because getView
     * inflates its own layout.
     */
    class SportsDetailAdapter extends ArrayAdapter<SportsDetail> {

        public SportsDetailAdapter(List<SportsDetail> objects) {
            super(getActivity(), 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // 优化GridView
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_fragment_run_sports_detail, parent, false);
                viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.item_run_tv_number);
                viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.item_run_tv_unit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Items are the same SportsDetail objects the callbacks change, so
            // notifyDataSetChanged alone is enough to show new values.
            SportsDetail sportsDetail = getItem(position);
            if (viewHolder.tvNumber != null && sportsDetail != null) {
                viewHolder.tvNumber.setText(sportsDetail.number);
            }
            if (viewHolder.tvUnit != null && sportsDetail != null) {
                viewHolder.tvUnit.setText(sportsDetail.units);
            }
            return convertView;
        }
    }

}
