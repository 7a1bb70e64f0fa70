/*
 * Holds the icon and name views of one product row, found once when the row is created and filled
 * in by ProductAdapter on each bind.
 */
package com.syteza.zhealthy.healthy.devices.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.R;

class ProductHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name;

    public ProductHolder(View itemView) {
        super(itemView);

        icon = (ImageView)itemView.findViewById(R.id.devices_product_item_icon);
        name = (TextView)itemView.findViewById(R.id.devices_product_item_name);
    }
}
