/*
 * Shows a sport type's accumulated distance, hours and session count, a GPS signal indicator and a
 * start button, and hands control to the host activity when a session starts. onCreate reads the
 * sport type, builds the GPS controller and registers a home-key receiver, while onCreateView
 * binds the views, evaluates GPS and fills in the totals. The GPS state moves between DISABLE,
 * CHECKING, GOOD and BAD through location callbacks and a delayed handler message, and
 * setUpGPSLayout redraws the signal row after each change. Starting a session, or onDestroy, runs
 * destroy, which releases the listeners, the receivers and the GPS controller.
 */
package com.syteza.zhealthy.controller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.SportsBaseActivity;
import com.syteza.zhealthy.interpretation.DailyStepsActivity;
import com.syteza.zhealthy.location.GpsSignalController;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;

public class TotalSportDataFragment extends Fragment {
    private static final String TAG = "LP_TotalSportDataFragment";

    /**
     * CHANGE_GPS_STATE_BAD is the handler message code for the GPS-lost timeout, and
     * CHANGE_GPS_STATE_COUNT_DOWN is its delay in milliseconds. GOOD therefore falls to BAD 4000
     * ms after the last useful fix unless a newer useful fix arrives first.
     */
    private static final int CHANGE_GPS_STATE_BAD = 0x50000;
    private static final int CHANGE_GPS_STATE_COUNT_DOWN = 4000;

    /**
     * CHECKING means a location listener is active but no fix has been judged yet. DISABLE is set
     * when checkGpsEnable returns false.
     */
    private enum GPS_STATE {
        GOOD, BAD, DISABLE, CHECKING
    };

    public static final String INTENT_SPORT_TYPE = "sport_type";

    private View mView = null;

    /**
     * Stays -1 only when the fragment has no arguments at all, because Bundle.getInt yields 0 for
     * a missing key. With -1 the empty layout is shown and the history list opens as running.
     */
    private int mSportType = -1;

    private TextView mEmptyLayout = null;
    private View mDataLayout = null;
    private TextView mTotalDistance = null;
    private TextView mTotalDuration = null;
    private TextView mTotalCount = null;
    private TextView mTotalCountDescription = null;

    private ImageView mSignalIcon = null;
    private TextView mSignalText = null;
    private View mSignalNote = null;
    private View mLineView = null;

    private Button mStartButton = null;

    private GpsSignalController mGpsSignalController = null;

    /**
     * Null until initGPS first runs. While it is null, clickStartSport does nothing and
     * setUpGPSLayout leaves the signal views as they are.
     */
    private GPS_STATE mGpsState = null;

    private SportsBaseActivity.SportsCallBack mSportsCallBack = null;

    /**
     * mIsStarted makes startSport act at most once per instance and is never reset. mIsChecking is
     * true from checkGPSState until stopCheckGPSState, and CheckGPSRunnable also reads and clears
     * it.
     */
    private boolean mIsStarted = false;
    private boolean mIsChecking = false;

    private ValueAnimator mAlphaAnimator = null;

    private LocationManager mLocationManager = null;

    // call back for gps signal changed actively
    private GpsSignalController.GpsStateChangeListener mGpsStateChangeListener = new GpsSignalController.GpsStateChangeListener() {
        @Override
        public void modeChanged() {
            // Re-evaluates GPS on a mode change. Switching GPS off stops the countdown and the
            // listener and shows DISABLE, while switching it on starts a fresh check.
            initGPS();
        }

        @Override
        public void providerChanged() {
        }
    };

