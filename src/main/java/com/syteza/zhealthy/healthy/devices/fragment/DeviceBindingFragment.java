/*
 * Shows the binding-in-progress screen: onCreateView inflates the shared device layout, binds its
 * views, sets the device image from the arguments and a fixed binding title, and onDestroyView
 * releases the bindings.
 */
package com.syteza.zhealthy.healthy.devices.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;

public class DeviceBindingFragment extends DeviceBaseFragment {

    // 标题
    @BindView(R.id.device_common_title)
    public TextView mTitleTv;
    // 设备图片
    @BindView(R.id.device_common_img)
    public ImageView mImgIv;


    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_common_info, container, false);
        // Must run before any use of mTitleTv or mImgIv, which stay null until bound.
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Device device = bundle.getParcelable("extra_device");
            // With no arguments or no "extra_device" entry the image keeps whatever the layout
            // gives it.
            if (device != null) {
                mImgIv.setImageResource(device.getImgRes());
            }
        }

        mTitleTv.setText(R.string.device_bond_binding);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


}
