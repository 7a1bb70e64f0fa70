/*
 * Shows one UV index reading passed in through the fragment arguments: its value, its time, a
 * colored level bar and a level text. It also stores the reading once as a measurement row.
 * onCreateView builds the view through initView, which reads the arguments, picks the level
 * strings and number color, fills the widgets and, when the save flag is set, inserts the row and
 * clears that flag. While the fragment is resumed a home-key receiver is registered. That
 * receiver, the back key and the finish button each finish the host activity, while retry swaps in
 * the measuring guide fragment.
 */
package com.syteza.zhealthy.controller.uv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.ColorBar;
import com.syteza.zhealthy.location.LBUtils;

public class UVResultFragment extends Fragment implements View.OnClickListener, FeatureBaseActivity.KeyDownCallBackInterface {
    private static final String TAG = "UVResultFragment";

    private Button mBtnFinish;
    private Button mBtnRetry;
    /**
     * UV index from the arguments; -1 when the key is absent, which leaves the number text as laid
     * out.
     */
    private float mUvIndex;
    private TextView mTvNumber;
    private TextView mTvDate;
    private TextView mTvUvDescription;
    private View mView;
    private RelativeLayout mRlUvDescription;
    private ColorBar mColorBarUv;
    /**
     * Bar label and level description, both chosen by getColorBarString from mUvIndex before
     * initView applies them.
     */
    private String mColorBarText;
    private String mUvDescription;
    /**
     * Measure time from the arguments; 0 when absent, which leaves the date text unset, and also
     * used as the stored row's start time.
     */
    private long mUvMeasureTime;
    /**
     * Set only from the arguments; when true, initView stores the reading and clears the flag.
     */
    private boolean mUvSaveData;
    private HomeReceiver mHomeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LBUtils.setSportStatusBarBg(getActivity(), R.color.bottomBar);
        // Registers this fragment for key-down events only when the host is a FeatureBaseActivity;
        // under any other host no callback is set here.
        if (getActivity() instanceof FeatureBaseActivity) {
            ((FeatureBaseActivity)getActivity()).setKeyDownCallBack(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_uv_result, container, false);

        initView();

        return mView;
    }

    private void initView() {

        // Without arguments the fields keep their Java defaults (index 0, time 0, no save),
        // because the -1 default of getFloat only applies when arguments exist; the screen then
        // shows 0.0 at level 1.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mUvIndex = bundle.getFloat("com.syteza.zhealth.uv_index", -1.0f);
            mUvMeasureTime = bundle.getLong("com.syteza.zhealthy.uv_measure.time", 0L);
            mUvSaveData = bundle.getBoolean("com.syteza.zhealth.uv.save.data", false);
        }

        mTvNumber = (TextView) mView.findViewById(R.id.tv_uv_measuring_number);

        // Must run after mTvNumber is found, since it sets that view's text color, and before the
        // bar text and description are applied below, since those read the strings it sets.
        getColorBarString();

        mTvDate = (TextView) mView.findViewById(R.id.tv_uv_date);
        // The date follows the system's 24-hour or 12-hour setting.
        if (mUvMeasureTime > 0L) {
            if (Utils.isSystem24Hour()) {
                mTvDate.setText(Utils.getYearMonthDayHourMinute(mUvMeasureTime));
            } else {
                mTvDate.setText(Utils.getYearMonthDayHourMinuteIn12Hour(mUvMeasureTime));
            }
        }

        mRlUvDescription = (RelativeLayout) mView.findViewById(R.id.rl_uv_measuring_description);
        mRlUvDescription.setOnClickListener(this);

        mBtnFinish = (Button) mView.findViewById(R.id.btn_finish);
        mBtnFinish.setOnClickListener(this);

        mBtnRetry = (Button) mView.findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(this);

        mColorBarUv = (ColorBar) mView.findViewById(R.id.color_bar_uv);

        mColorBarUv.setColors(new int[]{
                getResources().getColor(R.color.uv_color_bar_level1),
                getResources().getColor(R.color.uv_color_bar_level2),
                getResources().getColor(R.color.uv_color_bar_level3),
                getResources().getColor(R.color.uv_color_bar_level4),
                getResources().getColor(R.color.uv_color_bar_level5),
        });

        // Six boundaries for the five colors, so each color spans one band: 0 to 2, 2 to 4, 4 to
        // 6, 6 to 10 and 10 to 15, matching the bands in getColorBarString.
        mColorBarUv.setScales(new float[]{
                0f,
                2f,
                4f,
                6f,
                10f,
                15f,
        });

