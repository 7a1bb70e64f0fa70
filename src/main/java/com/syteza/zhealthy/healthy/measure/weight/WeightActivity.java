/*
 * Runs the weight measurement screen: it finds a bonded scale, connects to it through
 * ScaleController once Bluetooth is on, and swaps fragments in weight_fragment_container as the
 * controller reports progress through the ScaleListener callbacks. onCreate resolves the bonded
 * scale first, then either shows the first-use dialog or creates and inits the controller. Each
 * Bluetooth-on event schedules a delayed connect and shows the connecting fragment. Connect
 * success, timeout and a locked weight move to the pre-measure, failure and measuring fragments. A
 * finished measurement is handed to WeightResultActivity and this screen closes.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.healthy.HandleBluetoothStateActivity;
import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;
import com.syteza.zhealthy.healthy.devices.controller.DefaultRyFitScaleCallback;
import com.syteza.zhealthy.healthy.devices.controller.ScaleController;
import com.syteza.zhealthy.healthy.measure.weight.fragment.ConnectingFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.FirstUseDialogFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.MeasuringFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.PreMeasureFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.error.ConnectFailFragment;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ConnectivityUtil;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.util.List;

public class WeightActivity extends HandleBluetoothStateActivity implements ScaleListener, UserSelectListener {

    public static final String EXTRA_HEALTH_DATA = "extra_health_data";

    /**
     * Delay in milliseconds between showing ConnectingFragment and calling connect.
     */
    private static final int LAZY_CONNECT_DELAY = 500; /* MS */

    private static final int MSG_LAZY_CONNECT = 100;

    private static final String TAG_LAST_FRAGMENT = "tag_last_fragment";
    private static final String TAG = "WeightActivity";

    private ScaleController mScaleController;

    private boolean mIsFirstUseDialogShowing;

    private Device mBondRyFitScale;

    @BindView(R.id.header_bar_1_title)
    public TextView mHeaderTitle;

    /**
     * Reads the scale address from the master user's info at connect time and looks the device up
     * by it, rather than using mBondRyFitScale.
     */
    private Handler mLazyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LAZY_CONNECT:
                    UserInfo userInfo = ZhealthSportsUtils.queryMasterUserInfo(WeightActivity.this);
                    String ryFitScaleMac = userInfo.getRyFitScaleMac();
                    Device bondRyFitScale = DeviceInfoDao.getInstance().query(ryFitScaleMac);
                    mScaleController.connect(bondRyFitScale);
                    break;
            }
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_healthy_measure, null);
        // Binds against the inflated view before it becomes the content view, so mHeaderTitle is
        // set before it is used below.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);

        // Must run before showFirstUseDialog, which reads mBondRyFitScale.
        mBondRyFitScale = getBondRyFitScale();

        mHeaderTitle.setText(R.string.weight_detail_title_1_row);

        boolean isFirstUseDialogShowing = showFirstUseDialog();
        // While the first-use dialog shows, no ScaleController is created here.
        if (!isFirstUseDialogShowing) {
            mScaleController = new ScaleController(this, this);
            mScaleController.init();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Drops a pending lazy connect so it cannot run after the activity is destroyed. The
        // controller is released only if onCreate created it.
        mLazyHandler.removeMessages(MSG_LAZY_CONNECT);
        if (mScaleController != null) {
            mScaleController.fina();
        }
    }

    protected void replaceFragment(Class<? extends Fragment> clazz, Bundle bundle, String tag) {
        super.replaceFragment(R.id.weight_fragment_container, clazz, bundle, tag);
    }

    @OnClick(R.id.header_bar_1_left_btn)
    void backBtn() {
        onBackPressed();
    }

    @Override
    public void onBluetoothOn() {
        super.onBluetoothOn();
        // Waits while the first-use dialog is up; reConnect clears the flag and calls back here.
        if (mIsFirstUseDialogShowing) {
            L.i(TAG, "onBluetoothOn :: first use dialog is showing");
            return;
        }
        // With no bonded scale, opens DeviceActivity with its search action and closes this
        // screen.
        if (mBondRyFitScale == null) {
            Intent intent = new Intent(this, DeviceActivity.class);
            intent.setAction("com.syteza.uhealth.DeviceActivity.ACTION_SEARCH");
            startActivity(intent);
            finish();
            return;
        }
        mLazyHandler.sendEmptyMessageDelayed(MSG_LAZY_CONNECT, LAZY_CONNECT_DELAY);
        replaceFragment(ConnectingFragment.class, null, TAG_LAST_FRAGMENT);
    }

    /*
    *
    * @return : if first use dialog is showing
    * */
    private boolean showFirstUseDialog() {
        boolean ret = false;
        // The weight_first_use setting defaults to 0, and any non-zero value means no dialog. With
        // the setting at 0 and a bonded scale present, the setting becomes 1 and no dialog
        // appears. Without a bonded scale, a non-cancelable dialog is shown and true is returned.
        int weightFirstUseCheck = UHealthSettings.getValue(this, "weight_first_use", 0);
        if (weightFirstUseCheck == 0) {
            if (mBondRyFitScale != null) {
                UHealthSettings.setValue(this, "weight_first_use", 1);
            } else {
                FirstUseDialogFragment dialog = new FirstUseDialogFragment();
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), null);
                mIsFirstUseDialogShowing = true;
                ret = true;
            }
        }
        return ret;
    }

    private Device getBondRyFitScale() {
        /* 已绑定的体脂称 */
        List<Device> bondDevices = DeviceInfoDao.getInstance().getBondDevices();
        Device zukRyScale = null;
        for (Device device : bondDevices) {
            // Returns the first bonded device whose name equals this literal exactly, case
            // included, or null when none does.
            if ("ZUK".equals(device.name)) {
                zukRyScale = device;
                break;
            }
        }
        return zukRyScale;
    }

    @Override
    public void reConnect() {
        mIsFirstUseDialogShowing = false;
        int bluetoothState = ConnectivityUtil.getBluetoothState(this);
        // Only proceeds when Bluetooth is on.
        if (BluetoothAdapter.STATE_ON == bluetoothState) {
            onBluetoothOn();
        }
    }

    @Override
    public void onUserSelect(User user) {
        L.d(TAG, "onUserSelect");
        mScaleController.changeUser(user);
    }

    @Override
    public void onConnectSuccess() {
        // Fragment changes are skipped while the inherited mCanOperateFragment flag is false.
        if (!mCanOperateFragment) return;
        replaceFragment(PreMeasureFragment.class, null, TAG_LAST_FRAGMENT);
    }

    @Override
    public void onConnectTimeout(Device scale) {
        if (!mCanOperateFragment) return;
        replaceFragment(ConnectFailFragment.class, null, TAG_LAST_FRAGMENT);
    }

    @Override
    public void onSelectUserScaleSuccess() {

    }

    @Override
    public void onSelectUserScaleTimeOut() {

    }

    @Override
    public void onScaleSuccess(HealthData healthData) {
        // This key's string equals WeightResultActivity.EXTRA_HEALTH_DATA, which is the key the
        // result screen reads.
        Intent intent = new Intent(this, WeightResultActivity.class)
                .putExtra(EXTRA_HEALTH_DATA, (Parcelable) healthData);
        startActivity(intent);
        finish();
    }

    @Override
    public void onWeight(int isLocked, double weight) {
        Fragment lastFragment = getFragmentManager().findFragmentByTag(TAG_LAST_FRAGMENT);
        // Switches to MeasuringFragment only on a locked reading, and only if it is not already
        // the current tagged fragment, so repeated locked readings do not recreate it.
        if (isLocked == DefaultRyFitScaleCallback.RESULT_CODE_WEIGHT_LOCKED && !(lastFragment instanceof MeasuringFragment)) {
            replaceFragment(MeasuringFragment.class, null, TAG_LAST_FRAGMENT);
        }
    }

}
