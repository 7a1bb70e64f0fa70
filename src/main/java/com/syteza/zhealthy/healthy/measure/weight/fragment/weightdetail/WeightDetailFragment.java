/*
 * Reads the weighing from the fragment arguments, finds the person it belongs to, and hands both
 * to WeightDetailAdapter, which fills a vertical list. Without a weighing it returns the inflated
 * layout with no adapter, so the list stays empty.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment.weightdetail;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.healthy.measure.weight.adapter.WeightDetailAdapter;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

/**
 * The body composition of one weighing (the "extra_health_data" argument), judged against the
 * person it belongs to: the guest named by its guest_id, otherwise the user.
 */
public class WeightDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight_detail, container, false);
        // The activity serves both as the source of the content resolver for the queries and as
        // the layout manager's context.
        Activity activity = getActivity();

        Bundle bundle = getArguments();
        HealthData healthData = bundle == null ? null
                : (HealthData) bundle.getParcelable(WeightResultActivity.EXTRA_HEALTH_DATA);
        if (healthData == null) {
            return root;
        }
        User user = null;
        // A guest_id of 0 marks the user's own weighing. A nonzero id whose guest is no longer
        // found also leaves user null, so it falls back to the user below.
        if (healthData.guest_id != 0) {
            user = Guest.query(activity.getContentResolver(), healthData.guest_id);
        }
        if (user == null) {
            user = ZhealthSportsUtils.queryMasterUserInfo(activity);
        }

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.weight_detail_rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new WeightDetailAdapter(healthData, user));
        return root;
    }
}
