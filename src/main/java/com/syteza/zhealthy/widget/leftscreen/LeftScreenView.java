/*
 * Shows today's activity on a screen that is shown and hidden by broadcasts: three progress
 * circles for calories, active time and steps, a 24-hour calorie bar chart, and buttons that
 * launch a sport or a feature activity. On attach it inflates a three- or five-button row, binds
 * views, sets up the chart and registers a receiver; initLeftScreen then shows a first-use panel
 * or the normal panel, and for the normal one it starts the step listener and binds the sport
 * service. refreshData runs through AsyncHandler, queries providers and posts the lists to
 * ViewController, whose callback runs setProgress and fillHourData. Detaching reverses the
 * registrations and clears the bindings.
 */
package com.syteza.zhealthy.widget.leftscreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.xlog.sdk.ExAnalyticsTracker;
import com.syteza.zhealthy.AsyncHandler;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ISportService;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.log.XLogUtils;
import com.syteza.zhealthy.provider.UHealthProvider;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.chart.ChartView;
import com.syteza.zhealthy.widget.chart.element.axis.Axis;
import com.syteza.zhealthy.widget.chart.element.axis.AxisX;
import com.syteza.zhealthy.widget.chart.element.data.DataBar;
import com.syteza.zhealthy.widget.chart.element.divider.Divider;
import com.syteza.zhealthy.widget.chart.element.divider.DividerY;
import com.syteza.zhealthy.widget.chart.element.scale.Scale;
import com.syteza.zhealthy.widget.chart.element.scale.ScaleX;
import com.syteza.zhealthy.widget.chart.element.scale.ScaleY;
import com.syteza.zhealthy.widget.circleprogress.CircleProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeftScreenView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "LeftScreenView";

    /**
     * Upper bound for a circle fill animation; setProgress scales it by the fraction of the goal
     * reached.
     */
    private static final int MAX_CIRCLE_ANIM_TIME = 2000;// 2 秒
    /**
     * Floor for the fill animation duration. It is also the fixed duration of the active-time
     * animation on automatic refreshes.
     */
    private static final int MIN_CIRCLE_ANIM_TIME = 400;// 0.4秒
    /**
     * Duration of the bar growth animation that fillHourData uses on non-automatic refreshes.
     */
    private static final int MAX_CHART_ANIM_TIME = 600; // 0.6 秒

    /**
     * Show and hide actions handled in mReceiver: show runs initLeftScreen, and hide releases the
     * service and the step listener.
     */
    private static final String ACTION_LEFT_SCREEN_FOREGROUND = "zui.intent.action.LEFTCREEN_SHOW";
    private static final String ACTION_LEFT_SCREEN_BACKGROUND = "zui.intent.action.LEFTCREEN_HIDE";

    /**
     * Today's hourly records plus the live current-hour entry added by refreshData. The list is
     * replaced on each MSG_FILL_DATA.
     */
    private List<HourDataInfo> mHourData = new ArrayList<>();
    private TargetDataInfo mTarget;
    /**
     * Day totals summed in setProgress. The previous mAct decides whether an automatic refresh
     * animates the active circle.
     */
    private int mAct;
    private int mStp;
    private float mCal;
    private String mCalUnit;
    /**
     * Hourly resting calories from the user profile, subtracted per hour so that circles and bars
     * count only calories above rest.
     */
    private float mRestingCaloriePerHour;

    private UserInfo mUserInfo;
    private List<SportsDataInfo> mSportData = new ArrayList<>();

    private ISportService mSportService;
    private ValueAnimator mChartAnimator;
    private ObjectAnimator mCalAnimator;
    private ObjectAnimator mActAnimator;
    private ObjectAnimator mStpAnimator;
    private Unbinder unbinder;

    /**
     * 3 means no sport is in progress: all start buttons are deactivated and isShowInMotionToast
     * lets every start through.
     */
    private int mMotionType = 3;
    /**
     * Set on connect and cleared on hide, detach and disconnect, so that initLeftScreen binds only
     * when no connection is held.
     */
    private boolean mIsServiceBinded = false;

    /**
     * On connect, the first data load is queued with mIsAutoRefresh false, so the circles and
     * chart animate from zero.
     */
    ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.i(TAG, "onServiceConnected :: ");
            mSportService = ISportService.Stub.asInterface(service);
            mIsServiceBinded = true;

            AsyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAutoRefresh = false;
                    refreshData(getContext(), null);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(TAG, "onServiceDisconnected :: ");
            mIsServiceBinded = false;
            mSportService = null;
        }
    };
    /**
     * True for step-sensor refreshes, where values are set at once, and false for the connect
     * refresh, where they animate. The handler reassigns it from the message's arg1.
     */
    private boolean mIsAutoRefresh;
    /**
     * data[0] is the hour list and data[1] the sport list, in the order refreshData packs them.
     * The lists and the mode are stored in fields before drawing because setProgress and
     * fillHourData read them from there.
     */
    private ViewController mViewController = new ViewController(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ViewController.MSG_FILL_DATA:
                    Object[] data = (Object[]) msg.obj;
                    mHourData = (List<HourDataInfo>) data[0];
                    mSportData = (List<SportsDataInfo>) data[1];
                    mIsAutoRefresh = msg.arg1 == 1;
                    setProgress();

                    fillHourData();
                    break;
                default:
                    break;
            }
            return true;
        }
    });


    /**
     * Handler with a single message type. removeAllMsg drops pending fills on detach, so none is
     * handled after the views are unbound.
     */
    public static class ViewController extends Handler {

        public static final int MSG_FILL_DATA = 1;

        public ViewController(Callback callback) {
            super(callback);
        }

        public void removeAllMsg() {
            removeMessages(MSG_FILL_DATA);
        }
    }

    /**
     * Guards against registering the step listener twice, since initLeftScreen runs on attach and
     * again on every show broadcast.
     */
    private boolean mIsStepDetectorOn = false;
    /**
     * Every step-detector event queues an automatic refresh, which updates the circles without the
     * long fill animation.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            AsyncHandler.post(new Runnable() {
                @Override
                public void run() {
                    mIsAutoRefresh = true;
                    refreshData(getContext(), null);
                }
            });
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(TAG, "onReceive :: " + intent.toString());

            switch (intent.getAction()) {
                case ACTION_LEFT_SCREEN_FOREGROUND:
                    XLogUtils.trackEvent("enter_left_screen", "SwipetoNewDesktop", null, 0);
                    initLeftScreen(context);
                    break;

                case ACTION_LEFT_SCREEN_BACKGROUND:
                    try {
                        // The flag avoids unbinding a connection that is not held, and the catch
                        // only logs if unbindService still throws.
                        if (mIsServiceBinded) {
                            context.unbindService(mConn);
                            mIsServiceBinded = false;
                        }
                    } catch (Exception e) {
                        L.e(TAG, e.toString());
                    }
                    unregisterSensor(context);
                    break;
                case "com.syteza.zhealthy.START_MANUAL_SPORT":
                    // The type is -1 when the extra is missing; setBtnStatusByType stores whatever
                    // value arrives as mMotionType.
                    int type = intent.getIntExtra(SportsService.SPORT_TYPE, -1);
                    setBtnStatusByType(type);
                    break;
                case "com.syteza.zhealthy.STOP_MANUAL_SPORT":
                    handlerStopSports();
                    break;
            }

        }
    };

    /**
     * The view fields below are filled by ButterKnife.bind in onAttachedToWindow and nulled by
     * unbind on detach, which is why several methods null-check them.
     */
    @BindView(R.id.left_screen_normal_use)
    public LinearLayout mNormalUseLayout;

    @BindView(R.id.negative_screen_histogram)
    public ChartView mChart;

    @BindView(R.id.negative_circle_activity_time)
    public CircleProgressBar mActCircle;

    @BindView(R.id.negative_circle_calorie)
    public CircleProgressBar mCalCircle;

    @BindView(R.id.negative_circle_step)
    public CircleProgressBar mStpCircle;

    @BindView(R.id.negative_screen_step_count)
    public TextView mStpTv;

    @BindView(R.id.negative_screen_start_btn_running)
    public ImageView mStartBtnRunning;

    @BindView(R.id.negative_screen_start_btn_walking)
    public ImageView mStartBtnWalking;

    @BindView(R.id.negative_screen_start_btn_cycling)
    public ImageView mStartBtnCycling;

    @Nullable
    @BindView(R.id.negative_screen_start_btn_heart)
    public ImageView mStartBtnHeartRate;

    @Nullable
    @BindView(R.id.negative_screen_start_btn_uv)
    public ImageView mStartUv;

    @BindView(R.id.left_screen_first_use)
    public LinearLayout mFirstUseLayout;

    @BindView(R.id.left_screen_start_use)
    public TextView mStartUse;

    public LeftScreenView(Context context) {
        super(context);
    }

    public LeftScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * All setup happens here and onDetachedFromWindow reverses it, so the view can be attached
     * again and repeat the setup.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG, "onAttachedToWindow");
        Context context = getContext();
        // Analytics start with this package's version name and code, which fall back to an empty
        // string and 0 if the package lookup fails.
        ExAnalyticsTracker.getInstance().initialize(context, "YOUR_ANALYTICS_APP_KEY", getVersion(context), getVersionCode(context), "xui_preload");

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Which button layout is inflated below depends only on whether the device reports a
        // default sensor of this type.
        Sensor sensor = sm.getDefaultSensor(1602);

        ViewStub viewStub = (ViewStub) findViewById(R.id.left_screen_bottom_btn_stub);
        // The stub must be inflated before ButterKnife.bind, because the start buttons live in the
        // inflated layout and required bindings fail if they are missing. It replaces itself, so
        // a later attach finds the buttons already there.
        if (viewStub != null) {
            if (sensor == null) {
                viewStub.setLayoutResource(R.layout.left_screen_bottom_btn_3);
            } else {
                viewStub.setLayoutResource(R.layout.left_screen_bottom_btn_5);
            }
            viewStub.inflate();
        }

        // The returned InnerUnbinder is kept so that onDetachedFromWindow can clear the bindings.
        unbinder = ButterKnife.bind(this, LeftScreenView.this);

        mCalUnit = context.getString(R.string.left_screen_cal_unit);
        Scale scaleX = new ScaleX(context);
        // 25 labels, one per hour boundary from 0 to 24, with text only at 00, 12 and 24; the 24
        // bars sit between them.
        scaleX.setScales(new String[]{"00", "", "", "", "", "", "", "", "", "", "", "", "12", "", "", "", "", "", "", "", "", "", "", "", "24"});
        Scale scaleY = new ScaleY(context);
        // Initial y labels run from 150 at the top to 0; fillHourData replaces them with the day's
        // maximum once data arrives.
        scaleY.setScales(new String[]{"150" + mCalUnit, "0" + mCalUnit});

        Axis axisX = new AxisX(context);
        Divider dividerY = new DividerY(context);
        dividerY.setValue(1, new float[]{1});
        mChart.setScaleX(scaleX);
        mChart.setScaleY(scaleY);
        mChart.setAxisX(axisX);
        mChart.setDividerY(dividerY);
        mChart.invalidate();

        // These buttons use this view's onClick, which dispatches on the view id.
        mStartBtnRunning.setOnClickListener(this);
        mStartBtnWalking.setOnClickListener(this);
        mStartBtnCycling.setOnClickListener(this);

        if (mStartBtnHeartRate != null) {
            mStartBtnHeartRate.setOnClickListener(this);
        }
        if (mStartUv != null) {
            mStartUv.setOnClickListener(this);
        }

        //动态广播 监听负一屏显示/隐藏及手动运动开始/结束事件
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LEFT_SCREEN_FOREGROUND);
        intentFilter.addAction(ACTION_LEFT_SCREEN_BACKGROUND);
        intentFilter.addAction("com.syteza.zhealthy.START_MANUAL_SPORT");
        intentFilter.addAction("com.syteza.zhealthy.STOP_MANUAL_SPORT");

        // Unregistered in onDetachedFromWindow, so each attach registers the receiver exactly
        // once.
        context.registerReceiver(mReceiver, intentFilter);

        // Created before the first refresh; setProgress re-creates the animators if any of them is
        // missing.
        initAnimator();

        // Takes the same path as the show broadcast, so the panel is filled even if no broadcast
        // arrives.
        initLeftScreen(context);
    }

    private void initAnimator() {

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        // The 0-to-0 ranges are placeholders; setProgress sets the real end value and duration
        // before each start. Each animator drives the circle's float progress property through its
        // setProgress setter.
        mCalAnimator = ObjectAnimator.ofFloat(mCalCircle, "progress", 0, 0);
        mActAnimator = ObjectAnimator.ofFloat(mActCircle, "progress", 0, 0);
        mStpAnimator = ObjectAnimator.ofFloat(mStpCircle, "progress", 0, 0);
        // Mirrors the animated step value into the text as a whole number, for example 1234.6
        // shows as 1235. The null check covers frames that arrive after unbind.
        mStpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mStpTv != null) {
                    mStpTv.setText(String.format("%.0f", value));
                }
            }
        });
        mCalAnimator.setInterpolator(decelerateInterpolator);
        mActAnimator.setInterpolator(decelerateInterpolator);
        mStpAnimator.setInterpolator(decelerateInterpolator);

        // Runs from 0 to 1 as a growth factor for the bars; fillHourData attaches a fresh listener
        // on each non-automatic refresh.
        mChartAnimator = ValueAnimator.ofFloat(0, 1);
    }

    /**
     * Returns this package's version name, or an empty string when the lookup fails.
     */
    public String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            L.d(TAG, e.getMessage(), false);
            return "";
        }
    }

    /**
     * Returns this package's version code, or 0 when the lookup fails.
     */
    public int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            L.d(TAG, e.getMessage(), false);
            return 0;
        }
    }

    /**
     * Releases the service, step listener, receiver, pending fill messages and chart listener
     * before the view fields are cleared, so queued fills and chart frames stop writing through
     * them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds without checking the flag, then clears the flag so that the next attach binds
        // again.
        SportsService.unBind(getContext(), mConn);
        mIsServiceBinded = false;
        unregisterSensor(getContext());
        getContext().unregisterReceiver(mReceiver);
        mViewController.removeAllMsg();
        mChartAnimator.removeAllUpdateListeners();
        unbinder.unbind();
    }

    /**
     * Reads the motion type from the provider settings. The key defaults to 3, and a null result
     * keeps the current value. The buttons are then updated to match.
     */
    private void setBtnState() {
        Context context = getContext();
        if (null != context) {
            ContentResolver resolver = context.getContentResolver();
            Bundle result = resolver.call(UHealthProvider.CALL_URI, "method_settings_get", "motion", null);
            if (null != result) {
                mMotionType = result.getInt("motion", 3);
                L.d(TAG, "setBtnState :: mMotionType " + mMotionType);
            } else {
                L.e(TAG, "setBtnState :: result = null");
            }
        }
        setBtnStatusByType(mMotionType);
    }

    /**
     * The step listener and the service are started only when the normal panel is shown; the
     * first-use panel gets no data.
     */
    private void initLeftScreen(Context context) {
        if (initNormalUseView(context)) {
            registerSensor(context);

            // 绑定Service
            if (!mIsServiceBinded) {
                SportsService.bind(getContext(), mConn);
            }
        }
    }

    /**
     * Returns true only when setup is done and both the master user and the default target exist;
     * otherwise the first-use panel is shown. The loaded mUserInfo and mTarget are later read by
     * refreshData and setProgress.
     */
    private boolean initNormalUseView(Context context) {
        boolean isNormalUse = false;
        // 第一次使用Zhealthly
        if (isFirstUse(context)) {
            showFirstUseView();
        } else {
            mUserInfo = ZhealthSportsUtils.queryMasterUserInfo(context);
            mTarget = ZhealthSportsUtils.queryDefaultTarget(context);
            if (mUserInfo == null || mTarget == null) {
                showFirstUseView();
            } else {
                showNormalUseView();
                setBtnState();
                isNormalUse = true;
            }
        }

        return isNormalUse;
    }

    private void showFirstUseView() {
        L.d(TAG, "showFirstUseView");
        mNormalUseLayout.setVisibility(View.GONE);
        mFirstUseLayout.setVisibility(View.VISIBLE);
    }

    private void showNormalUseView() {
        L.d(TAG, "showNormalUseView");
        mFirstUseLayout.setVisibility(View.GONE);
        mNormalUseLayout.setVisibility(View.VISIBLE);
    }

    private void registerSensor(Context context) {
        if (!mIsStepDetectorOn) {
            //step
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mStepSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            // The last argument is the maximum report latency in microseconds; 0 delivers step
            // events without batching.
            mSensorManager.registerListener(mSensorEventListener, mStepSensor, SensorManager.SENSOR_DELAY_NORMAL, 0);
            mIsStepDetectorOn = true;
        }
    }

    private void unregisterSensor(Context context) {
        if (mIsStepDetectorOn) {
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.unregisterListener(mSensorEventListener);
            mIsStepDetectorOn = false;
        }
    }

    /**
     * Starts the activity for the given action with the type stored under
     * SportsService.SPORT_TYPE. NEW_TASK allows starting from a context that is not an activity.
     */
    private void startActivityByAction(String action, int type, Context context) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt(SportsService.SPORT_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Walking, running and cycling start a sport only if isShowInMotionToast lets them. Heart rate
     * and UV open a feature with types 4 and 5 without that check.
     */
    @Override
    public void onClick(View v) {
        L.d(TAG, "onClick :: " + v.getId());
        Context context = getContext();
        switch (v.getId()) {
            case R.id.negative_screen_start_btn_walking:
                if (!isShowInMotionToast(v)) {
                    XLogUtils.trackEvent("left_screen", "NDClickWalking", null, 0);
                    startActivityByAction("com.syteza.zhealthy.ACTION_START_SPORT", Constants.MOTION_TYPE_WALKING, context);
                }
                break;
            case R.id.negative_screen_start_btn_running:
                if (!isShowInMotionToast(v)) {
                    XLogUtils.trackEvent("left_screen", "NDClickRunning", null, 0);
                    startActivityByAction("com.syteza.zhealthy.ACTION_START_SPORT", Constants.MOTION_TYPE_RUNNING, context);
                }
                break;
            case R.id.negative_screen_start_btn_cycling:
                if (!isShowInMotionToast(v)) {
                    XLogUtils.trackEvent("left_screen", "NDClickBiking", null, 0);
                    startActivityByAction("com.syteza.zhealthy.ACTION_START_SPORT", Constants.MOTION_TYPE_CYCLING, context);
                }
                break;
            case R.id.negative_screen_start_btn_heart:
                XLogUtils.trackEvent("left_screen", "NDClickHR", null, 0);
                startActivityByAction("com.syteza.zhealthy.ACTION_FEATURE", 4, context);
                break;
            case R.id.negative_screen_start_btn_uv:
                XLogUtils.trackEvent("left_screen", "NDClickUV", null, 0);
                startActivityByAction("com.syteza.zhealthy.ACTION_FEATURE", 5, context);
                break;

        }
    }

    /**
     * Blocks a start while another sport runs: when mMotionType is not 3, only the button marked
     * activated passes, and any other button shows a toast and returns true. Example: during
     * running, a tap on the non-activated walking button shows the toast.
     */
    private boolean isShowInMotionToast(View view) {
        boolean isInMotion = false;
        if (mMotionType != 3 && !view.isActivated()) {
            Toast.makeText(getContext(), R.string.left_screen_toast, Toast.LENGTH_SHORT).show();
            isInMotion = true;
        }
        return isInMotion;
    }

    /**
     * Opens the splash activity by its explicit component; a missing activity is only logged.
     */
    @OnClick(R.id.left_screen_start_use)
    void startUse() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.syteza.zhealthy", "com.syteza.zhealthy.SplashActivity"));

        Context context = getContext();
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                L.e(TAG, "startUse :: " + e.toString());
            }
        }
    }

    /**
     * Opens by action alone; any failure to start, including no matching activity, is logged
     * rather than thrown.
     */
    @OnClick(R.id.negative_screen_circle_progress_group)
    void go2TargetPage() {
        XLogUtils.trackEvent("enter", "NDClickHealthy", null, 0);
        Intent intent = new Intent("com.syteza.uhealth.ACTION_OPEN_TAB");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = getContext();
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            L.e(TAG, "go2TargetPage :: " + ex.toString());
        }
    }

    /**
     * Builds 24 bar heights and colors from mHourData and the per-hour sport types, resets the y
     * labels to the day's peak, then either draws the bars at once or grows them over
     * MAX_CHART_ANIM_TIME.
     */
    private void fillHourData() {
        if (null == mChart) {
            L.e(TAG, "fillHourData :: mChart = null");
        } else {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            float[] values = new float[24];
            int[] colors = new int[values.length];

            int activeBarColor = getContext().getResources().getColor(R.color.nagative_screen_histogram_bar_active);
            int notActiveBarColor = getContext().getResources().getColor(R.color.nagative_screen_histogram_bar_no_active);

            float deltaCal;
            float cal;
            if (null != mHourData) {
                // Records for the same hour accumulate. The first adds its full calories, or 0 if
                // it is below rest, and later ones add only their excess over rest. With rest 60,
                // hour 9 records of 200 and 90 give 200 + 30 = 230, and a single record of 40
                // gives 0.
                for (HourDataInfo d : mHourData) {
                    cal = (float) d.currentHourCalorie;
                    deltaCal = cal - mRestingCaloriePerHour;

                    // Hours outside 0 to 23 are skipped so that they cannot index past the arrays.
                    if (d.hour >= 0 && d.hour < 24) {
                        cal = deltaCal < 0 ? 0 : cal;
                        if (values[d.hour] > 0) { //Dealing with abnormal hour data
                            deltaCal = cal - mRestingCaloriePerHour;
                            values[d.hour] += deltaCal < 0 ? 0 : deltaCal;
                        } else {
                            values[d.hour] += cal;
                        }
                        colors[d.hour] = values[d.hour] > mRestingCaloriePerHour ? activeBarColor : notActiveBarColor;
                    }
                }
            }

            int type[] = null;
            float max = 0f;
            for (int i = 0; i < values.length; i++) {
                // Base resting calorie consume
                if (0 == values[i]) {
                    // An hour with a 0 value is drawn at the resting level instead of zero height.
                    values[i] = mRestingCaloriePerHour;
                }

                if (max < values[i]) {
                    max = values[i];
                }
                // Bars above rest take the active color. Bars at rest are active for past and
                // current hours and inactive for later ones. At 10:00 with rest 60, a 60 bar at
                // hour 8 is active and one at hour 15 is inactive.
                colors[i] = (values[i] > mRestingCaloriePerHour ? activeBarColor
                        : (i > currentHour ? notActiveBarColor : activeBarColor));
            }

            type = calculateMostSports();
            // The y top is at least 150: a peak of 230 labels 230, and a peak of 90 labels 150.
            // The label is truncated to an int.
            max = max > 150 ? max : 150;

            Context context = getContext();
            Scale scaleY = new ScaleY(context);
            scaleY.setScales(new String[]{(int) max + mCalUnit, "0" + mCalUnit});
            mChart.setScaleY(scaleY);
            mChart.invalidate();

            // Final copies for the listener. values_temp is reused across frames, and each frame
            // wraps it in a new DataBar.
            final float max_tmp = max;
            final int[] type_tmp = type;
            final float[] values_temp = new float[values.length];
            // Automatic refreshes draw the final bars at once with no animation.
            if (mIsAutoRefresh) {
                DataBar dataBar = new DataBar(getContext());
                dataBar.setValue(max_tmp, values);
                dataBar.setType(type_tmp);
                dataBar.setColors(colors);
                mChart.setData(dataBar);
                mChart.invalidate();
            } else {
                // Cancelling and clearing listeners first leaves only this refresh's listener, so
                // an earlier refresh cannot keep drawing its data.
                mChartAnimator.cancel();
                mChartAnimator.removeAllUpdateListeners();

                mChartAnimator.setDuration(MAX_CHART_ANIM_TIME);
                mChartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float rate = (float) animation.getAnimatedValue();
                        for (int i = 0; i < values.length; i++) {
                            // Each bar is scaled by the animated fraction while the max stays
                            // fixed: at 0.5, a 230 bar is drawn as 115.
                            values_temp[i] = values[i] * rate;
                        }
                        DataBar dataBar = new DataBar(getContext());
                        dataBar.setValue(max_tmp, values_temp);
                        dataBar.setType(type_tmp);
                        dataBar.setColors(colors);
                        if (mChart != null) {
                            mChart.setData(dataBar);
                            mChart.invalidate();
                        }
                    }
                });
                mChartAnimator.start();
            }
        }
    }


    // 计算最长时间运动 0 running 1 walking 2 cycling
    private int[] calculateMostSports() {
        // type[h] becomes the sport with the most milliseconds in hour h, or 3 when none was
        // recorded; fillHourData passes it to the DataBar.
        int type[] = new int[24];

        // Milliseconds per hour for each sport column. Sport types other than the three matched
        // below are not counted.
        long recode[][] = new long[24][3];

        Calendar tmp = Calendar.getInstance();
        tmp.set(Calendar.HOUR_OF_DAY, 0);
        tmp.set(Calendar.MINUTE, 0);
        tmp.set(Calendar.SECOND, 0);
        tmp.set(Calendar.MILLISECOND, 0);
        // Today's bounds run from this midnight to the next one, which also clip sports that cross
        // either midnight.
        long todayLowLimit = tmp.getTimeInMillis();

        tmp.add(Calendar.DAY_OF_MONTH, 1);
        long todayUpperLimit = tmp.getTimeInMillis();

        // Today's midnight, whose hour is moved to each hour boundary when a sport is split across
        // hours.
        Calendar stEnd = Calendar.getInstance();
        stEnd.set(Calendar.HOUR_OF_DAY, 0);
        stEnd.set(Calendar.MINUTE, 0);
        stEnd.set(Calendar.SECOND, 0);
        stEnd.set(Calendar.MILLISECOND, 0);

        for (SportsDataInfo s : mSportData) {
            int startHour = 0;
            tmp.setTimeInMillis(s.startTime);
            // A sport that started before today is counted from hour 0 and from midnight.
            if (tmp.getTimeInMillis() < todayLowLimit) {
                startHour = 0;
            } else {
                startHour = tmp.get(Calendar.HOUR_OF_DAY);
            }

            int endHour = 0;
            tmp.setTimeInMillis(s.endTime);
            // A sport ending at or after the next midnight is assigned to end in hour 23.
            if (tmp.getTimeInMillis() >= todayUpperLimit) {
                endHour = 23;
            } else {
                endHour = tmp.get(Calendar.HOUR_OF_DAY);

            }

            // A sport within one hour adds its whole clipped duration there: 08:10 to 08:40 adds
            // 30 minutes to hour 8.
            if (startHour == endHour) {
                long value = s.endTime - Math.max(s.startTime, todayLowLimit);
                switch (s.type) {
                    case Constants.MOTION_TYPE_RUNNING:
                        recode[startHour][0] += value;
                        break;
                    case Constants.MOTION_TYPE_WALKING:
                        recode[startHour][1] += value;
                        break;
                    case Constants.MOTION_TYPE_CYCLING:
                        recode[startHour][2] += value;
                        break;
                }
            } else {
                // A sport spanning hours is split at hour boundaries. The first hour gets the time
                // up to its end, the last hour gets the time from its start, and hours in between
                // get a full 3600000 ms. Example: 08:50 to 10:20 adds 10, 60 and 20 minutes to
                // hours 8, 9 and 10.
                for (int i = startHour; i <= endHour; i++) {
                    long value = 0;
                    if (i == startHour) {
                        stEnd.set(Calendar.HOUR_OF_DAY, startHour + 1);
                        value = stEnd.getTimeInMillis() - Math.max(s.startTime, todayLowLimit);
                    } else if (i == endHour) {
                        stEnd.set(Calendar.HOUR_OF_DAY, endHour);
                        value = s.endTime - stEnd.getTimeInMillis();
                    } else {
                        value = 3600000;
                    }
                    switch (s.type) {
                        case Constants.MOTION_TYPE_RUNNING:
                            recode[i][0] += value;
                            break;
                        case Constants.MOTION_TYPE_WALKING:
                            recode[i][1] += value;
                            break;
                        case Constants.MOTION_TYPE_CYCLING:
                            recode[i][2] += value;
                            break;
                    }
                }
            }
        }

        // Picks the largest column per hour. Ties favor running over walking or cycling, and
        // walking over cycling. Running 10, walking 20 and cycling 20 gives walking.
        for (int i = 0; i < recode.length; i++) {
            type[i] = Constants.MOTION_TYPE_RUNNING;
            if (0 == recode[i][0] && 0 == recode[i][1] && 0 == recode[i][2]) {
                // 3 marks an hour with no recorded sport.
                type[i] = 3;
            } else {
                if (recode[i][1] > recode[i][0]) {
                    if (recode[i][2] > recode[i][1]) {
                        type[i] = Constants.MOTION_TYPE_CYCLING;
                    } else {
                        type[i] = Constants.MOTION_TYPE_WALKING;
                    }
                } else {
                    if (recode[i][2] > recode[i][0]) {
                        type[i] = Constants.MOTION_TYPE_CYCLING;
                    }
                }
            }
        }

        return type;
    }

    /**
     * Resets the circles and step text to 0, sets each circle's max from the target (0 without
     * one) and fills its secondary track to that max, then sums the day from mHourData and shows
     * the totals either directly or by animation.
     */
    private void setProgress() {
        // Any missing view skips the whole update, including the reset.
        if (null == mCalCircle) {
            L.e(TAG, "setProgress :: mCalCircle = null");
        } else if (null == mActCircle) {
            L.e(TAG, "setProgress :: mActCircle = null");
        } else if (null == mStpCircle) {
            L.e(TAG, "setProgress :: mStpCircle = null");
        } else if (null == mStpTv) {
            L.e(TAG, "setProgress :: mStpTv = null");
        } else {
            mCalCircle.setProgress(0);
            mActCircle.setProgress(0);
            mStpCircle.setProgress(0);
            mStpTv.setText("0");

            if (mTarget == null) {
                L.e(TAG, "setProgress :: target = null");
                mCalCircle.setMax(0f);
                mStpCircle.setMax(0f);
                mActCircle.setMax(0f);
            } else {
                mCalCircle.setMax(mTarget.targetCalories);
                mStpCircle.setMax(mTarget.targetStepCount);
                mActCircle.setMax(mTarget.activeDuration);
            }
            mCalCircle.setSecondaryProgress(mCalCircle.getMax());
            mStpCircle.setSecondaryProgress(mStpCircle.getMax());
            mActCircle.setSecondaryProgress(mActCircle.getMax());

            if (null == mHourData) {
                L.e(TAG, "setProgress :: mHourData = null");
            } else {
                // The previous active total is kept to decide below whether the active circle
                // animates.
                float preAct = mAct;
                mCal = mAct = mStp = 0;
                double cal;
                for (HourDataInfo d : mHourData) {
                    // Calories count only each hour's excess over rest, floored at 0, while
                    // activeness and steps add as they are. With rest 60, hours of 200 and 40 give
                    // 140 calories.
                    cal = d.currentHourCalorie - mRestingCaloriePerHour;
                    mCal = (float) (mCal + (cal < 0 ? 0 : cal));
                    mAct += d.activeness;
                    mStp += d.currentHourStepCount;
                }

                L.d(TAG, "setProgress :: cal = " + mCal + "/" + mCalCircle.getMax()
                        + ", act = " + mAct + "/" + mActCircle.getMax()
                        + ", stp = " + mStp + "/" + mStpCircle.getMax());

                // On an automatic refresh, only a change in active time animates, from the old
                // total to the new one over MIN_CIRCLE_ANIM_TIME. Calories and steps are set at
                // once.
                if (mIsAutoRefresh) {
                    if (preAct != mAct) {
                        ObjectAnimator actAnimator = ObjectAnimator.ofFloat(mActCircle, "progress", preAct, mAct);
                        actAnimator.setDuration(MIN_CIRCLE_ANIM_TIME);
                        actAnimator.setInterpolator(new DecelerateInterpolator());
                        actAnimator.start();
                    } else {
                        mActCircle.setProgress(mAct);
                    }
                    mCalCircle.setProgress(mCal);
                    mStpCircle.setProgress(mStp);
                    mStpTv.setText(String.valueOf(mStp));
                } else {
                    // On a full refresh each circle fills from 0, with a duration proportional to
                    // the fraction of the goal and floored at MIN_CIRCLE_ANIM_TIME. 6000 of 10000
                    // steps gives 2000 * 0.6 = 1200 ms, and 1000 of 10000 gives 200, which is
                    // raised to 400.
                    if (mCalAnimator == null || mActAnimator == null || mStpAnimator == null) {
                        initAnimator();
                    }

                    // Cancelling first stops any running fill before its values and duration are
                    // replaced.
                    mCalAnimator.cancel();
                    mActAnimator.cancel();
                    mStpAnimator.cancel();

                    float calDuration = MAX_CIRCLE_ANIM_TIME * (mCal / mCalCircle.getMax());
                    float actDuration = MAX_CIRCLE_ANIM_TIME * (mAct / mActCircle.getMax());
                    float stpDuration = MAX_CIRCLE_ANIM_TIME * (mStp / mStpCircle.getMax());

                    mCalAnimator.setFloatValues(0, mCal);
                    mCalAnimator.setDuration(calDuration > MIN_CIRCLE_ANIM_TIME ? (int) calDuration : MIN_CIRCLE_ANIM_TIME);

                    mActAnimator.setFloatValues(0, mAct);
                    mActAnimator.setDuration(actDuration > MIN_CIRCLE_ANIM_TIME ? (int) actDuration : MIN_CIRCLE_ANIM_TIME);

                    mStpAnimator.setFloatValues(0, mStp);
                    mStpAnimator.setDuration(stpDuration > MIN_CIRCLE_ANIM_TIME ? (int) stpDuration : MIN_CIRCLE_ANIM_TIME);

                    mCalAnimator.start();
                    mActAnimator.start();
                    mStpAnimator.start();
                }
            }
        }
    }

    /**
     * Reads today's stored hours and sports, appends the live current-hour entry from the sport
     * service, and posts both lists to ViewController so that the views change only on its thread.
     * The resting rate comes from mUserInfo, which initNormalUseView loads.
     */
    private void refreshData(Context context, Intent intent) {
        mRestingCaloriePerHour = ZhealthSportsUtils.getRestingCalories(mUserInfo);
        List<HourDataInfo> hourData = ZhealthSportsUtils.queryHourData(context, Utils.getCurrentDayStr());
        List<SportsDataInfo> sportData = querySportsData();
        hourData.add(ZhealthSportsUtils.getCurrentHourData(mSportService, mRestingCaloriePerHour));
        // arg1 carries mIsAutoRefresh as 1 or 0, so the handler applies the mode that belongs to
        // this refresh.
        mViewController.obtainMessage(ViewController.MSG_FILL_DATA, mIsAutoRefresh ? 1 : 0, 0,
                new Object[]{hourData, sportData}).sendToTarget();
    }

    /**
     * Returns sports whose end time falls strictly between today's midnights and whose isUpload is
     * 0 or 1. It keeps manual records (auto 0), auto 1 running longer than 300000 ms (5 minutes),
     * and auto 2 running, walking or cycling. Sports that began yesterday are included, and
     * calculateMostSports clips them. Without a context the list is empty.
     */
    private List<SportsDataInfo> querySportsData() {
        List<SportsDataInfo> list = new ArrayList<>();
        Context context = getContext();
        if (context != null) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long endTimeLowLimit = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
            long endTimeUpperLimit = c.getTimeInMillis();
            Cursor cursor = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                cursor = resolver.query(UHealthProvider.SPORTS_URI, null,
                        "endTime > ? AND endTime < ? AND (isUpload =? OR isUpload =?)",
                        new String[]{String.valueOf(endTimeLowLimit), String.valueOf(endTimeUpperLimit), String.valueOf(0), String.valueOf(1)}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SportsDataInfo sportsDataInfo = new SportsDataInfo(cursor);
                        boolean autoDive = sportsDataInfo.auto == 1
                                && sportsDataInfo.type == Constants.MOTION_TYPE_RUNNING
                                && (sportsDataInfo.endTime - sportsDataInfo.startTime) > 300000L;
                        boolean manual = sportsDataInfo.auto == 0;
                        boolean autoStep = sportsDataInfo.auto == 2
                                && (sportsDataInfo.type == Constants.MOTION_TYPE_RUNNING
                                || sportsDataInfo.type == Constants.MOTION_TYPE_WALKING
                                || sportsDataInfo.type == Constants.MOTION_TYPE_CYCLING);

                        if (autoDive || manual || autoStep) {
                            list.add(sportsDataInfo);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Setup counts as done only when the is_first_start row exists with value 1; a null cursor, a
     * missing row or any other value means first use.
     */
    private boolean isFirstUse(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(UHealthProvider.SETTING_URI, null, "key=?", new String[]{"is_first_start"}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return 1 != cursor.getInt(cursor.getColumnIndex("value"));
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the type and activates the matching start button, and type 3 deactivates all three.
     * Activating one button leaves the others as they are, and a type matching no case is only
     * stored.
     */
    private void setBtnStatusByType(int type) {
        mMotionType = type;
        L.d(TAG, "setBtnStatusByType :: , mMotionType = " + mMotionType);

        switch (mMotionType) {
            case Constants.MOTION_TYPE_CYCLING:
                mStartBtnCycling.setActivated(true);
                break;
            case Constants.MOTION_TYPE_RUNNING:
                mStartBtnRunning.setActivated(true);
                break;
            case Constants.MOTION_TYPE_WALKING:
                mStartBtnWalking.setActivated(true);
                break;
            case 3:
                mStartBtnCycling.setActivated(false);
                mStartBtnRunning.setActivated(false);
                mStartBtnWalking.setActivated(false);
                break;
        }
    }

    /**
     * Same effect as setBtnStatusByType(3): no sport is running, and all three start buttons are
     * deactivated.
     */
    private void handlerStopSports() {
        L.d(TAG, "handlerStopSports");
        mMotionType = 3;
        mStartBtnCycling.setActivated(false);
        mStartBtnRunning.setActivated(false);
        mStartBtnWalking.setActivated(false);
    }
}
