/* Stand-in for the RyFit scale SDK's connection to a scale (the SDK and the scale are not served): a plain scale
   that answers every command through BluetoothOprationCallback on the main thread. A run sets up the scales in
   range, their user slots, their stored weighings and the next weighing with the static methods at the bottom, and
   reads there the commands the scales received.
   Bluetooth itself is Android's (Robolectric's shadows under test). */
package com.chronocloud.ryfibluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.chronocloud.ryfibluetoothlibrary.listener.BluetoothOprationCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothOpration {

    public static final String ACTION_CONNECTED = "com.chronocloud.ryfibluetoothlibrary.ACTION_CONNECTED";
    public static final String ACTION_DISCONNECTED = "com.chronocloud.ryfibluetoothlibrary.ACTION_DISCONNECTED";
    public static final String ACTION_USERS = "com.chronocloud.ryfibluetoothlibrary.ACTION_USERS";

    /** Result codes of the user commands. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_POSITION_OCCUPIED = 2;
    public static final int RESULT_WRONG_PARAM = 3;

    /** errcode of onWeight. */
    public static final int WEIGHT_LOCKED = 0;
    public static final int WEIGHT_UNLOCKED = 1;

    /** User slots "01" to "08". */
    public static final int MAX_USERS = 8;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BluetoothOprationCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private BluetoothDevice mDevice;
    /** The scale this operation is connected to, or null. */
    private Scale mScale;

    public BluetoothOpration(Context context) {
        mContext = context;
    }

    public void addBluetoothOprationCallback(BluetoothOprationCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeBluetoothOprationCallback(BluetoothOprationCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Answers onConnectSuccess when Bluetooth is on and a scale with this address is in range;
     * otherwise nothing answers, as with a real scale that is out of reach.
     */
    public void connect(BluetoothDevice device) {
        if (device == null || !isBluetoothOn(mContext)) {
            return;
        }
        final Scale scale;
        synchronized (BluetoothOpration.class) {
            scale = sScales.get(device.getAddress());
        }
        if (scale == null) {
            return;
        }
        mDevice = device;
        mScale = scale;
        heard("connect " + device.getAddress());
        final Intent intent = new Intent(ACTION_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onConnectSuccess(mContext, intent);
            }
        });
    }

    public void disconnect() {
        if (mScale == null) {
            return;
        }
        mScale = null;
        heard("disconnect " + mDevice.getAddress());
        synchronized (BluetoothOpration.class) {
            if (sMeasuring == this) {
                sMeasuring = null;
            }
        }
        final Intent intent = new Intent(ACTION_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, mDevice);
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onDisconnected(mContext, intent);
            }
        });
    }

    /**
     * Drops the connection, the callbacks and every answer not yet delivered.
     */
    public void onDestroy() {
        synchronized (BluetoothOpration.class) {
            if (sMeasuring == this) {
                sMeasuring = null;
            }
        }
        mScale = null;
        mCallbacks.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Answers onSelectAllUser with the users stored on the scale.
     */
    public void selectAllUser() {
        final Scale scale = mScale;
        if (scale == null) {
            return;
        }
        final List<User> users;
        synchronized (BluetoothOpration.class) {
            users = new ArrayList<>(scale.users.values());
        }
        final Intent intent = new Intent(ACTION_USERS);
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onSelectAllUser(mContext, intent, users);
            }
        });
    }

    /**
     * Stores a user in the slot "01".."08". Answers onCreateNewUser with RESULT_WRONG_PARAM for a bad
     * slot or a value that is not a number, RESULT_POSITION_OCCUPIED for a used slot and
     * RESULT_SUCCESS otherwise.
     */
    public void createNewUser(String position, String height, String age, String gender) {
        final Scale scale = mScale;
        if (scale == null) {
            return;
        }
        final int result;
        synchronized (BluetoothOpration.class) {
            if (!isUserSlot(position) || !isNumber(height) || !isNumber(age) || !isNumber(gender)) {
                result = RESULT_WRONG_PARAM;
            } else if (scale.users.containsKey(position)) {
                result = RESULT_POSITION_OCCUPIED;
            } else {
                scale.users.put(position, new User(position, height, age, gender));
                result = RESULT_SUCCESS;
            }
        }
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onCreateNewUser(result);
            }
        });
    }

    /**
     * Frees a slot and its stored weighings. Answers onDeleteUser with RESULT_SUCCESS, or
     * RESULT_FAILED when the slot was empty.
     */
    public void deleteUser(String position) {
        final Scale scale = mScale;
        if (scale == null) {
            return;
        }
        final int result;
        synchronized (BluetoothOpration.class) {
            result = scale.users.remove(position) != null ? RESULT_SUCCESS : RESULT_FAILED;
            scale.records.remove(position);
        }
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onDeleteUser(result);
            }
        });
    }

    /**
     * Chooses who is weighed next (a user slot, or "09" for a guest) with the person's height in cm,
     * age and gender. Answers onSelectUserScale(int); the next weighing (stepOn) then comes as
     * onWeight readings and onTestDataInfo.
     */
    public void selectUserScale(String position, String height, String age, String gender, String extra) {
        if (mScale == null) {
            return;
        }
        heard("selectUserScale " + position + " " + height + " " + age + " " + gender);
        final int result = isNumber(height) && isNumber(age) && isNumber(gender) ? RESULT_SUCCESS : RESULT_WRONG_PARAM;
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onSelectUserScale(result);
            }
        });
        if (result != RESULT_SUCCESS) {
            return;
        }
        TestDataInfo weighing;
        synchronized (BluetoothOpration.class) {
            sMeasuring = this;
            weighing = sNextWeighing;
            sNextWeighing = null;
        }
        if (weighing != null) {
            deliver(weighing);
        }
    }

    /**
     * Reads the weighings the scale stored for a slot while no phone was connected (height in cm
     * and age of the slot's user). Answers onSelectUserScale(List), empty when there are none.
     */
    public void selectUserScale(String position, String height, String age) {
        final Scale scale = mScale;
        if (scale == null) {
            return;
        }
        heard("selectUserScale " + position + " " + height + " " + age);
        final List<TestDataInfo> records;
        synchronized (BluetoothOpration.class) {
            List<TestDataInfo> stored = scale.records.get(position);
            records = stored == null ? new ArrayList<TestDataInfo>() : new ArrayList<>(stored);
        }
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onSelectUserScale(records);
            }
        });
    }

    /**
     * Clears a slot's stored weighings. Answers onDeleteUserScale(RESULT_SUCCESS).
     */
    public void deleteUserScale(String position) {
        final Scale scale = mScale;
        if (scale == null) {
            return;
        }
        synchronized (BluetoothOpration.class) {
            scale.records.remove(position);
        }
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onDeleteUserScale(RESULT_SUCCESS);
            }
        });
    }

    /**
     * The readings of one weighing: the weight settling, the weight locked, then the full record.
     */
    private void deliver(final TestDataInfo weighing) {
        final double weight = isDecimal(weighing.getWeight()) ? Double.parseDouble(weighing.getWeight()) : 0;
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onWeight(WEIGHT_UNLOCKED, weight);
            }
        });
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onWeight(WEIGHT_LOCKED, weight);
            }
        });
        post(new Answer() {
            @Override
            void to(BluetoothOprationCallback callback) {
                callback.onTestDataInfo(weighing);
            }
        });
    }

    private void post(final Answer answer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothOprationCallback callback : mCallbacks) {
                    answer.to(callback);
                }
            }
        });
    }

    private abstract static class Answer {
        abstract void to(BluetoothOprationCallback callback);
    }

    static boolean isBluetoothOn(Context context) {
        if (context == null) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static boolean isUserSlot(String position) {
        if (position == null || position.length() != 2 || !isNumber(position)) {
            return false;
        }
        int slot = Integer.parseInt(position);
        return slot >= 1 && slot <= MAX_USERS;
    }

    private static boolean isNumber(String value) {
        return value != null && value.matches("\\d+");
    }

    private static boolean isDecimal(String value) {
        return value != null && value.matches("\\d+(\\.\\d+)?");
    }

    // ---- The scales in range: what a run sets up ----

    private static class Scale {
        /** Slot ("01".."08") to user, in the order they were stored. */
        final Map<String, User> users = new LinkedHashMap<>();
        /** Slot to the weighings stored while no phone was connected. */
        final Map<String, List<TestDataInfo>> records = new LinkedHashMap<>();
    }

    private static final Map<String, Scale> sScales = new LinkedHashMap<>();
    /** The commands the scales received, as text, oldest first. */
    private static final List<String> sCommands = new ArrayList<>();
    /** The connection that last chose who is weighed, waiting for someone to step on. */
    private static BluetoothOpration sMeasuring;
    private static TestDataInfo sNextWeighing;

    /**
     * Puts a scale with this Bluetooth address in range, with empty slots.
     */
    public static synchronized void putScale(String address) {
        if (!sScales.containsKey(address)) {
            sScales.put(address, new Scale());
        }
    }

    /**
     * Fills a slot of a scale in range, as if another phone had bound it.
     */
    public static synchronized void putUser(String address, User user) {
        putScale(address);
        sScales.get(address).users.put(user.getNumericalOder(), user);
    }

    public static synchronized List<User> getUsers(String address) {
        Scale scale = sScales.get(address);
        return scale == null ? new ArrayList<User>() : new ArrayList<>(scale.users.values());
    }

    /**
     * Adds a weighing the scale stored for a slot while no phone was connected.
     */
    public static synchronized void putRecord(String address, String position, TestDataInfo record) {
        putScale(address);
        Scale scale = sScales.get(address);
        List<TestDataInfo> records = scale.records.get(position);
        if (records == null) {
            records = new ArrayList<>();
            scale.records.put(position, records);
        }
        records.add(record);
    }

    public static synchronized List<TestDataInfo> getRecords(String address, String position) {
        Scale scale = sScales.get(address);
        List<TestDataInfo> records = scale == null ? null : scale.records.get(position);
        return records == null ? new ArrayList<TestDataInfo>() : new ArrayList<>(records);
    }

    /**
     * Someone steps on the scale: the connection that chose who is weighed gets the readings now;
     * with none, the weighing waits for the next selectUserScale.
     */
    public static void stepOn(TestDataInfo weighing) {
        BluetoothOpration measuring;
        synchronized (BluetoothOpration.class) {
            measuring = sMeasuring != null && sMeasuring.mScale != null ? sMeasuring : null;
            if (measuring == null) {
                sNextWeighing = weighing;
            }
        }
        if (measuring != null) {
            measuring.deliver(weighing);
        }
    }

    /**
     * Takes every scale out of range and forgets its slots, records, commands and any waiting
     * weighing.
     */
    public static synchronized void reset() {
        sScales.clear();
        sCommands.clear();
        sMeasuring = null;
        sNextWeighing = null;
    }

    /**
     * The commands the scales received, e.g. "connect C8:FD:19:00:00:01",
     * "selectUserScale 03 175 35 1" (slot, height, age, gender) or "disconnect C8:FD:19:00:00:01".
     */
    public static synchronized List<String> getCommands() {
        return new ArrayList<>(sCommands);
    }

    private static synchronized void heard(String command) {
        sCommands.add(command);
    }

    static synchronized List<String> getAddressesInRange() {
        return new ArrayList<>(sScales.keySet());
    }
}
