/*
 * Runs a timed heart-rate and blood-oxygen measurement screen fed by local broadcasts from
 * HeartRateMeasure. HeartRateReceiver turns each broadcast into HR and SpO2 text, a scrolling PPG
 * trace and, for negative HR codes, handler messages. mHandler drives the progress bar, a 100 ms
 * no-data counter, the error view and the hand-off to HeartRateResultFragment. Both sides share
 * mutable fields such as isMeasuring, retry, addProgress and the static noDataInterval. onResume
 * registers the sensor and restarts measuring, and onPause unregisters it and cancels the
 * repeating loops. When the bar reaches its max, the result screen opens if both values are shown,
 * and the error view appears if not.
 */
package com.syteza.zhealthy.controller.heartrate;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.ScreenOffUtils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

/**
 * This class is used for measure heart rate.
 */

public class HeartRateMeasuringFragment extends Fragment implements FeatureBaseActivity.KeyDownCallBackInterface {
    private static final String TAG = "HeartMeasuringFragment";
    private TextView mTvCancel;
    private TextView mTvHeartRateMeasuringNoData;
    private TextView mTvHeartRateMeasuringNormal;
    private RelativeLayout mRlError;
    private ImageView mIvTouchErrorBg;
    private ImageView mIvTouchErrorFg;
    private TextView mTvErrorMotionMsg;
    private ImageView mIvHeart;
    private ProgressBar mPbHeartRateMeasuring;
    private GraphView mPpgGraph;
    /**
     * Series that holds the PPG trace; the receiver appends to it, and MAX_DATA_POINTS caps it.
     */
    private LineGraphSeries mLineGraphSeries;
    /**
     * Both value views show either a number or the R.string.run_tv_pace placeholder. runProgress
     * and START_HR_RESULT read the text back, so any text other than the placeholder counts as a
     * valid reading.
     */
    private TextView mHrData;
    private TextView mSpo2Data;
    private View mView;
    private int graphUpdateCounter = 0;
    /**
     * Recomputed on each broadcast from signal strength and raw PPG, and gates whether HR and SpO2
     * text may change.
     */
    private boolean update = false;
    /**
     * A shift register of the three most recent currentPPG values, with the oldest in closePPG;
     * this file only shifts and resets them.
     */
    private int closePPG = 0, closerPPG = 0, closestPPG = 0, currentPPG = 0;
    /**
     * X coordinate of the last appended point. It starts at 1 and grows by one before each append,
     * so the first point lands at x = 2.
     */
    private double graph2LastXValue = 1;
    /**
     * mHr, mSpo2 and mPpg keep the latest positive values from broadcasts; a broadcast whose extra
     * is zero or negative leaves the previous value in place.
     */
    private float mHr;
    private float mSpo2;
    private int mPpg;
    private int hrSkipCount = 0;
    private int spo2SkipCount = 0;
    private HeartRateReceiver mHeartRateReceiver;
    /**
     * Keys of the argument bundle handed to HeartRateResultFragment.
     */
    public static final String HR_DATA = "HR";
    public static final String SPO2_DATA = "SPO2";
    public static final String HR_ID = "com.syteza.zhealth.hr.id";
    public static final String HR_MEASURE_TIME = "com.syteza.zhealth.measure.time";
    public static final String HR_SAVE_DATA = "com.syteza.zhealth.hr.save.data";
    public static final String HR_TYPE = "com.syteza.zhealth.hr.type";
    /**
     * Used both as the viewport's max X and as the series' point cap, so the trace starts to
     * scroll once 80 points exist.
     */
    private final static int MAX_DATA_POINTS = 80;
    //Sensor manager return values
    private static final int PULSEOX_SOMETHING_ON_SENSOR = -1;
    /**
     * These codes arrive in the HR extra and are reused unchanged as Message.what. They are
     * negative and the command codes below are positive, so one switch in handleMessage covers
     * both without clashes.
     */
    private static final int PULSEOX_NO_OBJECT = -3;
    private static final int PULSEOX_OBJECT_INSTEAD_FINGER = -5;
    private static final int PULSEOX_PRESSING_TOO_HARD = -4;
    private static final int PULSEOX_EXCESSIVE_MOTION = -6;
    private static final int PULSEOX_DEVICE_EXCESSIVE_MOTION = -2;


