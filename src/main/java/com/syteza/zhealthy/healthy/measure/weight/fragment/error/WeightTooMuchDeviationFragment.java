/*
 * Shows a new weight reading next to the weight of the last master record stored in HealthDataDao.
 * The user then either saves or discards the reading. Saving stores it for sync, opens
 * WeightResultActivity in show-only mode with the reading and finishes the host. Discarding only
 * finishes the host. The reading comes from the fragment arguments, so the caller must supply them
 * before the view is created.
 */
package com.syteza.zhealthy.healthy.measure.weight.fragment.error;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;

public class WeightTooMuchDeviationFragment extends Fragment {

    @BindView(R.id.weight_deviation_weight)
    public TextView mWeight;
    @BindView(R.id.weight_deviation_detail)
    public TextView mDetail;


    private HealthData mHealthData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight_too_much_deviation, container, false);
        ButterKnife.bind(this, root);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The reading is expected under the key extra_health_data; without arguments
            // mHealthData stays null.
            mHealthData = (HealthData) bundle.getParcelable("extra_health_data");
        }
        // The weight is shown as plain text, so a value of 72.5 appears as 72.5.
        mWeight.setText(String.valueOf(mHealthData.weight));
        // Only the weight of that record is used, formatted into the detail string.
        HealthData lastMasterData = HealthDataDao.getInstance().queryLastMasterHealthData();
        mDetail.setText(getString(R.string.weight_detail_deviation_detail, lastMasterData.weight));
        return root;
    }

    @OnClick(R.id.weight_deviation_save)
    void saveHealthData() {
        if (mHealthData != null) {
            HealthDataDao.getInstance().insertAndUpdateUserForSync(mHealthData);
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WeightResultActivity.class)
                    .putExtra(WeightResultActivity.EXTRA_HEALTH_DATA, mHealthData)
                    .putExtra(WeightResultActivity.EXTRA_JUST_SHOW, true);
            activity.startActivity(intent);
            // Finishing the host means Back from the result screen does not return to this choice.
            activity.finish();
        }
    }

    @OnClick(R.id.weight_deviation_discard)
    void discardData() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

}
