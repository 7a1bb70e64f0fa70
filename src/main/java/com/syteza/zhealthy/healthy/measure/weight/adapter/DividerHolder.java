/*
 * Holds a divider row's caption view for the adapter to fill.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class DividerHolder extends RecyclerView.ViewHolder {
    public TextView mDividerInfo;

    public DividerHolder(View itemView) {
        super(itemView);
        // The inflated layout root itself must be a TextView.
        mDividerInfo = (TextView) itemView;
    }
}