    private static final int START_HR_RESULT = 1;
    private static final int ADD_PROGRESS_FAST = 2;
    private static final int NO_DATA = 3;
    private static final int ERROR = 4;
    private static final int ADD_PROGRESS_SLOW = 5;
    private static final int ADD_PROGRESS = 6;
    private static final int ADD_NO_DATA_COUNT = 8;
    private static final int START_HR_ANIMATOR = 9;
    /**
     * Counts 100 ms ticks with no resetting broadcast. Being static, it is shared by every
     * instance of this fragment, and startMeasuring does not clear it; the receiver, the progress
     * messages, handleError and handleNoData reset it to 0.
     */
    private static int noDataInterval = 0;


    //ProgressBar config
    private int defaultProgress = 0;
    /**
     * Sent as a Message.what by startMeasuring. Its value 5 equals ADD_PROGRESS_SLOW, so every
     * start begins with the slow progress loop.
     */
    public int PROGRESS_DEFAULT_PERIOD = 5;
    /**
     * Fraction of the bar's max that progress must exceed before runProgress asks for the fast
     * loop, and only once both values are shown. With a max of 100, progress 31 or more qualifies.
     */
    public static final double PROGRESS_SLOW_FAST_STANDARD = 0.3;
    /**
     * Tick periods in milliseconds at one step per tick: a 100-step bar takes 15 s at the slow
     * rate or 5 s at the fast rate.
     */
    public static final long PROGRESS_ADD_SLOW_PERIOD = 150;
    public static final long PROGRESS_ADD_FAST_PERIOD = 50;

    /**
     * Lets runProgress send ADD_PROGRESS_FAST only once per fast phase; the slow loop and
     * startMeasuring clear it.
     */
    private boolean isProgressFast = false;
    /**
     * True once a no-data counter loop has been started; runProgress starts one only while this is
     * false.
     */
    private boolean addNoDataCount = false;

    /**
     * Tick threshold that the counter runnable, NO_DATA and PULSEOX_NO_OBJECT all compare
     * noDataInterval against.
     */
    private static final int NO_DATA_STANDARD = 6;
    /**
     * startMeasuring sets it true and handleError sets it false. It gates the display updates,
     * NO_DATA and handleError itself.
     */
    private boolean isMeasuring = false;
    /**
     * The counter sets it after an error, and it lets the next broadcast with a positive PPG call
     * startMeasuring.
     */
    private boolean retry = false;

    /**
     * Each loop re-posts itself, so it keeps running until removeCallbacks is given that same
     * instance. Handling its start message replaces the field with a new instance.
     */
    private Runnable mSlowRunnable;
    private Runnable mFastRunnable;
    private Runnable mNoDataCountRunnable;


