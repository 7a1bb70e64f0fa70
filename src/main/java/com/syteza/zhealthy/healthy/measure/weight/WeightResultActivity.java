/*
 * Shows one weight measurement passed in through EXTRA_HEALTH_DATA and, unless EXTRA_JUST_SHOW is
 * set, decides whether to store it before choosing a fragment. Invalid data gets the
 * incomplete-result fragment, and guest data is stored for that guest. Master data is stored only
 * when it is within 5 kg of the last stored master weight; otherwise the deviation fragment is
 * shown and nothing is saved.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.healthy.measure.weight.fragment.error.WeightIncompleteResultFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.error.WeightTooMuchDeviationFragment;
import com.syteza.zhealthy.healthy.measure.weight.fragment.weightdetail.WeightDetailFragment;
import com.syteza.zhealthy.log.L;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightResultActivity extends BaseActivity {

    public static final String EXTRA_HEALTH_DATA = "extra_health_data";
    public static final String EXTRA_JUST_SHOW = "extra_just_show";

    private static final String TAG = "WeightResultActivity";

    private HealthData mHealthData;

    private Unbinder mUnBinder;

    @BindView(R.id.header_bar_2_title)
    public TextView mTitle;
    @BindView(R.id.header_bar_2_sub_title)
    public TextView mSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_detail);
        mUnBinder = ButterKnife.bind(this);

        Intent intent = getIntent();

        boolean justShow = intent.getBooleanExtra(EXTRA_JUST_SHOW, false);
        mHealthData = intent.getParcelableExtra(EXTRA_HEALTH_DATA);
        // Without a record there is nothing to show, so the screen closes at once.
        if (mHealthData == null) {
            finish();
            return;
        }

        String dateFormatStr = getString(R.string.weight_detail_title_2_row_subtitle);
        // The subtitle pattern comes from resources and is applied to start_time, which Date reads
        // as epoch milliseconds.
        SimpleDateFormat subTitleDateFormat = new SimpleDateFormat(dateFormatStr);
        Date date = new Date(mHealthData.start_time);
        String subTitleText = subTitleDateFormat.format(date);

        mTitle.setText(R.string.weight_detail_title_2_row_title);
        mSubTitle.setText(subTitleText);

        // On recreation the framework restores the earlier fragment. Returning here also avoids
        // saving the same record again.
        if (savedInstanceState != null) {
            L.w(TAG, "onCreate :: savedInstanceState != null");
            return;
        }

        Bundle data = new Bundle();
        data.putParcelable(EXTRA_HEALTH_DATA, mHealthData);

        // Display-only mode skips validation and storage.
        if (justShow) {
            replaceFragment(R.id.weight_result_fragment_container, WeightDetailFragment.class, data, null);
            return;
        }

        boolean isValid = mHealthData.isValid();
        if (isValid) {
            long guestId = mHealthData.guest_id;
            // A non-zero guest_id marks a guest's measurement, which is stored without the
            // deviation check.
            if (guestId != 0) {
                HealthDataDao.getInstance().insertAndUpdateGuest(mHealthData, guestId);
                replaceFragment(R.id.weight_result_fragment_container, WeightDetailFragment.class, data, null);
            } else {
                /* 与上一次的数据对比,如果变化不小于5Kg,则不直接保存这次的数据 */
                boolean saveData = true;
                HealthData lastMasterHealthData = HealthDataDao.getInstance().queryLastMasterHealthData();
                if (lastMasterHealthData != null) {
                    // For example, 70.0 against a last weight of 64.5 gives 5.5, so the deviation
                    // fragment is shown and nothing is saved, while 66.0 gives 4.0 and is saved. A
                    // NaN difference also fails abs < 5. With no earlier master record the data is
                    // always saved.
                    double abs = Math.abs(((double) mHealthData.weight - (double) lastMasterHealthData.weight));
                    if (!(abs < 5)) {
                        /* @todo hard code value */
                        replaceFragment(R.id.weight_result_fragment_container, WeightTooMuchDeviationFragment.class, data, null);
                        saveData = false;
                    }
                }
                if (saveData) {
                    HealthDataDao.getInstance().insertAndUpdateUserForSync(mHealthData);
                    replaceFragment(R.id.weight_result_fragment_container, WeightDetailFragment.class, data, null);
                }
            }
        } else {
            replaceFragment(R.id.weight_result_fragment_container, WeightIncompleteResultFragment.class, data, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.d(TAG, "onNewIntent");
        Bundle data = new Bundle();
        // Shows the detail fragment for the record read in onCreate; the new intent's extras are
        // not read.
        data.putParcelable(EXTRA_HEALTH_DATA, mHealthData);
        replaceFragment(R.id.weight_result_fragment_container, WeightDetailFragment.class, data, null);
    }

    @OnClick(R.id.header_bar_2_back)
    void onBackBtn(){
        onBackPressed();
    }
}
