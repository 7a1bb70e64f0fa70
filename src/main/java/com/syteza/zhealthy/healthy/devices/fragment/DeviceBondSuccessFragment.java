/*
 * Shows the bind-success screen for a device passed in the arguments and turns its buttons into
 * next steps. onCreateView reads the device, picks the title, button texts and visible buttons by
 * the device's concrete type, and keeps the device in mDevice. The click handlers check mDevice
 * again to decide which host callback to run. Clicks reach the host only if it implements
 * DeviceInteractListener.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.module.DeviceJabra;
import com.syteza.zhealthy.healthy.devices.module.DeviceRyfitScale;

public class DeviceBondSuccessFragment extends DeviceBaseFragment {

    // 标题
    @BindView(R.id.device_common_title)
    public TextView mTitleTv;

    // 设备图片
    @BindView(R.id.device_common_img)
    public ImageView mImgIv;

    // 第一个按钮
    @BindView(R.id.device_common_btn_1)
    public TextView mBtn1;

    // 第二个按钮
    @BindView(R.id.device_common_btn_2)
    public TextView mBtn2;

    private Unbinder unbinder;
    /**
     * Set in onCreateView; stays null when the arguments lack "extra_device", and then
     * startMeasure does nothing.
     */
    private Device mDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_common_info, container, false);
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevice = bundle.getParcelable("extra_device");
            if (mDevice != null) {
                mImgIv.setImageResource(mDevice.getImgRes());
            }
        }

        // DeviceRyfitScale gets two buttons: button 1 measures, button 2 finishes. DeviceJabra
        // gets only button 1, labelled finish. Any other type, or null, sets no title or buttons
        // here, so the layout's defaults stay.
        if (mDevice instanceof DeviceRyfitScale) {
            mBtn1.setText(R.string.device_bond_bind_success_start_measure);
            mBtn2.setText(R.string.device_bond_bind_success_finish);
            mTitleTv.setText(R.string.device_bond_bind_success_info);

            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
        } else if (mDevice instanceof DeviceJabra) {
            mBtn1.setText(R.string.device_bond_bind_success_finish);
            mTitleTv.setText(R.string.device_bond_bind_success_info);

            mBtn1.setVisibility(View.VISIBLE);

        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.device_common_btn_1)
    void startMeasure() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof DeviceInteractListener) {
            // Button 1 means different things per type: for DeviceRyfitScale it calls goMeasure,
            // and for DeviceJabra, whose button 1 reads finish, it calls showDeviceList just as
            // button 2 does.
            if (mDevice instanceof DeviceRyfitScale) {
                ((DeviceInteractListener) activity).goMeasure();
            } else if (mDevice instanceof DeviceJabra) {
                ((DeviceInteractListener) activity).showDeviceList();
            }
        }
    }

    @OnClick(R.id.device_common_btn_2)
    void showBondList() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).showDeviceList();
        }
    }

}
