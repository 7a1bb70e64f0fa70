/*
 * Shows the connection-failed screen, whose retry button is bound through Butter Knife to
 * reconnect. reconnect passes the request to the host activity only when it implements
 * ScaleListener.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment.error;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.healthy.measure.weight.ScaleListener;

public class ConnectFailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_search_failed, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.device_search_research)
    void reconnect() {
        Activity activity = getActivity();
        // A click after the fragment is detached finds no activity and does nothing.
        if (activity == null) {
            return;
        }
        if (activity instanceof ScaleListener) {
            ((ScaleListener) activity).reConnect();
        }
    }

}
