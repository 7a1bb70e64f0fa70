/*
 * Shows the result of a heart-rate and blood-oxygen measurement that arrives through the fragment
 * arguments, and colors and explains each value against its zone thresholds. It also stores the
 * result as a measurement record. onCreate releases the heart sensor and derives the sports zones
 * from the stored user's age. onCreateView reads the arguments, sets up both progress bars and
 * texts, builds the record in fillData and inserts it when the save flag is set. Tapping the state
 * row switches between resting and sports mode, which redraws the heart-rate zone and updates the
 * stored row by its _id. The back key, Finish and a home-key broadcast finish the activity, while
 * Retry returns to HeartRateActionDirectorFragment.
 */
package com.syteza.zhealthy.controller.heartrate;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.FeatureBaseActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.HomeKeyUtils;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.HorizontalProgressBar;
import com.syteza.zhealthy.location.LBUtils;

/**
 * Implements KeyDownCallBackInterface so that, once onCreate registers it, the hosting
 * FeatureBaseActivity can pass key presses to onKeyDown.
 */
public class HeartRateResultFragment extends Fragment implements View.OnClickListener,
        FeatureBaseActivity.KeyDownCallBackInterface {

    /**
     * Argument key for the entry mode. 0 shows the Retry/Finish bar and hides the back arrow. Any
     * other value hides that bar and makes the back arrow finish the activity.
     */
    public static final String LISTINTO = "LISTINTO";
    private static final String TAG = "HeartRateResultFragment";
    /**
     * The tags are passed to HrDescriptionFragment.show. The tag is chosen by the current mode for
     * the heart-rate row, and TAG_SPO2 is always used for the blood-oxygen row.
     */
    public static final String TAG_HR_PEACE = "tag_hr_peace";
    public static final String TAG_HR_SPORTS = "tag_hr_sports";
    public static final String TAG_SPO2 = "tag_spo2";

    private ImageView mIvBackArrow;
    private ImageView mIvHrMore;
    private HorizontalProgressBar mProgressHeartRate;
    private HorizontalProgressBar mProgressBloodOxygen;
    private TextView mHeartRateNumberTextView;
    private TextView mBloodOxygenTextView;
    private TextView mTvCurrentState;
    private TextView mTvSpo2Explain;
    private LinearLayout mLlState;
    private TextView mTvDate;
    private TextView mTvHrExplain;
    private RelativeLayout mRlHrExplain;
    private RelativeLayout mRlSpo2Explain;
    private LinearLayout mLlRetryBar;
    private Button mBtnFinish;
    private Button mBtnRetry;
    private View mView;
    private HomeReceiver mHomeReceiver;

    /**
     * Both readings come from the "HR" and "SPO2" arguments and stay 0 when there are no
     * arguments.
     */
    private int mHr;
    private int mSpo2;
    /**
     * Only the resting constant selects the resting zones. Any other value, including the argument
     * default, is treated as sports mode.
     */
    private int mCurrentType = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE;
    /**
     * Four colors, one for each interval between the five hrPeaceTexts thresholds, from lowest to
     * highest.
     */
    private int[] hrPeaceColors = { R.color.hr_dialog_content_40_60_text, R.color.hr_dialog_content_60_100_text,
            R.color.hr_dialog_content_100_150_text, R.color.hr_hr_dialog_content_more_150_text };
    /**
     * Five colors, one for each interval between the six hrSportsTexts thresholds.
     */
    private int[] hrSportsColors = { R.color.hr_dialog_content_40_60_text, R.color.hr_dialog_content_60_100_text,
            R.color.hr_dialog_content_100_150_text, R.color.hr_hr_dialog_content_more_150_text,
            R.color.hr_dialog_content_spo2_highest };
    /**
     * Three colors for the blood-oxygen zones: below 90, 90 to 95, and above 95.
     */
    private int[] spo2Colors = { R.color.hr_hr_dialog_content_more_150_text,
            R.color.hr_dialog_content_100_150_text, R.color.hr_dialog_content_60_100_text };
    private String[] mTypeArray;
    private AlertDialog mTypeDialog;
    /**
     * Computed as 220 minus the user's age, so it is 220 when no user record exists.
     */
    private int maxHeartRate;
    private boolean mSaveData;
    private MeasurementsInfo mMeasurementsInfo;
    private long mMeasureTime;
    /**
     * Thresholds at 50, 60, 70, 80 and 90 percent of maxHeartRate, plus maxHeartRate itself. They
     * are built in onCreate, so onCreate must run before initView reads them.
     */
    private int[] hrSportsTexts;
    private int[] hrPeaceTexts = new int[] { 40, 60, 100, 150, 220 };

    private int[] spo2Texts = new int[] { 80, 90, 95, 100 };
    private int mListInto;
    /**
     * Stored row id from the arguments. 0 means no row exists yet, and fillData derives a new id.
     */
    private long mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("HeartRateResultFragment", "onCreate::", true);
        LBUtils.setSportStatusBarBg(getActivity(), R.color.bottomBar);
        if (getActivity() instanceof FeatureBaseActivity) {
            FeatureBaseActivity rateActivity = (FeatureBaseActivity) getActivity();
            rateActivity.setKeyDownCallBack(this);
        }
        // Unregisters the heart sensor if it is still registered, so no readings arrive while the
        // result is shown.
        if (HeartRateMeasure.getInstance().isRegister()) {
            HeartRateMeasure.getInstance().unregisterHeartSensor();
        }
        mTypeArray = getResources().getStringArray(R.array.heart_rate_type);
        // Reads the user with id 1. If that user is missing, the age stays 0.
        UserInfo userInfo = UserInfoDao.getInstance().findById(1);
        int age = 0;
        if (userInfo != null) {
            age = Utils.formatBitrhdayToAge(userInfo.birthday);
        }
        maxHeartRate = 220 - age;
        // The int casts truncate the values. For example, age 25 gives a max of 195 and thresholds
        // 97, 117, 136, 156, 175 and 195.
        hrSportsTexts = new int[] { (int) (maxHeartRate * 0.5), (int) (maxHeartRate * 0.6),
                (int) (maxHeartRate * 0.7), (int) (maxHeartRate * 0.8), (int) (maxHeartRate * 0.9), maxHeartRate };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_heart_rate_result, null);
        initView();
        fillData();
        // The record is built by fillData before this insert, because saving writes
        // mMeasurementsInfo as it stands. Only results flagged for saving are stored; storing
        // clears the flag and keeps the row's id in the arguments, so a rebuilt view does not
        // insert it again and goes on updating the same row.
        if (mSaveData)
            saveHrSpo2DataToDB();
        return mView;
    }

    private void initView() {
        mIvBackArrow = (ImageView) mView.findViewById(R.id.heart_rate_iv_back_arrow);
        mIvBackArrow.setOnClickListener(this);

        mProgressHeartRate = (HorizontalProgressBar) mView.findViewById(R.id.heart_rate_progress);
        mProgressBloodOxygen = (HorizontalProgressBar) mView.findViewById(R.id.blood_oxygen_progress);
        mHeartRateNumberTextView = (TextView) mView.findViewById(R.id.heart_rate_tv_number);
        mBloodOxygenTextView = (TextView) mView.findViewById(R.id.blood_oxygen_tv_number);
        mTvCurrentState = (TextView) mView.findViewById(R.id.heart_rate_tv_current_state);
        mLlState = (LinearLayout) mView.findViewById(R.id.heart_rate_result_ll_state);
        mLlState.setOnClickListener(this);
        mTvDate = (TextView) mView.findViewById(R.id.heart_rate_tv_date);
        mTvHrExplain = (TextView) mView.findViewById(R.id.heart_rate_tv_explain);
        mTvSpo2Explain = (TextView) mView.findViewById(R.id.blood_oxygen_tv_explain);

        mIvHrMore = (ImageView) mView.findViewById(R.id.iv_hr_more);
        mIvHrMore.setOnClickListener(this);
        mRlHrExplain = (RelativeLayout) mView.findViewById(R.id.rl_heart_rate_explain);
        mRlHrExplain.setOnClickListener(this);
        mRlSpo2Explain = (RelativeLayout) mView.findViewById(R.id.rl_blood_oxygen_explain);
        mRlSpo2Explain.setOnClickListener(this);
        mLlRetryBar = (LinearLayout) mView.findViewById(R.id.ll_retryBar);
        mBtnFinish = (Button) mView.findViewById(R.id.btn_finish);
        mBtnFinish.setOnClickListener(this);
        mBtnRetry = (Button) mView.findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(this);

        // Resets the values before reading the arguments, so a fragment created without arguments
        // shows 0 for both readings.
        mHr = 0;
        mSpo2 = 0;
        mListInto = 0;
        if (getArguments() != null) {
            mHr = getArguments().getInt("HR", 0);
            mSpo2 = getArguments().getInt("SPO2", 0);
            // These keys must match the ones the caller uses. saveHrSpo2DataToDB also writes the
            // save-flag and id keys back.
            mSaveData = getArguments().getBoolean("com.syteza.zhealth.hr.save.data", false);
            mMeasureTime = getArguments().getLong("com.syteza.zhealth.measure.time", 0);
            mCurrentType = getArguments().getInt("com.syteza.zhealth.hr.type", Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE);
            mListInto = getArguments().getInt(LISTINTO, 0);
            mId = getArguments().getLong("com.syteza.zhealth.hr.id", 0);
            if (mListInto == 0) {
                mIvBackArrow.setVisibility(View.GONE);
            } else {
                mLlRetryBar.setVisibility(View.GONE);
            }
        }
        // Sports mode changes the state label and swaps the zone colors and thresholds. The colors
        // and thresholds are set before setProgress, so the bar is drawn with the right zones.
        if (mCurrentType != Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
            mTvCurrentState.setText(getActivity().getResources().getString(R.string.heart_rate_current_state_sport));
            mProgressHeartRate.setProgressBgColors(hrSportsColors);
            mProgressHeartRate.setTexts(hrSportsTexts);
        } else {
            mProgressHeartRate.setProgressBgColors(hrPeaceColors);
            mProgressHeartRate.setTexts(hrPeaceTexts);
        }
        mProgressHeartRate.setProgress(mHr);
        mProgressHeartRate.invalidate();
        mProgressBloodOxygen.setProgressBgColors(spo2Colors);
        mProgressBloodOxygen.setTexts(spo2Texts);
        mProgressBloodOxygen.setProgress(mSpo2);
        mProgressBloodOxygen.invalidate();
        // The number colors and explanations depend on mHr, mSpo2 and mCurrentType, so they run
        // after those values are read.
        setHrTextAndColor();
        setSpo2TextAndColor();
        setHrExplain();
        setSpo2Explain();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The date is shown only when a measure time was passed. Its format follows the system
        // 24-hour setting.
        if (mMeasureTime > 0) {
            if (Utils.isSystem24Hour()) {
                mTvDate.setText(Utils.getYearMonthDayHourMinute(mMeasureTime));
            } else {
                mTvDate.setText(Utils.getYearMonthDayHourMinuteIn12Hour(mMeasureTime));
            }
        }
        // A new receiver is registered on each resume and unregistered in onPause, so the home key
        // finishes the activity only while this fragment is in the foreground.
        mHomeReceiver = new HomeReceiver();
        HomeKeyUtils.registerHomeReceiver(mHomeReceiver);
    }

    private void setSpo2Explain() {
        // For example, 92 selects the 90–95 text and 95 selects the 95–100 text.
        if (mSpo2 < 90) {
            mTvSpo2Explain.setText(getResources().getString(R.string.spo2_less_90));
        } else if (mSpo2 >= 90 && mSpo2 < 95) {
            mTvSpo2Explain.setText(getResources().getString(R.string.spo2_90_95));
        } else {
            mTvSpo2Explain.setText(getResources().getString(R.string.spo2_95_100));
        }
    }

    private void setSpo2TextAndColor() {
        // spo2Texts[1] is 90 and spo2Texts[2] is 95. A value below 90 gets the first color, 90 to
        // 95 inclusive gets the middle color, and anything above 95 gets the last color.
        if (mSpo2 < spo2Texts[1]) {
            mBloodOxygenTextView
                    .setTextColor(getResources().getColor(R.color.hr_hr_dialog_content_more_150_text));
        } else if (mSpo2 >= spo2Texts[1] && mSpo2 <= spo2Texts[2]) {
            mBloodOxygenTextView.setTextColor(getResources().getColor(R.color.hr_dialog_content_100_150_text));
        } else {
            mBloodOxygenTextView.setTextColor(getResources().getColor(R.color.hr_dialog_content_60_100_text));
        }
        mBloodOxygenTextView.setText(mSpo2 + "");
    }

    private void setHrTextAndColor() {
        int[] hrColorArray = null;
        int[] hrTextArray = null;
        if (mCurrentType == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
            hrColorArray = hrPeaceColors;
            hrTextArray = hrPeaceTexts;
        } else {
            hrColorArray = hrSportsColors;
            hrTextArray = hrSportsTexts;
        }
        int index = -1;
        // Finds the interval (t[i], t[i+1]] that holds mHr. For example, in resting mode 72 lies
        // in (60, 100], so i is 1 and the color is hrPeaceColors[1].
        for (int i = 0; i < hrTextArray.length - 1; i++) {
            if (mHr > hrTextArray[i] && mHr <= hrTextArray[i + 1]) {
                index = i;
                mHeartRateNumberTextView.setTextColor(getResources().getColor(hrColorArray[i]));
            }
        }
        // Handles values outside all intervals. A value at or below the first threshold, such as
        // 35 or exactly 40 in resting mode, is below t[1] and gets the first color. A value above
        // the last threshold, such as 230, gets the last color.
        if (index == -1) {
            if (mHr < hrTextArray[1]) {
                mHeartRateNumberTextView.setTextColor(getResources().getColor(hrColorArray[0]));
            } else {
                mHeartRateNumberTextView.setTextColor(getResources().getColor(hrColorArray[hrColorArray.length - 1]));
            }
        }
        mHeartRateNumberTextView.setText(mHr + "");
    }

    private void setHrExplain() {
        if (mCurrentType == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
            // The resting bands are below 40, 40–59, 60–100, 101–150, and above 150.
            if (mHr < 40) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_peace_less_40));
            } else if (mHr >= 40 && mHr < 60) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_peace_40_60));
            } else if (mHr >= 60 && mHr <= 100) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_peace_60_100));
            } else if (mHr > 100 && mHr <= 150) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_peace_100_150));
            } else {
                mTvHrExplain.setText(getResources().getString(R.string.hr_peace_more_150));
            }
        } else {
            // Compares against unrounded fractions of maxHeartRate, not the truncated
            // hrSportsTexts. For example, with a max of 195, a reading of 97 is below 97.5 and
            // gets the under-50% text.
            if (mHr < maxHeartRate * 0.5) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_less_50));
            } else if (mHr >= maxHeartRate * 0.5 && mHr < maxHeartRate * 0.6) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_50_60));
            } else if (mHr >= maxHeartRate * 0.6 && mHr < maxHeartRate * 0.7) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_60_70));
            } else if (mHr >= maxHeartRate * 0.7 && mHr < maxHeartRate * 0.8) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_70_80));
            } else if (mHr >= maxHeartRate * 0.8 && mHr < maxHeartRate * 0.9) {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_80_90));
            } else {
                mTvHrExplain.setText(getResources().getString(R.string.hr_sports_per_more_90));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeReceiver != null) {
            HomeKeyUtils.unregisterHomeReceiver(mHomeReceiver);
        }
    }

    /**
     * 测量结果存入数据库
     */
    private void saveHrSpo2DataToDB() {
        MeasurementsDao.getInstance().insert(mMeasurementsInfo);
        getArguments().putBoolean("com.syteza.zhealth.hr.save.data", false);
        getArguments().putLong("com.syteza.zhealth.hr.id", mMeasurementsInfo._id);
        L.i(TAG, " hr,spo2 insert = " + mMeasurementsInfo.toString(), true);
    }

    /**
     * 测量结果转化成bean类
     */
    private void fillData() {
        // The same record object is reused, so later changes in the dialog edit the instance that
        // was inserted.
        if (mMeasurementsInfo == null)
            mMeasurementsInfo = new MeasurementsInfo();
        if (mId == 0) {
            // A new id is the measure time plus the current row count. For example, a time of 5000
            // with 12 rows gives 5012.
            mMeasurementsInfo._id = mMeasureTime + MeasurementsDao.getInstance().getDataCount();

        } else {
            mMeasurementsInfo._id = mId;
        }
        // Any type other than resting is stored as the sport type.
        if (mCurrentType == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
            mMeasurementsInfo.type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE;
        } else {
            mMeasurementsInfo.type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT;
        }
        mMeasurementsInfo.auto = 1;
        mMeasurementsInfo.startTime = mMeasureTime;
        mMeasurementsInfo.type_value = mHr;
        mMeasurementsInfo.type_value_other = mSpo2;
        mMeasurementsInfo.isUpload = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heart_rate_iv_back_arrow:
                // With mode 0 the fragment is replaced by the measurement guide. Otherwise the
                // activity finishes.
                if (mListInto == 0) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.feature_content, new HeartRateActionDirectorFragment())
                            .commitAllowingStateLoss();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.heart_rate_result_ll_state:
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_single_choice, mTypeArray);
                int chooseItem = 0;
                // Preselects the dialog item from the label text rather than mCurrentType. The
                // sports label selects item 1, and any other text selects item 0.
                if (mTvCurrentState.getText()
                        .equals(getResources().getString(R.string.heart_rate_current_state_sport))) {
                    chooseItem = 1;
                }
                mTypeDialog = new AlertDialog.Builder(getActivity()).setSingleChoiceItems(adapter, chooseItem,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int dialogPosition) {
                                /*
                                 * 修改MeasurementInfo
                                 */
                                changeHrDependOnDialogPosition(dialogPosition);
                                // Writes the changed type to the row keyed by the record's _id.
                                // This is the same key used by the insert or read from the
                                // arguments.
                                MeasurementsDao.getInstance().updateById(mMeasurementsInfo,
                                        mMeasurementsInfo._id);
                                mTypeDialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).create();
                mTypeDialog.show();
                break;
            case R.id.rl_heart_rate_explain:
                // The tag depends on the current mode, so after a dialog switch the heart-rate
                // description follows the new mode.
                HrDescriptionFragment hrDescriptionFragment = new HrDescriptionFragment();
                String tag = null;
                if (mCurrentType == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
                    tag = TAG_HR_PEACE;
                } else {
                    tag = TAG_HR_SPORTS;
                }
                hrDescriptionFragment.show(getChildFragmentManager(), tag);
                break;
            case R.id.rl_blood_oxygen_explain:
                HrDescriptionFragment spo2DescriptionFragment = new HrDescriptionFragment();
                spo2DescriptionFragment.show(getChildFragmentManager(), TAG_SPO2);
                break;
            case R.id.btn_finish:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_retry:
                // isAdded guards against committing the replace when the fragment is detached from
                // its activity.
                if (getActivity() != null && isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.feature_content, new HeartRateActionDirectorFragment())
                            .commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 根据选择修改
     * 
     * @param dialogPosition
     */
    private void changeHrDependOnDialogPosition(int dialogPosition) {
        // Returns without any change when no record exists. fillData sets the record during
        // onCreateView, before any click can reach this method.
        if (mMeasurementsInfo == null)
            return;
        // Position 0 selects resting mode and any other position selects sports mode. The label,
        // the record type and the heart-rate bar zones are switched together.
        if (dialogPosition == 0) {
            mCurrentType = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE;
            mTvCurrentState.setText(R.string.heart_rate_current_state);
            if (mMeasurementsInfo == null)
                fillData();
            mMeasurementsInfo.type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE;
            mProgressHeartRate.setProgressBgColors(hrPeaceColors);
            mProgressHeartRate.setTexts(hrPeaceTexts);
            mProgressHeartRate.setProgress(mHr);
            mProgressHeartRate.invalidate();
        } else {
            mCurrentType = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT;
            mTvCurrentState.setText(R.string.heart_rate_current_state_sport);
            if (mMeasurementsInfo == null)
                fillData();
            mMeasurementsInfo.type = Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT;
            mProgressHeartRate.setProgressBgColors(hrSportsColors);
            mProgressHeartRate.setTexts(hrSportsTexts);
            mProgressHeartRate.setProgress(mHr);
            mProgressHeartRate.invalidate();
        }
        // Only the heart-rate color and explanation are refreshed, because the blood-oxygen zones
        // do not depend on the mode.
        setHrTextAndColor();
        setHrExplain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response = false;
        // Back finishes the activity and returns true to mark the key as handled. Every other key
        // returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            response = true;
        }
        return response;
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when its "reason" extra equals "homekey", and
     * then finishes the activity if the fragment is still attached.
     */
    private class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String SYSTEM_REASON = "reason";
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if ("homekey".equals(reason) && getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

    }

}
