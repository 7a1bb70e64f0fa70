/*
 * Binds a scale to the current user by running a fixed sequence over Bluetooth: connect, read
 * every user slot on the scale, create the user in the first free slot, then save the binding and
 * disconnect. Each device reply arrives on BindCallback, which cancels its pending timeout and
 * posts the next step to mHandler after 300 ms, and each request posts a 10 s timeout to mTimer. A
 * timeout drops the pending steps, disconnects and reports bindFailed. Callers set the target,
 * user info and listener and call init or attachTo before startBind.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.BindUnbindListener;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BindController extends BaseController {

    private static final String TAG = "BindController";

    /**
     * Timeout codes are posted to mTimer and step codes to mHandler, and each handler reacts only
     * to its own set.
     */
    private static final int MSG_TIMEOUT_CREATE_NEW_USER = 1;
    private static final int MSG_ERROR_FULL = 1000;
    private static final int MSG_DELAY_DISCONNECT = 102;
    private static final int MSG_TIMEOUT_SELECT_ALL_USER = 0;
    private static final int MSG_DELAY_SELECT_ALL_USER = 100;
    private static final int MSG_DELAY_CREATE_NEW_USER = 101;
    private static final int MSG_TIMEOUT_CONNECT = 200;
    /**
     * Wait in ms between a reply and the next request to the scale.
     */
    private static final long OPERATION_DELAY = 300;
    /**
     * Time in ms a request may wait for its reply before the bind counts as failed.
     */
    private static final long TIME_OUT_DELAY = 10000;

    private Device mTarget;
    /**
     * Both handlers are built without a Looper argument, so they run on the looper of the thread
     * that constructs the controller, and that thread must have one.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mOperation == null) {
                L.e(TAG, "mOperation = null");
            } else {
                switch (msg.what) {
                    case MSG_DELAY_SELECT_ALL_USER:
                        mOperation.selectAllUser();
                        mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_SELECT_ALL_USER, TIME_OUT_DELAY);
                        break;

                    case MSG_DELAY_CREATE_NEW_USER:
                        // Needs the slot chosen in onSelectAllUser and the user info; without them
                        // only L.e is called and no request is sent.
                        if (TextUtils.isEmpty(mPosition)) {
                            L.e(TAG, "handleMessage :: mPosition = " + mPosition);
                        } else if (mUserInfo == null) {
                            L.e(TAG, "handleMessage :: mUserInfo = null");
                        } else {
                            // Values are sent as strings. Height is cast to int, so 172.6 becomes
                            // "172", and age is computed against the current time.
                            String height = String.valueOf((int) mUserInfo.height);
                            String age = String.valueOf(mUserInfo.getAge(Calendar.getInstance()));
                            String gender = String.valueOf(mUserInfo.gender);
                            mOperation.createNewUser(mPosition, height, age, gender);
                            mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_CREATE_NEW_USER, TIME_OUT_DELAY);
                        }
                        break;

                    case MSG_DELAY_DISCONNECT:
                        mOperation.disconnect();
                        break;

                    // No slot is left: the listener hears errorUserFull and the connection is
                    // dropped.
                    case MSG_ERROR_FULL:
                        if (mListener != null) {
                            mListener.errorUserFull();
                        }
                        mOperation.disconnect();
                        break;

                }
            }

            return true;
        }
    });
    /**
     * Any of the three timeouts ends the bind. Queued steps are removed so that none sends a
     * request after the disconnect, and then the listener hears bindFailed.
     */
    private Handler mTimer = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            L.e(TAG, "time out, msg.what = " + msg.what);

            switch (msg.what) {
                case MSG_TIMEOUT_CREATE_NEW_USER:
                case MSG_TIMEOUT_SELECT_ALL_USER:
                case MSG_TIMEOUT_CONNECT:
                    mHandler.removeMessages(MSG_DELAY_SELECT_ALL_USER);
                    mHandler.removeMessages(MSG_DELAY_CREATE_NEW_USER);
                    if (mOperation != null) {
                        mOperation.disconnect();
                    }
                    if (mListener != null) {
                        mListener.bindFailed();
                    }
                    break;
            }
            return true;
        }
    });
    private BindUnbindListener mListener;
    private UserInfo mUserInfo;
    private String mPosition;
    /**
     * Holds the same context as the base field and is used to turn the target into a
     * BluetoothDevice.
     */
    private final Context mContext;

    public BindController(Context context) {
        super(context);
        mContext = context;
        mCallback = new BindCallback();
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public Device getTarget() {
        return mTarget;
    }

    public void setTarget(Device device) {
        mTarget = device;
    }

    /**
     * Needs a target and an operation from init or attachTo first. The connect timeout stays
     * pending until onConnectSuccess removes it.
     */
    public void startBind() {
        BluetoothDevice bluetoothDevice = mTarget.getBluetoothDevice(mContext);
        mOperation.connect(bluetoothDevice);
        mTimer.sendEmptyMessageDelayed(MSG_TIMEOUT_CONNECT, TIME_OUT_DELAY);
    }

    public void setListener(BindUnbindListener listener) {
        mListener = listener;
    }

    public class BindCallback extends DefaultRyFitScaleCallback {

        @Override
        public void onConnectSuccess(Context context, Intent intent) {
            L.d(TAG, "onConnectSuccess");

            mTimer.removeMessages(MSG_TIMEOUT_CONNECT);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_SELECT_ALL_USER, OPERATION_DELAY);
        }

        @Override
        public void onSelectAllUser(Context context, Intent intent, List<User> users) {
            L.d(TAG, "onSelectAllUser");

            mTimer.removeMessages(MSG_TIMEOUT_SELECT_ALL_USER);
            // IDS is shared, so it is copied before each slot held by a scale user is removed. The
            // first slot left is used, so users in "01" and "02" leave "03".
            List<String> ids = new ArrayList<>();
            ids.addAll(IDS);
            for (User user : users) {
                ids.remove(user.getNumericalOder());
            }
            if (ids.size() > 0) {
                mPosition = ids.get(0);
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_CREATE_NEW_USER, OPERATION_DELAY);
            } else {
                // A full scale is reported at once, with no delay.
                mHandler.sendEmptyMessage(MSG_ERROR_FULL);
            }
        }

        @Override
        public void onCreateNewUser(int result) {
            L.d(TAG, "onCreateNewUser");

            // A reply came, so the create timeout is cancelled whatever the result.
            mTimer.removeMessages(MSG_TIMEOUT_CREATE_NEW_USER);
            switch (result) {
                case RESULT_CODE_CREATE_USER_SUCCESS:
                    if (mTarget == null) {
                        L.e(TAG, "onCreateNewUser :: mTarget = null");
                        return;
                    } else if (mPosition == null) {
                        L.e(TAG, "onCreateNewUser :: mPosition = null");
                        return;
                    } else if (mUserInfo == null) {
                        L.e(TAG, "onCreateNewUser :: mUserInfo = null");
                        return;
                    } else {
                        // Saves the device, then records on the user which slot this scale holds
                        // under its identifier and sets isUpload to 0 before saving the user.
                        DeviceInfoDao.getInstance().insertOrUpdate(mTarget);
                        mUserInfo.setRyFitScalePosition(mTarget.identifier, mPosition);
                        mUserInfo.isUpload = 0;
                        UserInfoDao.getInstance().updateById(mUserInfo);
                        if (mListener != null) {
                            mListener.bindSuccess();
                        }
                    }

                    break;

                // Any other code, such as position occupied or wrong parameter, counts as a failed
                // bind.
                default:
                    if (mListener != null) {
                        mListener.bindFailed();
                    }
                    break;
            }

            // Both outcomes that reach this point disconnect after the usual delay.
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, OPERATION_DELAY);
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            L.d(TAG, "onDisconnected");
        }
    }
}
