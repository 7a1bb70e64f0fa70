/*
 * Shows a first-use alert dialog for the scale. The dialog body comes from an inflated intro
 * layout whose website link is bound through Butter Knife. The single negative button calls
 * onClick, which asks the host activity to reconnect when it is a ScaleListener and then stores
 * weight_first_use as 1. The Unbinder kept from onCreateDialog is released in onDestroyView, so
 * those two calls must pair up.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.healthy.measure.weight.ScaleListener;

public class FirstUseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private Unbinder unbinder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because AlertDialog.Builder places the view itself through
        // setView.
        View view = inflater.inflate(R.layout.fragment_first_intro_dialog, null);
        // Kept so onDestroyView can detach the click listener set here.
        unbinder = ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_display_name_ryfit_scale)
                .setView(view)
                .setNegativeButton(R.string.weight_first_use_btn, this)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.weight_first_use_go_website)
    void goWebsite() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so a late click opens nothing.
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.scale-vendor.example"));
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // Hosts that do not implement ScaleListener just skip the reconnect.
        if (activity instanceof ScaleListener) {
            ((ScaleListener) activity).reConnect();
        }
        // The flag is written whether or not a reconnect was requested.
        UHealthSettings.setValue(activity, "weight_first_use", 1);
    }
}
