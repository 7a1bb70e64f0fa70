/*
 * Shows a message-only alert with no buttons while an unbind runs, so closing it is left to
 * whoever shows it or to the user cancelling it.
 */
package com.syteza.zhealthy.healthy.devices.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.syteza.zhealthy.R;

public class UnbindProgressDialogFragment extends DialogFragment {

    /**
     * Fragments are recreated through a public no-argument constructor, so this one must stay.
     */
    public UnbindProgressDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_bond_list_unbinding_msg)
                .create();
    }
}
