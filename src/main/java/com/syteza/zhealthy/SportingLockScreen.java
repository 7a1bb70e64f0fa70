/*
 * Shows a workout in progress over the lock screen. It displays elapsed time from a Chronometer,
 * distance from LocationSharePreference, and an optional heart-rate readout behind a sliding
 * control. onCreate sets the window flags, reads the pause state, duration and user age, builds
 * the views, and registers receivers for the stop-sport broadcast, home/recent-apps/unlock events
 * and HeartRateInfoController readings. Heart-rate values come from HeartRateInfoDispose after the
 * user slides, or from the controller; the first controller reading stops the Dispose listener.
 * Each accepted reading is rounded, stored in CalculateSportData and the shared preferences, and
 * rated against an age-based maximum, and onDestroy undoes the registrations.
 */
package com.syteza.zhealthy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.location.CalculateSportData;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.location.heartRate.HeartRateInfoController;
import com.syteza.zhealthy.location.heartRate.HeartRateInfoDispose;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.widget.SlidingLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

public class SportingLockScreen extends Activity {
    private static final String TAG = "LP_SportingLockScreen";
    /**
     * Intent extra keys read in initData; the duration extra is in seconds and is turned into
     * milliseconds there.
     */
    public static final String INTENT_DATA_ISPAUSING = "data_ispausing";
    public static final String INTENT_DATA_DURATION = "data_duration";
    /**
     * Passed to the hidden Window.addPrivateFlags method through reflection in setUpLockScreen.
     */
    private static final int PRIVATE_FLAG_SHOW_WHEN_LOCKED_FOR_HALL_NEAR = 0x40000000;
    private Chronometer mDurationText = null;
    private TextView mDistanceText = null;
    private View mLockScreenLayout = null;
    private SlidingLayout mSlidingLayout = null;
    private TextView mDescriptionText = null;
    
    /**
     * Pause flag and elapsed milliseconds from the launching Intent; initView uses both to set the
     * chronometer base and decide whether it runs.
     */
    private boolean mIspausing = false;
    private long mBaseDuration = 0;
    /**
     * Last distance shown, already divided by 1000 and clamped to zero.
     */
    private Double mDistance = 0.00;
    
    private SportStateReceiver mReceiver = null;
    private HomeReceiver mHomeReceiver;
    private LocationSharePreference mShared = null;
    
    private ImageView mHeartIcon = null;
    private TextView mCheckingTxt = null;
    private AnimatorSet mDisplayAnimatorSet = null;
    private AnimatorSet mDismissAnimatorSet = null;
    
    private HeartRateInfoDispose mHeartRateInfoDispose = null;
    private SlidingLayoutListener mSlidingLayoutListener = new SlidingLayoutListener();
    private HeartRateInfoController mHeartRateInfoController = null;

