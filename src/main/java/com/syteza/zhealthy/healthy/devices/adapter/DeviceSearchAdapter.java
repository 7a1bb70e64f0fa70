/*
 * Shows scan results in a list of their own, separate from the inherited bound list, and marks
 * each scanned device as already bound or bindable. Status 0 shows a bound label with no click
 * action, and status 1 shows a bind label whose click passes the device to the item listener.
 * Whole result lists arrive through setScanList and single finds through addScanDevice, and both
 * redraw all rows.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.view.View;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchAdapter extends DeviceBaseAdapter {

    private List<Device> mScanList = new ArrayList<>();

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        final Device device = mScanList.get(position);
        holder.itemView.getContext();
        holder.icon.setImageResource(device.getIconId());
        holder.name.setText(device.getDisplayName());
        holder.info.setText(device.identifier);
        // The status view is clickable only if a listener was set when this row was bound.
        holder.status.setClickable(mOnItemClickListener != null);
        switch (device.status) {
            case 0:
                holder.status.setText(R.string.device_search_list_has_bond);
                holder.status.setOnClickListener(null);
                break;
            case 1:
                holder.status.setText(R.string.device_search_list_bind);
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, device);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Counts scan results, not the inherited bound list.
     */
    @Override
    public int getItemCount() {
        return mScanList.size();
    }

    public void setScanList(List<Device> scanList) {
        if (scanList == null) {
            mScanList.clear();
        } else {
            // Each scanned device is compared with the bound ones by equals: a match sets 0 and
            // stops the inner loop, and each miss before it sets 1, so a device matching the third
            // bound device ends at 0.
            for (Device scanDevice : scanList) {
                for (Device bondDevice : mBindList) {
                    if (scanDevice.equals(bondDevice)) {
                        scanDevice.status = 0;
                        break;
                    } else {
                        scanDevice.status = 1;
                    }
                }
            }
            mScanList = scanList;
        }

        notifyDataSetChanged();
    }

    public List<Device> getScanList() {
        return mScanList;
    }

    public void addScanDevice(Device device) {
        if (device != null) {
            // contains also relies on Device.equals, so this matches the test setScanList uses.
            if (mBindList.contains(device)) {
                device.status = 0;
            }
            mScanList.add(device);
            notifyDataSetChanged();
        }
    }
}
