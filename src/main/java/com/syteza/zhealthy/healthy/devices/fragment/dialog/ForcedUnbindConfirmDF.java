/*
 * Confirms a forced unbind of the scale. The negative button clears the master user's stored scale
 * position and resets isUpload to 0. It then deletes the device row for the old MAC when the user
 * update returns nonzero, and asks the host activity to show the device list. The positive
 * (cancel) button only dismisses.
 */
package com.syteza.zhealthy.healthy.devices.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;

public class ForcedUnbindConfirmDF extends DialogFragment implements DialogInterface.OnClickListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_bond_unbind_force_title)
                .setMessage(R.string.device_bond_unbind_force_msg)
                .setNegativeButton(R.string.device_bond_unbind_force_confirm_ok, this)
                .setPositiveButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: // clear the scale binding locally and go back to the device list
                UserInfoDao userInfoDao = UserInfoDao.getInstance();
                UserInfo userInfo = userInfoDao.queryMasterUserInfo();
                // The MAC is read before the position is cleared, because it is the key used to
                // delete the device row below.
                String mac = userInfo.getRyFitScaleMac();
                userInfo.setRyFitScalePosition(null, null);
                // Resetting isUpload goes into the same updateById call as the cleared position.
                userInfo.isUpload = 0;
                int ret = userInfoDao.updateById(userInfo);
                // The device row is deleted only when updateById returns a nonzero result; a zero
                // result leaves it in place.
                if(ret != 0){
                    DeviceInfoDao deviceInfoDao = DeviceInfoDao.getInstance();
                    deviceInfoDao.delete(mac);
                }
                Activity activity = getActivity();
                // instanceof is false for null, so a fragment with no activity skips navigation.
                if(activity instanceof DeviceInteractListener){
                    ((DeviceInteractListener) activity).showDeviceList();
                }
                break;
            default:
                break;
        }
    }
}
