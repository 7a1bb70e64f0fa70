/*
 * Shows the weight-scale connecting screen: onCreateView inflates one fixed layout and hands it
 * back unattached, and the fragment keeps no state or listeners.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;

public class ConnectingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager add the view to the container itself, so it is
        // not added twice.
        return inflater.inflate(R.layout.fragment_weight_connecting, container, false);
    }
}
