package com.syteza.zhealthy.healthy;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ConnectivityUtil;

/**
 * Base for the screens that talk to a Bluetooth device. Once created it reports the adapter's
 * state through onBluetoothOn and onBluetoothOff, then every later change. While Bluetooth is
 * off it asks the user to turn it on, and closes when the user refuses.
 * mCanOperateFragment is true only between onResume and onSaveInstanceState, when a fragment
 * transaction may be committed.
 */
public class HandleBluetoothStateActivity extends BaseActivity {

    private static final String TAG = "HandleBluetoothStateActivity";
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1000;

    protected boolean mCanOperateFragment;

    private boolean mIsAskingToEnable;

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                handleBluetoothState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * The current state is reported here, after the subclass's onCreate has set up its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handleBluetoothState(ConnectivityUtil.getBluetoothState(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCanOperateFragment = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mCanOperateFragment = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mStateReceiver);
        } catch (Exception e) {
            L.w(TAG, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            mIsAskingToEnable = false;
            // Turning on is reported by the state broadcast; a refusal closes the screen.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Only the settled states act; turning on and turning off are ignored.
     */
    private void handleBluetoothState(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                onBluetoothOn();
                break;
            case BluetoothAdapter.STATE_OFF:
                onBluetoothOff();
                break;
            default:
                break;
        }
    }

    public void onBluetoothOn() {
        L.d(TAG, "onBluetoothOn");
    }

    /**
     * Asks the user to turn Bluetooth on, once at a time.
     */
    public void onBluetoothOff() {
        L.d(TAG, "onBluetoothOff");
        if (!mIsAskingToEnable && !isFinishing()) {
            mIsAskingToEnable = true;
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BLUETOOTH);
        }
    }
}
