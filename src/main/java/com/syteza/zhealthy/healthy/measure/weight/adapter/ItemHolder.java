/*
 * Caches a detail row's name, value and color bar views, found once when the row is inflated, so
 * the adapter can refill them each time the recycled row is bound again.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.ColorBar;

class ItemHolder extends RecyclerView.ViewHolder {
    public TextView mName;
    public TextView mValue;
    public ColorBar mColorBar;

    public ItemHolder(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.weight_detail_name);
        mValue = (TextView) itemView.findViewById(R.id.weight_detail_value);
        mColorBar = (ColorBar) itemView.findViewById(R.id.weight_detail_color_bar);
    }
}
