/*
 * Common base for the device screen fragments, holding a scan-product extra key, an empty click
 * handler and a title setter that only reaches a host that is a DeviceActivity.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.syteza.zhealthy.healthy.devices.activity.DeviceActivity;

public class DeviceBaseFragment extends Fragment implements View.OnClickListener{
    public static final String EXTRA_SCAN_PRODUCT = "extra_scan_device";

    @Override
    public void onClick(View v) {

    }

    protected void setTitle(String title) {
        // 更改标题
        Activity activity = getActivity();
        if (activity != null && activity instanceof DeviceActivity) {
            activity.setTitle(title);
        }
    }
}
