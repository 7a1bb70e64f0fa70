/*
 * A framework DialogFragment with a single OK button, shown through the activity's
 * getFragmentManager. OK sends the host back to the bonded-device list.
 */
package com.syteza.zhealthy.healthy.devices.fragment.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;

/**
 * Every user slot of the scale is taken, so it cannot be bound; OK returns to the device list.
 */
public class FullUserDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_bond_full_user_msg)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // which is not checked because OK is the only button. Dismissing with back does not reach
        // this listener, so the host keeps its current page.
        if (activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).showDeviceList();
        }
    }
}
