/*
 * Holds the four text views of one health-data row. They are looked up once by id when the row is
 * created, so binding can set them without searching the view tree again.
 */
package com.syteza.zhealthy.healthy.guest.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;

class GuestHealthDataHolder extends RecyclerView.ViewHolder {

    TextView time;

    TextView weight;

    TextView bmi;

    TextView bf;

    /**
     * itemView must come from a layout that has these ids; otherwise the lookups return null.
     */
    public GuestHealthDataHolder(View itemView) {
        super(itemView);
        time = ((TextView) itemView.findViewById(R.id.guest_health_data_timestamp));
        weight = ((TextView) itemView.findViewById(R.id.guest_health_data_weight_val));
        bmi = ((TextView) itemView.findViewById(R.id.guest_health_data_bmi_val));
        bf = ((TextView) itemView.findViewById(R.id.guest_health_data_bf_val));
    }
}
