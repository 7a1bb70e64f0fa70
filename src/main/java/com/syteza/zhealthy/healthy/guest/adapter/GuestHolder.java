/*
 * Holds the portrait and alias views of one guest row, found once by id so GuestAdapter can fill
 * them on each bind.
 */
package com.syteza.zhealthy.healthy.guest.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.CircleImageView;

class GuestHolder extends RecyclerView.ViewHolder {

    CircleImageView portrait;

    TextView alias;

    public GuestHolder(View itemView) {
        super(itemView);
        // The cast requires the layout to declare a CircleImageView for this id.
        portrait = (CircleImageView) itemView.findViewById(R.id.guest_list_item_portrait);
        alias = (TextView) itemView.findViewById(R.id.guest_list_item_alias);
    }
}
