/*
 * Shared base for the device lists: it inflates one item layout into a DeviceHolder per row and
 * keeps the list of bound devices and a click listener for subclasses, which do all the row
 * binding. Callers pass the bound list to setBindList and a listener to setOnItemClickListener,
 * and each setBindList call redraws every row.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceBaseAdapter extends RecyclerView.Adapter<DeviceHolder> {

    /**
     * The caller's list object itself is stored, so later changes to it appear on the next redraw.
     */
    protected List<Device> mBindList = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_devices_device_item, parent, false);
        DeviceHolder holder = new DeviceHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mBindList.size();
    }

    public void setBindList(List<Device> bindList) {
        // Null empties the current list instead of storing null, so getItemCount never reads a
        // null list.
        if (bindList == null) {
            mBindList.clear();
        } else {
            mBindList = bindList;
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, Device device);
    }
}
