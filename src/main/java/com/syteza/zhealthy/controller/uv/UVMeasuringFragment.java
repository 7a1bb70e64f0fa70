/*
 * Runs a timed UV measurement screen. onCreate starts a UVSensor and a local receiver that keeps
 * the latest UV index from the UV_DATA broadcasts in mUvIndex. onResume starts a Timer whose ticks
 * pass through mHandler to move the progress bar one step every 50 ms. When the bar is full, the
 * handler cancels the timer and, if the index is not negative, replaces this fragment with
 * UVResultFragment carrying the index, the current time and a save flag. The cancel text, back,
 * Home and screen-off all stop the sensor and finish the activity, while onStop and onStart pause
 * and restore the sensor and receiver.
 */
package com.syteza.zhealthy.controller.uv;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlaria.biosensor.UVSensor;
import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.ScreenOffUtils;
import com.syteza.zhealthy.location.LBUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UVMeasuringFragment extends Fragment implements View.OnClickListener, FeatureBaseActivity.KeyDownCallBackInterface {
    private static final String TAG = "UVMeasuringFragment";


    /**
     * Bundle keys for the arguments handed to UVResultFragment when the measurement completes.
     */
    public static final String UV_INDEX = "com.syteza.zhealth.uv_index";
    public static final String UV_MEASURE_TIME = "com.syteza.zhealthy.uv_measure.time";
    public static final String UV_SAVE_DATA = "com.syteza.zhealth.uv.save.data";
    private View mView;
    private TextView mTvCancel;
    private ImageView mIvUvMeasuringSun;
    private ProgressBar mPbMeasuring;
    private HomeReceiver mHomeReceiver;
    private ScreenOffReceiver mScreenOffReceiver;
    private Timer mTimer;
    /**
     * Message code posted by the timer thread and handled by mHandler.
     */
    private static final int ADD_PROGRESS = 1;

    /**
     * Null between onStop and the next onStart; onStart relies on that null to know it must
     * register again.
     */
    DataReceiver mDataReceiver;
    UVSensor mSensor;

    /**
     * Latest index received; it starts at 0 and is overwritten by each broadcast, so the handler
     * reads the most recent value, or 0 if none arrived.
     */
    private float mUvIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LBUtils.setSportStatusBarBg(getActivity(), R.color.uv_measuring_layout_bg);

        mScreenOffReceiver = new ScreenOffReceiver();
        ScreenOffUtils.registerScreenOffReceiver(mScreenOffReceiver);

        if (getActivity() instanceof FeatureBaseActivity) {
            ((FeatureBaseActivity) getActivity()).setKeyDownCallBack(this);
        }

        setupReceiver();
        // The sensor is resumed here and again in onStart after a stop, and it is stopped in
        // onStop and onCancel.
        mSensor = new UVSensor(ZHealthyApplication.getInstance());
        mSensor.resume();
    }

    @Override
    public void onResume() {
        super.onResume();

        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);

        //初始化进度
        mPbMeasuring.setProgress(0);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = ADD_PROGRESS;
                mHandler.sendMessage(message);
            }
        };
        // A cancelled Timer cannot be scheduled again, so each resume cancels any old one and
        // builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first tick fires at once, then one every 50 ms, and each tick adds 1; with a max of
        // 100 the bar fills after 100 ticks, and the 101st tick, about 5 seconds in, ends the
        // measurement.
        mTimer.schedule(task, 0, 50);
    }

    private void setupReceiver() {
        mDataReceiver = new DataReceiver();

        LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance())
                .registerReceiver(mDataReceiver, new IntentFilter("com.MaximIntegrated.biosensor.UV_DATA"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uv_measuring, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_uv_action_cancel);
        mTvCancel.setOnClickListener(this);
        mPbMeasuring = (ProgressBar) mView.findViewById(R.id.pb_uv_measuring);
        mIvUvMeasuringSun = (ImageView) mView.findViewById(R.id.iv_uv_measuring_sun);

        // Animators are loaded with the application context; the rotation runs on its own, while
        // the set plays the smaller animation first and the bigger one after it, both aimed at the
        // sun image.
        Animator animatorBigger = AnimatorInflater.loadAnimator(ZHealthyApplication.getInstance(), R.animator.uv_bigger);
        Animator animatorSmaller = AnimatorInflater.loadAnimator(ZHealthyApplication.getInstance(), R.animator.uv_smaller);
        Animator animatorRotate = AnimatorInflater.loadAnimator(ZHealthyApplication.getInstance(), R.animator.uv_rotate);
        animatorRotate.setTarget(mIvUvMeasuringSun);
        animatorRotate.start();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorBigger).after(animatorSmaller);
        animatorSet.setTarget(mIvUvMeasuringSun);
        animatorSet.start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uv_action_cancel:
                onCancel();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start onCreate has already registered the receiver, so this branch runs
        // only after onStop has cleared mDataReceiver.
        if (mDataReceiver == null) {
            setupReceiver();
            if (mSensor != null) {
                mSensor.resume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSensor != null) {
            mSensor.stop();
        }


        if (mDataReceiver != null) {
            LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).unregisterReceiver(mDataReceiver);
            // Clearing the field signals onStart to register again and resume the sensor.
            mDataReceiver = null;
        }

        if (mTimer != null) {
            // Stops the ticks while stopped; onResume creates a fresh timer.
            mTimer.cancel();

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mHomeReceiver != null) {
            HomeKeyUtils.unregisterHomeReceiver(mHomeReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenOffReceiver != null && ScreenOffUtils.isRegister()) {
            ScreenOffUtils.unregisterScreenOffReceiver(mScreenOffReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        //自定义按键逻辑
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed and ends the measurement; other keys return false.
            onCancel();
            ret = true;
        }
        return ret;
    }

    private void onCancel() {
        // Stops the sensor at once rather than leaving it to onStop.
        if (mSensor != null) {
            mSensor.stop();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * Created together with the fragment, so messages from the Timer's background thread are
     * handled on the creating thread, where the progress bar can be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_PROGRESS:
                    // The check comes before the increment, so the tick after the one that reaches
                    // max finishes the measurement.
                    if (mPbMeasuring.getProgress() == mPbMeasuring.getMax()) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // A broadcast without the UV_UVINDEX extra sets -1 and fails this check,
                        // while an index of 0 passes.
                        if (mUvIndex >= 0) {
                            UVResultFragment fragment = new UVResultFragment();
                            Bundle bundle = new Bundle();
                            bundle.putFloat(UV_INDEX, mUvIndex);
                            bundle.putLong(UV_MEASURE_TIME, System.currentTimeMillis());
                            // This path always passes true for the save flag.
                            bundle.putBoolean(UV_SAVE_DATA, true);
                            fragment.setArguments(bundle);
                            // A tick can arrive after the fragment is detached; in that case no
                            // transaction is attempted.
                            if (isAdded() && getActivity() != null) {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                if (fragmentManager != null) {
                                    fragmentManager.beginTransaction().replace(R.id.feature_content, fragment)
                                            .commitAllowingStateLoss();
                                } else {
                                    L.e(TAG, "handleMessage:: fragmentManager is null");
                                }
                            }
                        } else {
                            // No result screen follows in this case: the toast shows the raw
                            // negative value and the activity stays on this screen.
                            Toast.makeText(ZHealthyApplication.getInstance(), "error mUvIndex = " + mUvIndex, Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        mPbMeasuring.setProgress(mPbMeasuring.getProgress() + 1);
                    }
                    break;
            }
        }
    };

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Only a visible instance reacts to the screen turning off.
                if (isVisible()) {
                    onCancel();
                }

            }
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra("reason");
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Same Home-key detection as in UVActionDirectorFragment: a close-system-dialogs
                // broadcast with the reason "homekey".
                if ("homekey".equals(reason)) {
                    onCancel();
                }
            }
        }
    }

    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.MaximIntegrated.biosensor.UV_DATA".equals(intent.getAction())) {
                // A missing extra gives -1, which the handler treats as a failed reading.
                mUvIndex = intent.getFloatExtra("UV_UVINDEX", -1);
            }
        }
    }
}