    /**
     * True once HeartRateInfoController has delivered a reading; cleared when the user finishes a
     * slide so HeartRateInfoDispose drives the readout again.
     */
    private boolean isJabraMode = false;
    /**
     * Age of the master user, clamped to zero or more; it stays 0 when no user is found, which
     * gives a maximum heart rate of 220.
     */
    private int mAge = 0;
    private ActivityManager mActivityManager = null;
    private CalculateSportData mCalculateSportData = null;
    /**
     * State of the heart-rate readout, set by heartRateWaiting, heartRateChecking and
     * heartRateNormal.
     */
    private enum HEART_RATE_MODE {
        WAITING,
        CHECKING,
        NORMAL
    }
    private HEART_RATE_MODE mHeartRateMode = HEART_RATE_MODE.NORMAL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.v(TAG, "SportingLockScreen onCreate");
        // Window flags are added before the layout is inflated, while the window is still being
        // set up.
        setUpLockScreen();
        setContentView(R.layout.activity_sport_lock_screen); 
        mShared = LocationSharePreference.getInstance(this);
        mCalculateSportData = CalculateSportData.getInstance();
        mHeartRateInfoDispose = new HeartRateInfoDispose();
        mHeartRateInfoController = new HeartRateInfoController();
        // initData must run before initView, because initView builds the chronometer base from
        // mBaseDuration and starts or stops it from mIspausing.
        initData(); 
        initView(); 
        registerReceiver();
        registerHomeKeyReceiver();
        mHeartRateInfoController.registerHeartRateReceiver(new HeartRateInfoController.HeartRateCallBack(){

            @Override
            public void result(String hr) {
                // A reading is ignored until initView has created the sliding layout.
                if(mSlidingLayout != null){
                    // Only the first controller reading stops the on-device listener, so the two
                    // sources do not both write the readout.
                    if(!isJabraMode){
                        isJabraMode = true;
                        if(mHeartRateInfoDispose != null){
                            mHeartRateInfoDispose.stopListen();
                        }
                    }
                    // The layout may have been hidden for lack of a sensor, but a controller
                    // reading still forces it visible.
                    if (mSlidingLayout.getVisibility() == View.GONE) {
                        mSlidingLayout.setVisibility(View.VISIBLE);
                    }
                    // Jumps straight to the result view, without the user having to slide.
                    mSlidingLayout.dismissSlidingView();
                    mSlidingLayout.displaySecondView();
                    if(mCheckingTxt != null){
                        mCheckingTxt.setText(hr);
                    }
                    if(mDescriptionText != null){
                        if (mDescriptionText.getVisibility() == View.GONE){
                            mDescriptionText.setVisibility(View.VISIBLE);
                        }
                        mDescriptionText.setText(getString(R.string.lock_screen_jabra));
                    }
                    // Stays -1 when the string does not parse, and setHeartRateResult then drops
                    // the reading.
                    float hrF = -1;
                    try {
                        hrF = Float.valueOf(hr);
                    } catch (Exception e) {
                    }
                    setHeartRateResult(hrF);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.v(TAG, "onNewIntent ::: " + intent.getAction());
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.v(TAG, "SportingLockScreen onStop");
    }

    @Override
    protected void onDestroy() {
        L.v(TAG, "SportingLockScreen onDestroy");
        super.onDestroy();
        // All listeners and receivers registered in onCreate are released here.
        if(mHeartRateInfoDispose != null){
            mHeartRateInfoDispose.stopListen();
        }
        unRegisterReceiver();
        unregisterHomeKeyReceiver();
        if(mHeartRateInfoController != null){
            mHeartRateInfoController.unregisterHeartRateReceiver();
        }
    }
    private void registerHomeKeyReceiver() {
        // The null check keeps a second call from registering a second receiver; if registration
        // throws, the failure is only logged.
        if (mHomeReceiver == null) {
            try {
                mHomeReceiver = new HomeReceiver();
                IntentFilter localIntentFilter = new IntentFilter();
                // The system sends this broadcast with a reason extra, which HomeReceiver inspects
                // to detect home and recent-apps presses.
                localIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(mHomeReceiver, localIntentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerHomeKeyReceiver failed ::: " + e.toString());
            }
        }
    }
    private void unregisterHomeKeyReceiver() {
        if (mHomeReceiver != null) {
            try {
                unregisterReceiver(mHomeReceiver);
            } catch (Exception e) {
                L.v(TAG, "unregisterHomeKeyReceiver failed ::: " + e.toString());
            }
            // Cleared even when unregistering threw, so a later call does not try again.
            mHomeReceiver = null;
        }
    }
    /**
     * Only logs the class name of the top activity of the most recent task; any failure, such as
     * an empty task list, is caught and logged.
     */
    private void checkActivityTask() {
        try {
            if (mActivityManager == null) {
                mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            }
            ActivityManager.RunningTaskInfo localRunningTaskInfo = (ActivityManager.RunningTaskInfo) mActivityManager
                    .getRunningTasks(1).get(0);
            ComponentName localComponentName = localRunningTaskInfo.topActivity;
            String className = localComponentName.getClassName();
            L.v(TAG, "checkActivityTask : className = " + className);
        } catch (Exception e) {
            L.e(TAG, "checkActivityTask failed : " + e.toString());
        }
    }

    private void initView() {
    	mLockScreenLayout = findViewById(R.id.lockscreen_layout);
        mDurationText = (Chronometer) findViewById(R.id.lockscreen_duration);
        mDistanceText = (TextView) findViewById(R.id.lockscreen_distance);
        mDescriptionText = (TextView) findViewById(R.id.lockscreen_description);
        mSlidingLayout = (SlidingLayout)findViewById(R.id.lockscreen_slidinglayout);
        // Without a heart-rate sensor the slider starts hidden, but a controller reading can still
        // reveal it.
        if (!LBUtils.isHasHeartRateSensor()) {
            mSlidingLayout.setVisibility(View.GONE);
        }
        // The slider view is shown before sliding; secondView replaces it afterwards, and
        // setAnimator takes the heart icon and checking text from it.
        View slidingView = LayoutInflater.from(this).inflate(R.layout.lock_screen_heart_btn, null);
        mSlidingLayout.setSlidingView(slidingView);
        View secondView = LayoutInflater.from(this).inflate(R.layout.heart_rate_detection_layout, null);
        setAnimator(secondView);
        mSlidingLayout.setLayoutAfterSliding(secondView);
        mSlidingLayout.setSlidingListener(mSlidingLayoutListener);
        setUpDistance();
        // Backdating the base makes the chronometer show total elapsed time, e.g. a 90 s duration
        // gives a base 90000 ms earlier and a display of 01:30.
        mDurationText.setBase(SystemClock.elapsedRealtime() - mBaseDuration);
        if (!mIspausing){
            mDurationText.start();
        }else{
            mDurationText.stop();
        }
        // Refresh the distance on every fourth tick
        mDurationText.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){
            // Starting at 3 makes the first tick refresh at once, and later refreshes fall on
            // ticks 5, 9 and so on, since ticks 2 to 4 only count up to 3 again.
            int count = 3;
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (3 == count) {
                    setUpDistance();
                    count = 0;
                } else {
                    count++;
                }            
            }

        });
    }
    /**
     * Builds two 300 ms linear sets on views inside secondView and keeps mHeartIcon and
     * mCheckingTxt for later text updates. The display set scales the icon from 0 past 1.5 back to
     * 1 while the text fades in, and the dismiss set shrinks the icon to 0 and fades the text out.
     */
    private void setAnimator(View view) {
        mHeartIcon = (ImageView)view.findViewById(R.id.lockscreen_heart_icon);
        mCheckingTxt = (TextView)view.findViewById(R.id.lockscreen_detecting);
        LinearInterpolator interpolator = new LinearInterpolator();
        final float[] scaleXValues = { 0, 1.5f, 1 };
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mHeartIcon, "scaleX",
                scaleXValues);
        scaleXAnimator.setDuration(300);
        scaleXAnimator.setInterpolator(interpolator);

        final float[] scaleYValues = { 0, 1.5f, 1 };
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mHeartIcon, "scaleY",
                scaleYValues);
        scaleYAnimator.setDuration(300);
        scaleYAnimator.setInterpolator(interpolator);

