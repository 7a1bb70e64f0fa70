/*
 * Shows the weight-measuring screen: onCreateView inflates one fixed layout without attaching it,
 * and the fragment holds no state or listeners.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syteza.zhealthy.R;

public class MeasuringFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_measuring, container, false);
    }
}
