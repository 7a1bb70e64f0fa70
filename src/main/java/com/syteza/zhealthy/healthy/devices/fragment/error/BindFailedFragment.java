/*
 * Error screen shown when binding a device fails. It inflates the shared common-info layout, binds
 * its views and shows the device's image when a Device was passed under "extra_device". It then
 * sets the failure text and turns the single action button into a visible re-bind button. Tapping
 * that button calls retryBind on the host activity when the host implements
 * DeviceInteractListener.
 */
package com.syteza.zhealthy.healthy.devices.fragment.error;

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
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBaseFragment;

public class BindFailedFragment extends DeviceBaseFragment{

    @BindView(R.id.device_common_btn_1)   public TextView mBtn1;
    @BindView(R.id.device_common_img)     public ImageView mImgIv;
    @BindView(R.id.device_common_info)    public TextView mInfoTv;
    private Unbinder unbinder;

    public BindFailedFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_common_info, container, false);
        unbinder = ButterKnife.bind(this, root);
        Bundle bundle = getArguments();
        // With no arguments, or no Device under "extra_device", the image keeps whatever the
        // layout declares.
        if(bundle != null) {
            Device device = bundle.getParcelable("extra_device");
            if(device != null){
                mImgIv.setImageResource(device.getImgRes());
            }
        }
        mInfoTv.setText(R.string.device_bond_bind_fail_info);
        mBtn1.setText(R.string.device_bond_bind_fail_re_bind);
        // Visibility is set explicitly rather than relying on the shared layout's own setting for
        // this button.
        mBtn1.setVisibility(View.VISIBLE);
        return root;
    }

    @OnClick(R.id.device_common_btn_1)
    void retryBind(){
        Activity activity = getActivity();
        if (activity != null && activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).retryBind();
        }
    }
}
