/*
 * Shows the screen that asks the user to touch the heart-rate sensor, with looping pulse
 * animations on two images. The heart sensor is registered only while the fragment is resumed. The
 * START_MEASURING broadcast is listened for from onCreate to onDestroy; when it arrives, a Handler
 * message swaps in HeartRateMeasuringFragment. The cancel text, the back key, a short Home press
 * and screen-off all end the flow through HomeKeyUtils.onHeartRateCancel.
 */
package com.syteza.zhealthy.controller.heartrate;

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
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.ScreenOffUtils;
import com.syteza.zhealthy.location.LBUtils;

public class HeartRateActionDirectorFragment extends Fragment implements FeatureBaseActivity.KeyDownCallBackInterface {

    private static final String TAG = "HRActionDirectFragment";

    private View mView;
    private TextView mTvCancel;
    private ImageView mIvTouchBg, mIvTouchFg;
    private AnimatorSet mBgAnimatorSet;
    private HomeReceiver mHomeReceiver;

    private static final int START_MEASURING = 1;
    private StartMeasureReceiver mStartMeasureReceiver;

    private ScreenOffReceiver mScreenOffReceiver;

    /**
     * Built with no Looper argument, so it runs on the thread that created the fragment. The
     * receiver only posts a message here, and the fragment swap happens from this queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_MEASURING:
                    // commitAllowingStateLoss lets the replace go through even if the activity has
                    // already saved its state. If the fragment is detached when the message runs,
                    // getActivity() returns null and this line fails.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.feature_content, new HeartRateMeasuringFragment())
                            .commitAllowingStateLoss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LBUtils.setSportStatusBarBg(getActivity(), R.color.healthy_data_list_bg);

        // Registered here and removed in onDestroy, so a measurement start is caught during the
        // whole fragment lifetime, not just while resumed.
        mStartMeasureReceiver = new StartMeasureReceiver();
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mStartMeasureReceiver,
                        new IntentFilter(HeartRateMeasure.START_MEASURING));

        // Key events reach onKeyDown only when the host is a FeatureBaseActivity. In any other
        // activity, the back key is not intercepted.
        if (getActivity() instanceof FeatureBaseActivity) {
            ((FeatureBaseActivity) getActivity()).setKeyDownCallBack(this);
        }

        mScreenOffReceiver = new ScreenOffReceiver();
        ScreenOffUtils.registerScreenOffReceiver(mScreenOffReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_heart_rate_action_director, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        L.e(TAG, "onResume::", true);

        // The isRegister check stops the sensor from being registered twice when onResume runs
        // again. onPause undoes this, so sensing runs only while the screen is in front.
        if (!HeartRateMeasure.getInstance().isRegister()) {
            HeartRateMeasure.getInstance().registerHeartSensor();
        }

        // A new receiver is made on every resume, and onPause unregisters it. This keeps Home-key
        // handling to the visible period only.
        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);
    }

    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_heart_rate_action_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeKeyUtils.onHeartRateCancel(getActivity());
            }
        });
        mIvTouchBg = (ImageView) mView.findViewById(R.id.iv_touch_bg);
        mIvTouchFg = (ImageView) mView.findViewById(R.id.iv_touch_fg);
        Animator bgBiggerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_bg_bigger);
        Animator bgSmallerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_bg_smaller);
        mBgAnimatorSet = new AnimatorSet();
        // play(bigger).after(smaller) runs the shrink animator first and the grow animator once it
        // ends.
        mBgAnimatorSet.play(bgBiggerAnimator).after(bgSmallerAnimator);
        // setTarget applies to every child animator of the set, so both steps act on the
        // background image.
        mBgAnimatorSet.setTarget(mIvTouchBg);
        mBgAnimatorSet.start();

        Animator fgBiggerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_fg_bigger);
        Animator fgSmallerAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.hr_touch_fg_smaller);
        AnimatorSet fgAnimatorSet = new AnimatorSet();
        fgAnimatorSet.play(fgBiggerAnimator).after(fgSmallerAnimator);
        fgAnimatorSet.setTarget(mIvTouchFg);
        fgAnimatorSet.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        L.e(TAG, "onPause::", true);
        
        if (mHomeReceiver != null) {
            HomeKeyUtils.unregisterHomeReceiver(mHomeReceiver);
        }
        if (HeartRateMeasure.getInstance().isRegister()) {
            HeartRateMeasure.getInstance().unregisterHeartSensor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStartMeasureReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mStartMeasureReceiver);
            mStartMeasureReceiver = null;
        }

        // Unregisters only while ScreenOffUtils still reports a registration, so the receiver is
        // not removed twice.
        if (mScreenOffReceiver != null && ScreenOffUtils.isRegister()) {
            ScreenOffUtils.unregisterScreenOffReceiver(mScreenOffReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;

        // Only the back key is consumed, and it cancels just as the cancel text does. Any other
        // key returns false, so the activity still handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK : {
                consume = true;
                HomeKeyUtils.onHeartRateCancel(getActivity());
                break;
            }
        }

        return consume;
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The system marks a short Home press on ACTION_CLOSE_SYSTEM_DIALOGS with the
                // reason "homekey". Other reasons, such as the recent-apps key, are ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    // 短按HOME键
                    HomeKeyUtils.onHeartRateCancel(getActivity());
                }
            }
        }
    }

    private class StartMeasureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HeartRateMeasure.START_MEASURING.equals(intent.getAction())) {
                L.e(TAG, "onReceive::", true);
                // Message.obtain reuses a pooled Message instead of allocating a new one each
                // time.
                Message message = Message.obtain();
                message.what = START_MEASURING;
                mHandler.sendMessage(message);
            }
        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off during the touch prompt cancels the flow, the same as Home or
            // back.
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                HomeKeyUtils.onHeartRateCancel(getActivity());
            }
        }
    }
}