        mColorBarUv.setValue(mUvIndex);
        mColorBarUv.setInfoText(mColorBarText);
        mColorBarUv.invalidate();

        // Compared against the -1 default so a missing index shows no number; the format gives one
        // decimal in the default locale, e.g. 5.27 becomes 5.3.
        if (mUvIndex != -1f) {
            mTvNumber.setText(String.format("%.1f", mUvIndex));
        }

        mTvUvDescription = (TextView) mView.findViewById(R.id.tv_uv_measuring_description);
        mTvUvDescription.setText(mUvDescription);

        // The flag is cleared in the arguments once the row is stored, so a rebuilt view does not
        // insert it again.
        if(mUvSaveData){
            getArguments().putBoolean("com.syteza.zhealth.uv.save.data", false);
            MeasurementsInfo measurementsInfo = new MeasurementsInfo();
            // The Measurements primary key is caller-supplied, computed here as row count plus one
            // plus the measure time; e.g. 5 rows and a time of 1000 give 1006.
            measurementsInfo._id = MeasurementsDao.getInstance().getDataCount()+1 + mUvMeasureTime;
            // measurement type of UV data
            measurementsInfo.type = Constants.HEALTH_TYPE_UV;
            measurementsInfo.startTime = mUvMeasureTime;
            // Marks the row as automatic and not yet uploaded; the second value is set to 0 for
            // UV.
            measurementsInfo.auto = 1;
            measurementsInfo.type_value = mUvIndex;
            measurementsInfo.type_value_other = 0d;
            measurementsInfo.isUpload = 0;
            MeasurementsDao.getInstance().insert(measurementsInfo);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        /**注册home键监听*/
        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeReceiver != null){
        /**取消home键监听*/
            HomeKeyUtils.unregisterHomeReceiver(mHomeReceiver);
        }
    }

    @NonNull
    private void getColorBarString() {
        // Maps the index to one of five levels with inclusive upper bounds: [0,2], (2,4], (4,6],
        // (6,10], and anything else; e.g. 2.0 is level 1, 2.1 is level 2 and 11 is level 5. The
        // level sets the bar label, the description and the number's color.
        if (mUvIndex >= 0f && mUvIndex <= 2.0f) {
            mColorBarText = getResources().getString(R.string.uv_color_bar_level1);
            mUvDescription = getResources().getString(R.string.uv_description_level1);
            mTvNumber.setTextColor(getResources().getColor(R.color.uv_color_bar_level1));

        } else if (mUvIndex > 2.0f && mUvIndex <= 4.0f) {
            mColorBarText = getResources().getString(R.string.uv_color_bar_level2);
            mUvDescription = getResources().getString(R.string.uv_description_level2);
            mTvNumber.setTextColor(getResources().getColor(R.color.uv_color_bar_level2));
        } else if (mUvIndex > 4.0f && mUvIndex <= 6.0f) {
            mColorBarText = getResources().getString(R.string.uv_color_bar_level3);
            mUvDescription = getResources().getString(R.string.uv_description_level3);
            mTvNumber.setTextColor(getResources().getColor(R.color.uv_color_bar_level3));
        } else if (mUvIndex > 6.0f && mUvIndex <= 10f) {
            mColorBarText = getResources().getString(R.string.uv_color_bar_level4);
            mUvDescription = getResources().getString(R.string.uv_description_level4);
            mTvNumber.setTextColor(getResources().getColor(R.color.uv_color_bar_level4));
        } else {
            mColorBarText = getResources().getString(R.string.uv_color_bar_level5);
            mUvDescription = getResources().getString(R.string.uv_description_level5);
            mTvNumber.setTextColor(getResources().getColor(R.color.uv_color_bar_level5));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_retry:
                // isAdded stops the swap once the fragment has left its activity;
                // commitAllowingStateLoss lets the swap run even after the activity saved its
                // state, in which case it is not restored.
                if (getActivity() != null && isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.feature_content, new UVActionDirectorFragment())
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.rl_uv_measuring_description:
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                UVDialogDescriptionFragment uvDialogDescriptionFragment = new UVDialogDescriptionFragment();
                uvDialogDescriptionFragment.show(getChildFragmentManager(), "UVDialog");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // 4 is KeyEvent.KEYCODE_BACK: back finishes the activity and returns true to mark the
        // event handled, while other keys return false.
        if (4 == keyCode) {
            result =  true;
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return result;
    }

    private class HomeReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The system sends this action with the reason "homekey" when the home button is
                // pressed; only that reason finishes the activity.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                        if ("homekey".equals(reason)) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                }
            }
    }
}
