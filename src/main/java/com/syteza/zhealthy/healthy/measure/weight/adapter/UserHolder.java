/*
 * Caches the circular avatar and name views of one user-choice row; the adapter sets the image,
 * the name and the selection border on each bind.
 */
package com.syteza.zhealthy.healthy.measure.weight.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.widget.CircleImageView;

class UserHolder extends RecyclerView.ViewHolder {
    public CircleImageView icon;
    public TextView name;

    public UserHolder(View itemView) {
        super(itemView);
        icon = (CircleImageView) itemView.findViewById(R.id.user_choose_icon);
        name = (TextView) itemView.findViewById(R.id.user_choose_name);
    }
}
