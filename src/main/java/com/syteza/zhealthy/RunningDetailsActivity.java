/*
 * Shows the summary of one finished workout, which arrives as the "baseData" extra of the
 * launching intent: start time, distance, duration, calories, a pace message, cadence, stride,
 * maximum heart rate and elevation. onCreate reads the extra, loads the matching location record
 * by start time, and finds and labels the row views. onStart then fills those rows through
 * initData, so the record has to be loaded first. Clicks either close the screen, open another
 * activity with the same workout, or show a cadence or stride dialog.
 */
package com.syteza.zhealthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.interpretation.StrideAndFrequencyFragment;
import com.syteza.zhealthy.location.BaseMapActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.SensorController;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.widget.CustomItemView;
import com.syteza.zhealthy.widget.RunningDetailItems;

import java.util.Random;

public class RunningDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private SportsDataInfo baseData;
	/**
	 * Two-decimal pattern used for the distance headline and for both elevation rows, so 5.0 is
	 * shown as "5.00".
	 */
	public static final String FORMAT_DISTANCE = "%.2f";
	private RunningDetailItems rdi_max_heartrate,rdi_average_pace,rdi_average_stride,rdi_average_vertical_amplitude,rdi_average_bottom_of_the_time;
	private RunningDetailItems rdi_up_height,rdi_down_height,rdi_pace;
	private ImageView iv_back;
	private RunningDetailItems rdi_map,rdi_duration,rdi_consume;
	private TextView tv_title,tv_share,tv_time,tv_running_distance,tv_text;
	private CustomItemView civ_gender,civ_birth,civ_height,civ_weight,civ_skin_color;
	/**
	 * Stays null when there is no workout, when its start time is negative, or when the lookup
	 * finds no record. initData and checkCoordinates then take their fallback paths.
	 */
	private LocationDataInfo mLocationDataInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.activity_running_details);
		// The intent must carry extras. If the "baseData" key is missing, baseData is null and
		// onStart leaves every value unfilled.
		baseData = (SportsDataInfo) getIntent().getExtras().getSerializable("baseData");
		// Runs before any view is bound so that the record is ready when onStart calls initData.
		initLocationDataInfo();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		tv_running_distance = (TextView) findViewById(R.id.tv_running_distance);
		tv_text = (TextView) findViewById(R.id.tv_text);
		rdi_duration = (RunningDetailItems) findViewById(R.id.rdi_duration);
		rdi_duration.setTitleText(getResources().getString(R.string.duration));
		rdi_duration.setImageViewVisible(false);
		rdi_duration.setOnClickListener(this);
		rdi_consume = (RunningDetailItems) findViewById(R.id.rdi_consume);
		rdi_consume.setTitleText(getResources().getString(R.string.consume));
		rdi_consume.setImageViewVisible(false);
		rdi_consume.setTextTwo(getResources().getString(R.string.kilocalorie));
		rdi_consume.setOnClickListener(this);
		

		rdi_pace = (RunningDetailItems) findViewById(R.id.rdi_pace);
		rdi_pace.setTitleText(getResources().getString(R.string.speed));
		rdi_pace.setOnClickListener(this);

		rdi_map = (RunningDetailItems) findViewById(R.id.rdi_map);
		rdi_map.setTitleText(getResources().getString(R.string.motion_trail));
		rdi_map.setOnClickListener(this);
		rdi_max_heartrate = (RunningDetailItems) findViewById(R.id.rdi_max_heartrate);
		rdi_max_heartrate.setTitleText(getResources().getString(R.string.max_heart_rate));
		rdi_max_heartrate.setTextTwo(getResources().getString(R.string.bpm));
		rdi_max_heartrate.setImageViewVisible(false);
		rdi_average_pace = (RunningDetailItems) findViewById(R.id.rdi_average_pace);
		rdi_average_pace.setTitleText(getResources().getString(R.string.average_pace));
		rdi_average_pace.setTextTwo(getResources().getString(R.string.spm));
		rdi_average_pace.setOnClickListener(this);
		rdi_average_stride = (RunningDetailItems) findViewById(R.id.rdi_average_stride);
		rdi_average_stride.setTitleText(getResources().getString(R.string.average_stride));
		rdi_average_stride.setTextTwo(getResources().getString(R.string.cm));
		rdi_average_stride.setOnClickListener(this);
		rdi_average_vertical_amplitude = (RunningDetailItems) findViewById(R.id.rdi_average_vertical_amplitude);
		rdi_average_vertical_amplitude.setTitleText(getResources().getString(R.string.average_vertical_amplitude));
		rdi_average_vertical_amplitude.setTextTwo(getResources().getString(R.string.cm));
		rdi_average_vertical_amplitude.setOnClickListener(this);
		rdi_average_bottom_of_the_time = (RunningDetailItems) findViewById(R.id.rdi_average_bottom_of_the_time);
		rdi_average_bottom_of_the_time.setTitleText(getResources().getString(R.string.average_bottom_of_the_time));
		rdi_average_bottom_of_the_time.setTextTwo(getResources().getString(R.string.msec));
		rdi_average_bottom_of_the_time.setOnClickListener(this);
		rdi_up_height = (RunningDetailItems) findViewById(R.id.rdi_up_height);
		rdi_up_height.setTitleText(getResources().getString(R.string.elevation_up));
		rdi_up_height.setTextTwo(getResources().getString(R.string.m));
		rdi_up_height.setImageViewVisible(false);
		rdi_down_height = (RunningDetailItems) findViewById(R.id.rdi_down_height);
		rdi_down_height.setTitleText(getResources().getString(R.string.elevation_down));
		rdi_down_height.setTextTwo(getResources().getString(R.string.m));
		rdi_down_height.setImageViewVisible(false);
		// Only visibility changes here. initData still writes values into these rows even when
		// they are hidden.
		if(!SensorController.hasPressureSensor(this)){
			rdi_up_height.setVisibility(View.GONE);
			rdi_down_height.setVisibility(View.GONE); 
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (baseData != null) {
			// Runs on every onStart, so the rows are filled again each time the screen comes back
			// into view.
			initData();
		}
	}

	private void initData() {
		tv_time.setText(Utils.getYearMonthDayHourMinute(baseData.getStartTime()));
		tv_running_distance.setText(String.format(FORMAT_DISTANCE, baseData.getDistance()));
		String data = null;
		rdi_duration.setTextOne(Utils.getFormatHourMinuteSecondString(baseData.getDuration()));
		// get average time per km
		if (baseData.getDistance() != 0 && baseData.getDuration()!=0) {
			// Duration divided by 60.0, then by distance, gives minutes per unit of distance when
			// duration is in seconds: 1830 / 60.0 / 5.0 = 6.1, which picks the 6–7 band. Both zero
			// checks above keep this from dividing by zero.
			double time = baseData.getDuration() / 60.0 / baseData.getDistance();
			data = getStringStateByPace(time);
		}
		// data is still null when distance or duration is zero. tv_text then keeps whatever text
		// it already had.
		if (!TextUtils.isEmpty(data)) {
			tv_text.setText(data);
		}
		rdi_consume.setTextOne(String.valueOf(baseData.getCalories()));

		// For cycling, the pace message and the cadence and stride rows are hidden and none of
		// them get values.
		if (baseData.getType()!=Constants.MOTION_TYPE_CYCLING) {
			if (mLocationDataInfo != null && mLocationDataInfo.getDuration()>0) {
				// Steps per minute, taking the record's duration divided by 60 as minutes. For
				// example, 5400 steps over a duration of 1800 gives 5400 / 30 = 180, and the int
				// cast drops any fraction.
				rdi_average_pace.setTextOne(String.valueOf((int) (baseData.getStepCount() / (mLocationDataInfo.getDuration() / 60.0))));
				if (baseData.getDistance() != 0 && baseData.getStepCount() != 0) {
					// Distance per step multiplied by 1000 * 100 fills the row labelled in cm. For
					// example, 5.0 / 5400 * 100000 ≈ 92.6. The zero checks keep steps out of the
					// divisor when it is zero.
					rdi_average_stride.setTextOne(String.valueOf( Utils.getDecimalFormat((float) (baseData.getDistance() / baseData.getStepCount() * 1000 * 100))));
				} else {
					rdi_average_stride.setTextOne("0");
				}
			} else {
					// Without a location record, cadence uses the wall-clock span from start to
					// end in milliseconds, converted to minutes. For example, 1,800,000 ms becomes
					// 30 minutes.
					rdi_average_pace.setTextOne(String.valueOf((int) (baseData.getStepCount() / msecToMinutes(baseData.getEndTime() - baseData.getStartTime()))));
				if (baseData.getDistance() != 0 && baseData.getStepCount() != 0) {
					rdi_average_stride.setTextOne(String.valueOf( Utils.getDecimalFormat((float) (baseData.getDistance() / baseData.getStepCount() * 1000 * 100))));
				} else {
					rdi_average_stride.setTextOne("0");
				}
			}
		}else{
			tv_text.setVisibility(View.GONE);
			rdi_average_pace.setVisibility(View.GONE);
			rdi_average_stride.setVisibility(View.GONE);
		}

		// The trail row appears only when a location record exists and its coordinates are not
		// empty.
		if (checkCoordinates()) {
			rdi_map.setVisibility(View.VISIBLE);
		} else {
			rdi_map.setVisibility(View.GONE);
		}
		if(baseData instanceof SportsDataInfo){
			String heartRate=((SportsDataInfo)baseData).getHeartRate();
			if(heartRate==null || "".equals(heartRate)){
				rdi_max_heartrate.setVisibility(View.GONE);
			}else{
				// The string is split into exactly two parts on "#", and the second part is shown
				// as the maximum. "120#165" shows 165, while a second part of "0" or any other
				// part count hides the row.
				String[] strings = heartRate.split("#");
				if (strings.length != 2) {
					rdi_max_heartrate.setVisibility(View.GONE);
				} else {
					if ("0".equals(strings[1])) {
						rdi_max_heartrate.setVisibility(View.GONE);
					} else {
						rdi_max_heartrate.setVisibility(View.VISIBLE);
						rdi_max_heartrate.setTextOne(strings[1]);
					}
				}
			}
			double upHeight = ((SportsDataInfo)baseData).getUpHeight();
			rdi_up_height.setTextOne(String.format(FORMAT_DISTANCE, upHeight));
			// The absolute value is shown, so a descent stored as -12.5 displays as "12.50".
			double downHeight = Math.abs(((SportsDataInfo)baseData).getDownHeight());
			rdi_down_height.setTextOne(String.format(FORMAT_DISTANCE, downHeight));
		}
	}

	/**
	 * time is minutes per distance unit. Values of 8 or more, and values from 7 up to 8, pick one
	 * of three random entries from a string array. Each lower band maps to one fixed string, and
	 * the bands are closed at the bottom and open at the top.
	 */
	private String getStringStateByPace(double time) {
		String stringDescriptionTitle = null;
		if (8 <= time) {
			stringDescriptionTitle = getResources().getStringArray(R.array.pace_speed_6)[getRandom()];
		} else if (time < 8 && time >= 7) {
			stringDescriptionTitle = getResources().getStringArray(R.array.pace_speed_5)[getRandom()];
		} else if (time < 7 && time >= 6) {
			stringDescriptionTitle = getString(R.string.pace_speed_4);
		} else if (time < 6 && time >= 5) {
			stringDescriptionTitle = getString(R.string.pace_speed_3);
		} else if (time < 5 && time >= 4) {
			stringDescriptionTitle = getString(R.string.pace_speed_2);
		} else if (time < 4) {
			stringDescriptionTitle = getString(R.string.pace_speed_1);
		}
		return stringDescriptionTitle;
	}

	/**
	 * Returns 0, 1 or 2 and is used as an index into the pace arrays, so each of those arrays
	 * needs at least three entries.
	 */
	public int getRandom() {
		Random random = new Random();
		return random.nextInt(3);
	}

	/**
	 * The location record is keyed by the workout's start time. A negative start time skips the
	 * lookup and leaves the field null.
	 */
	private void initLocationDataInfo() {
		if (baseData != null) {
			long startTime = baseData.getStartTime();
			if (startTime >= 0) {
				mLocationDataInfo = LocationDataDao.getInstance(this).getLocationDataInfoByStartTime(startTime);
			}
		}
	}

	private boolean checkCoordinates() {
		return mLocationDataInfo != null && !LBUtils.checkCoordinatesIsEmpty(mLocationDataInfo.getCoordinates());
	}

	/**
	 * Converts milliseconds to minutes. A span that comes out as zero returns 1 instead, so the
	 * cadence division in initData never divides by zero; 90,000 ms gives 1.5.
	 */
	private double msecToMinutes(long l) {
		return l / 1000.0 / 60 == 0 ? 1 : l / 1000.0 / 60;
	}

	@Override
	public void onClick(View v) {
		// The duration and calorie rows register this listener too but fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share:
			startShareActivity();
			break;
		case R.id.rdi_pace:
			startPaceActivity();
			break;
		case R.id.rdi_map:
			startMapActivity();
			break;
		case R.id.rdi_average_pace:
				// The "num" argument tells the dialog which content to show: 1 here for cadence
				// and 2 for stride. Both dialogs use the fragment tag "1".
				StrideAndFrequencyFragment fragment =new StrideAndFrequencyFragment();
				Bundle data=new Bundle();
				data.putInt("num",1);
				fragment.setArguments(data);
				fragment.show(getSupportFragmentManager(),"1");
			break;
		case R.id.rdi_average_stride:
			StrideAndFrequencyFragment fragment1 =new StrideAndFrequencyFragment();
			Bundle data1=new Bundle();
			data1.putInt("num",2);
			fragment1.setArguments(data1);
			fragment1.show(getSupportFragmentManager(),"1");
			break;
		default:
			break;
		}
	}

	private void startMapActivity() {
		// getMapClass(false) gives the trail view, while the share path below passes true. Both
		// receive the same workout extra when one is present.
		Intent intent = new Intent(this, BaseMapActivity.getMapClass(false));
		if (baseData != null) {
			intent.putExtra("baseData", baseData);
		}
		startActivity(intent);
	}

	private void startPaceActivity() {
		Intent intent = new Intent(this, PaceActivity.class);
		if (baseData != null) {
			intent.putExtra("baseData", baseData);
		}
		startActivity(intent);
	}

	private void startShareActivity() {
		Intent intent = new Intent(this, BaseMapActivity.getMapClass(true));
		if (baseData != null) {
			intent.putExtra("baseData", baseData);
		}
		startActivity(intent);
	}

}