    /**
     * Default-constructed Handler bound to the looper of the thread that creates the fragment. The
     * progress, counter, error and result steps all run through it in the order they were queued.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_HR_RESULT:
                    // Cancelling all three loops first stops any later ADD_PROGRESS tick from
                    // sending a second result or an ERROR after the transaction.
                    mHandler.removeCallbacks(mNoDataCountRunnable);
                    mHandler.removeCallbacks(mSlowRunnable);
                    mHandler.removeCallbacks(mFastRunnable);

                    Fragment fragment = new HeartRateResultFragment();
                    Bundle bundle = new Bundle();
                    // A placeholder text leaves 0; any other text is parsed and rounded, so "72"
                    // gives 72.
                    int hrData = 0;
                    if (isAdded() && getActivity() != null && !mHrData.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace))) {
                        hrData = Math.round(Float.parseFloat(mHrData.getText().toString()));
                    }
                    int spo2Data = 0;
                    if (isAdded() && getActivity() != null && !mSpo2Data.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace))) {
                        spo2Data = Math.round(Float.parseFloat(mSpo2Data.getText().toString()));
                    }

                    // The stored sport type defaults to 1. A value of 1 keeps
                    // HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, and any other value selects the
                    // SPORT type.
                    int type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE;
                    int sportType = ZhealthSportsUtils.getIntFromSharedPreferences("hourData_current_sportsType", 1);
                    if (sportType != 1) {
                        type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT;
                    }

                    bundle.putInt(HR_DATA, hrData);
                    bundle.putInt(SPO2_DATA, spo2Data);
                    bundle.putBoolean(HR_SAVE_DATA, true);
                    bundle.putLong(HR_MEASURE_TIME, System.currentTimeMillis());
                    bundle.putInt(HR_TYPE, type);

                    fragment.setArguments(bundle);
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // has saved its state, where commit would throw.
                    if (isAdded()) {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.feature_content, fragment).commitAllowingStateLoss();
                    }
                    break;

                case ADD_PROGRESS_FAST:
                    L.i(TAG, " handleMessage:: ADD_PROGRESS_FAST noDataInterval = " + noDataInterval + ", isMeasuring = " + isMeasuring + ", retry = " + retry);

                    // Stops the slow loop so that only one loop ticks at a time. If the no-data
                    // prompt still shows, it is swapped for the normal text and the counters are
                    // cleared.
                    mHandler.removeCallbacks(mSlowRunnable);
                    if (mTvHeartRateMeasuringNoData.getVisibility() == View.VISIBLE) {
                        mTvHeartRateMeasuringNoData.setVisibility(View.GONE);
                        mTvHeartRateMeasuringNormal.setVisibility(View.VISIBLE);
                        noDataInterval = 0;
                        addProgress = false;
                    }
                    // No loop starts while the error view is shown, so progress stays frozen until
                    // startMeasuring hides that view.
                    if (mRlError.getVisibility() != View.VISIBLE) {
                        // Each run sends ADD_PROGRESS and re-posts itself 50 ms later.
                        mFastRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = ADD_PROGRESS;
                                mHandler.sendMessage(message);
                                mHandler.postDelayed(this, PROGRESS_ADD_FAST_PERIOD);
                            }
                        };
                        mHandler.postDelayed(mFastRunnable, PROGRESS_ADD_FAST_PERIOD);
                    }
                    break;
                case NO_DATA:

                    L.i(TAG, "handleMessage:: NO_DATA, " + "isMeasuring = " + isMeasuring + ", noDataInterval = " + noDataInterval + ", mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE " + (mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE));

                    // State is checked again when the message is handled, since the counter
                    // checked it one step earlier. If the prompt is already visible or an error
                    // has cleared isMeasuring, nothing happens.
                    if (isAdded() && mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE && isMeasuring && noDataInterval >= NO_DATA_STANDARD) {
                        handleNoData();
                    }
                    break;
                case ERROR:
                    // Sent by runProgress when the bar is full without both values.
                    handleError(ERROR);
                    break;

                case ADD_PROGRESS_SLOW:
                    L.i(TAG, "handleMessage:: ADD_PROGRESS_SLOW noDataInterval = " + noDataInterval + ", isMeasuring = " + isMeasuring + ", retry = " + retry);
                    // Clearing isProgressFast lets runProgress request the fast loop again later.
                    isProgressFast = false;
                    mHandler.removeCallbacks(mFastRunnable);
                    if (mTvHeartRateMeasuringNoData.getVisibility() == View.VISIBLE) {
                        mTvHeartRateMeasuringNoData.setVisibility(View.GONE);
                        mTvHeartRateMeasuringNormal.setVisibility(View.VISIBLE);
                        noDataInterval = 0;
                        addProgress = false;
                    }
                    if (mRlError.getVisibility() != View.VISIBLE) {

                        mSlowRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = ADD_PROGRESS;
                                mHandler.sendMessage(message);
                                mHandler.postDelayed(this, PROGRESS_ADD_SLOW_PERIOD);
                            }
                        };
                        mHandler.postDelayed(mSlowRunnable, PROGRESS_ADD_SLOW_PERIOD);

                    }
                    break;
                case ADD_PROGRESS:
                    // A tick can still arrive after the fragment is detached; runProgress is
                    // skipped then.
                    if (isAdded() && getActivity() != null) {
                        runProgress();
                    }
                    break;
                case PULSEOX_NO_OBJECT:
                    L.e(TAG, "handlerMessage:: PULSEOX_NO_OBJECT noDataInterval = " + noDataInterval + ", mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE = " + (mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE));
                    // Same threshold as NO_DATA, but without the isMeasuring check.
                    if (isAdded() && noDataInterval >= NO_DATA_STANDARD && mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE) {
                        handleNoData();
                    }
                    break;
                // All four codes lead to the same error screen. PULSEOX_SOMETHING_ON_SENSOR has no
                // case here, so that message is dropped.
                case PULSEOX_OBJECT_INSTEAD_FINGER:
                case PULSEOX_DEVICE_EXCESSIVE_MOTION:
                case PULSEOX_PRESSING_TOO_HARD:
                case PULSEOX_EXCESSIVE_MOTION:
                    handleError(msg.what);
                    break;

                case ADD_NO_DATA_COUNT:
                    L.i(TAG, "ADD_NO_DATA_COUNT noDataInterval = " + noDataInterval + ", isMeasuring = " + isMeasuring + ", retry = " + retry);

                    // The previous runnable instance is not removed here. startMeasuring and
                    // handleError remove it before sending this message, and runProgress sends it
                    // only while addNoDataCount is false.
                    addNoDataCount = true;
                    mNoDataCountRunnable = new Runnable() {
                        @Override
                        public void run() {
                            noDataInterval++;
                            // Four ticks (about 400 ms) after measuring has stopped, retry is set,
                            // so the next broadcast with a positive PPG restarts the measurement.
                            if (noDataInterval >= 4 && !isMeasuring) {
                                L.i(TAG, "ADD_NO_DATA_COUNT noDataInterval = " + noDataInterval);
                                retry = true;
                            }
                            // Sends NO_DATA on every tick past the threshold while neither the
                            // no-data prompt nor the error view is visible.
                            if (noDataInterval >= NO_DATA_STANDARD && mTvHeartRateMeasuringNoData.getVisibility() == View.GONE && mRlError.getVisibility() == View.GONE) {
                                Message message = Message.obtain();
                                message.what = NO_DATA;
                                mHandler.sendMessage(message);
                            }
                            mHandler.postDelayed(mNoDataCountRunnable, 100);
                        }
                    };
                    mHandler.postDelayed(mNoDataCountRunnable, 100);
                    break;
            }
        }

        // Switches from measuring to the error view. The first error while measuring stops the
        // loops and the heart pulse, clears readings and progress, and starts the touch animation.
        // Later errors find isMeasuring false and do nothing until startMeasuring runs again.
        // Restarting the counter at the end is what later sets retry.
        private void handleError(final int errorNo){
            L.e(TAG, "handleError:: errorNo = " + errorNo + ", isMeasuring = " + isMeasuring + ", " + "mTvHeartRateMeasuringNormal.getVisibility() = " + mTvHeartRateMeasuringNormal.getVisibility()
                    + ", addNoDataCount = " + addNoDataCount, true);

            if (isAdded() && isMeasuring && mTvHeartRateMeasuringNormal.getVisibility() == View.VISIBLE) {
                stopHeartRateAnimation();
                mHandler.removeCallbacks(mSlowRunnable);
                mHandler.removeCallbacks(mFastRunnable);
                mHandler.removeCallbacks(mNoDataCountRunnable);

                // Fades the error layout in from 0.1 to full opacity over 500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mRlError, "alpha", 0.1f, 1f);
                animator.setDuration(500);
                animator.start();
                mRlError.setVisibility(View.VISIBLE);
                mTvHeartRateMeasuringNoData.setVisibility(View.GONE);
                mTvHeartRateMeasuringNormal.setVisibility(View.VISIBLE);
                mPpgGraph.setVisibility(View.GONE);
                mIvHeart.setVisibility(View.GONE);
                startAnimator();
                closePPG = 0;
                closerPPG = 0;
                closestPPG = 0;
                currentPPG = 0;
                isMeasuring = false;
                noDataInterval = 0;
                if (isAdded() && getActivity() != null) {
                    mHrData.setText(getActivity().getResources().getText(R.string.run_tv_pace));
                    mSpo2Data.setText(getActivity().getResources().getText(R.string.run_tv_pace));
                }
                mHandler.removeCallbacks(mFastRunnable);
                mHandler.removeCallbacks(mSlowRunnable);
                mPbHeartRateMeasuring.setProgress(defaultProgress);

                Message message = Message.obtain();
                message.what = ADD_NO_DATA_COUNT;
                mHandler.sendMessage(message);
            }
        }

        // Advances the bar by one step per ADD_PROGRESS tick and decides what comes next. It
        // starts the no-data counter if none has been started, asks once for the fast loop past
        // 30% of max with both values shown, and at max either hands off to the result or reports
        // ERROR. The increment runs after the max check.
        private void runProgress(){
            mTvHeartRateMeasuringNoData.setVisibility(View.GONE);
            mTvHeartRateMeasuringNormal.setVisibility(View.VISIBLE);
            if (!addNoDataCount) {
                addProgress = false;
                Message message = Message.obtain();
                message.what = ADD_NO_DATA_COUNT;
                mHandler.sendMessage(message);
            }
            if (isAdded() && getActivity() != null) {
                if (mPbHeartRateMeasuring.getProgress() > (mPbHeartRateMeasuring.getMax() * PROGRESS_SLOW_FAST_STANDARD) && !mHrData.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace)) && !mSpo2Data.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace)) && !isProgressFast) {
                    Message message = Message.obtain();
                    message.what = ADD_PROGRESS_FAST;
                    mHandler.sendMessage(message);
                    isProgressFast = true;
                }
            }
            // With a max of 100, the tick that finds progress 100 sends START_HR_RESULT if both
            // texts hold numbers, for example "72" and "98", and ERROR if either still shows the
            // placeholder.
            if (isAdded() && getActivity() != null && mPbHeartRateMeasuring.getProgress() == mPbHeartRateMeasuring.getMax()) {
                if (!mHrData.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace)) && !mSpo2Data.getText().equals(getActivity().getResources().getString(R.string.run_tv_pace))) {
                    Message message = Message.obtain();
                    message.what = START_HR_RESULT;
                    mHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = ERROR;
                    mHandler.sendMessage(message);
                }
            }
            mPbHeartRateMeasuring.setProgress(mPbHeartRateMeasuring.getProgress() + 1);
        }
    };
    /**
     * The receiver sets it just before it restarts from the no-data prompt; startMeasuring, the
     * progress messages, runProgress and handleError clear it.
     */
    private boolean addProgress = false;

