/*
 * Caches the icon, name, info and status views of one device row, looked up once when the row is
 * created so that binding does no view searches.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.R;

class DeviceHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView info;
    public TextView status;

    public DeviceHolder(View itemView) {
        super(itemView);

        icon = (ImageView)itemView.findViewById(R.id.devices_item_icon);
        name = (TextView)itemView.findViewById(R.id.devices_item_name);
        info = (TextView)itemView.findViewById(R.id.devices_item_info);
        status = (TextView)itemView.findViewById(R.id.devices_item_status);
    }
}
