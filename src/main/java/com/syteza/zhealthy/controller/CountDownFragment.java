/*
 * Shows a 3-2-1 countdown on screen, then calls the callback set by the hosting activity. Each
 * number runs a one-second set of fade and scale animators. When the alpha animator ends, its
 * listener lowers the number and posts ANIMATION_START to the handler, which starts the set again;
 * once the number 1 ends, the callback fires instead. The countdown starts only after both
 * onResume and animationFinished have run, in either order. The cancel button stops the animators
 * and finishes the activity.
 */
package com.syteza.zhealthy.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.SportsBaseActivity;
import com.syteza.zhealthy.log.L;

public class CountDownFragment extends Fragment implements SportsBaseActivity.KeyDownCallBackInterface{

    private static final String TAG = "LP_CountDownFragment";
    private View mView;

    private TextView mCountDownText;
    private Button mBtn_cancel;
    private SportsBaseActivity.SportsCallBack mSportsCallBack = null;
    private int currentSecond = 3;
    /**
     * Must be true for the handler to restart the set. stopAnimator clears it so that an
     * ANIMATION_START message still in the queue starts nothing.
     */
    private boolean mIsNeedsAnimation = true;
    private AnimatorSet mAnimatorSet = null;
    private static final int ANIMATION_START = 0x30001;
    private static final int REFRESH_COUNT_DOWN = 0x0000;

    /**
     * These two gates must both be true before startAnimator is called; whichever of onResume and
     * animationFinished runs second starts the countdown.
     */
    private boolean isResume = false;
    private boolean isAnimationFinish = false;

    /**
     * The next number is started through a message, so the restart runs on a later pass of the
     * looper that created the fragment, after the alpha end callback has returned.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case ANIMATION_START:
                    // The set is null after the last number or after stopAnimator, so a late
                    // message is dropped.
                    if(mAnimatorSet != null && mIsNeedsAnimation){
                        mAnimatorSet.start();
                    }
                    break;
            }
        }
    };
    private boolean mIsStarted = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers itself so that the activity can pass key presses to onKeyDown.
        if(getActivity() instanceof SportsBaseActivity){
            ((SportsBaseActivity)getActivity()).setKeyDownCallBack(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_countdown, null);
        // initView must run first because initAnimation targets mCountDownText.
        initView();
        initAnimation();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // A second onResume does not restart the countdown, because startAnimator also checks
        // mIsStarted.
        if(isResume && isAnimationFinish) {
            startAnimator();
        }
    }

    /**
     * Sets the second gate; the countdown starts here if onResume has already run.
     */
    public void animationFinished(){
        isAnimationFinish = true;
        if(isResume && isAnimationFinish) {
            startAnimator();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.v(TAG, "onDestroy");
    }

    private void initView() {
        mCountDownText = (TextView) mView.findViewById(R.id.countdown_tv_seconds);

        // If the font asset fails to load, the exception is swallowed and the default typeface
        // stays.
        try {
            AssetManager assetManager;
            assetManager = (getActivity()).getAssets();

            if(assetManager != null) {
                Typeface typeface = Typeface.createFromAsset(assetManager, "fonts/countdown.ttf");
                mCountDownText.setTypeface(typeface);
            }


        }catch(Exception e){
            // Ignore
        }

        // The text stays hidden until the first alpha animation starts and makes it visible.
        mCountDownText.setVisibility(View.GONE);
        mBtn_cancel = (Button) mView.findViewById(R.id.countdown_btn_cancel);
        mBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stops the animators first so that no queued restart runs and the callback does
                // not fire while the activity finishes.
                stopAnimator();
                getActivity().finish();
            }
        });

    }

    private void initAnimation() {

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCountDownText, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mCountDownText, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mCountDownText, "scaleY", 0.0f, 1.0f);
        mAnimatorSet = new AnimatorSet();
        // The duration is set on the set, so each child runs for 1000 ms; three numbers take about
        // three seconds.
        mAnimatorSet.setDuration(1000);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                // The text is parsed as an int; startAnimator sets it to "3" before the first run.
                int currentCount = Integer.valueOf(mCountDownText.getText().toString());
                L.v(TAG, "onAnimationStart = " + currentCount, true);
                mCountDownText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                int currentCount = Integer.valueOf(mCountDownText.getText().toString());
                L.v(TAG, "onAnimationEnd = " + currentCount + " , mIsNeedsAnimation = " + mIsNeedsAnimation, true);
                // Trace: "3" ends and becomes "2", then "2" becomes "1", then "1" ends the
                // countdown and calls back. After stopAnimator the flag is false, so this takes
                // the else branch, but the handler ignores the message.
                if(currentCount <= 1 && mIsNeedsAnimation) {
                    mAnimatorSet.cancel();
                    mAnimatorSet = null;
                    mCountDownText.setVisibility(View.GONE);
                    if(mSportsCallBack != null){
                        mSportsCallBack.fragmentCallBack();
                    }
                }else{
                    currentCount--;
                    // The view is hidden between numbers so that the next one appears only when
                    // its alpha animation starts.
                    mCountDownText.setVisibility(View.GONE);
                    mCountDownText.setText(String.valueOf(currentCount));
                    if(mHandler != null){
                        mHandler.sendEmptyMessage(ANIMATION_START);
                    }
                }
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                int currentCount = Integer.valueOf(mCountDownText.getText().toString());
                L.v(TAG, "onAnimationCancel = " + currentCount, true);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        // All three animators play in parallel, but only the alpha animator has the listener, so
        // its start and end events drive the count.
        mAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
    }

    private void startAnimator(){
        if(mAnimatorSet != null && mCountDownText != null) {
            mIsNeedsAnimation = true;
            // mIsStarted blocks a second start while a countdown is under way; only stopAnimator
            // clears it.
            if(!mAnimatorSet.isStarted() && !mIsStarted){
                mIsStarted = true;

                mCountDownText.setVisibility(View.GONE);
                // Every start begins again from 3.
                mCountDownText.setText("3");
                L.i(TAG, "countdown startAnimator", true);
                mHandler.sendEmptyMessage(ANIMATION_START);

            }
        }
    }
    private void stopAnimator(){
        mIsNeedsAnimation = false;
        if(mAnimatorSet != null){
            if(mAnimatorSet.isStarted()){
                mAnimatorSet.cancel();
            }
            mIsStarted = false;
            // Dropping the set makes later startAnimator calls do nothing, because initAnimation
            // only runs in onCreateView.
            mAnimatorSet = null;
        }
    }

    /**
     * This callback fires once, when the number 1 finishes animating.
     */
    public void setSportsCallBack(final SportsBaseActivity.SportsCallBack sportsCallBack) {
        this.mSportsCallBack = sportsCallBack;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns true only for the back key.
        return KeyEvent.KEYCODE_BACK == keyCode;
    }
}
