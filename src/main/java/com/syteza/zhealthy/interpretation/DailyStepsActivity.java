/*
 * Shows a history list for one health metric, picked by the integer "type" extra: daily steps,
 * activeness, calories above resting, sports distance, heart rate, blood oxygen or weight.
 * onCreate wires the views and works out the user's resting calories once; every onResume queries
 * the DAOs again, folds today's live counters into the per-day rows, filters and sorts the records
 * newest day first, and hands them to StepAdapter. The adapter and the item-click listener share
 * baseInfod, so a tapped row's position picks the record that opens a detail screen. When nothing
 * qualifies, the list is hidden and a type-specific empty image is shown.
 */
package com.syteza.zhealthy.interpretation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.HeartRateAndBloodOxygenActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.RunningDetailsActivity;
import com.syteza.zhealthy.SportsRecordDetailsActivity;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.domain.interfaces.MixSortData;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DailyStepsActivity extends BaseActivity {

	/**
	 * Read from the "type" extra; stays 0 when no extras arrive, which matches no branch in
	 * onResume, so the empty view shows with the layout's default image.
	 */
	private int type;
	private ListView list;
	private StepAdapter adapter;
	private ImageView iv_no_data;
	private LinearLayout ll_no_data;
	/**
	 * Set once in onCreate, which runs before onResume; the type 6 filter and getView take away
	 * _id times this value from each day's calories.
	 */
	private float restingCalories;
	/**
	 * Per-day rows for types 4 to 6, rebuilt on each onResume; today's row may be created here and
	 * never come from the database.
	 */
	private List<HourDataInfo> listDay;
	/**
	 * Rows now bound to the list. addData replaces its contents, and the click listener indexes it
	 * by list position, so both always see the same order.
	 */
	private ArrayList<MixSortData> baseInfod = new ArrayList<>();
	
	private int mSportType = -1;	//支持显示不同运动类型的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_steps);
		Intent intent = getIntent();
		// With no extras, type stays 0 and mSportType stays -1; for type 7, -1 falls through to
		// the running query.
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			type = bundle.getInt("type");
			mSportType = bundle.getInt("sport_type", -1);
		}
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);

		list = (ListView) findViewById(R.id.list);
		adapter = new StepAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position lines up with baseInfod because addData copies the sorted data list as
				// is.
				MixSortData baseData = baseInfod.get(position);
				if (baseData instanceof HealthData) {
					HealthData healthData = (HealthData)baseData;
					Intent intent = new Intent(DailyStepsActivity.this,WeightResultActivity.class)
					.putExtra("extra_health_data", (Parcelable) healthData)
					.putExtra("extra_just_show", true);
					startActivity(intent);
				} else if(baseData instanceof SportsDataInfo) {
					SportsDataInfo sportsDataInfo = (SportsDataInfo)baseData;
					// Sports records of type 5 and auto-recorded ones (auto other than 0) open
					// nothing when tapped.
					if((sportsDataInfo.getType() != 5)) {
						if(sportsDataInfo.getAuto() == 0) {
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("baseData", sportsDataInfo);
							intent.putExtras(mBundle);
							intent.setClass(DailyStepsActivity.this,
									RunningDetailsActivity.class);
							startActivity(intent);
						}						
					}
				} else if(baseData instanceof MeasurementsInfo) {
					MeasurementsInfo measurementsInfo = (MeasurementsInfo) baseData;
					// Only the combined heart-rate and blood-oxygen records open a detail screen;
					// plain heart-rate, oxygen or weight measurements do nothing on tap.
					if (measurementsInfo.getType() == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT
							|| measurementsInfo.getType() == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Both values are cast from the stored measurement to int before they are
						// passed on.
						bundle.putInt("HR", (int) measurementsInfo.getType_value());
						bundle.putInt("SPO2", (int) measurementsInfo.getType_value_other());
						bundle.putLong("com.syteza.zhealth.measure.time", measurementsInfo.getStartTime());
						bundle.putInt("com.syteza.zhealth.hr.type", measurementsInfo.getType());
						bundle.putLong("com.syteza.zhealth.hr.id", measurementsInfo.get_id());
						intent.putExtras(bundle);
						intent.setClass(DailyStepsActivity.this,
								HeartRateAndBloodOxygenActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		UserInfo userInfo = ZhealthSportsUtils
				.queryMasterUserInfo(DailyStepsActivity.this);
		// Worked out once per activity from the master user's profile; it does not change if the
		// profile changes while this screen stays open.
		restingCalories = ZhealthSportsUtils
				.getRestingCalories(userInfo);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so coming back from a detail screen or a sync shows fresh rows
		// and picks up today's live counters.
		List<MixSortData> data = new ArrayList<>();
		if (type == 4) {
			// Steps: stored per-day totals from HourDataDao do not yet hold the live count for the
			// current day, so it is added here.
			listDay = HourDataDao.getInstance().findAllGroupByDay();
			if (null != listDay) {
				HashMap<String, HourDataInfo> map = new HashMap<>();
				if (listDay.size() > 0) {
					for (int i = 0; i < listDay.size(); i++) {
						map.put(listDay.get(i).date, listDay.get(i));
					}
				}
				// Today's key comes from getDateStringOther of the current time; if a stored row
				// already has that date, the live step count is added to it rather than creating a
				// second row for the same day.
				if (map.containsKey(SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis()))) {
					for (int i = 0; i < listDay.size(); i++) {
						if (listDay.get(i).date.equals(SportsRecordDetailsActivity
										.getDateStringOther(System
												.currentTimeMillis()))) {
							listDay.get(i).currentHourStepCount += ZhealthSportsUtils
									.getCurrentStepCount();
						}
					}
				} else {
					// With no stored row for today, a new row is made and kept only when the live
					// count is above zero, so an idle day adds no empty row.
					HourDataInfo hourinfo = new HourDataInfo();
					hourinfo.date = SportsRecordDetailsActivity
							.getDateStringOther(System.currentTimeMillis());
					hourinfo.currentHourStepCount = ZhealthSportsUtils
							.getCurrentStepCount();
					if(hourinfo.currentHourStepCount > 0) {
						listDay.add(hourinfo);
					}
				}
			} else {
				// A null query result is treated like an empty one: only today's live row can
				// appear.
				listDay = new ArrayList<>();
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo.date = SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis());
				hourinfo.currentHourStepCount = ZhealthSportsUtils
						.getCurrentStepCount();
				if(hourinfo.currentHourStepCount > 0) {
					listDay.add(hourinfo);
				}
			}
			
			if(listDay != null) {
				// The dates are numeric day strings that getday parses as yyyyMMdd, so a larger
				// number is a later day; rhs minus lhs puts the newest day first.
				Collections.sort(listDay, new Comparator<HourDataInfo>() {

					@Override
					public int compare(HourDataInfo lhs, HourDataInfo rhs) {
						return (Integer.valueOf(rhs.getDate())
								- Integer.valueOf(lhs.getDate()));
					}
				});
			}
			
			// Rows with zero steps are left out, whether stored or built for today.
			for(int i=0; i<listDay.size(); i++) {
				if(listDay.get(i).currentHourStepCount > 0) {
					data.add(listDay.get(i));
				}
			}
		} else if (type == 5) {

			// Activeness follows the same merge as steps, but with a separate grouped query and
			// the live activity value.
			listDay = HourDataDao.getInstance().findAllActivenessGroupByDay();
			if (null !=listDay){
				HashMap<String, HourDataInfo> map = new HashMap<>();
				if (listDay.size() > 0) {
					for (int i = 0; i < listDay.size(); i++) {
						map.put(listDay.get(i).date, listDay.get(i));
					}
				}
				if (map.containsKey(SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis()))) {
					for (int i = 0; i < listDay.size(); i++) {
						if (listDay.get(i).date.equals(SportsRecordDetailsActivity
										.getDateStringOther(System
												.currentTimeMillis()))) {
							listDay.get(i).activeness += ZhealthSportsUtils
									.getCurrentActivity();
						}
					}
				} else {
					HourDataInfo hourinfo = new HourDataInfo();
					hourinfo.date = SportsRecordDetailsActivity
							.getDateStringOther(System.currentTimeMillis());
					hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
					if(hourinfo.activeness > 0) {
						listDay.add(hourinfo);
					}
				}
			} else {
				listDay = new ArrayList<>();
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo.date = SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis());
				hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
				if(hourinfo.activeness > 0) {
					listDay.add(hourinfo);
				}
			}
			if(listDay != null) {
				Collections.sort(listDay, new Comparator<HourDataInfo>() {

					@Override
					public int compare(HourDataInfo lhs, HourDataInfo rhs) {
						return (Integer.valueOf(rhs.getDate())
								- Integer.valueOf(lhs.getDate()));
					}
				});
			}
			
			for(int i=0; i<listDay.size(); i++) {
				if(listDay.get(i).activeness > 0) {
					data.add(listDay.get(i));
				}
			}
		} else if (type == 6) {

			listDay = HourDataDao.getInstance().findAllGroupByDay();
			if (null != listDay){
				HashMap<String, HourDataInfo> map = new HashMap<>();
				if (listDay.size() > 0) {
					for (int i = 0; i < listDay.size(); i++) {
						map.put(listDay.get(i).date, listDay.get(i));
					}
				}
				// Calories: today's stored row gets both the live calorie value kept in shared
				// preferences and the live activity, but only the calorie figure decides below
				// whether a row is listed.
				if (map.containsKey(SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis()))) {
					for (int i = 0; i < listDay.size(); i++) {
						if (listDay.get(i).date.equals(SportsRecordDetailsActivity
										.getDateStringOther(System
												.currentTimeMillis()))) {
							listDay.get(i).currentHourCalorie += ZhealthSportsUtils
									.getFloatFromSharedPreferences(
											"hourData_currentHourCalorie", 0);
							listDay.get(i).activeness += ZhealthSportsUtils
									.getCurrentActivity();
						}
					}
				} else {
					HourDataInfo hourinfo = new HourDataInfo();
					hourinfo.date = SportsRecordDetailsActivity
							.getDateStringOther(System.currentTimeMillis());
					hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
					hourinfo.currentHourCalorie = ZhealthSportsUtils
							.getFloatFromSharedPreferences(
									"hourData_currentHourCalorie", 0);
					// A new row for today is kept only when the live calorie figure is above zero.
					if(hourinfo.currentHourCalorie > 0) {
						listDay.add(hourinfo);
					}
				}
			} else {
				listDay = new ArrayList<>();
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo.date = SportsRecordDetailsActivity
						.getDateStringOther(System.currentTimeMillis());
				hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
				hourinfo.currentHourCalorie = ZhealthSportsUtils
						.getFloatFromSharedPreferences(
								"hourData_currentHourCalorie", 0);
				if(hourinfo.currentHourCalorie > 0) {
					listDay.add(hourinfo);
				}
			}
			
			if(listDay != null) {
				Collections.sort(listDay, new Comparator<HourDataInfo>() {

					@Override
					public int compare(HourDataInfo lhs, HourDataInfo rhs) {
						return (Integer.valueOf(rhs.getDate())
								- Integer.valueOf(lhs.getDate()));
					}
				});
			}
			
			for(int i=0; i<listDay.size(); i++) {
				// Calorie is truncated to int before resting calories are taken away. For example
				// 400.9 kcal with _id 10 and 40 resting per unit gives 400 - 400 = 0, so the row
				// is dropped; 500 kcal gives 100 and is kept.
				if(((int) listDay.get(i).currentHourCalorie - (int)listDay.get(i)._id * restingCalories > 0)) {
					data.add(listDay.get(i));
				}
			}
		} else if (type == 7) {

			// Type 7 lists manually started workouts of one sport; the sport comes from
			// mSportType, and any value other than cycling or walking, including the -1 default,
			// falls to running.
			if(mSportType == Constants.MOTION_TYPE_CYCLING) {
				List<SportsDataInfo> sportInfoList = SportsDataDao.getInstance().findNotAutoSportsDataByType(Constants.MOTION_TYPE_CYCLING);
				if(sportInfoList != null) {
					for(int i=0; i<sportInfoList.size(); i++) {
						SportsDataInfo sportsDataInfo = sportInfoList.get(i);
						// The type and auto checks repeat what the query was asked for; records
						// whose upload flag is 2 are also left out.
						if (sportsDataInfo.getIsUpload() != 2
								&& sportsDataInfo.type == Constants.MOTION_TYPE_CYCLING && sportsDataInfo.auto == 0) {
							data.add(sportsDataInfo);
						}	
					}
				}
			} else if(mSportType == Constants.MOTION_TYPE_WALKING) {
				List<SportsDataInfo> sportInfoList = SportsDataDao.getInstance().findNotAutoSportsDataByType(Constants.MOTION_TYPE_WALKING);
				if(sportInfoList != null) {
					for(int i=0; i<sportInfoList.size(); i++) {
						SportsDataInfo sportsDataInfo = sportInfoList.get(i);
						if (sportsDataInfo.getIsUpload() != 2
								&& sportsDataInfo.type == Constants.MOTION_TYPE_WALKING && sportsDataInfo.auto == 0) {
							data.add(sportsDataInfo);
						}	
					}
				}
			} else {
				List<SportsDataInfo> sportInfoList = SportsDataDao.getInstance().findNotAutoSportsDataByType(Constants.MOTION_TYPE_RUNNING);
				if(sportInfoList != null) {
					for(int i=0; i<sportInfoList.size(); i++) {
						SportsDataInfo sportsDataInfo = sportInfoList.get(i);
						if (sportsDataInfo.getIsUpload() != 2
								&& sportsDataInfo.type == Constants.MOTION_TYPE_RUNNING && sportsDataInfo.auto == 0) {
							data.add(sportsDataInfo);
						}	
					}
				}
			}
		} else if (type == 9) {
			// Heart rate: plain heart-rate measurements and combined heart-rate/oxygen ones are
			// both listed, and upload flag 2 is excluded.
			List<MeasurementsInfo> measurementsInfoList = MeasurementsDao.getInstance().findAll();
			if(measurementsInfoList != null) {
				for(int i=0; i<measurementsInfoList.size(); i++) {
					if(measurementsInfoList.get(i).getIsUpload() != 2 && (measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE_PEACE
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE_SPORT 
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT)) {
						data.add(measurementsInfoList.get(i));	
					}
				}
			}	
		} else if (type == 10) {
			// Blood oxygen: plain oxygen measurements plus the combined ones, so a combined record
			// can show in both the type 9 and type 10 lists.
			List<MeasurementsInfo> measurementsInfoList = MeasurementsDao.getInstance().findAll();
			if(measurementsInfoList != null) {
				for(int i=0; i<measurementsInfoList.size(); i++) {
					if(measurementsInfoList.get(i).getIsUpload() != 2 && (measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT 
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE
							|| measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT)) {
						data.add(measurementsInfoList.get(i));	
					}
				}
			}	
		} else if (type == 11) {
			// Weight draws on two sources: manually entered weight measurements here and scale
			// records from HealthDataDao below, sorted together afterwards through MixSortData.
			List<MeasurementsInfo> measurementsInfoList = MeasurementsDao.getInstance().findAll();
			if(measurementsInfoList != null) {
				for(int i=0; i<measurementsInfoList.size(); i++) {
					if(measurementsInfoList.get(i).getIsUpload() != 2 && (measurementsInfoList.get(i).type== Constants.HEALTH_TYPE_WEIGHT)) {
						data.add(measurementsInfoList.get(i));
					}
				}
			}
			
			List<HealthData> healthDataList = HealthDataDao.getInstance().queryMasterUserData();
			if(healthDataList != null) {
				for(int i=0; i<healthDataList.size(); i++) {
					if(healthDataList.get(i).isUpload != 2)
						data.add(healthDataList.get(i));
				}
			}
		}
		
		// Every kind is ordered by the day of getTimeInMillis, newest first; Collections.sort is
		// stable, so records from the same day keep the order their query returned.
		Collections.sort(data, new Comparator<MixSortData>() {

			@Override
			public int compare(MixSortData lhs, MixSortData rhs) {
				return (Integer.valueOf(Utils.getDateStringOther(rhs
						.getTimeInMillis())) - Integer.valueOf(Utils
						.getDateStringOther(lhs.getTimeInMillis())));
			}
		});
		// data is never null here, so only the size decides which view shows.
		if (data != null && data.size() > 0) {
			ll_no_data.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.addData(data);
				L.d("DailyStepsActivity", "type==" + type + "data==" + data, true);
			}
		} else {
			// The adapter is not called in this case, so baseInfod keeps whatever the last
			// non-empty resume put there while the list is hidden.
			ll_no_data.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			if (type == 4) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_step));
			} else if (type == 5) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_act));
			} else if (type == 6) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_expend));
			} else if (type == 7) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_running_distance));
			} else if (type == 9) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_heart_rate));
			} else if (type == 10) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_blood_oxygen));
			} else if (type == 11) {
				iv_no_data.setImageDrawable(getResources().getDrawable(
						R.drawable.no_data_weight));
			}
		}
	}

	/**
	 * Draws every record kind through one row layout, choosing the fields by record class and, for
	 * per-day and measurement rows, by the activity's type.
	 */
	public class StepAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public StepAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Clearing first means repeated resumes never pile up duplicate rows.
		 */
		public void addData(List<MixSortData> baseInfos) {
			baseInfod.clear();
			baseInfod.addAll(baseInfos);
			if (list != null) {
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return baseInfod == null ? 0 : baseInfod.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers read baseInfod directly by position instead of through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder kept in the view's tag, so every field a branch
			// sets must be set again for each position.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.daily_steps_item, null);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_setp = (TextView) convertView
						.findViewById(R.id.tv_setp);
				holder.tv_record_type = (TextView) convertView
						.findViewById(R.id.tv_record_type);
				holder.iv_list_more = (ImageView) convertView
						.findViewById(R.id.iv_list_more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on each bind because a recycled row may have had the arrow shown; only
			// branches whose rows open a detail screen on tap show it again.
			holder.iv_list_more.setVisibility(View.INVISIBLE);
			if (baseInfod != null) {
				MixSortData baseData = baseInfod.get(position);
				if (baseData instanceof HourDataInfo) {
					HourDataInfo hourDataInfo = (HourDataInfo) baseData;
					holder.tv_date.setText(getday(hourDataInfo.date));
					if (type == 4) {
						holder.tv_setp.setText(hourDataInfo.currentHourStepCount + getResources().getString(R.string.step));
						holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
					} else if (type == 5) {
						holder.tv_setp.setText(hourDataInfo.activeness + getResources().getString(R.string.hour));
						holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
					} else if (type == 6) {
						// Same calorie sum as the filter, but without int truncation, and anything
						// not above zero is shown as 0.00; e.g. 500.5 - 10 * 40 shows 100.50.
						double hourValue = hourDataInfo.currentHourCalorie - hourDataInfo._id * restingCalories;
						if(!(hourValue > 0)) {
							hourValue = 0D;
						}
						holder.tv_setp.setText(String.format("%.2f", hourValue)
								+ getResources().getString(R.string.kilocalorie));
						holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
					}
				} else if (baseData instanceof SportsDataInfo) {
					SportsDataInfo sportsData = (SportsDataInfo) baseData;
					holder.tv_date.setText(Utils.getYearMonthDay(sportsData.getStartTime()));
					// Distance is formatted to two decimals with the kilometre label, and the
					// arrow shows because these rows open the running detail screen.
					holder.tv_setp.setText(String.format("%.2f", Double.valueOf(sportsData.getDistance()))
							+ getResources()
									.getString(R.string.kilometre));
					holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
					holder.iv_list_more.setVisibility(View.VISIBLE);
				} else if (baseData instanceof MeasurementsInfo) {
					MeasurementsInfo measurementsInfo = (MeasurementsInfo) baseData;
					if (type == 9) {
						holder.tv_date.setText(Utils.getYearMonthDay(measurementsInfo.startTime));
						holder.tv_setp.setText((int) measurementsInfo
								.type_value + " " + getString(R.string.bpm_lower_case));
						// Plain heart-rate entries are labelled as added by hand; combined ones as
						// automatic, with the arrow that matches their click action.
						if (measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE_PEACE
								|| measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE_SPORT) {
							holder.tv_record_type.setText(getString(R.string.manually_add));
						} else if (measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE
								|| measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT) {
							holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
							holder.iv_list_more.setVisibility(View.VISIBLE);
						}
					} else if (type == 10) {
						if (measurementsInfo.type == Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE
								|| measurementsInfo.type == Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT) {
							holder.tv_date.setText(Utils.getYearMonthDay(measurementsInfo.startTime));
							holder.tv_setp.setText((int) measurementsInfo
									.type_value + " %");
							holder.tv_record_type.setText(getString(R.string.manually_add));
						} else if (measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE
								|| measurementsInfo.type == Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT) {
							holder.tv_date.setText(Utils.getYearMonthDay(measurementsInfo.startTime));
							// For combined records the oxygen value is kept in type_value_other,
							// the same field passed as "SPO2" on click.
							holder.tv_setp.setText((int) measurementsInfo
									.type_value_other + " %");
							holder.tv_record_type.setText(getResources().getString(R.string.automatic_recording));
							holder.iv_list_more.setVisibility(View.VISIBLE);
						}
					} else if (type == 11) {
						holder.tv_date.setText(Utils.getYearMonthDay(((MeasurementsInfo) baseData).startTime));
						holder.tv_setp.setText(String.format("%.1f", Double.valueOf(measurementsInfo
								.type_value)) + getString(R.string.kg));
						holder.tv_record_type.setText(getString(R.string.manually_add));
					}
				} else if(baseData instanceof HealthData) {
					HealthData healthData = (HealthData)baseData;
					holder.tv_date.setText(Utils.getYearMonthDay(healthData.start_time));
					// Scale records get their weight text from getItemValueStr(1) and the arrow,
					// since tapping opens the weight result screen in show-only mode.
					holder.tv_setp.setText(healthData.getItemValueStr(1) + getString(R.string.kg));
					holder.tv_record_type.setText(getString(R.string.device_display_name_ryfit_scale));
					holder.iv_list_more.setVisibility(View.VISIBLE);
				}
			}
			return convertView;

		}
	}

	/**
	 * Holds the row's views so getView can skip findViewById on recycled rows.
	 */
	public final class ViewHolder {
		public TextView tv_date;
		public TextView tv_setp;
		public ImageView iv_list_more;
		public TextView tv_record_type;
	}
	
	/**
	 * Turns a yyyyMMdd day string into the app's year-month-day display form; if parsing fails,
	 * the exception is printed and the input string is returned as is.
	 */
	public static String getday(String day){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date dt2 = null;
        try {
            dt2 = sdf.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if(dt2 != null) {
            return Utils.getYearMonthDay(dt2.getTime());
        } else {
            return day;
        }
    }
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the screen and consumes the event, so the key never reaches the default
        // handling; every other key goes on as normal.
        int KeyCode = event.getKeyCode();
        switch (KeyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
