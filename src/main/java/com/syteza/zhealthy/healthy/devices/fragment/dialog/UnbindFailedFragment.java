/*
 * Offered after an unbind attempt fails, with three outcomes. The neutral button asks the host
 * activity to retry the unbind, the negative button opens ForcedUnbindConfirmDF for a forced local
 * unbind, and the positive button only closes this dialog. Retry has an effect only when the host
 * implements DeviceInteractListener.
 */
package com.syteza.zhealthy.healthy.devices.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;

public class UnbindFailedFragment extends DialogFragment implements DialogInterface.OnClickListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_bond_unbind_failed_dialog_title)
                .setMessage(R.string.device_bond_unbind_failed_dialog_msg)
                .setNeutralButton(R.string.device_bond_unbind_failed_dialog_retry, this)
                .setNegativeButton(R.string.device_bond_unbind_failed_dialog_force, this)
                .setPositiveButton(R.string.device_bond_unbind_failed_dialog_cancel,this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                Activity activity = getActivity();
                if (activity != null && activity instanceof DeviceInteractListener) {
                    ((DeviceInteractListener) activity).retryUnbind();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The confirmation goes into the activity's fragment manager with no tag, not a
                // child manager, so it is not tied to this dialog.
                new ForcedUnbindConfirmDF().show(getActivity().getFragmentManager(),null);
                break;
        }
    }
}
