/*
 * Hosts a single feature screen chosen by the int extra SportsService.SPORT_TYPE from the
 * launching Intent: FragmentFactory builds the fragment, which then replaces whatever sits in
 * feature_content. A fragment can register a KeyDownCallBackInterface to take over key handling.
 * Finishing plays the slide animation and sends a local "com.zhealthy.download.success" broadcast.
 */
package com.syteza.zhealthy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.syteza.zhealthy.controller.FragmentFactory;
import com.syteza.zhealthy.service.SportsService;

public class FeatureBaseActivity extends BaseActivity {

    private static final String TAG = "FeatureBaseActivity";
    private int mFeatureType;
    private Fragment mFragment;
    private KeyDownCallBackInterface mKeyDownCallBackInterface;
    public static final String ACTION_FEATURE = "com.syteza.zhealthy.ACTION_FEATURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.contact_edit_slide_in, R.anim.contact_edit_slide_out);
        // Bundle.getInt returns 0 when the key is missing, so a missing extra asks the factory for
        // type 0.
        mFeatureType = getIntent().getExtras().getInt(SportsService.SPORT_TYPE);
        setContentView(R.layout.activity_feature_base);


        mFragment = FragmentFactory.createFragment(mFeatureType);
        // commitAllowingStateLoss commits even after the activity state has been saved, at the
        // cost that the change can be lost if the activity is restored later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feature_content, mFragment).commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only one callback is held; a new one replaces the old, and passing null restores default key
     * handling.
     */
    public void setKeyDownCallBack(KeyDownCallBackInterface keyDownCallBackInterface) {
        this.mKeyDownCallBackInterface = keyDownCallBackInterface;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A registered callback's result replaces the default handling entirely, so keys such as
        // back do nothing unless the callback acts on them.
        if (mKeyDownCallBackInterface != null) {
            return mKeyDownCallBackInterface.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the exit transition applies to this finish.
        overridePendingTransition(R.anim.contact_edit_slide_in, R.anim.contact_edit_slide_out);
        LocalBroadcastManager localInstanceLBM = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.zhealthy.download.success");
        // Sent on every finish, whatever feature was shown.
        localInstanceLBM.sendBroadcast(intent);
    }

    public interface KeyDownCallBackInterface {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
