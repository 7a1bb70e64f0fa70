package com.syteza.zhealthy.healthy.measure.weight.fragment.error;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;

/**
 * The scale gave a weight but not the whole body composition (for instance with shoes on), so
 * nothing is saved: shows the weight and says why the rest is missing.
 */
public class WeightIncompleteResultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight_incomplete_result, container, false);
        ((TextView) root.findViewById(R.id.weight_incomplete_info)).setText(R.string.weight_incomplete_info);
        Bundle bundle = getArguments();
        HealthData healthData = bundle == null ? null
                : (HealthData) bundle.getParcelable(WeightResultActivity.EXTRA_HEALTH_DATA);
        if (healthData != null) {
            TextView weight = (TextView) root.findViewById(R.id.weight_incomplete_weight);
            weight.setText(healthData.getItemValueStr(HealthData.INDEX_WEIGHT));
        }
        return root;
    }
}
