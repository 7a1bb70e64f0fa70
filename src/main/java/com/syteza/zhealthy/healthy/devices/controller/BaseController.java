/*
 * Wraps a Bluetooth operation object for one scale session and keeps the subclass's callback
 * registered on it. The operation is either made here by init or shared in through attachTo.
 * detachFromOperation only unregisters the callback, while fina also disconnects and destroys the
 * operation. mCallback must be set before init or attachTo, because that is when it is registered.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.content.Context;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;
import com.chronocloud.ryfibluetoothlibrary.listener.BluetoothOprationCallback;
import com.syteza.zhealthy.log.L;

public class BaseController {

    private static final String TAG = "BaseController";
    protected Context mContext;
    protected BluetoothOpration mOperation;
    /**
     * Subclasses assign this in their constructor so that it exists before registration.
     */
    protected BluetoothOprationCallback mCallback;

    public BaseController(Context context) {
        mContext = context;
    }

    public void init() {
        L.d(TAG, "init");
        if (mContext == null) {
            L.e(TAG, "attachTo :: mContext = null");
        } else {
            mOperation = new BluetoothOpration(mContext);
            mOperation.addBluetoothOprationCallback(mCallback);
        }
    }

    public void attachTo(BluetoothOpration operation) {
        if (operation == null) {
            L.e(TAG, "mOperation = null");
        } else {
            mOperation = operation;
            mOperation.addBluetoothOprationCallback(mCallback);
        }
    }

    public void detachFromOperation() {
        if (mOperation == null) {
            L.e(TAG, "detachFromOperation :: mOperation = null");
        } else {
            mOperation.removeBluetoothOprationCallback(mCallback);
        }
    }

    public void fina() {
        L.d(TAG, "fina");
        if (mOperation != null) {
            mOperation.disconnect();
            mOperation.removeBluetoothOprationCallback(mCallback);

            mOperation.onDestroy();
        }
    }

}
