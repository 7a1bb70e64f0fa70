/*
 * Records a manual exercise session picked by list index: the user chooses an end time and a
 * duration, and the finish action saves one SportsDataInfo for that interval, then spreads its
 * calories across hourly HourDataInfo buckets. onCreate reads the index and wires the views,
 * initData sets the defaults and the user's weight, and the two picker dialogs update datetime,
 * mHour and mMinutes. The finish action stays inactive until a duration is picked. reserveHourData
 * must run after sportsInfo is filled in, since it reads its start, end and type. A successful
 * save returns RESULT_OK to the caller.
 */
package com.syteza.zhealthy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.CustomItemView;
import com.syteza.zhealthy.widget.dialog.DateTimePickerDialog;
import com.syteza.zhealthy.widget.dialog.DurationPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class AddExerciseActivity extends BaseActivity implements View.OnClickListener {
	private String[] exercise_array;
	private Context context;
	/**
	 * Index into exercise_array and the key passed to getPosToSportType, read from the launching
	 * intent's "position" extra.
	 */
	private int position;
	private CustomItemView civ_measuring_time, civ_duration;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * The duration defaults to 1 h 0 min until the duration picker replaces it.
	 */
	private int mHour = 1;
	private int mMinutes = 0;
	/**
	 * End time of the session in ms; set to the moment initData runs and changed only by an
	 * accepted date pick.
	 */
	private long datetime;
	private TextView tv_finish_action;
	private int weight;
	private String not_filled;
	/**
	 * Gates the finish action; only isClickableNextStep sets it, and nothing clears it afterwards.
	 */
	private boolean isclickable = false;
	private SportsDataInfo sportsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.activity_add_exercise);
		try {
			position = getIntent().getExtras().getInt("position");
		} catch (Exception e) {
			finish();
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exercise_array = getResources().getStringArray(R.array.exercise_array);
		civ_measuring_time = (CustomItemView) findViewById(R.id.civ_measuring_time);
		civ_measuring_time.setOnClickListener(this);
		civ_duration = (CustomItemView) findViewById(R.id.civ_duration);
		civ_duration.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish_action = (TextView) findViewById(R.id.tv_finish_action);
		tv_finish_action.setOnClickListener(this);
		not_filled = getResources().getString(R.string.not_filled);
		// The view stays clickable while greyed out, so a tap can show the toast_import hint
		// instead of saving.
		tv_finish_action.setClickable(true);
		isclickable = false;
		tv_finish_action.setTextColor(getResources().getColor(
				R.color.setp_three_next_setp_text_no));
		initData();
	}

	private void initData() {
		tv_title.setText(exercise_array[position]);
		civ_measuring_time.setRightText(Utils.getYearData(
				System.currentTimeMillis(), this));
		datetime = System.currentTimeMillis();
		// Reads user record 1; the cast binds before the division, so the division is integer and
		// drops the remainder, e.g. 70500 becomes 70.
		weight = (int) ((UserInfo) UserInfoDao.getInstance().findById(1)).weight / 1000;
		Log.d(AddExerciseActivity.class.getSimpleName(),
				"Utils.getValidDuration(System.currentTimeMillis()):"
						+ Utils.getValidDuration(System.currentTimeMillis()));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Enables the finish action once the duration row no longer shows the not_filled text; only a
	 * duration pick changes that row, and a date pick just rechecks it.
	 */
	private void isClickableNextStep() {
		if (!(civ_duration.getRightText().equals(not_filled))) {
			isclickable = true;
			tv_finish_action.setTextColor(getResources().getColor(
					R.color.light_blue));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish_action:
			if (isclickable) {
				sportsInfo = new SportsDataInfo();
				// The key combines the current row count with the end time in ms.
				sportsInfo._id = SportsDataDao.getInstance().getDataCount()
						+ 1
						+ datetime;
				// The start is the end minus the duration, e.g. 1 h 30 min gives (3600 + 1800) *
				// 1000 = 5,400,000 ms before datetime.
				sportsInfo.startTime = datetime- (mHour * 3600 + mMinutes * 60) * 1000;
				sportsInfo.endTime = datetime;
				sportsInfo.type = Utils.getPosToSportType(position);
				// Calories scale with weight, the per-type rate and the hours spent: 5,400,000 /
				// 3,600,000.0 = 1.5, so a weight of 70 gives 70 * rate * 1.5.
				sportsInfo.calories = weight
						* Utils.getKcalBySportType(sportsInfo.type)
						* (sportsInfo.endTime - sportsInfo.startTime)
						/ 3600000.0;
				sportsInfo.auto = 2;
				// The session is inserted first; reserveHourData then reads sportsInfo for the
				// hourly split.
				SportsDataDao.getInstance().insert(sportsInfo);
				reserveHourData();
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.out_to_top,
						R.anim.out_to_bottom);
				finish();
			}else {
				Toast.makeText(context,
						getResources().getString(R.string.toast_import), 0)
						.show();
			}
			break;
		case R.id.civ_measuring_time:
			// The picker opens at the present moment; a date after now is rejected with a toast
			// and the dialog stays open so the user can pick again.
			DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(
					this, System.currentTimeMillis());

			dateTimePickerDialog
					.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
						@Override
						public void OnDateTimeSet(Dialog dialog, long date) {
							if (date > System.currentTimeMillis()) {
								Toast.makeText(
										AddExerciseActivity.this,
										getResources().getString(
												R.string.fill_in_the_correct_date),
										0).show();
							} else {
								datetime = date;
								civ_measuring_time.setRightText(Utils
										.getYearData(date,
												AddExerciseActivity.this));
								isClickableNextStep();
								dialog.dismiss();
							}
						}

						@Override
						public void onCancelClick() {

						}
					});
			dateTimePickerDialog.setCanceledOnTouchOutside(true);
			dateTimePickerDialog.show();

			break;
		case R.id.civ_duration:
			DurationPickerDialog DurationDialog = new DurationPickerDialog(this);
			DurationDialog
					.setOnDateTimeSetListener(new DurationPickerDialog.OnDateTimeSetListener() {

						@Override
						public void OnDateTimeSet(Dialog dialog, String title,
								int h, int m) {
							// The picked values are stored only after the zero check, so a rejected
							// 0 h 0 min keeps the previous ones.
							if (h == 0 && m == 0) {
								Toast.makeText(
										context,
										getResources()
												.getString(
														R.string.toast_time_cannot_be_zero),
										0).show();
							} else {
								mHour = h;
								mMinutes = m;
								civ_duration.setRightText(title);
								dialog.dismiss();
								isClickableNextStep();
							}

						}

						@Override
						public void onCancelClick() {

						}
					});
			DurationDialog.setCanceledOnTouchOutside(true);
			DurationDialog.show();
			break;
		default:
			break;
		}
	}

	private void reserveHourData() {
		List<HourDataInfo> hourDataList = new ArrayList<HourDataInfo>();
		HourDataInfo hourinfo;
		// Let D be the duration in hours and f = 1 - getValidDuration(startTime), the share the
		// code credits to the start hour. When D - f is at least 1, the start hour gets f, each
		// following whole hour gets a full share, and any remainder goes to a final hour. E.g. D =
		// 2.5 with getValidDuration(start) = 0.25 gives f = 0.75 and D - f = 1.75.
		if (mHour + mMinutes / 60.0
				- (1 - Utils.getValidDuration(sportsInfo.startTime)) >= 1) {
			// Existing buckets are updated right away through updateById; new ones are queued in
			// hourDataList and inserted together at the end.
			hourinfo = getHourDataByDayAndHour(
					Utils.getDateStringOther(sportsInfo.startTime),
					String.valueOf(Utils.getCurrentHour(sportsInfo.startTime)));
			if (hourinfo != null) {
				hourinfo.currentHourCalorie += weight
						* Utils.getKcalBySportType(sportsInfo.type)
						* (1 - Utils.getValidDuration(sportsInfo.startTime));
				hourinfo.isUpload = 0;
				HourDataDao.getInstance().updateById(hourinfo, hourinfo._id);
			} else {
				// A new bucket starts from getStationaryCalorie(1) and adds the exercise share on
				// top; an existing bucket only gets the exercise share.
				HourDataInfo hourinfo2 = new HourDataInfo();
				hourinfo2._id = HourDataDao.getInstance().getDataCount() + 1
						+ System.currentTimeMillis();
				hourinfo2.date = Utils.getDateStringOther(sportsInfo.startTime);
				hourinfo2.hour = Utils.getCurrentHour(sportsInfo.startTime);
				hourinfo2.currentHourCalorie = ZhealthSportsUtils
						.getStationaryCalorie(1)
						+ weight
						* Utils.getKcalBySportType(sportsInfo.type)
						* (1 - Utils.getValidDuration(sportsInfo.startTime));
				hourinfo2.isUpload = 0;
				hourDataList.add(hourinfo2);
			}
			// Runs for i = 1 to floor(D - f), crediting each whole hour after the start hour at
			// weight * rate; with D - f = 1.75 only i = 1 runs.
			for (int i = 1; i < (int) Math.floor(mHour + mMinutes / 60.0
					- (1 - Utils.getValidDuration(sportsInfo.startTime))) + 1; i++) {
				long time = sportsInfo.startTime + i * 3600 * 1000;
				hourinfo = getHourDataByDayAndHour(
						Utils.getDateStringOther(time),
						String.valueOf(Utils.getCurrentHour(time)));
				if (hourinfo != null) {
					hourinfo.currentHourCalorie += weight
							* Utils.getKcalBySportType(sportsInfo.type);
					hourinfo.isUpload = 0;
					HourDataDao.getInstance().updateById(hourinfo, hourinfo._id);
				} else {
					HourDataInfo hourinfo2 = new HourDataInfo();
					hourinfo2._id = HourDataDao.getInstance().getDataCount()
							+ 1 + System.currentTimeMillis();
					hourinfo2.date = Utils.getDateStringOther(time);
					hourinfo2.hour = Utils.getCurrentHour(time);
					hourinfo2.currentHourCalorie = ZhealthSportsUtils
							.getStationaryCalorie(1)
							+ weight
							* Utils.getKcalBySportType(sportsInfo.type);
					hourinfo2.isUpload = 0;
					hourDataList.add(hourinfo2);
				}
			}
			// Nonzero when D - f has a fractional part, e.g. 1.75 - 1 = 0.75, and that part is
			// credited to the final hour.
			if ((mHour + mMinutes / 60.0
					- (1 - Utils.getValidDuration(sportsInfo.startTime)) - (int) Math
						.floor(mHour + mMinutes / 60.0
								- (1 - Utils
										.getValidDuration(sportsInfo.startTime)))) != 0) {
				// If the end falls in the current hour, its share goes through
				// saveAddSportToSharedPreferences instead of an hour bucket.
				if (Utils.getDateStringOtherhour(sportsInfo.endTime).equals(
						Utils.getDateStringOtherhour(System
								.currentTimeMillis()))) {
					SportsDataInfo sports = new SportsDataInfo();
					sports.type = Utils.getPosToSportType(position);
					sports.calories = weight
							* Utils.getKcalBySportType(sportsInfo.type)
							* Utils.getValidDuration(sportsInfo.endTime);
					ZhealthSportsUtils.saveAddSportToSharedPreferences(sports);
				} else {
					// Places the final hour at start + (int)(D - f + 1) hours; with D - f = 1.75
					// that is start + 2 h.
					long time = sportsInfo.startTime
							+ (int) (mHour + mMinutes / 60.0
									- (1 - Utils
											.getValidDuration(sportsInfo.startTime))
									+ 1)
							* 3600
							* 1000;
					HourDataInfo hourinfo2 = getHourDataByDayAndHour(
							Utils.getDateStringOther(time),
							String.valueOf(Utils.getCurrentHour(time)));
					if (hourinfo2 != null) {
						hourinfo2.currentHourCalorie += weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* Utils.getValidDuration(sportsInfo.endTime);
						hourinfo2.isUpload = 0;
						HourDataDao.getInstance().updateById(hourinfo2,
								hourinfo2._id);
					} else {
						hourinfo2 = new HourDataInfo();
						hourinfo2._id = HourDataDao.getInstance().getDataCount()
								+ 1 + System.currentTimeMillis();
						hourinfo2.date = Utils
								.getDateStringOther(sportsInfo.endTime);
						hourinfo2.hour = Utils
								.getCurrentHour(sportsInfo.endTime);
						hourinfo2.currentHourCalorie = ZhealthSportsUtils
								.getStationaryCalorie(1)
								+ weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* Utils.getValidDuration(sportsInfo.endTime);
						hourinfo2.isUpload = 0;
						hourDataList.add(hourinfo2);
					}
				}
			}
		} else {
			// Here D - f is below 1, so the session touches only the start hour, or that hour and
			// the next one. When start and end share one hour string, the whole session is
			// credited once, using the exact elapsed hours.
			if (Utils.getDateStringOtherhour(sportsInfo.startTime).equals(
					Utils.getDateStringOtherhour(sportsInfo.endTime))) {
				if (Utils.getDateStringOtherhour(sportsInfo.endTime).equals(
						Utils.getDateStringOtherhour(System
								.currentTimeMillis()))) {
					SportsDataInfo sports = new SportsDataInfo();
					sports.type = Utils.getPosToSportType(position);
					sports.calories = weight
							* Utils.getKcalBySportType(sportsInfo.type)
							* (sportsInfo.endTime - sportsInfo.startTime)
							/ 3600000.0;
					ZhealthSportsUtils.saveAddSportToSharedPreferences(sports);
				} else {
					// Elapsed hours, e.g. a 20-minute session gives 1,200,000 / 3,600,000.0 ≈
					// 0.33.
					double duration = (sportsInfo.endTime - sportsInfo.startTime) / 3600000.0;
					hourinfo = getHourDataByDayAndHour(
							Utils.getDateStringOther(sportsInfo.startTime),
							String.valueOf(Utils
									.getCurrentHour(sportsInfo.startTime)));
					if (hourinfo != null) {
						hourinfo.currentHourCalorie += weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* duration;
						hourinfo.isUpload = 0;
						HourDataDao.getInstance().updateById(hourinfo,
								hourinfo._id);
					} else {
						HourDataInfo hourinfo2 = new HourDataInfo();
						hourinfo2._id = HourDataDao.getInstance()
								.getDataCount()
								+ 1 + System.currentTimeMillis();
						hourinfo2.date = Utils
								.getDateStringOther(sportsInfo.startTime);
						hourinfo2.hour = Utils
								.getCurrentHour(sportsInfo.startTime);
						hourinfo2.currentHourCalorie = ZhealthSportsUtils
								.getStationaryCalorie(1)
								+ weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* duration;
						hourinfo2.isUpload = 0;
						hourDataList.add(hourinfo2);
					}
				}
			} else {
				// Start and end fall in different hours: the start hour gets its f share, then the
				// end hour gets getValidDuration(endTime) times the rate.
				hourinfo = getHourDataByDayAndHour(
						Utils.getDateStringOther(sportsInfo.startTime),
						String.valueOf(Utils
								.getCurrentHour(sportsInfo.startTime)));
				if (hourinfo != null) {
					hourinfo.currentHourCalorie += weight
							* Utils.getKcalBySportType(sportsInfo.type)
							* (1 - Utils.getValidDuration(sportsInfo.startTime));
					hourinfo.isUpload = 0;
					HourDataDao.getInstance().updateById(hourinfo, hourinfo._id);
				} else {
					HourDataInfo hourinfo2 = new HourDataInfo();
					hourinfo2._id = HourDataDao.getInstance().getDataCount()
							+ 1 + System.currentTimeMillis();
					hourinfo2.date = Utils.getDateStringOther(sportsInfo.startTime);
					hourinfo2.hour = Utils.getCurrentHour(sportsInfo.startTime);
					hourinfo2.currentHourCalorie = ZhealthSportsUtils
							.getStationaryCalorie(1)
							+ weight
							* Utils.getKcalBySportType(sportsInfo.type)
							* (1 - Utils.getValidDuration(sportsInfo.startTime));
					hourinfo2.isUpload = 0;
					hourDataList.add(hourinfo2);
				}
				// As above, the end hour's share goes to SharedPreferences instead of a bucket
				// when the end falls in the current hour.
				if (Utils.getDateStringOtherhour(sportsInfo.endTime).equals(
						Utils.getDateStringOtherhour(System
								.currentTimeMillis()))) {
					SportsDataInfo sports = new SportsDataInfo();
					sports.type = Utils.getPosToSportType(position);
					sports.calories = weight
							* Utils.getKcalBySportType(sportsInfo.type)
							* Utils.getValidDuration(sportsInfo.endTime);
					ZhealthSportsUtils.saveAddSportToSharedPreferences(sports);
				} else {
					hourinfo = getHourDataByDayAndHour(
							Utils.getDateStringOther(sportsInfo.endTime),
							String.valueOf(Utils
									.getCurrentHour(sportsInfo.endTime)));
					if (hourinfo != null) {
						hourinfo.currentHourCalorie += weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* Utils.getValidDuration(sportsInfo.endTime);
						hourinfo.isUpload = 0;
						HourDataDao.getInstance().updateById(hourinfo,
								hourinfo._id);
					} else {
						HourDataInfo hourinfo2 = new HourDataInfo();
						hourinfo2._id = HourDataDao.getInstance()
								.getDataCount()
								+ 1 + System.currentTimeMillis();
						hourinfo2.date = Utils.getDateStringOther(sportsInfo.endTime);
						hourinfo2.hour = Utils
								.getCurrentHour(sportsInfo.endTime);
						hourinfo2.currentHourCalorie = ZhealthSportsUtils
								.getStationaryCalorie(1)
								+ weight
								* Utils.getKcalBySportType(sportsInfo.type)
								* Utils.getValidDuration(sportsInfo.endTime);
						hourinfo2.isUpload = 0;
						hourDataList.add(hourinfo2);
					}
				}
			}

		}
		// The new buckets share one count and one clock reading, so each gets its own offset to
		// keep the _id keys apart. Inserts every new bucket in one call. The list may be empty
		// when only updates or SharedPreferences were used.
		for (int i = 0; i < hourDataList.size(); i++) {
			hourDataList.get(i)._id += i;
		}
		HourDataDao.getInstance().insert(hourDataList);
	}

	/**
	 * Thin lookup; the hour is passed as a decimal string, which each caller above builds from
	 * getCurrentHour.
	 */
	private HourDataInfo getHourDataByDayAndHour(String day, String hour) {
		return HourDataDao.getInstance().findHourDataByDayAndHour(day, hour);
	}

}
