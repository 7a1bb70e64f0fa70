/*
 * Asks the user to confirm unbinding a device. Only the positive button acts, calling startUnbind
 * on the host activity when it implements DeviceInteractListener. The negative button just lets
 * the alert dismiss itself.
 */
package com.syteza.zhealthy.healthy.devices.fragment.dialog;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;

public class UnbindPromptFragment extends DialogFragment implements DialogInterface.OnClickListener{


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_bind_list_unbind_prompt_message)
                .setNegativeButton(R.string.device_bind_list_unbind_prompt_cancel, this)
                .setPositiveButton(R.string.device_bind_list_unbind_prompt_unbind, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only BUTTON_POSITIVE is matched; the cancel button falls through the switch, and the
        // alert still closes on its own.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Activity activity = getActivity();
                if (activity != null && activity instanceof DeviceInteractListener) {
                    ((DeviceInteractListener) activity).startUnbind();
                }
                break;
        }
    }
}
