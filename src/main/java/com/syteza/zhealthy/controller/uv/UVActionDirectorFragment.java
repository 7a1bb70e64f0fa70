/*
 * Shows the screen that comes before a UV measurement. The start button swaps this fragment for
 * UVMeasuringFragment in the feature_content container. The cancel text, the back key, the Home
 * key and the screen turning off each finish the host activity. The screen-off receiver lives from
 * onCreate to onDestroy and the Home receiver only from onResume to onPause, while back-key events
 * arrive through the host FeatureBaseActivity's callback.
 */
package com.syteza.zhealthy.controller.uv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.ScreenOffUtils;
import com.syteza.zhealthy.location.LBUtils;

public class UVActionDirectorFragment extends Fragment implements View.OnClickListener, FeatureBaseActivity.KeyDownCallBackInterface {
    private static final String TAG = "UVDirectorFragment";
    private View mView;
    private Button mBtnStart;
    private TextView mTvCancel;
    private HomeReceiver mHomeReceiver;
    private ScreenOffReceiver mScreenOffReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back-key delivery depends on this registration; UVMeasuringFragment registers itself the
        // same way when it is created and takes over the callback.
        if (getActivity() instanceof FeatureBaseActivity) {
            ((FeatureBaseActivity) getActivity()).setKeyDownCallBack(this);
        }
        LBUtils.setSportStatusBarBg(getActivity(), R.color.healthy_data_list_bg);

        mScreenOffReceiver = new ScreenOffReceiver();
        ScreenOffUtils.registerScreenOffReceiver(mScreenOffReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uvaction_director, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mTvCancel = (TextView) mView.findViewById(R.id.tv_uv_action_cancel);
        mTvCancel.setOnClickListener(this);
        mBtnStart = (Button) mView.findViewById(R.id.btn_uv_action_director_start);
        mBtnStart.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on every resume and unregistered in onPause, so Home presses are
        // acted on only while the fragment is in the foreground.
        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_uv_action_cancel:
                onCancel();
                break;
            case R.id.btn_uv_action_director_start:
                // No back stack entry is added, so this fragment is removed for good;
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                getFragmentManager().beginTransaction()
                        .replace(R.id.feature_content, new UVMeasuringFragment())
                        .commitAllowingStateLoss();

                break;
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when ScreenOffUtils reports that a receiver is registered.
        if (mScreenOffReceiver != null && ScreenOffUtils.isRegister()) {
            ScreenOffUtils.unregisterScreenOffReceiver(mScreenOffReceiver);
        }
    }

    private void onCancel() {
        // getActivity() is null once the fragment is detached, and a late broadcast can still
        // reach this method.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        //自定义按键处理逻辑
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onCancel();
            ret = true;
        }
        return ret;
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Only a visible instance reacts, so a registered but hidden fragment does not
                // close the activity.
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
            // The Home key arrives as a close-system-dialogs broadcast whose "reason" extra is
            // "homekey"; other reasons are ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                if ("homekey".equals(reason)) {
                    onCancel();
                }
            }
        }
    }
}