    public HeartRateMeasuringFragment() {
        // Required empty public constructor
    }

    /**
     * Plays the touch-error pulse on the background and foreground images.
     * play(bigger).after(smaller) runs the shrink animator first and then the grow animator, once
     * per call.
     */
    private void startAnimator() {


        Animator bgBiggerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_bg_bigger);
        Animator bgSmallerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_bg_smaller);
        // 两个动画依次执行
        AnimatorSet bgAnimatorSet = new AnimatorSet();
        bgAnimatorSet.play(bgBiggerAnimator).after(bgSmallerAnimator);
        // 设置对象
        bgAnimatorSet.setTarget(mIvTouchErrorBg);
        // 启动动画
        bgAnimatorSet.start();

        Animator fgBiggerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_fg_bigger);
        Animator fgSmallerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_fg_smaller);
        // 两个动画依次执行
        AnimatorSet fgAnimatorSet = new AnimatorSet();
        fgAnimatorSet.play(fgBiggerAnimator).after(fgSmallerAnimator);
        // 设置对象
        fgAnimatorSet.setTarget(mIvTouchErrorFg);
        // 启动动画
        fgAnimatorSet.start();
    }

    private double lastGraphY = 0;
    private HomeReceiver mHomeReceiver;
    private ScreenOffReceiver mScreenOffReceiver;

    /**
     * Drops back to the no-data prompt: it cancels every loop, rewinds the bar, stops the pulse
     * and clears the readings. isMeasuring is left unchanged.
     */
    private void handleNoData() {
        L.i(TAG, "handleNoData::");
        mHandler.removeCallbacks(mNoDataCountRunnable);
        mHandler.removeCallbacks(mFastRunnable);
        mHandler.removeCallbacks(mSlowRunnable);
        mPbHeartRateMeasuring.setProgress(defaultProgress);
        stopHeartRateAnimation();
        mTvHeartRateMeasuringNoData.setVisibility(View.VISIBLE);
        mTvHeartRateMeasuringNormal.setVisibility(View.GONE);
        mHr = 0f;
        mSpo2 = 0f;
        if (isAdded() && getActivity() != null) {
            mHrData.setText(getActivity().getResources().getText(R.string.run_tv_pace));
            mSpo2Data.setText(getActivity().getResources().getText(R.string.run_tv_pace));
        }
        noDataInterval = 0;
    }

    /**
     * The heart-data and screen-off receivers live from onCreate to onDestroy, so they still get
     * events while paused; the home receiver follows onResume and onPause instead. Registering as
     * the key callback routes back presses to onKeyDown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeartRateReceiver = new HeartRateReceiver();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHeartRateReceiver, new IntentFilter(HeartRateMeasure.HEART_DATA_ACTION));
        }
        if (getActivity() instanceof FeatureBaseActivity) {
            ((FeatureBaseActivity) getActivity()).setKeyDownCallBack(this);
        }

        mScreenOffReceiver = new ScreenOffReceiver();
        ScreenOffUtils.registerScreenOffReceiver(mScreenOffReceiver);
    }

    /**
     * initView must run before setupGraphs, because setupGraphs uses mPpgGraph.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_heart_rate_measuring, container, false);
        initView();
        setupGraphs();
        return mView;


    }

    /**
     * The cancel button calls HomeKeyUtils.onHeartRateCancel, the same call the back key, the home
     * key and screen-off make.
     */
    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_heart_rate_action_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeKeyUtils.onHeartRateCancel(getActivity());
            }
        });

        mHrData = (TextView) mView.findViewById(R.id.tv_hr_measuring_hr_data);
        mSpo2Data = (TextView) mView.findViewById(R.id.tv_hr_measuring_spo2_data);

        mPpgGraph = (GraphView) mView.findViewById(R.id.heart_rate_measuring_monitor_graph_PPG);

        mPbHeartRateMeasuring = (ProgressBar) mView.findViewById(R.id.pb_heart_rate_measuring);
        mTvHeartRateMeasuringNoData = (TextView) mView.findViewById(R.id.tv_heart_rate_measuring_no_data);
        mTvHeartRateMeasuringNormal = (TextView) mView.findViewById(R.id.tv_heart_rate_measuring_normal);
        mPbHeartRateMeasuring.setProgress(0);

        mRlError = (RelativeLayout) mView.findViewById(R.id.rl_error);
        mIvTouchErrorBg = (ImageView) mView.findViewById(R.id.iv_touch_error_bg);
        mIvTouchErrorFg = (ImageView) mView.findViewById(R.id.iv_touch_error_fg);
        mTvErrorMotionMsg = (TextView) mView.findViewById(R.id.tv_error_motion_msg);
        mIvHeart = (ImageView) mView.findViewById(R.id.iv_heart);
    }

    /**
     * The X window is fixed at 0..80 with labels and grid hidden. Y bounds stay automatic, so the
     * trace rescales to the PPG values.
     */
    private void setupGraphs() {

        mLineGraphSeries = new LineGraphSeries();
        mLineGraphSeries.setColor(getActivity().getResources().getColor(R.color.heart_rate_PPG_line_color));
        mLineGraphSeries.setThickness(getActivity().getResources().getDimensionPixelSize(R.dimen.heart_rate_ppg_thickness));
        mPpgGraph.addSeries(mLineGraphSeries);

        mPpgGraph.getGridLabelRenderer().setVerticalLabelsVisible(false);
        mPpgGraph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        mPpgGraph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        mPpgGraph.getViewport().setXAxisBoundsManual(true);
        mPpgGraph.getViewport().setMinX(0);
        mPpgGraph.getViewport().setMaxX(MAX_DATA_POINTS);
        mPpgGraph.onDataChanged(true, true);
        mPpgGraph.getViewport().setScalable(false);

        mPpgGraph.getViewport().setYAxisBoundsManual(false);

        mPpgGraph.setScaleX(1.0f);
        mPpgGraph.setLeft(0);
    }

    /**
     * A new home receiver is registered on each resume and unregistered in onPause. Measurement
     * always restarts from zero, so a half-filled bar is never resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.i(TAG, "onResume::" , true);

        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);

        if (!HeartRateMeasure.getInstance().isRegister()) {
            HeartRateMeasure.getInstance().registerHeartSensor();
        }
        startMeasuring();
    }

    /**
     * Resets to a fresh measurement. It cancels the loops, clears readings and progress, queues
     * the slow loop via PROGRESS_DEFAULT_PERIOD and a new counter, and starts the pulse. The
     * messages are only queued, so the prompt set visible below is swapped for the normal text
     * when ADD_PROGRESS_SLOW is handled. It uses the views, so onCreateView must have run.
     */
    private void startMeasuring() {
        if (mNoDataCountRunnable != null) {
            mHandler.removeCallbacks(mNoDataCountRunnable);
        }
        if (mSlowRunnable != null) {
            mHandler.removeCallbacks(mSlowRunnable);
        }
        if (mFastRunnable != null) {
            mHandler.removeCallbacks(mFastRunnable);
        }
        mHr = 0f;
        mSpo2 = 0f;
        addProgress = false;
        addNoDataCount = false;
        if (mHrData != null) {
            mHrData.setText(getActivity().getResources().getText(R.string.run_tv_pace));
        }
        if (mSpo2Data != null) {
            mSpo2Data.setText(getActivity().getResources().getText(R.string.run_tv_pace));
        }
        mPbHeartRateMeasuring.setProgress(defaultProgress);

        Message message = Message.obtain();
        message.what = PROGRESS_DEFAULT_PERIOD;
        mHandler.sendMessage(message);
        isProgressFast = false;

        Message addNoDataCount = Message.obtain();
        addNoDataCount.what = ADD_NO_DATA_COUNT;
        mHandler.sendMessage(addNoDataCount);

        mRlError.setVisibility(View.GONE);
        mTvHeartRateMeasuringNoData.setVisibility(View.VISIBLE);
        mTvHeartRateMeasuringNormal.setVisibility(View.GONE);
        mPpgGraph.setVisibility(View.VISIBLE);
        mIvHeart.setVisibility(View.VISIBLE);
        startHeartRateAnimation();
        isMeasuring = true;
        retry = false;
        L.i(TAG, "startMeasuring:: noDataInterval = "  + noDataInterval + ", isMeasuring = " + isMeasuring + ", retry = " + retry);

    }

    private AnimatorSet mScaleAnimator;
    /**
     * Stops any running set first so that two sets never drive the same view. Each axis steps
     * through 1, 1.3, 1, 1.1, 1, 1 over 1500 ms and repeats until cancelled.
     */
    private void startHeartRateAnimation() {
        stopHeartRateAnimation();

        mScaleAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvHeart, "scaleX", 1, 1.3f, 1f, 1.1f, 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvHeart, "scaleY", 1, 1.3f, 1f, 1.1f, 1f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        mScaleAnimator.playTogether(scaleX, scaleY);
        mScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimator.setDuration(1500);
        mScaleAnimator.start();
    }
    private void stopHeartRateAnimation() {
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
        }
    }

    /**
     * Back is handled as a cancel and consumed by returning true; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                HomeKeyUtils.onHeartRateCancel(getActivity());
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Unregistering the sensor and removing the loops means no tick, counter or NO_DATA runs while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        L.i(TAG, "onPause::", true);

        if (HeartRateMeasure.getInstance().isRegister()) {
            HeartRateMeasure.getInstance().unregisterHeartSensor();
        }

        mHandler.removeCallbacks(mFastRunnable);
        mHandler.removeCallbacks(mSlowRunnable);
        mHandler.removeCallbacks(mNoDataCountRunnable);

        if (mHomeReceiver != null) {
            HomeKeyUtils.unregisterHomeReceiver(mHomeReceiver);
        }
    }

    /**
     * The heart-data receiver is unregistered only while the activity is still attached, because
     * LocalBroadcastManager needs it as the context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeartRateReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHeartRateReceiver);
            mHeartRateReceiver = null;
        }
        if (mScreenOffReceiver != null) {
            ScreenOffUtils.unregisterScreenOffReceiver(mScreenOffReceiver);
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is handled as a cancel; other reasons are
     * ignored.
     */
    private class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    HomeKeyUtils.onHeartRateCancel(getActivity());
                }
            }
        }
    }

    /**
     * Handles one sample per broadcast. Negative HR codes become handler messages, positive HR,
     * SpO2 and PPG values replace the stored ones, the PPG point is graphed, and HR and SpO2 are
     * shown only for a strong signal while measuring. It can also restart measuring from the
     * prompt, or after an error once retry is set.
     */
    private class HeartRateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (HeartRateMeasure.HEART_DATA_ACTION.equals(intent.getAction())) {
                graphUpdateCounter++;
                update = false;

                float hr = intent.getFloatExtra("HR", 0);
                // The value is cast to int, so -3.0 maps to PULSEOX_NO_OBJECT. A negative value
                // with no match leaves what at 0, which no case in handleMessage handles.
                if (hr < 0) {
                    Message message = Message.obtain();
                    switch ((int) hr) {
                        case PULSEOX_SOMETHING_ON_SENSOR:
                            message.what = PULSEOX_SOMETHING_ON_SENSOR;
                            break;
                        case PULSEOX_DEVICE_EXCESSIVE_MOTION:
                            message.what = PULSEOX_DEVICE_EXCESSIVE_MOTION;
                            break;
                        case PULSEOX_EXCESSIVE_MOTION:
                            message.what = PULSEOX_EXCESSIVE_MOTION;
                            break;
                        case PULSEOX_NO_OBJECT:
                            message.what = PULSEOX_NO_OBJECT;
                            break;
                        case PULSEOX_OBJECT_INSTEAD_FINGER:
                            message.what = PULSEOX_OBJECT_INSTEAD_FINGER;
                            break;
                        case PULSEOX_PRESSING_TOO_HARD:
                            message.what = PULSEOX_PRESSING_TOO_HARD;
                            break;
                    }
                    mHandler.sendMessage(message);
                }

                if (hr > 0) {
                    mHr = hr;
                }
                if (intent.getFloatExtra("SPO2", 0) > 0) {
                    mSpo2 = intent.getFloatExtra("SPO2", 0);
                }
                if (intent.getFloatExtra("PPG", 0) > 0) {
                    mPpg = (int) intent.getFloatExtra("PPG", 0);
                }
                // Any broadcast except a no-object report resets the no-data counter. NO_DATA
                // therefore needs six 100 ms ticks, about 600 ms, with no other broadcast.
                if ((int) hr != PULSEOX_NO_OBJECT) {
                    noDataInterval = 0;
                }

                //handler the data is known,but progress is not arrived over
                if (mTvHeartRateMeasuringNoData.getVisibility() == View.VISIBLE && mPbHeartRateMeasuring.getProgress() < mPbHeartRateMeasuring.getMax() && !addProgress && mRlError.getVisibility() == View.GONE && !retry) {
                    // The ADD_PROGRESS_SLOW message queued by startMeasuring hides the prompt when
                    // it is handled, so the next broadcast does not repeat this restart.
                    addNoDataCount = false;
                    addProgress = true;
                    startMeasuring();
                }

                // mPpg here is this broadcast's PPG if positive, otherwise the value kept from an
                // earlier broadcast.
                if (mPpg > 0 && mRlError.getVisibility() == View.VISIBLE && !isMeasuring && retry) {
                    startMeasuring();
                    retry = false;
                }

                float mSignalStrength = intent.getFloatExtra("SS", 0);

                // currentPPG keeps the raw sample from before the zeroing below, so the strength
                // test uses the unclipped value.
                if (mPpg == -99) {
                    mPpg = currentPPG;
                } else {
                    currentPPG = mPpg;
                }

                graph2LastXValue += 1d;

                // Correcting graph for poor signal
                if (mPpg < 10000) {
                    // Once the strength is forced to 100, 75 / 100 truncates to 0 and is clamped
                    // to 1, so update stays false.
                    mPpg = 0;
                    mSignalStrength = 100f;
                }

                // Without this, 75f / 0 gives Infinity, which casts to Integer.MAX_VALUE and
                // clamps to 100, marking the sample strong; 100 marks it weak instead.
                if (mSignalStrength == 0) {
                    mSignalStrength = 100f;
                }

                // scrollToEnd keeps the newest point at the right edge, and points beyond 80 are
                // dropped from the left.
                mLineGraphSeries.appendData(new DataPoint(graph2LastXValue, mPpg), true, MAX_DATA_POINTS);

                closePPG = closerPPG;
                closerPPG = closestPPG;
                closestPPG = currentPPG;

                int heartBeatStrength = 0;

                if (mSignalStrength != -99) {
                    // Strength falls as SS rises, and only values above 40 count. SS 1.5 gives 50,
                    // which counts if the raw PPG exceeds 10000; SS 2 gives 37, which does not. An
                    // SS of -99 skips this block and leaves update false.
                    heartBeatStrength = (int) (75f / mSignalStrength);

                    if (heartBeatStrength > 100) {
                        heartBeatStrength = 100;
                    } else if (heartBeatStrength < 1) {
                        heartBeatStrength = 1;
                    }

                    if (heartBeatStrength > 40 && currentPPG > 10000) {
                        update = true;
                    } else {
                        update = false;
                    }
                }

                // Clamps HR: 230 becomes 200, 25 becomes 40, and 8 becomes 0, which then fails the
                // mHr > 0 test below.
                if (mHr > 200) {
                    mHr = 200;
                } else if (mHr < 40 && mHr > 10) {
                    mHr = 40;
                } else if (mHr <= 10) {
                    mHr = 0;
                }

                // If these conditions fail, the previous text stays, which may be the placeholder.
                if (currentPPG > 10000 && update && mHr > 0 && isMeasuring) {
                    mHrData.setText("" + Math.round(mHr));
                    hrSkipCount = 0;
                } else if (mPpg > 5000) {
                    hrSkipCount++;
                    if (hrSkipCount <= 14) {
                        hrSkipCount = 0;
                    }
                }

                // update already requires a raw PPG above 10000, so SpO2 only adds the lower bound
                // of 70.
                if (update && mSpo2 > 70 && isMeasuring) {
                    mSpo2Data.setText("" + Math.round(mSpo2));
                    spo2SkipCount = 0;
                } else if (mPpg > 5000) {
                    spo2SkipCount++;
                    if (spo2SkipCount <= 4) {
                        spo2SkipCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Screen-off cancels the measurement the same way as the cancel button, back and home.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                HomeKeyUtils.onHeartRateCancel(getActivity());
            }
        }
    }
}
