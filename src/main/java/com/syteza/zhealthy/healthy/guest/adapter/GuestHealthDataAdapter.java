/*
 * Lists a guest's saved health records, one row each showing the time, weight, BMI and body fat
 * ratio. setHealthData supplies the records, and onBindViewHolder reads them by position. Tapping
 * a row opens WeightResultActivity with that record and with a just-show flag set to true.
 */
package com.syteza.zhealthy.healthy.guest.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuestHealthDataAdapter extends RecyclerView.Adapter<GuestHealthDataHolder> {

    private List<HealthData> mList = new ArrayList<>();

    @Override
    public GuestHealthDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.guest_health_data_item, null);
        return new GuestHealthDataHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuestHealthDataHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final HealthData healthData = mList.get(position);
        // The timestamp in milliseconds is passed with the context to the Utils helper to get the
        // display text.
        holder.time.setText(Utils.getALlDayNotifyDataother(healthData.getTimeInMillis(), context));
        // The weight is boxed as a Double and filled into the guest_add_format_weight pattern, so
        // the resource string decides how it is laid out.
        holder.weight.setText(String.format(
                context.getString(R.string.guest_add_format_weight), Double.valueOf(healthData.weight)));
        // item index 10: BMI value
        final String mbiString = healthData.getItemValueStr(10);
        holder.bmi.setText(mbiString);
        // item index 2: body fat ratio
        final String bfString = healthData.getItemValueStr(2);
        holder.bf.setText(bfString);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast picks the Parcelable overload of putExtra, so HealthData must implement
                // Parcelable or the cast throws ClassCastException.
                Intent intent = new Intent(v.getContext(), WeightResultActivity.class)
                        .putExtra("extra_health_data", (Parcelable) healthData)
                        .putExtra("extra_just_show", true);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // setHealthData never stores null in mList, so the size is read without a null check.
        return mList.size();
    }

    public void setHealthData(List<HealthData> healthData) {
        // A null list clears the rows held now; any other list is stored as is, not copied.
        if (healthData == null) {
            mList.clear();
        } else {
            mList = healthData;
        }
    }
}
