/* Stand-in for the RyFit scale SDK's callback interface (the SDK is not served): the events BluetoothOpration answers with. */
package com.chronocloud.ryfibluetoothlibrary.listener;

import android.content.Context;
import android.content.Intent;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.chronocloud.ryfibluetoothlibrary.entity.User;

import java.util.List;

public interface BluetoothOprationCallback {

    void onConnectSuccess(Context context, Intent intent);

    void onDisconnected(Context context, Intent intent);

    /**
     * A live reading while someone stands on the scale: errcode 1 while it settles, 0 once locked.
     */
    void onWeight(int errcode, double w);

    void onSelectAllUser(Context context, Intent intent, List<User> users);

    void onCreateNewUser(int result);

    void onDeleteUser(int resultCode);

    void onUpdateUser(int resultCode);

    void onUserIsExist(int resultCode);

    void onGetUserInfo(User user);

    void onSelectUserScale(int errcode);

    void onTestDataInfo(TestDataInfo testDataInfo);

    void onDeleteUserScale(int errcode);

    void onSelectUserScale(List<TestDataInfo> testDataInfos);

    void onPureGuestMode(int errcode);

    void onQuitPureGuestMode(int errcode);

    void onReadMacAddress(String macAddress);

    void onResetScaleParam(int errcode);

    void onZero(int errcode);

    void onReadNumber(String number);

    void onWriteNumber(int errcode);
}
