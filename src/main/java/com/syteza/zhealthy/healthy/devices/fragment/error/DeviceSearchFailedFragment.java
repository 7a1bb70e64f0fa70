/*
 * One retry button, whose clicks come to this fragment as the listener. The retry is handed to the
 * host activity, which restarts the search.
 */
package com.syteza.zhealthy.healthy.devices.fragment.error;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.devices.DeviceInteractListener;
import com.syteza.zhealthy.healthy.devices.fragment.DeviceBaseFragment;

/**
 * Shown when a search found nothing; its button searches again.
 */
public class DeviceSearchFailedFragment extends DeviceBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_search_failed, container, false);
        root.findViewById(R.id.device_search_research).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // instanceof is false for a null activity. A tap after detach, or under a host that does
        // not implement DeviceInteractListener, does nothing.
        if (v.getId() == R.id.device_search_research && activity instanceof DeviceInteractListener) {
            ((DeviceInteractListener) activity).retrySearch();
        }
    }
}