    /**
     * Receives only CHANGE_GPS_STATE_BAD, posted with a delay by startGpsStateCountDown. When that
     * message fires, the signal row drops to BAD. The handler is built without an explicit Looper,
     * so it runs on the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (CHANGE_GPS_STATE_BAD == msg.what) {
                mGpsState = GPS_STATE.BAD;
                setUpGPSLayout();
            }
        };
    };

    /**
     * Non-null from registration until unregistering. Both register and unregister check it, so a
     * second call to either returns early.
     */
    private HomeReceiver mHomeReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mSportType = mBundle.getInt(SportsService.SPORT_TYPE);
        }
        // The controller is created here, before any view exists. destroy sets it to null, after
        // which initGPS and checkGPSState do nothing.
        mGpsSignalController = new GpsSignalController(getActivity());
        mLocationManager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The receiver is registered on the host activity, so home, recent-apps and unlock
        // broadcasts finish that activity for as long as the receiver stays registered.
        registerHomeKeyReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The first inflated view is kept and reused whenever the view is recreated. Because it is
        // inflated without a parent, the container's layout params are not applied.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_total_sport_data, null);
        }

        // initView runs on every call, even when mView was reused, so it rebinds the fields and
        // re-evaluates GPS and the totals each time.
        initView(mView);

        mGpsSignalController.setGpsStateChangeListener(mGpsStateChangeListener);
        // The state-change receiver is registered on each onCreateView call and unregistered only
        // in destroy.
        mGpsSignalController.registerGpsStateChangeReceiver();
        return mView;
    }

    public void setSportsCallBack(SportsBaseActivity.SportsCallBack sportsCallBack) {
        mSportsCallBack = sportsCallBack;
    }

    private void initView(View mView) {
        mEmptyLayout = (TextView) mView.findViewById(R.id.total_soport_data_empty);
        mEmptyLayout.setText(getEmptyDescription());

        mDataLayout = mView.findViewById(R.id.total_soport_data_content);
        mTotalDistance = (TextView) mView.findViewById(R.id.total_distance);
        // Tapping the distance opens the history list for this sport type.
        mTotalDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSportsList();
            }
        });
        mTotalDuration = (TextView) mView.findViewById(R.id.total_duration);
        mTotalCount = (TextView) mView.findViewById(R.id.total_count);
        mTotalCountDescription = (TextView) mView.findViewById(R.id.total_count_description);
        mTotalCountDescription.setText(getTotalCountDescription());

        mSignalIcon = (ImageView) mView.findViewById(R.id.total_sport_signal_icon);
        mSignalText = (TextView) mView.findViewById(R.id.total_sport_signal_text);
        mSignalNote = mView.findViewById(R.id.total_sport_signal_note);

        mStartButton = (Button) mView.findViewById(R.id.total_sport_start_btn);
        mLineView = mView.findViewById(R.id.total_sport_line);

        initGPS();
        initContentLayout();

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartSport();
            }
        });

        // The fade animator is built here but not started; setAllViewsGone starts it.
        initAnimation();
    }

    /**
     * Any type other than walking or cycling, including -1, falls back to the running text.
     * getTotalCountDescription picks its string by the same rule.
     */
    private String getEmptyDescription() {
        Resources mResources = getResources();
        return mSportType == Constants.MOTION_TYPE_RUNNING ? mResources
                .getString(R.string.total_sport_first_run)
                : (mSportType == Constants.MOTION_TYPE_WALKING ? mResources
                        .getString(R.string.total_sport_first_walk) : (mSportType == Constants.MOTION_TYPE_CYCLING ? mResources
                        .getString(R.string.total_sport_first_cycling) : mResources
                        .getString(R.string.total_sport_first_run)));
    }

    private String getTotalCountDescription() {
        Resources mResources = getResources();
        return mSportType == Constants.MOTION_TYPE_RUNNING ? mResources
                .getString(R.string.total_sport_count_run)
                : (mSportType == Constants.MOTION_TYPE_WALKING ? mResources
                        .getString(R.string.total_sport_count_walk) : (mSportType == Constants.MOTION_TYPE_CYCLING ? mResources
                        .getString(R.string.total_sport_count_cycling) : mResources
                        .getString(R.string.total_sport_count_run)));
    }

    private void initAnimation() {
        // The value steps from 255 down to 0 over 150 ms. Each bound view gets the current value,
        // scaled to 0..1, on every frame.
        mAlphaAnimator = ValueAnimator.ofInt(255, 0);
        mAlphaAnimator.setDuration(150);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For example, an animated value of 51 gives 51 / 255 = 0.2 alpha.
                float mAlpha = (Integer) animation.getAnimatedValue() / 255f;
                if (null != mEmptyLayout) {
                    mEmptyLayout.setAlpha(mAlpha);
                }

                if (null != mDataLayout) {
                    mDataLayout.setAlpha(mAlpha);
                }

                if (null != mSignalIcon) {
                    mSignalIcon.setAlpha(mAlpha);
                }

                if (null != mSignalText) {
                    mSignalText.setAlpha(mAlpha);
                }

                if (null != mSignalNote) {
                    mSignalNote.setAlpha(mAlpha);
                }

                if (null != mStartButton) {
                    mStartButton.setAlpha(mAlpha);
                }

                if (null != mLineView) {
                    mLineView.setAlpha(mAlpha);
                }
            }
        });
    }

    /**
     * Called when the view is built and on every GPS mode change. It chooses between DISABLE and a
     * fresh check, then redraws the signal row.
     */
    private void initGPS() {
        if (null != mGpsSignalController) {
            boolean isGpsEnable = mGpsSignalController.checkGpsEnable();

            L.v(TAG, "initGPS, isGpsEnable = " + isGpsEnable);

            if (isGpsEnable) {
                checkGPSState();
            } else {
                // With GPS off, the pending timeout and the location listener are stopped first.
                // stopCheckGPSState turns a CHECKING state into BAD and redraws, and DISABLE then
                // replaces that state and the row is redrawn again.
                stopGpsStateCountDown();
                stopCheckGPSState();
                mGpsState = GPS_STATE.DISABLE;
            }
            setUpGPSLayout();
        }
    }

    /**
     * Returns silently until initView has bound the three signal views, and a null state also
     * leaves them unchanged. CHECKING and BAD look the same, and only DISABLE shows the note.
     */
    private void setUpGPSLayout() {
        if (null == mSignalIcon || null == mSignalText || null == mSignalNote) {
            return;
        }
        if (mGpsState == GPS_STATE.DISABLE) {
            mSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
            mSignalText.setText(getString(R.string.gps_off));
            mSignalNote.setVisibility(View.VISIBLE);
        } else if (mGpsState == GPS_STATE.CHECKING) {
            mSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
            mSignalText.setText(getString(R.string.gps_signal_unavailable));
            mSignalNote.setVisibility(View.GONE);
        } else if (mGpsState == GPS_STATE.GOOD) {
            mSignalIcon.setImageResource(R.drawable.navi_icon_signal_green);
            mSignalText.setText(getString(R.string.gps_signal_ok));
            mSignalNote.setVisibility(View.GONE);
        } else if (mGpsState == GPS_STATE.BAD) {
            mSignalIcon.setImageResource(R.drawable.navi_icon_signal_red);
            mSignalText.setText(getString(R.string.gps_signal_unavailable));
            mSignalNote.setVisibility(View.GONE);
        }
    }

    /**
     * Arms the BAD timeout. Its only caller, locationChange, cancels the previous timeout first,
     * so that path leaves at most one pending.
     */
    private void startGpsStateCountDown() {
        if (null != mHandler) {
            try {
                mHandler.sendEmptyMessageDelayed(CHANGE_GPS_STATE_BAD, CHANGE_GPS_STATE_COUNT_DOWN);
            } catch (Exception e) {
            }
        }
    }

    private void stopGpsStateCountDown() {
        if (null != mHandler) {
            try {
                mHandler.removeMessages(CHANGE_GPS_STATE_BAD);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts only when the state is not already CHECKING, so calling it during a check does not
     * register a second listener. From any other state, including null, it switches to CHECKING
     * and starts listening.
     */
    private void checkGPSState() {
        if (mGpsState != GPS_STATE.CHECKING) {

            if (null == mGpsSignalController) {
                return;
            }

            L.v(TAG, "checkGPSState");

            mGpsState = GPS_STATE.CHECKING;
            mIsChecking = true;

            // check gps signal
            mGpsSignalController.startListenGpsLocationChange(new GpsSignalController.GpsLocationChangeListener() {

                @Override
                public void locationChange(Location location) {
                    // Each non-null fix cancels the pending timeout. A useful fix, as judged by
                    // LBUtils.isLocationInfoUsefull, sets GOOD and re-arms the 4000 ms timeout, so
                    // a steady stream of useful fixes keeps GOOD. An unusable fix sets BAD at
                    // once, and a null location leaves both the state and the timeout untouched.
                    if (null != location) {
                        String providerStr = location.getProvider();
                        float accuracy = location.getAccuracy();
                        L.v(TAG, "CheckGPSRunnable ::: provider = " + providerStr
                                + " , accuracy" + accuracy);
                        stopGpsStateCountDown();
                        if (LBUtils.isLocationInfoUsefull(location)) {
                            mGpsState = GPS_STATE.GOOD;
                            setUpGPSLayout();
                            startGpsStateCountDown();
                        } else {
                            mGpsState = GPS_STATE.BAD;
                            setUpGPSLayout();
                        }
                    } else {
                        L.v(TAG, "CheckGPSRunnable ::: location = null");
                    }
                }
            });
        }
    }

    /**
     * Stops listening for fixes. A check still waiting for its first fix is reported as BAD rather
     * than left as CHECKING.
     */
    private void stopCheckGPSState() {
        L.v(TAG, "stopCheckGPSState");
        mIsChecking = false;
        if (mGpsState == GPS_STATE.CHECKING) {
            mGpsState = GPS_STATE.BAD;
        }

        if (null != mGpsSignalController) {
            mGpsSignalController.stopListenGpsLocationChange();
        }
        setUpGPSLayout();
    }

    private void forceStopThread() {
        L.v(TAG, "forceStopThread");
    }

    /**
     * Fills the totals from LBUtils for mSportType. It falls back to the empty layout when the
     * type is -1 or no totals exist.
     */
    private void initContentLayout() {
        if (-1 == mSportType) {
            setEmptyLayout();
        } else {
            LBUtils.TotalSportDataParameters mTotalSportDataParameters =
                    LBUtils.getTotalSportDataParameters(mSportType);

            if (null == mTotalSportDataParameters) {
                setEmptyLayout();
            } else {
                // Distance and duration are printed with two decimals in the default locale.
                // Duration is divided by 3600, so 5400 becomes "1.50" hours.
                String mStrDistance =
                        String.format("%.2f", Double.valueOf(mTotalSportDataParameters.distance));
                String mStrDuration =
                        String.format("%.2f", Double.valueOf(mTotalSportDataParameters.duration / 3600.0));// h
                String mStrCount = String.valueOf(mTotalSportDataParameters.count);
                setDataLayout(mStrDistance, mStrDuration, mStrCount);
            }
        }
    }

    /**
     * Both layout methods need the views that initView binds. After either one runs, exactly one
     * of the empty text and the data block is visible.
     */
    private void setEmptyLayout() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mDataLayout.setVisibility(View.GONE);
    }

    private void setDataLayout(String mStrDistance, String mStrDuration, String mStrCount) {
        mEmptyLayout.setVisibility(View.GONE);
        mDataLayout.setVisibility(View.VISIBLE);

        mTotalDistance.setText(mStrDistance);
        mTotalDuration.setText(mStrDuration);
        mTotalCount.setText(mStrCount);
    }

    /**
     * Only starts the fade animator. The views end at alpha 0, but their visibility is not
     * changed.
     */
    private void setAllViewsGone() {
        if (null != mAlphaAnimator) {
            mAlphaAnimator.start();
        }
    }

    private void openSportsList() {
        Intent mIntent = new Intent(getActivity(), DailyStepsActivity.class);
        mIntent.putExtra("type", 7);
        // With no sport type given, the list opens as running. The "type" extra is the same fixed
        // value on every call.
        int sportsType = -1 == mSportType ? Constants.MOTION_TYPE_RUNNING : mSportType;
        mIntent.putExtra(INTENT_SPORT_TYPE, sportsType);
        startActivity(mIntent);
    }

    private void clickStartSport() {
        // With GPS off, the host's GPS dialog is shown instead of starting, and only when the host
        // is a SportsBaseActivity. Every other non-null state starts the session whatever the
        // signal quality.
        if (mGpsState == GPS_STATE.DISABLE) {
            Activity mActivity = getActivity();
            if (mActivity instanceof SportsBaseActivity) {
                SportsBaseActivity base = (SportsBaseActivity) mActivity;
                base.showGpsInvalidDialog(base.getDialogInterfaceOnClickListener(true));
            }
        } else if (mGpsState == GPS_STATE.CHECKING) {
            startSport();
        } else if (mGpsState == GPS_STATE.GOOD) {
            startSport();
        } else if (mGpsState == GPS_STATE.BAD) {
            startSport();
        }
    }

    private void startSport() {
        // mIsStarted is set before the callback check, so a tap made while no callback is set
        // still uses up the single start. With a callback set, the views fade and a
        // SportsBaseActivity host is told of good GPS only in GOOD. Then the host callback runs
        // and destroy releases the GPS resources.
        if (!mIsStarted) {
            mIsStarted = true;
            if (null != mSportsCallBack) {
                setAllViewsGone();
                if (mGpsState == GPS_STATE.GOOD) {
                    Activity mActivity = getActivity();
                    if (mActivity instanceof SportsBaseActivity) {
                        SportsBaseActivity base = (SportsBaseActivity) mActivity;
                        base.gpsStateGood();
                    }
                }
                mSportsCallBack.fragmentCallBack();
                destroy();
            }
        }
    }

    private void destroy() {
        // Runs from both startSport and onDestroy. The null checks on the controller and the
        // receiver mean a second call only cancels the already-empty timeout.
        stopGpsStateCountDown();

        if (null != mGpsSignalController) {
            mGpsSignalController.unregisterGpsStateChangeReceiver();
            mGpsSignalController.stopListenGpsLocationChange();
        }
        mGpsSignalController = null;

        unregisterHomeKeyReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v(TAG, "onDestroy");
        destroy();
    }

    // 监听home键
    private void registerHomeKeyReceiver() {
        // The new receiver is assigned before registerReceiver runs. If registration fails, the
        // failure is only logged and mHomeReceiver stays set.
        if (mHomeReceiver != null) {
            return;
        }
        L.v(TAG, "registerHomeKeyReceiver");
        try {
            mHomeReceiver = new HomeReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            // CLOSE_SYSTEM_DIALOGS carries home and recent-apps presses, and USER_PRESENT fires
            // after the device is unlocked.
            mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            getActivity().registerReceiver(mHomeReceiver, mIntentFilter);
        } catch (Exception e) {
            L.v(TAG, "registerHomeKeyReceiver failed ::: " + e.toString());
        }
    }

    private void unregisterHomeKeyReceiver() {
        if (mHomeReceiver == null) {
            return;
        }
        L.v(TAG, "unregisterHomeKeyReceiver");
        try {
            getActivity().unregisterReceiver(mHomeReceiver);
        } catch (Exception e) {
            L.v(TAG, "unregisterHomeKeyReceiver failed ::: " + e.toString());
        }
        // Cleared even when unregistering failed, so a later register call builds a fresh
        // receiver.
        mHomeReceiver = null;
    }

    /**
     * Polls the last known location every 500 ms. The loop runs while mIsChecking is true or less
     * than 10000 ms have passed. A useful fix sets GOOD, clears mIsChecking and returns, and
     * otherwise leaving the loop sets BAD. It changes the state without redrawing the signal row.
     */
    private class CheckGPSRunnable implements Runnable {
        @Override
        public void run() {
            long mTime = System.currentTimeMillis();
            while (mIsChecking || System.currentTimeMillis() - mTime < 10000) {
                if (null != mGpsSignalController) {
                    Location mLocation = mGpsSignalController.getLastKnownLocation();

                    if (null != mLocation) {
                        String providerStr = mLocation.getProvider();
                        float accuracy = mLocation.getAccuracy();
                        L.v(TAG, "CheckGPSRunnable ::: provider = " + providerStr
                                + " , accuracy" + accuracy);
                        if (LBUtils.isLocationInfoUsefull(mLocation)) {
                            mGpsState = GPS_STATE.GOOD;
                            mIsChecking = false;
                            return;
                        }
                    } else {
                        L.v(TAG, "CheckGPSRunnable ::: location = null");
                    }

                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
            }
            mGpsState = GPS_STATE.BAD;
        }
    }

    private class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" and "recentapps" reasons finish the activity, and other reasons
            // for closing system dialogs are ignored. An unlock finishes it as well.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                L.v(TAG, "home Key actionData = " + reason);
                if ("homekey".equals(reason)) {
                    L.v(TAG, "home key pressed");
                    getActivity().finish();
                } else if ("recentapps".equals(intent
                        .getStringExtra("reason"))) {
                    L.v(TAG, "recentapps home key pressed");
                    getActivity().finish();
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                L.d(TAG, "ScreenOffReceiver ACTION_USER_PRESENT");
                getActivity().finish();
            }
        }
    }
}
