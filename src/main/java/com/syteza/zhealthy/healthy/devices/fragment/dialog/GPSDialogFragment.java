/*
 * Asks the user to turn on location. Both buttons share one listener, which acts only on the
 * positive one. That button tries the location settings screen, then the general settings screen,
 * and shows a toast if neither opens. This is a support-library DialogFragment, so it must be
 * shown through a support FragmentManager.
 */
package com.syteza.zhealthy.healthy.devices.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.syteza.zhealthy.R;

/**
 * The scale is found through a Bluetooth LE scan, which needs location on. This asks the user to
 * turn it on and opens the location settings.
 */
public class GPSDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gps_invalid_dialog_title)
                .setMessage(R.string.gps_invalid_dialog_message)
                .setPositiveButton(R.string.gps_invalid_dialog_set, this)
                .setNegativeButton(R.string.gps_invalid_dialog_cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // The negative button needs no code, because the AlertDialog dismisses itself. A tap after
        // detach is ignored because there is no activity to start from.
        if (which != DialogInterface.BUTTON_POSITIVE || activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the general settings screen.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Neither settings screen exists on this device, so the user is only told.
                Toast.makeText(activity, R.string.can_not_open_setting_interface, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
