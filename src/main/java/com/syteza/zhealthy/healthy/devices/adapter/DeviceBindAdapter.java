/*
 * Shows bound devices: each row gets the device icon and name, an info line, and an unbind label
 * whose click passes that device to the item listener. Extra text can be attached per device
 * identifier, and it replaces the identifier on the info line until cleared.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.view.View;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;

import java.util.HashMap;
import java.util.Map;

public class DeviceBindAdapter extends DeviceBaseAdapter {

    private Map<String, String> mExtraMap = new HashMap<>();

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Device device = mBindList.get(position);
        holder.icon.setImageResource(device.getIconId());
        holder.name.setText(device.getDisplayName());
        // Keyed by device identifier; with no entry the identifier itself is shown.
        String extraInfo = mExtraMap.get(device.identifier);
        if (extraInfo == null) {
            holder.info.setText(device.identifier);
        } else {
            holder.info.setText(extraInfo);
        }
        holder.status.setText(R.string.device_bind_list_unbind);
        // The device is captured on each bind, so a recycled row reports the device it shows now,
        // and the listener is read at click time, so one set later still applies.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, device);
                }
            }
        });
    }

    public void setExtraInfo(String macAddress, String extra) {
        mExtraMap.put(macAddress, extra);
        notifyDataSetChanged();
    }

    public void clearExtraInfo() {
        mExtraMap.clear();
        notifyDataSetChanged();
    }
}
