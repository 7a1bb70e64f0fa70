/*
 * Caches the header row's weight and info text views, found once when the row is inflated, so
 * binding a recycled row needs no further lookups.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;

class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView mWeight;
    public TextView mInfo;

    public HeaderHolder(View itemView) {
        super(itemView);
        mWeight = (TextView) itemView.findViewById(R.id.weight_detail_weight);
        mInfo = (TextView) itemView.findViewById(R.id.weight_detail_info);
    }
}
