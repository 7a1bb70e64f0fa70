package com.syteza.zhealthy.healthy.measure.weight.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.Guest;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.measure.weight.adapter.UserAdapter;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Connected: asks who is about to be weighed, the user (chosen at first) or one of the guests,
 * and to step on the scale. The host, a UserSelectListener, hands each choice to the scale.
 */
public class PreMeasureFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pre_measure, container, false);
        Activity activity = getActivity();
        ((TextView) root.findViewById(R.id.pre_measure_info)).setText(R.string.weight_pre_measure_info);

        List<UserInfo> users = new ArrayList<>();
        users.add(ZhealthSportsUtils.queryMasterUserInfo(activity));
        List<Guest> guests = Guest.queryAll(activity.getContentResolver());

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.pre_measure_user_rv);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new UserAdapter(activity, users, guests));
        return root;
    }
}
