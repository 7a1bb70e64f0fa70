/*
 * Implements the scale callback interface with empty methods, so a subclass overrides only the
 * events its sequence waits for, as BindCallback does. It also holds the result codes those events
 * report and the list of user slots on the scale.
 */
package com.syteza.zhealthy.healthy.devices.controller;

import android.content.Context;
import android.content.Intent;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;
import com.chronocloud.ryfibluetoothlibrary.listener.BluetoothOprationCallback;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class DefaultRyFitScaleCallback implements BluetoothOprationCallback {

    private static final String TAG = "DefaultRyFitScaleCallback";

    /**
     * General codes share values with the create-user and weight codes below, so compare a result
     * only with the set for its own event.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAILED = 1;

    /**
     * Reported to onCreateNewUser; BindController treats anything other than 0 as a failed bind.
     */
    public static final int RESULT_CODE_CREATE_USER_SUCCESS = 0;
    public static final int RESULT_CODE_CREATE_USER_FAIL = 1;
    public static final int RESULT_CODE_CREATE_USER_POSITION_OCCUPIED = 2;
    public static final int RESULT_CODE_CREATE_USER_WRONG_PARAM = 3;

    public static final int RESULT_CODE_WEIGHT_LOCKED = 0;
    public static final int RESULT_CODE_WEIGHT_UNLOCKED = 1;

    /**
     * The eight user slots "01" to "08", as the scale names them. The list is shared and
     * mutable, so copy it before removing entries, as BindController does.
     */
    protected static final List<String> IDS = new ArrayList<>();

    static {
        // Kept in ascending order, so taking the first free entry picks the lowest free slot.
        IDS.add("01");
        IDS.add("02");
        IDS.add("03");
        IDS.add("04");
        IDS.add("05");
        IDS.add("06");
        IDS.add("07");
        IDS.add("08");
    }

    @Override
    public void onConnectSuccess(Context context, Intent intent) {

    }

    @Override
    public void onDisconnected(Context context, Intent intent) {

    }

    @Override
    public void onWeight(int errcode, double w) {

    }

    @Override
    public void onSelectAllUser(Context context, Intent intent, List<User> users) {

    }

    @Override
    public void onCreateNewUser(int result) {

    }

    @Override
    public void onDeleteUser(int resultCode) {

    }

    @Override
    public void onUpdateUser(int resultCode) {

    }

    @Override
    public void onUserIsExist(int resultCode) {

    }

    @Override
    public void onGetUserInfo(User user) {

    }

    @Override
    public void onSelectUserScale(int errcode) {

    }

    @Override
    public void onTestDataInfo(TestDataInfo testDataInfo) {

    }

    @Override
    public void onDeleteUserScale(int errcode) {

    }

    @Override
    public void onSelectUserScale(List<TestDataInfo> testDataInfos) {

    }

    @Override
    public void onPureGuestMode(int errcode) {

    }

    @Override
    public void onQuitPureGuestMode(int errcode) {

    }

    @Override
    public void onReadMacAddress(String macAddress) {

    }

    @Override
    public void onResetScaleParam(int errcode) {

    }

    @Override
    public void onZero(int errcode) {

    }

    @Override
    public void onReadNumber(String number) {

    }

    @Override
    public void onWriteNumber(int errcode) {

    }

    /**
     * Blocks the calling thread for 300 ms, the same as OPERATION_DELAY in BindController. If the
     * sleep throws, L.w is called with the tag and the method returns early.
     */
    protected void waitForAMoment() {
        try {
            Thread.sleep(300);
        } catch (Exception e) {
            L.w(TAG, "waitForAMoment");
        }
    }
}
