/*
 * Hosts a heart-rate result fragment in the feature content container. It copies the launching
 * intent's heart rate, oxygen, measure time, record id and type into the fragment's arguments,
 * with LISTINTO fixed at 1. commitAllowingStateLoss lets the replace proceed even if the activity
 * state has already been saved.
 */
package com.syteza.zhealthy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syteza.zhealthy.controller.heartrate.HeartRateResultFragment;

public class HeartRateAndBloodOxygenActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feature_base);
		int mHr = 0;
		int mSpo2 = 0;
		long mTime = 0;
		long _id = 0;
		// This default applies only when the intent has no extras; with extras, a missing type key
		// reads as 0.
		int mType = Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE;
		if (getIntent().getExtras() != null) {
			mHr = getIntent().getExtras().getInt("HR", 0);
			mSpo2 = getIntent().getExtras().getInt("SPO2", 0);
			mTime = getIntent().getExtras().getLong(
					"com.syteza.zhealth.measure.time", 0);
			mType = getIntent().getExtras()
					.getInt("com.syteza.zhealth.hr.type", 0);
			_id = getIntent().getExtras().getLong("com.syteza.zhealth.hr.id",
					0);
		}
		
		Fragment fragment = new HeartRateResultFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("HR", mHr);
		arguments.putInt("SPO2", mSpo2);
		arguments.putLong("com.syteza.zhealth.measure.time", mTime);
		arguments.putInt("LISTINTO", 1);
		arguments.putLong("com.syteza.zhealth.hr.id", _id);
		arguments.putInt("com.syteza.zhealth.hr.type", mType);
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.feature_content, fragment)
				.commitAllowingStateLoss();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