        final float[] alphaValues = { 0, 1 };
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCheckingTxt, "alpha",
                alphaValues);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(interpolator);

        mDisplayAnimatorSet = new AnimatorSet();
        mDisplayAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

        final float[] scaleXDismissValues = { 1, 0 };
        ObjectAnimator scaleXDismissAnimator = ObjectAnimator.ofFloat(mHeartIcon, "scaleX",
                scaleXDismissValues);
        scaleXDismissAnimator.setDuration(300);
        scaleXDismissAnimator.setInterpolator(interpolator);

        final float[] scaleYDismissValues = { 1, 0 };
        ObjectAnimator scaleYDismissAnimator = ObjectAnimator.ofFloat(mHeartIcon, "scaleY",
                scaleYDismissValues);
        scaleYDismissAnimator.setDuration(300);
        scaleYDismissAnimator.setInterpolator(interpolator);

        final float[] alphaDismissValues = { 1, 0 };
        ObjectAnimator alphaDismissAnimator = ObjectAnimator.ofFloat(mCheckingTxt, "alpha",
                alphaDismissValues);
        alphaDismissAnimator.setDuration(300);
        alphaDismissAnimator.setInterpolator(interpolator);

        mDismissAnimatorSet = new AnimatorSet();
        mDismissAnimatorSet.playTogether(scaleXDismissAnimator, scaleYDismissAnimator,
                alphaDismissAnimator);
    }
    private void startDisplayAnimator(){
        L.v(TAG, "startDisplayAnimator");
        if(mDisplayAnimatorSet != null){
            // Skipping a set that is already running keeps a repeated call from restarting it
            // halfway.
            if(!mDisplayAnimatorSet.isStarted()){
                mDisplayAnimatorSet.start();
            }
        }
    }
    private void startDismissAnimator(){
        L.v(TAG, "startDismissAnimator");
        if(mDismissAnimatorSet != null){
            if(!mDismissAnimatorSet.isStarted()){
                mDismissAnimatorSet.start();
            }
        }
    }
    private void setUpDistance(){
        // The stored distance is divided by 1000; formatting to two places turns 1234 into 1.23,
        // and String.format uses the default locale, so the separator may be a comma.
        mDistance = (double)(mShared.getLocationDistance() / 1000.0);
        // Negative stored values are shown as zero.
        mDistance = (mDistance > 0 ? mDistance : 0);
        String distancStr = String.format("%.2f", mDistance);
        mDistanceText.setText(distancStr);
    }
    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            mIspausing = intent.getBooleanExtra(INTENT_DATA_ISPAUSING, false);
            // Converts the seconds extra into milliseconds for Chronometer.setBase.
            mBaseDuration = intent.getLongExtra(INTENT_DATA_DURATION, 0)*1000;
            UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
            if (userInfo != null) {
                // Age is computed against today's date, and a negative result is clamped to 0.
                mAge = userInfo.getAge(Calendar.getInstance());
                if (mAge < 0) {
                    mAge = 0;
                }
            }
        }
    }
    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new SportStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // This broadcast is handled by SportStateReceiver, which closes the screen.
            intentFilter.addAction("com.syteza.zhealthy.STOP_MANUAL_SPORT");
            try {
                registerReceiver(mReceiver, intentFilter);
            } catch (Exception e) {
                L.v(TAG, "registerReceiver failed : " + e.toString());
            }
        }
    }
    private void unRegisterReceiver() {
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                L.v(TAG, "unRegisterReceiver failed : " + e.toString());
            }
            mReceiver = null;
        }
    }
    private void setUpLockScreen(){
        Window window = getWindow();
        // Lets the activity appear over the keyguard, wake the display, and keep it on while the
        // workout runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The private flag API is hidden, so it is reached through reflection
        try {
            // Any reflection failure is only logged, so the public flags above still apply.
            Class cls = Class.forName("android.view.Window");
            Method method = cls.getDeclaredMethod("addPrivateFlags", int.class);
            method.invoke(window, PRIVATE_FLAG_SHOW_WHEN_LOCKED_FOR_HALL_NEAR);
        } catch (NoSuchMethodException e) {
            L.e(TAG, e.toString(), true);
        } catch (InvocationTargetException e) {
            L.e(TAG, e.toString(), true);
        } catch (ClassNotFoundException e) {
            L.e(TAG, e.toString(), true);
        } catch (IllegalAccessException e) {
            L.e(TAG, e.toString(), true);
        }
    }
    /**
     * Prompts the user while a measurement waits for a signal, and resets the checking text to the
     * detecting label.
     */
    private void heartRateWaiting(){
        mHeartRateMode = HEART_RATE_MODE.WAITING;
        mDescriptionText.setVisibility(View.VISIBLE);
        mDescriptionText.setText(getString(R.string.lock_screen_description));
        if (mCheckingTxt != null) {
            mCheckingTxt.setText(getString(R.string.lock_screen_heart_detecting));
        }
    }
    /**
     * The checking text is left as is; only the description changes.
     */
    private void heartRateChecking(){
        mHeartRateMode = HEART_RATE_MODE.CHECKING;
        mDescriptionText.setVisibility(View.VISIBLE);
        mDescriptionText.setText(getString(R.string.hr_checking_description));
    }
    /**
     * Used on stop and on error: the slider is reset and the description hidden, so the screen
     * returns to its pre-slide state.
     */
    private void heartRateNormal(){
        mHeartRateMode = HEART_RATE_MODE.NORMAL;
        if(mSlidingLayout != null){
            mSlidingLayout.reset();
        }
        mDescriptionText.setVisibility(View.GONE);
        if (mCheckingTxt != null) {
            mCheckingTxt.setText(getString(R.string.lock_screen_heart_detecting));
        }
    }
    /**
     * Negative readings are dropped; a reading of 72.6 becomes 73, is saved to both stores, shown,
     * and then rated by setDescriptionText.
     */
    private void setHeartRateResult(float hr){
        if(hr < 0){
            return;
        }
        int num = Math.round(hr);
        if(mCalculateSportData != null){
            mCalculateSportData.setHeartRate(num);
        }
        if(mShared != null){
            mShared.setHeartRate(num);
        }
        if(mCheckingTxt != null){
            mCheckingTxt.setText(String.valueOf(num));
        }
        setDescriptionText(num);
    }
    private void setDescriptionText(int num){
        // Rates the reading against 220 minus age; at age 30 the maximum is 190, so 160 gives
        // level 4, 140 level 3, 120 level 2 and 100 level 1.
        int maxHr = 220 - mAge;
        String desString;
        if(num > maxHr * 0.8){
            desString = getString(R.string.hr_level_4); 
        }else if(num <= maxHr * 0.8 && num > maxHr * 0.7){
            desString = getString(R.string.hr_level_3);
        }else if(num <= maxHr * 0.7 && num > maxHr * 0.6){
            desString = getString(R.string.hr_level_2);
        }else{
            desString = getString(R.string.hr_level_1);
        }
        if(mDescriptionText != null){
            mDescriptionText.setText(desString);
        }
    }
    /**
     * Closes the lock screen when the workout is stopped elsewhere.
     */
    private class SportStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.syteza.zhealthy.STOP_MANUAL_SPORT".equals(action)) {
                finish();
            }
        }
    }
    /**
     * Closes the lock screen when the user presses home, opens recent apps, or unlocks the device,
     * so it does not stay on top after the keyguard is gone.
     */
    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(paramIntent.getAction())) {
                String key = paramIntent.getStringExtra("reason");
                L.v(TAG, "home Key actionData = " + key);
                if ("homekey".equals(key)) {
                    L.v(TAG, "home key pressed");
                    finish();
                } else if ("recentapps".equals(paramIntent.getStringExtra("reason"))) {
                    L.v(TAG, "recentapps home key pressed");
                    finish();
                }
            }else if (Intent.ACTION_USER_PRESENT.equals(paramIntent.getAction())) {
                L.d(TAG, "ScreenOffReceiver ACTION_USER_PRESENT");
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back presses are only logged, once per press, and default handling still runs.
            if (event.getRepeatCount() == 0) {
                L.v(TAG, "onKeyDown ::: back");
            }
            break;
        default:

        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Only slidingEnd acts; the start and cancel callbacks do nothing.
     */
    private class SlidingLayoutListener implements SlidingLayout.SlidingListener{

        @Override
        public void startSliding() {  
        }

        @Override
        public void slidingEnd() {
            // Clearing the flag lets a later controller reading stop this listener again.
            isJabraMode = false;
            startDisplayAnimator(); 
            heartRateWaiting();
            if(mHeartRateInfoDispose != null){
                // Each callback maps to a readout state: startCheck to checking, stopCheck to
                // waiting, and stopListen and error to normal.
                mHeartRateInfoDispose.startListen(new HeartRateInfoDispose.HRresultCallBack() {
                    
                    @Override
                    public void stopListen() {
                        L.v(TAG, "HeartRateInfoDispose callback : stopListen");
                        heartRateNormal();
                    }
                    
                    @Override
                    public void startCheck() {
                        L.v(TAG, "HeartRateInfoDispose callback : startCheck");
                        heartRateChecking();
                    }
                    
                    @Override
                    public void stopCheck() {
                        L.v(TAG, "HeartRateInfoDispose callback : stopCheck");
                        heartRateWaiting();
                    }
                    
                    @Override
                    public void result(float num) {
                        // Zero is rejected here as well as negatives, unlike setHeartRateResult,
                        // which only drops negatives.
                        if(num <= 0){
                            return;
                        }
                        setHeartRateResult(num);
                    }
                    
                    @Override
                    public void error() {
                        L.v(TAG, "HeartRateInfoDispose callback : error");
                        heartRateNormal();
                    }
                });
            }
        }

        @Override
        public void slidingCancel() {

        }
        
    }
}
