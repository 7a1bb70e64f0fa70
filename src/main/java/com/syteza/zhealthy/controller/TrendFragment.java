/*
 * Builds a trend screen for one of four periods: today by hour, the last 7 days, the last 30 days,
 * or the last 12 months. For the chosen period it gathers step, activeness and calorie rows plus
 * heart-rate, blood-oxygen, weight and running records from the DAOs. It then fills MPAndroidChart
 * bar and line charts with them and writes an average under most of the charts. Control enters
 * through onResume or a tab change; both call addData, which runs one add*List filler and then the
 * matching init* method. The fillers write the per-period list fields, and the init methods
 * rebuild the shared xVals labels before calling the into* chart methods. Those methods read xVals
 * and the static currentTabIndex, and the static label helpers at the bottom read format patterns
 * that onResume sets.
 */
package com.syteza.zhealthy.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.R;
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
import com.syteza.zhealthy.interpretation.MoreTrendActivity;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.location.LBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrendFragment extends Fragment {

	/** 今天Tab索引 */
	public static int currentTabIndex = 0;
	/** 本周Tab索引 */
	public static final int TAB_WEEK = 1;
	/** 月Tab索引 */
	public static final int TAB_MOUNTH = 2;
	/** 年Tab索引 */
	public static final int TAB_YEAR = 3;
	/** 天Tab索引 */
	public static final int TAB_DAY = 0;
	/** 一天的毫秒数 */
	public static final long DAY_OF_MILLISECONDS = 86400000;

	private View mView;
	/**
	 * Per-tab rows for the step, activeness and calorie charts. The matching add*List method
	 * replaces them each time its tab is drawn.
	 */
	private List<HourDataInfo> dayList = null;
	private List<HourDataInfo> weekList = null;
	private List<HourDataInfo> mounthList = null;
	private List<HourDataInfo> yearList = null;
	/**
	 * Day-tab series with at most one entry per hour, from midnight through the current hour. Each
	 * list is created once and cleared on every refill.
	 */
	private ArrayList<MeasurementsInfo> dayHeartRate;
	private ArrayList<MeasurementsInfo> dayBloodOxygen;
	private ArrayList<MeasurementsInfo> dayWeight;
	private ArrayList<SportsDataInfo> dayRunningDistance;

	/**
	 * Week-tab series. The filler overwrites each entry's _id with 6 minus the days back, so
	 * today's value sits at x index 6.
	 */
	private ArrayList<MeasurementsInfo> weekHeartRate;
	private ArrayList<MeasurementsInfo> weekBloodOxygen;
	private ArrayList<MeasurementsInfo> weekWeight;
	private ArrayList<SportsDataInfo> weekRunningDistance;

	/**
	 * Month-tab series. _id becomes 29 minus the days back, giving x indexes 0 to 29 with today at
	 * 29.
	 */
	private ArrayList<MeasurementsInfo> mounthHeartRate;
	private ArrayList<MeasurementsInfo> mounthBloodOxygen;
	private ArrayList<MeasurementsInfo> mounthWeight;
	private ArrayList<SportsDataInfo> mounthRunningDistance;

	/**
	 * Year-tab series. _id holds the month slot from 0 to 11, with the oldest month first.
	 */
	private ArrayList<MeasurementsInfo> yearHeartRate;
	private ArrayList<MeasurementsInfo> yearBloodOxygen;
	private ArrayList<MeasurementsInfo> yearWeight;
	private ArrayList<SportsDataInfo> yearRunningDistance;
	/**
	 * Set once in onCreateView from the master user's info. intoCalorie subtracts restingCalories
	 * times each row's _id from that row's calorie value, and uses half of restingCalories as the
	 * lowest axis maximum.
	 */
	private double restingCalories;

	private RadioGroup titleGroup;
	/**
	 * Ordered to match TAB_DAY, TAB_WEEK, TAB_MOUNTH and TAB_YEAR, so
	 * titleGroupId[currentTabIndex] is the radio button for the current tab.
	 */
	private int titleGroupId[] = { R.id.trend_summary_date_day,
			R.id.trend_summary_date_week, R.id.trend_summary_date_month,
			R.id.trend_summary_date_year };

	private BarChart mStepChart;
	private BarChart mActivenessChart;
	private BarChart mCalorieChart;
	private BarChart mRunningDistanceChart;
	private BarChart mClimbChart;
	private LineChart mHeartRateChart;
	private LineChart mBloodOxygenChart;
	private LineChart mWeightChart;
	private TextView tv_no_data1;
	private TextView tv_no_data2;
	private TextView tv_no_data3;
	private TextView tv_no_data4;
	private TextView tv_no_data5;
	private TextView tv_no_data6;
	private TextView tv_no_data7;
	private TextView tv_no_data8;
	private TextView step_ave;
	private TextView movement_time_ave;

	private TextView movement_consume_ave;
	private TextView running_distance_ave;
	private TextView climb_floor_hight_ave;
	private TextView heart_rate_ave;
	private TextView blood_oxygen_ave;

	private TextView weight_ave;
	private TextView tv_more_trent;

	private LinearLayout ll_one;
	private LinearLayout ll_two;
	private LinearLayout ll_three;
	private LinearLayout ll_four;
	private LinearLayout ll_five;
	
	/**
	 * onResume reads these from the MoreTrendActivity preferences, and they show or hide the
	 * optional chart rows. Except for showClimb and showHeartRate, each also decides whether the
	 * init methods feed new data to its chart.
	 */
	private boolean showRunningDistance;
	private boolean showClimb;
	private boolean showHeartRate;
	private boolean showBloodOxygen;
	private boolean showWeight; 
	/**
	 * Static patterns read by the static label helpers. onResume swaps them between the initial
	 * patterns and dash-separated ones, so labels built before the first onResume use the initial
	 * values.
	 */
	private static String formatMD = "M月d";
	private static String formatM = "M月";
	private static String formatYM = "yy年M月";
	
	/**
	 * 布局初始化，以及监听
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so every view afterwards is looked up through
		// mView.
		mView = inflater.inflate(R.layout.fragment_trend, null);
		// Initialises the charting library's Utils with a context before any chart is configured
		// or drawn.
		Utils.init(getActivity());
		ll_one = (LinearLayout) mView.findViewById(R.id.ll_one);
		ll_two= (LinearLayout) mView.findViewById(R.id.ll_two);
		ll_three= (LinearLayout) mView.findViewById(R.id.ll_three);
		ll_four= (LinearLayout) mView.findViewById(R.id.ll_four);
		ll_five= (LinearLayout) mView.findViewById(R.id.ll_five);
		// All eight charts share charClick, which tells them apart by view id.
		mStepChart = (BarChart) mView.findViewById(R.id.chart1);
		mStepChart.setOnClickListener(charClick);
		mActivenessChart = (BarChart) mView.findViewById(R.id.chart2);
		mActivenessChart.setOnClickListener(charClick);
		mCalorieChart = (BarChart) mView.findViewById(R.id.chart3);
		mCalorieChart.setOnClickListener(charClick);
		mRunningDistanceChart = (BarChart) mView.findViewById(R.id.chart4);
		mRunningDistanceChart.setOnClickListener(charClick);
		mClimbChart = (BarChart) mView.findViewById(R.id.chart5);
		mClimbChart.setOnClickListener(charClick);

		mHeartRateChart = (LineChart) mView.findViewById(R.id.line1);
		mHeartRateChart.setOnClickListener(charClick);
		mBloodOxygenChart = (LineChart) mView.findViewById(R.id.line2);
		mBloodOxygenChart.setOnClickListener(charClick);
		mWeightChart = (LineChart) mView.findViewById(R.id.line3);
		mWeightChart.setOnClickListener(charClick);

		tv_no_data1 = (TextView) mView.findViewById(R.id.tv_no_data1);
		tv_no_data2 = (TextView) mView.findViewById(R.id.tv_no_data2);
		tv_no_data3 = (TextView) mView.findViewById(R.id.tv_no_data3);
		tv_no_data4 = (TextView) mView.findViewById(R.id.tv_no_data4);
		tv_no_data5 = (TextView) mView.findViewById(R.id.tv_no_data5);
		tv_no_data6 = (TextView) mView.findViewById(R.id.tv_no_data6);
		tv_no_data7 = (TextView) mView.findViewById(R.id.tv_no_data7);
		tv_no_data8 = (TextView) mView.findViewById(R.id.tv_no_data8);
		step_ave = (TextView) mView.findViewById(R.id.step_ave);
		movement_time_ave = (TextView) mView.findViewById(R.id.movement_time_ave);

		movement_consume_ave = (TextView) mView.findViewById(R.id.movement_consume_ave);
		running_distance_ave = (TextView) mView.findViewById(R.id.running_distance_ave);
		climb_floor_hight_ave = (TextView) mView.findViewById(R.id.climb_floor_hight_ave);
		heart_rate_ave = (TextView) mView.findViewById(R.id.heart_rate_ave);
		blood_oxygen_ave = (TextView) mView.findViewById(R.id.blood_oxygen_ave);

		weight_ave = (TextView) mView.findViewById(R.id.weight_ave);
		tv_more_trent = (TextView) mView.findViewById(R.id.tv_more_trent);
		tv_more_trent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MoreTrendActivity. When the user comes back, onResume re-reads the row
				// toggles and redraws the charts.
				Intent intent = new Intent();
				intent.setClass(getActivity(), MoreTrendActivity.class);
				startActivity(intent);
			}
		});
		// restingCalories is computed only here, so a change to the user's info affects the
		// calorie chart only after the view is created again.
		UserInfo userinfo = ZhealthSportsUtils.queryMasterUserInfo(getActivity());
		restingCalories = ZhealthSportsUtils.getRestingCalories(userinfo);
		// tf is applied to every axis and legend. It is set before onResume runs the first
		// addData, so the chart methods never see it unset.
		tf = Typeface.createFromAsset(getResources().getAssets(),
				"OpenSans-Regular.ttf");
		Log.d("TrendFragment","bm:" + restingCalories);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The patterns are chosen before anything is drawn, because the init methods build their
		// labels through the static helpers that read them.
		if (com.syteza.zhealthy.util.Utils.isChinese()) {
			formatMD = "M月d";
			formatM = "M月";
			formatYM = "yy年M月";
		} else {
			formatMD = "M-d";
			formatM = "M";
			formatYM = "yy-M";
		}

		// check only fires the listener set in initview when it changes the selection. In that
		// case addData runs here with the show flags from the previous resume, and then again at
		// the end of this method with the flags read below.
		titleGroup.check(titleGroupId[currentTabIndex]);
		
		// Each toggle is stored under MoreTrendActivity. The heart-rate toggle defaults to whether
		// the device reports a heart-rate sensor; the others default to false.
		showRunningDistance = SPUtil.getBool(getActivity(), "MoreTrendActivity", "CHECKBOXONE", false);
		showClimb = SPUtil.getBool(getActivity(), "MoreTrendActivity", "CHECKBOXTWO", false);
		showHeartRate = SPUtil.getBool(getActivity(), "MoreTrendActivity", "CHECKBOXTHREE",com.syteza.zhealthy.util.Utils.isHaveheartRateSenser(getActivity()));
		showBloodOxygen = SPUtil.getBool(getActivity(), "MoreTrendActivity", "CHECKBOXFOUR",false);
		showWeight = SPUtil.getBool(getActivity(), "MoreTrendActivity", "CHECKBOXFIVE",false);
		
		// These calls only show or hide the rows. Whether a chart gets new data is decided
		// separately in the init methods.
		if(showRunningDistance){
			ll_one.setVisibility(View.VISIBLE);
		}else{
			ll_one.setVisibility(View.GONE);			
		}
		
		if(showClimb){
			ll_two.setVisibility(View.VISIBLE);
		}else{
			ll_two.setVisibility(View.GONE);			
		}
		
		if(showHeartRate){
			ll_three.setVisibility(View.VISIBLE);
		}else{
			ll_three.setVisibility(View.GONE);			
		}
		
		if(showBloodOxygen){
			ll_four.setVisibility(View.VISIBLE);
		}else{
			ll_four.setVisibility(View.GONE);			
		}
		
		if(showWeight){
			ll_five.setVisibility(View.VISIBLE);
		}else{
			ll_five.setVisibility(View.GONE);			
		}
		// Redraws the current tab after the formats and flags are in place, so toggles changed in
		// MoreTrendActivity take effect on return.
		addData(currentTabIndex);
 		LBUtils.setSportStatusBarBg(getActivity(), R.color.bottomBar);
		Log.d("TrendFragment","onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private Typeface tf;

	/**
	 * 绘制步数Chart
	 * @param List<HourDataInfo> list 需要数据
	 */
	private void intoStepCount(List<HourDataInfo> list) {
		// Touch stays on so the click listener can fire. Scaling and pinch zoom are off, so the
		// whole period stays visible.
		mStepChart.setTouchEnabled(true);
		mStepChart.setScaleEnabled(false);
		mStepChart.setDrawBarShadow(false);
		mStepChart.setDrawValueAboveBar(true);
		mStepChart.setDescription(" ");
		// if more than 40 entries are displayed in the chart, no values will be
		// drawn
		mStepChart.setMaxVisibleValueCount(40);

		// scaling can now only be done on x- and y-axis separately
		mStepChart.setPinchZoom(false);

		mStepChart.setDrawGridBackground(false);
		// The x axis only shows labels at the bottom, with no grid or axis line.
		XAxis xAxis = mStepChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setTypeface(tf);
		
		 // Day and week get a label gap of 4, month and year a gap of 6. Any other tab value
		 // leaves the previous setting in place.
		 if (currentTabIndex == 0) {
				xAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 1) {
				xAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 2) {
				xAxis.setSpaceBetweenLabels(6);
			} 
			 else if (currentTabIndex == 3) {
				xAxis.setSpaceBetweenLabels(6);
			}
		
		// The left axis is hidden but still sets the value range: it starts at zero, and its
		// maximum is set once the data is known.
		YAxis leftAxis = mStepChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);

		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setTypeface(tf);

		YAxis rightAxis = mStepChart.getAxisRight();
		rightAxis.setEnabled(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);
		// A zero form and text size hides the legend of the single data set, which has a blank
		// label.
		Legend l = mStepChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);
		// StepCount totals the steps of all rows. The total drives the averages and the no-data
		// overlay.
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		int StepCount = 0;
		// With an empty list no bars are added and the total stays 0. The chart is drawn empty
		// with the no-data text, and step_ave keeps whatever it showed before.
		if (list.size() > 0) {
			// The axis maximum never drops below 500. For example, a top value of 320 steps still
			// gets a 0 to 500 scale, while a top of 800 sets the maximum to 800.
			double max = 500;
			for (HourDataInfo info : list) {
				StepCount += info.currentHourStepCount;
				if (max < info.currentHourStepCount) {
					max = info.currentHourStepCount;
				}
			}
			// 设置刻度轴的最大值
			leftAxis.setAxisMaxValue((float) max);
			// On the day tab each bar sits at its row's hour, so index 14 falls under the label
			// "14" in the 25-entry hour list. Other tabs place bars by list position, which
			// matches labels built from the same list in the same order.
			if (currentTabIndex == TAB_DAY) {
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).currentHourStepCount,
							list.get(i).hour));
				}
				step_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				step_ave.setVisibility(View.VISIBLE);
				step_ave.setText(getString(R.string.daily_mean_mounth)
						+ ":" + StepCount / 12 +getString(R.string.step));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((int) list.get(i).currentHourStepCount,
							i));
				}
			} else {
				// Week and month divide by the row count, which is at least 7 or 30 after padding;
				// for example, 7000 steps over 7 rows shows 1000.
				step_ave.setVisibility(View.VISIBLE);
				step_ave.setText(getString(R.string.daily_mean) + ":"
						+ StepCount / list.size() + getString(R.string.step));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((int) list.get(i).currentHourStepCount,
							i));
				}
			}
		}
		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(60f);
		set1.setColor(this.getResources()
				.getColor(R.color.trend_blue));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		// BarData pairs the entries with the shared xVals, so the current tab's labels must
		// already be built when this runs.
		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mStepChart.setData(data);
		mStepChart.invalidate();
		// The overlay depends on the summed steps, not the row count, so a period of padded
		// all-zero rows still shows it.
		if (StepCount > 0) {
			tv_no_data1.setVisibility(View.GONE);
		} else {
			tv_no_data1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hour labels 0 to 24. initDay copies all 25 into xVals, so hour indexes 0 to 23 each have a
	 * label.
	 */
	protected String[] mHour = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24" };

	/**
	 * 绘制活动时间Chart
	 * @param List<HourDataInfo> list 需要数据
	 */
	private void intoActiveness(List<HourDataInfo> list) {
		// Same setup as the step chart, except that up to 60 values may be drawn and the axis gets
		// no explicit maximum.
		mActivenessChart.setTouchEnabled(true);
		mActivenessChart.setScaleEnabled(false);
		mActivenessChart.setDrawBarShadow(false);
		mActivenessChart.setDrawValueAboveBar(true);
		mActivenessChart.setDescription(" ");
		mActivenessChart.setMaxVisibleValueCount(60);
		mActivenessChart.setPinchZoom(false);
		mActivenessChart.setDrawGridBackground(false);
		XAxis xAxis = mActivenessChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setTypeface(tf);
		if (currentTabIndex == 0) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 1) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 2) {
			xAxis.setSpaceBetweenLabels(6);
		} 
		 else if (currentTabIndex == 3) {
			xAxis.setSpaceBetweenLabels(6);
		}
		YAxis leftAxis = mActivenessChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		leftAxis.setTypeface(tf);
		leftAxis.setDrawLimitLinesBehindData(true);

		YAxis rightAxis = mActivenessChart.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);

		Legend l = mActivenessChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		// Activeness totals every row's activeness field. The total drives the average text and
		// the no-data overlay.
		int Activeness = 0;
		if (list.size() > 0) {
			for (HourDataInfo info : list) {
				Activeness += info.activeness;
			}
			// Day bars sit at their row's hour; other tabs place bars by list position.
			if (currentTabIndex == TAB_DAY) {
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).activeness,
							list.get(i).hour));
				}
				movement_time_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean_mounth)
						+ ":" + (Activeness / 12)+getString(R.string.hour));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).activeness, i));
				}
			} else {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean) + ":"
						+ (Activeness / list.size())+getString(R.string.hour));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).activeness, i));
				}
			}
		}
		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(60f);
		set1.setColor(this.getResources()
				.getColor(R.color.trend_yellow));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mActivenessChart.setData(data);
		mActivenessChart.invalidate();
		if (Activeness > 0) {
			tv_no_data2.setVisibility(View.GONE);
		} else {
			tv_no_data2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绘制热量消耗Chart
	 * @param List<HourDataInfo> list 需要数据
	 */
	private void intoCalorie(List<HourDataInfo> list) {
		// Same axis, legend and touch setup as the step chart, but the bar values are net of
		// resting energy.
		mCalorieChart.setTouchEnabled(true);
		mCalorieChart.setScaleEnabled(false);
		mCalorieChart.setDrawBarShadow(false);
		mCalorieChart.setDrawValueAboveBar(true);
		mCalorieChart.setDescription(" ");
		mCalorieChart.setMaxVisibleValueCount(60);
		mCalorieChart.setPinchZoom(false);
		mCalorieChart.setDrawGridBackground(false);
		XAxis xAxis = mCalorieChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);

		xAxis.setDrawAxisLine(false);
		xAxis.setTypeface(tf);
		if (currentTabIndex == 0) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 1) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 2) {
			xAxis.setSpaceBetweenLabels(6);
		}
		 else if (currentTabIndex == 3) {
			xAxis.setSpaceBetweenLabels(6);
		}
		xAxis.setAvoidFirstLastClipping(false);
		YAxis leftAxis = mCalorieChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setTypeface(tf);
		YAxis rightAxis = mCalorieChart.getAxisRight();
		rightAxis.setEnabled(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);
		Legend l = mCalorieChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		int Calorie = 0;
		// With an empty list no bars are drawn, the axis maximum is left unchanged and the no-data
		// text shows.
		if (list.size() > 0) {

			// On the day tab, addDayList gives stored hours _id 1 and the live entry _id 0. This
			// decides how much resting energy comes off each bar.
			if (currentTabIndex == TAB_DAY) {
				for (int i = 0; i < list.size(); i++) {
					// Net calories are the row's calorie minus restingCalories times _id, floored
					// at 0 and truncated to int. For example, with restingCalories 50, a row of
					// 120 with _id 1 gives 70, the live row with _id 0 keeps 120, and a row of 40
					// gives 0.
					float calorie = (int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)) : 0);
					yVals.add(new BarEntry(calorie, list.get(i).hour));
					Calorie += (int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)) : 0);
				}
				movement_consume_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				for (int i = 0; i < list.size(); i++) {
					// The same net value is computed twice per row, once for the bar and once for
					// the running total.
					yVals.add(new BarEntry((int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)) : 0), i));
					Calorie += (int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)  > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) ) : 0);
				}
				movement_consume_ave.setVisibility(View.VISIBLE);
				movement_consume_ave.setText(getString(R.string.daily_mean_mounth) + ":" + (Calorie / 12)+getString(R.string.kilocalorie));
			} else {
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)) : 0), i));
					Calorie += (int) (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id) > 0 ? (list.get(i).currentHourCalorie - (restingCalories*list.get(i)._id)) : 0);
				}
				movement_consume_ave.setVisibility(View.VISIBLE);
				movement_consume_ave.setText(getString(R.string.daily_mean) + ":" + (Calorie / list.size())+getString(R.string.kilocalorie));
			}
			// The axis maximum starts at half of restingCalories and rises to the largest net
			// value before flooring. For example, restingCalories 80 with a best net of 30 keeps
			// the maximum at 40.
			double max = restingCalories/2;
			for (HourDataInfo hourDataInfo : list) {
				if (max < hourDataInfo.currentHourCalorie - (restingCalories*hourDataInfo._id)) {
					max = hourDataInfo.currentHourCalorie - (restingCalories*hourDataInfo._id);
				}
			}
			// 设置刻度轴的最大值
			leftAxis.setAxisMaxValue((float) max);
		}
		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(60f);
		set1.setColor(this.getResources()
				.getColor(R.color.trend_red));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mCalorieChart.setData(data);
		mCalorieChart.invalidate();
		// The overlay depends on the sum of floored net values, so a period with no calories above
		// resting shows the no-data text.
		if (Calorie > 0) {
			tv_no_data3.setVisibility(View.GONE);
		} else {
			tv_no_data3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绘制跑步量Chart
	 * @param List<SportsDataInfo> list 需要数据
	 */
	private void intoRunningDistance(List<SportsDataInfo> list) {
		// Same bar setup as the step chart, drawing running records rather than the per-period
		// rows.
		mRunningDistanceChart.setTouchEnabled(true);
		mRunningDistanceChart.setScaleEnabled(false);
		mRunningDistanceChart.setDrawBarShadow(false);
		mRunningDistanceChart.setDrawValueAboveBar(true);
		mRunningDistanceChart.setDescription(" ");
		mRunningDistanceChart.setMaxVisibleValueCount(40);
		mRunningDistanceChart.setPinchZoom(false);
		mRunningDistanceChart.setDrawGridBackground(false);

		XAxis xAxis = mRunningDistanceChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setTypeface(tf);
		if (currentTabIndex == 0) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 1) {
			xAxis.setSpaceBetweenLabels(4);
		} else if (currentTabIndex == 2) {
			xAxis.setSpaceBetweenLabels(6);
		}
		 else if (currentTabIndex == 3) {
			xAxis.setSpaceBetweenLabels(6);
		}
		YAxis leftAxis = mRunningDistanceChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setTypeface(tf);
		YAxis rightAxis = mRunningDistanceChart.getAxisRight();
		rightAxis.setEnabled(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);
		Legend l = mRunningDistanceChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		// Distances are summed as double. The sum drives the averages, and the axis maximum keeps
		// a floor of 500 as in the step chart.
		double RunningDistance = 0;
		if (list.size() > 0) {
			double max = 500;
			for (SportsDataInfo info : list) {
				RunningDistance += info.distance;
				if (max < info.distance) {
					max = info.distance;
				}
			}
			// 设置刻度轴的最大值
			leftAxis.setAxisMaxValue((float) max);

			// Day bars sit at the hour parsed from the record's start time; for example, a start
			// at 07:40 formats as "07" and lands on index 7.
			if (currentTabIndex == TAB_DAY) {
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((float)list.get(i).distance, Integer.parseInt(getLongToHour(list.get(i).startTime))));
				}
				running_distance_ave.setVisibility(View.GONE);

			} else if (currentTabIndex == TAB_YEAR) {
				// The averages divide by a fixed 12 months, 30 days or 7 days however many records
				// exist, then by 1000 before the kilometre suffix, with two decimals. For example,
				// 21000 over a week shows 3.00.
				running_distance_ave.setVisibility(View.VISIBLE);
				running_distance_ave.setText(getString(R.string.daily_mean_mounth) + ":"
						+ (String.format("%.2f", (RunningDistance / 12.0) / 1000))+getString(R.string.kilometre));
				for (int i = 0; i < list.size(); i++) {
					// On week, month and year the bar value is truncated to int, and the x index
					// is the _id slot the filler wrote.
					yVals.add(new BarEntry((int)list.get(i).distance, (int)list.get(i).get_id()));
				}
			} else if (currentTabIndex == TAB_MOUNTH) {
				running_distance_ave.setVisibility(View.VISIBLE);
				running_distance_ave.setText(getString(R.string.daily_mean) + ":"
						+ (String.format("%.2f", (RunningDistance / 30.0) / 1000))+getString(R.string.kilometre));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((int)list.get(i).distance, (int)list.get(i).get_id()));
				}
			} else {
				running_distance_ave.setVisibility(View.VISIBLE);
				running_distance_ave.setText(getString(R.string.daily_mean) + ":"
						+ (String.format("%.2f", (RunningDistance / 7  ) / 1000))+getString(R.string.kilometre));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry((int)list.get(i).distance, (int)list.get(i).get_id()));
				}
			}
		} else {
			// With no records, week, month and year still show an average of 0 rather than keeping
			// text from another tab.
			if (currentTabIndex == TAB_DAY) {
				running_distance_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				running_distance_ave.setVisibility(View.VISIBLE);
				running_distance_ave.setText(getString(R.string.daily_mean_mounth) + ":"+ 0+getString(R.string.kilometre));
			} else {
				running_distance_ave.setVisibility(View.VISIBLE);
				running_distance_ave.setText(getString(R.string.daily_mean) + ":"+ 0+getString(R.string.kilometre));
			}
		}
		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(60f);
		set1.setColor(this.getResources()
				.getColor(R.color.trend_blue));
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mRunningDistanceChart.setData(data);
		mRunningDistanceChart.invalidate();
		// The overlay depends on the distance sum, not on whether any record exists.
		if (RunningDistance > 0) {
			tv_no_data4.setVisibility(View.GONE);
		} else {
			tv_no_data4.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 绘制攀爬高度Chart
	 * @param List<HourDataInfo> list 需要数据
	 */
	private void intoClimbFloorHight(List<HourDataInfo> list) {
		// Same bar setup as the others, but labels are thinned by skipping instead of by label
		// spacing.
		mClimbChart.setTouchEnabled(true);
		mClimbChart.setScaleEnabled(false);
		mClimbChart.setDrawBarShadow(false);
		mClimbChart.setDrawValueAboveBar(true);
		mClimbChart.setDescription(" ");
		mClimbChart.setMaxVisibleValueCount(60);
		mClimbChart.setPinchZoom(false);
		mClimbChart.setDrawGridBackground(false);
		XAxis xAxis = mClimbChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// The label gap is set to 2 here. Tabs 0 and 2 then skip three labels between drawn ones,
		// and the other tabs skip one.
		xAxis.setSpaceBetweenLabels(2);
		xAxis.setAvoidFirstLastClipping(false);
		xAxis.setDrawAxisLine(false);

		xAxis.setTypeface(tf);
		if (currentTabIndex == 0) {
			xAxis.setLabelsToSkip(3);
		} else if (currentTabIndex == 2) {
			xAxis.setLabelsToSkip(3);
		} else {
			xAxis.setLabelsToSkip(1);
		}
		YAxis leftAxis = mClimbChart.getAxisLeft();
		leftAxis.removeAllLimitLines();
		leftAxis.setEnabled(false);
		leftAxis.setStartAtZero(true);
		leftAxis.setTypeface(tf);
		leftAxis.setDrawLimitLinesBehindData(true);
		YAxis rightAxis = mClimbChart.getAxisRight();
		rightAxis.setEnabled(false);

		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(tf);
		Legend l = mClimbChart.getLegend();
		l.setFormSize(0f);
		l.setTextSize(0f);
		l.setXEntrySpace(0f);
		l.setTypeface(tf);
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		// The bars come from each row's activeness field, and the average text goes to
		// movement_time_ave, the same view intoActiveness writes. All non-day tabs here divide by
		// the row count.
		if (list.size() > 0) {
			int Activeness = 0;
			for (HourDataInfo info : list) {
				Activeness += info.activeness;
			}
			// Day bars sit at the row's hour; other tabs use list position.
			if (currentTabIndex == TAB_DAY) {
				for (int i = 0; i < list.size(); i++) {

					yVals.add(new BarEntry(list.get(i).activeness,
							list.get(i).hour));
				}
				movement_time_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean_mounth)
						+ ":" + (Activeness / list.size())+getString(R.string.hour));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).activeness, i));
				}
			} else {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean) + ":"
						+ (Activeness / list.size())+getString(R.string.hour));
				for (int i = 0; i < list.size(); i++) {
					yVals.add(new BarEntry(list.get(i).activeness, i));
				}
			}
		} else {
			if (currentTabIndex == TAB_DAY) {
				movement_time_ave.setVisibility(View.GONE);
			} else if (currentTabIndex == TAB_YEAR) {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean_mounth) + ":"+ 0+getString(R.string.bpm));
			} else {
				movement_time_ave.setVisibility(View.VISIBLE);
				movement_time_ave.setText(getString(R.string.daily_mean) + ":"+ 0+getString(R.string.bpm));
			}
		}

		// This chart has no axis maximum and no no-data overlay; it only receives new bar data.
		BarDataSet set1 = new BarDataSet(yVals, " ");
		set1.setBarSpacePercent(60f);
		set1.setColor(this.getResources()
				.getColor(R.color.trend_yellow));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setDrawValues(false);
		data.setValueTextSize(10f);
		data.setHighlightEnabled(false);
		mClimbChart.setData(data);
		mClimbChart.invalidate();
	}
	/**
	 * 绘制心率Chart
	 * @param List<MeasurementsInfo> list 需要数据
	 */
	private void intoHeartRate(List<MeasurementsInfo> list) {

			// Line-chart setup shared by the heart-rate, blood-oxygen and weight charts: touch on,
			// scaling and pinch zoom off, and marker views on.
			mHeartRateChart.setDescription("");
			mHeartRateChart.setDrawGridBackground(false);
			mHeartRateChart.setTouchEnabled(true);
			mHeartRateChart.setScaleEnabled(false);
			mHeartRateChart.setPinchZoom(false);
			mHeartRateChart.setDrawGridBackground(false);
			// fitScreen resets any zoom or scroll left on the chart before new data is set.
			mHeartRateChart.setDrawMarkerViews(true);
			mHeartRateChart.fitScreen();

			XAxis mXAxis = mHeartRateChart.getXAxis();
			mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			mXAxis.setDrawGridLines(false);
			mXAxis.setDrawAxisLine(true);
			mXAxis.setAvoidFirstLastClipping(true);
			mXAxis.setDrawAxisLine(false);
			mXAxis.setTypeface(tf);
			
			if (currentTabIndex == 0) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 1) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 2) {
				mXAxis.setSpaceBetweenLabels(6);
			} 
			 else if (currentTabIndex == 3) {
				mXAxis.setSpaceBetweenLabels(6);
			}
			YAxis leftAxis = mHeartRateChart.getAxisLeft();
			leftAxis.removeAllLimitLines();
			leftAxis.setEnabled(false);
			leftAxis.setStartAtZero(true);
			leftAxis.setDrawLimitLinesBehindData(true);

			leftAxis.setTypeface(tf);
			YAxis rightAxis = mHeartRateChart.getAxisRight();
			rightAxis.setEnabled(false);

			rightAxis.setDrawGridLines(false);
			rightAxis.setTypeface(tf);
			Legend l = mHeartRateChart.getLegend();
			l.setFormSize(0f);
			l.setTextSize(0f);
			l.setXEntrySpace(0f);
			l.setTypeface(tf);
			// HeartRate is an int sum of getType_value. The average uses integer division by the
			// entry count; for example, 70, 80 and 75 give 75.
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			int HeartRate = 0;
			if (list.size() > 0) {
				for (MeasurementsInfo info : list) {
					HeartRate += info.getType_value();
				}
				if (currentTabIndex == TAB_DAY) {
					heart_rate_ave.setVisibility(View.GONE);
					for (int i = 0; i < list.size(); i++) {
						// Day points sit at the measurement's hour of day, matching the hour
						// labels. Other tabs use the _id slot the filler wrote, truncated to int.
						yVals.add(new Entry((float)list.get(i).getType_value(), Integer.parseInt(getLongToHour(list.get(i).startTime))));
					}
				} else if (currentTabIndex == TAB_YEAR) {
					heart_rate_ave.setVisibility(View.VISIBLE);
					heart_rate_ave.setText(getString(R.string.daily_mean_mounth) + ":"+ (HeartRate / list.size())+getString(R.string.bpm));
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				} else {
					heart_rate_ave.setVisibility(View.VISIBLE);
					heart_rate_ave.setText(getString(R.string.daily_mean) + ":"+ (HeartRate / list.size())+getString(R.string.bpm));
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				}
			} else {
				if (currentTabIndex == TAB_DAY) {
					heart_rate_ave.setVisibility(View.GONE);
				} else if (currentTabIndex == TAB_YEAR) {
					heart_rate_ave.setVisibility(View.VISIBLE);
					heart_rate_ave.setText(getString(R.string.daily_mean_mounth) + ":"+ 0+getString(R.string.bpm));
				} else {
					heart_rate_ave.setVisibility(View.VISIBLE);
					heart_rate_ave.setText(getString(R.string.daily_mean) + ":"+ 0+getString(R.string.bpm));
				}
			}
			// On the day tab the average stays hidden, whichever branch ran above.
			if (currentTabIndex == TAB_DAY) {
				heart_rate_ave.setVisibility(View.GONE);
			}
			LineDataSet set1 = new LineDataSet(yVals, " "); 
			set1.setLineWidth(1.5f);
			set1.setCircleSize(4f); 

			set1.setHighLightColor(Color.rgb(244, 117, 117));
			set1.setDrawValues(false);
			set1.setColor(getResources().getColor(R.color.trend_pink));
			set1.setCircleColor(getResources().getColor(R.color.trend_red));
			set1.setCircleColorHole(getResources().getColor(R.color.trend_red));

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); 

			// The same xVals as the bar charts are used, so points line up with the period's
			// labels.
			LineData cd = new LineData(xVals, dataSets);

			cd.setHighlightEnabled(false);
			mHeartRateChart.setData(cd);
			mHeartRateChart.invalidate();

			// The no-data text depends on the summed values, not on the entry count.
			if (HeartRate > 0) {
				tv_no_data6.setVisibility(View.GONE);
			} else {
				tv_no_data6.setVisibility(View.VISIBLE);
			}
	 
	}
	/**
	 * 绘制血氧Chart
	 * @param List<MeasurementsInfo> list 需要数据
	 */
	private void intoBloodOxygen(List<MeasurementsInfo> list) {
		
			// Same line-chart setup as the heart-rate chart, drawing the blood-oxygen series.
			mBloodOxygenChart.setDescription("");
			mBloodOxygenChart.setDrawGridBackground(false);
			mBloodOxygenChart.setTouchEnabled(true);
			mBloodOxygenChart.setScaleEnabled(false);
			mBloodOxygenChart.setPinchZoom(false);
			mBloodOxygenChart.setDrawGridBackground(false);
			mBloodOxygenChart.setDrawMarkerViews(true);
			mBloodOxygenChart.fitScreen();

			XAxis mXAxis = mBloodOxygenChart.getXAxis();
			mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			mXAxis.setDrawGridLines(false);
			mXAxis.setDrawAxisLine(true);
			mXAxis.setAvoidFirstLastClipping(true);
			mXAxis.setDrawAxisLine(false);
			mXAxis.setTypeface(tf);
			if (currentTabIndex == 0) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 1) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 2) {
				mXAxis.setSpaceBetweenLabels(6);
			}
			 else if (currentTabIndex == 3) {
				mXAxis.setSpaceBetweenLabels(6);
			}
			YAxis leftAxis = mBloodOxygenChart.getAxisLeft();
			leftAxis.removeAllLimitLines();
			leftAxis.setEnabled(false);
			leftAxis.setStartAtZero(true);
			leftAxis.setDrawLimitLinesBehindData(true);
			leftAxis.setTypeface(tf);
			YAxis rightAxis = mBloodOxygenChart.getAxisRight();
			rightAxis.setEnabled(false);

			rightAxis.setDrawGridLines(false);
			rightAxis.setTypeface(tf);
			Legend l = mBloodOxygenChart.getLegend();
			l.setFormSize(0f);
			l.setTextSize(0f);
			l.setXEntrySpace(0f);
			l.setTypeface(tf);
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// BloodOxygen is an int sum. Averages use integer division by the entry count, and
			// each value is shown with a percent sign.
			int BloodOxygen = 0;
			if (list.size() > 0) {
				for (MeasurementsInfo info : list) {
					BloodOxygen += info.getType_value();
				}
				if (currentTabIndex == TAB_DAY) {
					blood_oxygen_ave.setVisibility(View.GONE);
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((float)list.get(i).getType_value(), Integer.parseInt(getLongToHour(list.get(i).startTime))));
					}
				} else if (currentTabIndex == TAB_YEAR) {
					blood_oxygen_ave.setVisibility(View.VISIBLE);
					// Year and other multi-day tabs both divide by the number of entries, not by
					// the number of months or days.
					blood_oxygen_ave.setText(getString(R.string.daily_mean_mounth) + ":"
							+ (BloodOxygen / list.size()) + "%");
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				} else {
					blood_oxygen_ave.setVisibility(View.VISIBLE);
					blood_oxygen_ave.setText(getString(R.string.daily_mean) + ":"
							+ (BloodOxygen / list.size()) + "%");
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				}
			} else {
				if (currentTabIndex == TAB_DAY) {
					blood_oxygen_ave.setVisibility(View.GONE);
				} else if (currentTabIndex == TAB_YEAR) {
					blood_oxygen_ave.setVisibility(View.VISIBLE);
					blood_oxygen_ave.setText(getString(R.string.daily_mean_mounth) + ":"
							+ 0 + "%");
				} else {
					blood_oxygen_ave.setVisibility(View.VISIBLE);
					blood_oxygen_ave.setText(getString(R.string.daily_mean) + ":"
							+ 0 + "%");
				}
			}
			// On the day tab the average stays hidden, whichever branch ran above.
			if (currentTabIndex == TAB_DAY) {
				blood_oxygen_ave.setVisibility(View.GONE);
			}
			LineDataSet set1 = new LineDataSet(yVals, " ");
			set1.setLineWidth(1.5f);
			set1.setCircleSize(4f);

			set1.setHighLightColor(Color.rgb(244, 117, 117));
			set1.setDrawValues(false);
			set1.setColor(getResources().getColor(R.color.trend_pink));
			set1.setCircleColor(getResources().getColor(R.color.trend_red));
			set1.setCircleColorHole(getResources().getColor(R.color.trend_red));

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1);

			LineData cd = new LineData(xVals, dataSets);
			cd.setHighlightEnabled(false);
			mBloodOxygenChart.setData(cd);
			mBloodOxygenChart.invalidate();

			if (BloodOxygen > 0) {
				tv_no_data7.setVisibility(View.GONE);
			} else {
				tv_no_data7.setVisibility(View.VISIBLE);
			}
		
	}
	/**
	 * 绘制体重Chart
	 * @param List<MeasurementsInfo> list 需要数据
	 */
	private void intoWeight(List<MeasurementsInfo> list) {

			// Same line-chart setup, drawing the weight series.
			mWeightChart.setDescription("");
			mWeightChart.setDrawGridBackground(false);
			mWeightChart.setTouchEnabled(true);
			mWeightChart.setScaleEnabled(false);
			mWeightChart.setPinchZoom(false);
			mWeightChart.setDrawGridBackground(false);
			mWeightChart.setDrawMarkerViews(true);
			mWeightChart.fitScreen();

			XAxis mXAxis = mWeightChart.getXAxis();
			mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			mXAxis.setDrawGridLines(false);
			mXAxis.setDrawAxisLine(true);
			mXAxis.setAvoidFirstLastClipping(true);
			mXAxis.setDrawAxisLine(false);
			mXAxis.setTypeface(tf);
			if (currentTabIndex == 0) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 1) {
				mXAxis.setSpaceBetweenLabels(4);
			} else if (currentTabIndex == 2) {
				mXAxis.setSpaceBetweenLabels(6);
			}
			 else if (currentTabIndex == 3) {
				mXAxis.setSpaceBetweenLabels(6);
			}
			YAxis leftAxis = mWeightChart.getAxisLeft();
			leftAxis.removeAllLimitLines();
			leftAxis.setEnabled(false);
			leftAxis.setStartAtZero(true);
			leftAxis.setDrawLimitLinesBehindData(true);
			leftAxis.setTypeface(tf);
			YAxis rightAxis = mWeightChart.getAxisRight();
			rightAxis.setEnabled(false);

			rightAxis.setDrawGridLines(false);
			rightAxis.setTypeface(tf);
			Legend l = mWeightChart.getLegend();
			l.setFormSize(0f);
			l.setTextSize(0f);
			l.setXEntrySpace(0f);
			l.setTypeface(tf);
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// Weight is summed as double so the average keeps one decimal; for example, 70 and 71
			// give 70.5.
			double Weight = 0;
			if (list.size() > 0) {
				for (MeasurementsInfo info : list) {
					Weight += info.getType_value();
				}
				if (currentTabIndex == TAB_DAY) {
					weight_ave.setVisibility(View.GONE);
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((float)list.get(i).getType_value(), Integer.parseInt(getLongToHour(list.get(i).startTime))));
					}
				} else if (currentTabIndex == TAB_YEAR) {
					weight_ave.setVisibility(View.VISIBLE);
					weight_ave.setText(getString(R.string.daily_mean_mounth) + ":"
							+ (String.format("%.1f", (Weight / list.size())))+getResources().getString(R.string.kg));
					for (int i = 0; i < list.size(); i++) {
						// Plotted values are cast to int on these tabs, while the average text
						// keeps one decimal.
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				} else {
					weight_ave.setVisibility(View.VISIBLE);
					weight_ave.setText(getString(R.string.daily_mean) + ":"
							+ (String.format("%.1f", (Weight / list.size())))+getResources().getString(R.string.kg));
					for (int i = 0; i < list.size(); i++) {
						yVals.add(new Entry((int)list.get(i).getType_value(), (int)list.get(i).get_id()));
					}
				}
			} else {

				if (currentTabIndex == TAB_DAY) {
					weight_ave.setVisibility(View.GONE);
				} else if (currentTabIndex == TAB_YEAR) {
					weight_ave.setVisibility(View.VISIBLE);
					weight_ave.setText(getString(R.string.daily_mean_mounth) + ":"
							+ 0+getResources().getString(R.string.kg));
				} else {
					weight_ave.setVisibility(View.VISIBLE);
					weight_ave.setText(getString(R.string.daily_mean) + ":"
							+ 0+getResources().getString(R.string.kg));
				}
			}
			// On the day tab the average stays hidden, whichever branch ran above.
			if (currentTabIndex == TAB_DAY) {
				weight_ave.setVisibility(View.GONE);
			}
			LineDataSet set1 = new LineDataSet(yVals, " ");
			set1.setLineWidth(1.5f);
			set1.setCircleSize(4f);
			set1.setHighLightColor(Color.rgb(244, 117, 117));
			set1.setDrawValues(false);
			set1.setColor(getResources().getColor(R.color.trend_pink));
			set1.setCircleColor(getResources().getColor(R.color.trend_red));
			set1.setCircleColorHole(getResources().getColor(R.color.trend_red));

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1);
			LineData cd = new LineData(xVals, dataSets);
			cd.setHighlightEnabled(false);
			mWeightChart.setData(cd);
			mWeightChart.invalidate();

			if (Weight > 0) {
				tv_no_data8.setVisibility(View.GONE);
			} else {
				tv_no_data8.setVisibility(View.VISIBLE);
			}
		
	}

	
	/**
	 * 控件点击监听，目前都是直接跳转详情界面
	 */
	private View.OnClickListener charClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// type starts at -1, so a click from any view not listed below starts nothing.
			int type = -1;
			// Each chart id maps to a fixed type code that SportsRecordDetailsActivity receives
			// under "type".
			switch (v.getId()) {
			case R.id.chart1:
				type = 4;
				break;
			case R.id.chart2:
				type = 5;
				break;
			case R.id.chart3:
				type = 6;
				break;
			case R.id.chart4:
				type = 7;
				break;
			case R.id.chart5:
				type = 8;
				break;
			case R.id.line1:
				type = 9;
				break;
			case R.id.line2:
				type = 10;
				break;
			case R.id.line3:
				type = 11;
				break;

			default:
				break;
			}
			if (type != -1) {
				Log.d("TrendFragmentclick","TrendFragment+type=" + type);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				// The current tab goes along so the details screen opens on the same period.
				bundle.putInt("currentTabIndex", currentTabIndex);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), SportsRecordDetailsActivity.class);
				startActivity(intent);
			}

		}
	};
	/**
	 * 顶部Tab初始化，以及监听
	 */
	private void initview() {
		// Runs from onActivityCreated, after onCreateView and before onResume, which calls
		// titleGroup.check and so needs titleGroup set.
		titleGroup = (RadioGroup) mView
				.findViewById(R.id.trend_summary_date_title);
		titleGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An unknown id leaves currentTabIndex unchanged, so addData simply
						// redraws the current tab.
						switch (checkedId) {
						case R.id.trend_summary_date_day:
							currentTabIndex = TAB_DAY;
							break;
						case R.id.trend_summary_date_week:
							currentTabIndex = TAB_WEEK;
							break;
						case R.id.trend_summary_date_month:
							currentTabIndex = TAB_MOUNTH;
							break;
						case R.id.trend_summary_date_year:
							currentTabIndex = TAB_YEAR;
							break;
						default:
							break;
						}
						addData(currentTabIndex);
					}
				});
	}
	/**
	 * 绘制页面内容
	 * @param tab 绘制内容  TAB_DAY日  TAB_WEEK周 TAB_MOUNTH月 TAB_YEAR年
	 */
	public void addData(int tab) {
		// A value outside TAB_DAY to TAB_YEAR draws nothing.
		if (tab == TAB_DAY) {
			initDay();
		} else if (tab == TAB_WEEK) {
			initWeek();
		} else if (tab == TAB_MOUNTH) {
			initMounth();
		} else if (tab == TAB_YEAR) {
			initYear();
		}
	}
	/**
	 * Shared x-axis label list. Each init method clears and refills it before the chart methods
	 * hand it to BarData or LineData.
	 */
	private ArrayList<String> xVals;

	public void initDay() {

		// Refills dayList and every day series before any chart reads them.
		addDayList();// 基本数据的初始化
		if (xVals == null) {
			xVals = new ArrayList<String>();
		} else {
			xVals.clear();
		}
		// Always 25 hour labels, 0 to 24, however many hours have data, so bars and points land on
		// their hour index.
		for (int i = 0; i < 25; i++) {
			xVals.add(mHour[i % 25]);
		}
		// addDayList never leaves dayList or the day series null, so these checks always pass
		// after it.
		if (dayList != null)
			initChartView(dayList);// 初始化activeness、stepcount、calorie
		// Heart rate is redrawn whenever data exists; showHeartRate only controls whether its row
		// is visible.
		if (dayHeartRate != null )
			intoHeartRate(dayHeartRate);// 初始化心率图
		// Blood oxygen, weight and running are refreshed only while their row is switched on, so a
		// hidden chart keeps its last data.
		if(showBloodOxygen){
			if (dayBloodOxygen != null )
				intoBloodOxygen(dayBloodOxygen);// 初始化血氧图
		}
		if(showWeight){
			if (dayWeight != null )
				intoWeight(dayWeight);// 初始化体重
		}
		if(showRunningDistance){
			if (dayRunningDistance != null )
				intoRunningDistance(dayRunningDistance);// 初始化跑步图
		}
	}

	private void initWeek() {
		addWeekList();
		if (weekList != null) {
			if (xVals == null) {
				xVals = new ArrayList<String>();
			} else {
				xVals.clear();
			}
			// With seven rows, only the first and last labels carry the month as well as the day;
			// the ones in between show the day number.
			for (int i = 0; i < weekList.size(); i++) {
				if (i == 0) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							weekList.get(i).date, false));
				} else if (i == weekList.size() - 1) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							weekList.get(i).date, false));
				} else {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							weekList.get(i).date, true));
				}
			}
			// Charts are drawn only inside this block, which addWeekList always reaches because it
			// never leaves weekList null.
			initChartView(weekList);
			if (weekHeartRate != null)
				intoHeartRate(weekHeartRate);
			if(showBloodOxygen){
				if (weekBloodOxygen != null)
					intoBloodOxygen(weekBloodOxygen);
			}
			if(showWeight){
				if (weekWeight != null)
					intoWeight(weekWeight);
			}
			if(showRunningDistance){
				if (weekRunningDistance != null)
					intoRunningDistance(weekRunningDistance);
			}

		}
	}

	private void initMounth() {
		addMounthList();
		if (mounthList != null) {
			if (xVals == null) {
				xVals = new ArrayList<String>();
			} else {
				xVals.clear();
			}
			// The first label and the last three carry the month; the rest show only the day
			// number.
			for (int i = 0; i < mounthList.size(); i++) {
				if (i == 0) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							mounthList.get(i).date, false));
				} else if (i == mounthList.size() - 1) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							mounthList.get(i).date, false));
				} else if (i == mounthList.size() - 2) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							mounthList.get(i).date, false));
				} else if (i == mounthList.size() - 3) {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							mounthList.get(i).date, false));
				} else {
					xVals.add(getStringYearMonthDayToStingMonthDay(
							mounthList.get(i).date, true));
				}

			}
			initChartView(mounthList);
			if (mounthHeartRate != null)
				intoHeartRate(mounthHeartRate);
			if(showBloodOxygen){
				if (mounthBloodOxygen != null)
					intoBloodOxygen(mounthBloodOxygen);
			}
			if(showWeight){
				if (mounthWeight != null)
					intoWeight(mounthWeight);
			}
			if(showRunningDistance){
				if (mounthRunningDistance != null)
					intoRunningDistance(mounthRunningDistance);
			}

		}
	}

	private void initYear() {

		addYearList();
		if (yearList != null) {
			if (xVals == null) {
				xVals = new ArrayList<String>();
			} else {
				xVals.clear();
			}
			// The first and last labels show year and month and the others only the month. The
			// last row is the placeholder that addYearList appends.
			for (int i = 0; i < yearList.size(); i++) {
				if (i == 0) {
					xVals.add(getStringYearMonthToStingYearMonth(
							yearList.get(i).date, false));
				} else if (i == yearList.size() - 1) {
					xVals.add(getStringYearMonthToStingYearMonth(
							yearList.get(i).date, false));
				} else {
					xVals.add(getStringYearMonthToStingYearMonth(
							yearList.get(i).date, true));
				}
			}
			// Same order as the other tabs: labels are built first, then the base charts, then the
			// optional ones.
			initChartView(yearList);
			if (yearHeartRate != null)
				intoHeartRate(yearHeartRate);
			if(showBloodOxygen){
				if (yearBloodOxygen != null)
					intoBloodOxygen(yearBloodOxygen);
			}
			if(showWeight){
				if (yearWeight != null)
					intoWeight(yearWeight);
			}
			if(showRunningDistance){
				if (yearRunningDistance != null)
					intoRunningDistance(yearRunningDistance);
			}

		}
	}
	/**
	 * 初始化步数、活跃度、卡路里三个图表
	 * @param hourList 需要数据集合
	 */
	private void initChartView(List<HourDataInfo> hourList) {
			// Step and activeness charts are drawn even for an empty list, showing their no-data
			// text.
			intoStepCount(hourList);
			intoActiveness(hourList);
			// Every shown filler leaves at least one row: the live hour, the padded days or the
			// appended month. So the calorie chart is redrawn on every tab.
			if (hourList.size() > 0)
				intoCalorie(hourList);
			Log.d("TrendFragment","List:" + hourList);
	}
	/**
	 * 初始化list<HourDataInfo> dayLst 需要数值
	 * 绘制图形相关数值准备
	 */
	private void addDayList() {
		// The old list is cleared and then replaced by the DAO result for today's yyyyMMdd key; a
		// null result becomes an empty list.
		if (dayList != null) {
			dayList.clear();
		}
		dayList = HourDataDao.getInstance().findHourDataByDay(
				getDateStringOther(System.currentTimeMillis()));
		if (dayList == null) {
			dayList = new ArrayList<HourDataInfo>();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// hour is the current hour of day, 0 to 23. It labels the live entry and bounds the window
		// loop below.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		calendar.set(Calendar.MINUTE, 0);
		if (dayList.size() > 0) {
			for (int i = 0; i < dayList.size(); i++) {
				// Stored rows get _id 1 and the live entry below gets 0. intoCalorie multiplies
				// restingCalories by this value to decide how much to subtract.
				dayList.get(i)._id = 1;
			}
		}
		// The live entry for the current hour uses ZhealthSportsUtils values plus the calorie
		// stored under hourData_currentHourCalorie, which defaults to 0.
		HourDataInfo hourinfo = new HourDataInfo();
		hourinfo.hour = hour;
		hourinfo.currentHourStepCount = ZhealthSportsUtils.getCurrentStepCount();
		hourinfo.currentHourCalorie = ZhealthSportsUtils
				.getFloatFromSharedPreferences("hourData_currentHourCalorie",
						0);
		hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
		hourinfo._id = 0;
		dayList.add(hourinfo);
		// Series lists are created once and cleared on each refill, so the chart methods never
		// receive null for this tab.
		if (dayHeartRate == null)
			dayHeartRate = new ArrayList<MeasurementsInfo>();
		if (dayBloodOxygen == null)
			dayBloodOxygen = new ArrayList<MeasurementsInfo>();
		if (dayWeight == null)
			dayWeight = new ArrayList<MeasurementsInfo>();
		if (dayRunningDistance == null)
			dayRunningDistance = new ArrayList<SportsDataInfo>();
		dayHeartRate.clear();
		dayBloodOxygen.clear();
		dayWeight.clear();
		dayRunningDistance.clear();
		// One window per hour from 0:00 through the current hour inclusive. For example, at 14:25
		// there are 15 windows, the last running from 14:00 to 15:00.
		for (int i = 0; i < hour + 1; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, i);
			long startTime = calendar.getTimeInMillis();
			Log.d("TrendFragment","time" + com.syteza.zhealthy.util.Utils.getYearMonthDayHourMinute(startTime));
			// When i is 23 this sets the hour to 24, which a lenient Calendar rolls over to
			// midnight of the next day.
			calendar.set(Calendar.HOUR_OF_DAY, i + 1);
			long endTime = calendar.getTimeInMillis();
			Log.d("TrendFragment","time1---" + com.syteza.zhealthy.util.Utils.getYearMonthDayHourMinute(endTime));
			// data1 feeds the heart-rate series, data2 and data5 the blood-oxygen series, and
			// data3 and data4 the weight series. Each query takes four type codes.
			List<MeasurementsInfo> data1 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data2 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
			List<MeasurementsInfo> data5 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data3 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT);
			List<HealthData> data4 = HealthDataDao.getInstance()
					.findDayForDay(startTime, endTime);
			SportsDataInfo data6 = SportsDataDao.getInstance().findSportBydate(
					startTime, endTime, Constants.MOTION_TYPE_RUNNING, 0);
			// At most one running record per hour is kept: the one findSportBydate returns for the
			// window.
			if (data6 != null) {
				dayRunningDistance.add(data6);
			}

			Log.d("TrendFragment","dayList1:" + data1 + "time=" + startTime);
			Log.d("TrendFragment","dayList4:" + data4 + "time=" + startTime);
			// Only the first record each query returns for a window is used.
			if (data1 != null && data1.size() > 0) {
				dayHeartRate.add(data1.get(0));
			}
			// Blood oxygen for a window comes from data2 alone, from data5's type_value_other
			// alone, or from the mean of both when both exist; for example, 96 and 98 give 97.
			if ((data2 != null && data2.size() > 0)
					|| (data5 != null && data5.size() > 0)) {

				if (data2 != null && data2.size() > 0) {
					if (data5 == null || data5.size() == 0)
						dayBloodOxygen.add(data2.get(0));
				}
				if (data2 == null || data2.size() == 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = new MeasurementsInfo();
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = data5.get(0).type_value_other;
						dayBloodOxygen.add(bloodOxygen);
					}
				}
				if (data2 != null && data2.size() > 0) {
					if (data5 != null && data5.size() > 0) {
						// When both are present, the data2 record itself is changed and added,
						// taking data5's start time and the averaged value.
						MeasurementsInfo bloodOxygen = data2.get(0);
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = (data2.get(0).type_value + data5
								.get(0).type_value_other) / 2;
						dayBloodOxygen.add(bloodOxygen);
					}
				}
			}
			// Weight follows the same rule, with HealthData's weight and start_time as the second
			// source; for example, 70 and 72 give 71.
			if ((data3 != null && data3.size() > 0)
					|| (data4 != null && data4.size() > 0)) {
				if (data3 != null && data3.size() > 0) {
					if (data4 == null || data4.size() == 0)
						dayWeight.add(data3.get(0));
				}
				if (data3 == null || data3.size() == 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = new MeasurementsInfo();
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = data4.get(0).weight;
						dayWeight.add(weigth);
					}
				}

				if (data3 != null && data3.size() > 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = data3.get(0);
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = (data3.get(0).type_value + data4
								.get(0).weight) / 2;
						dayWeight.add(weigth);
					}
				}
			}

		}
		// Running records end up in ascending start-time order.
		Collections.sort(dayRunningDistance,
				new Comparator<SportsDataInfo>() {

					@Override
					public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
						return Long.compare(lhs.getStartTime(),
								rhs.getStartTime());
					}

				});

		// Collectionsort orders entries newest day first. Entries from the same day keep their
		// insertion order, which here is by hour.
		Collectionsort(dayHeartRate);
		Collectionsort(dayBloodOxygen);
		Collectionsort(dayWeight);
	}

	private void addWeekList() {

		if (weekList != null) {
			weekList.clear();
		}
		// Rows are requested by yyyyMMdd keys from six days back through today.
		weekList = HourDataDao.getInstance().findDayForDay(getDateStringOther(System.currentTimeMillis() - (DAY_OF_MILLISECONDS * 6)),getDateStringOther(System.currentTimeMillis()));
		if (weekList == null) {
			weekList = new ArrayList<HourDataInfo>();
		}
		// Rows are mapped by date so that each of the last seven days missing from the result gets
		// an empty placeholder with only its date set.
		HashMap<String, HourDataInfo> map = new HashMap<String, HourDataInfo>();
		if (weekList.size() > 0) {
			for (int i = 0; i < weekList.size(); i++) {
				map.put(weekList.get(i).date, weekList.get(i));
			}
		}

		// i counts days back from today, so i = 0 is today and i = 6 is the oldest day.
		for (int i = 0; i < 7; i++) {
			if (map.get(getDateStringOther(System.currentTimeMillis()
					- (DAY_OF_MILLISECONDS * i))) == null) {
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo.date = getDateStringOther(System.currentTimeMillis()
						- (DAY_OF_MILLISECONDS * i));
				weekList.add(hourinfo);
			}
		}
		// Sorting by the integer value of the yyyyMMdd string puts the oldest day first. The
		// subtraction cannot overflow because eight-digit values stay far below the int limit.
		Collections.sort(weekList, new Comparator<HourDataInfo>() {

			@Override
			public int compare(HourDataInfo arg0, HourDataInfo arg1) {

				return Integer.valueOf(arg0.getDate()).intValue()
						- Integer.valueOf(arg1.getDate()).intValue();
			}
		});
		// Index 6 is today only when the list holds exactly one row per day. The live values are
		// added on top of whatever the stored row already has.
		weekList.get(6).activeness += ZhealthSportsUtils.getCurrentActivity();
		weekList.get(6).currentHourCalorie += ZhealthSportsUtils
				.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
		weekList.get(6).currentHourStepCount += ZhealthSportsUtils.getCurrentStepCount();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// calendar is moved to today at 00:00 so the windows below begin on day boundaries.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		if (weekHeartRate == null)
			weekHeartRate = new ArrayList<MeasurementsInfo>();
		if (weekBloodOxygen == null)
			weekBloodOxygen = new ArrayList<MeasurementsInfo>();
		if (weekWeight == null)
			weekWeight = new ArrayList<MeasurementsInfo>();
		if (weekRunningDistance == null)
			weekRunningDistance = new ArrayList<SportsDataInfo>();
		weekHeartRate.clear();
		weekBloodOxygen.clear();
		weekWeight.clear();
		weekRunningDistance.clear();
		// Window i covers the day that lies i days back, from that day's midnight to the next one.
		for (int i = 0; i < 7; i++) {
			long startTime = calendar.getTimeInMillis()
					- (DAY_OF_MILLISECONDS * i);
			long endTime = 0;
			// Today's window ends now instead of at the next midnight.
			if (i == 0) {
				endTime = System.currentTimeMillis();
			} else {
				endTime = calendar.getTimeInMillis()
						- (DAY_OF_MILLISECONDS * (i - 1));
			}
			List<MeasurementsInfo> data1 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data2 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
			List<MeasurementsInfo> data5 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data3 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT);
			List<HealthData> data4 = HealthDataDao.getInstance()
					.findDayForDay(startTime, endTime);
			SportsDataInfo data6 = SportsDataDao.getInstance().findSportBydate(
					startTime, endTime, Constants.MOTION_TYPE_RUNNING, 0);
			if (data6 != null) {
				// _id is overwritten with 6 - i so the oldest day plots at x 0 and today at 6,
				// matching weekList's label order.
				data6._id = 6 - i;
				weekRunningDistance.add(data6);

			}
			if (data1 != null && data1.size() > 0) {
				data1.get(0)._id = 6 - i;
				weekHeartRate.add(data1.get(0));
			}
			// Same three-way blood-oxygen merge as the day tab, also tagging each result with its
			// day slot.
			if ((data2 != null && data2.size() > 0)
					|| (data5 != null && data5.size() > 0)) {

				if (data2 != null && data2.size() > 0) {
					if (data5 == null || data5.size() == 0) {
						data2.get(0)._id = 6 - i;
						weekBloodOxygen.add(data2.get(0));
					}
				}
				if (data2 == null || data2.size() == 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = new MeasurementsInfo();
						bloodOxygen._id = 6 - i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = data5.get(0).type_value_other;
						weekBloodOxygen.add(bloodOxygen);
					}
				}
				if (data2 != null && data2.size() > 0) {
					if (data5 != null && data5.size() > 0) {
						// In the both-present case the data2 record is reused with data5's start
						// time and the mean value.
						MeasurementsInfo bloodOxygen = data2.get(0);
						bloodOxygen._id = 6 - i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = (data2.get(0).type_value + data5
								.get(0).type_value_other) / 2;
						weekBloodOxygen.add(bloodOxygen);
					}
				}

			}
			// Same three-way weight merge as the day tab, tagging each result with its day slot.
			if ((data3 != null && data3.size() > 0)
					|| (data4 != null && data4.size() > 0)) {
				if (data3 != null && data3.size() > 0) {
					if (data4 == null || data4.size() == 0) {
						data3.get(0)._id = 6 - i;
						weekWeight.add(data3.get(0));
					}
				}
				if (data3 == null || data3.size() == 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = new MeasurementsInfo();
						weigth._id = 6 - i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = data4.get(0).weight;
						weekWeight.add(weigth);
					}
				}

				if (data3 != null && data3.size() > 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = data3.get(0);
						weigth._id = 6 - i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = (data3.get(0).type_value + data4
								.get(0).weight) / 2;
						weekWeight.add(weigth);
					}
				}
			}

		}
		// Running records are sorted by start time, oldest first.
		Collections.sort(weekRunningDistance,
				new Comparator<SportsDataInfo>() {

					@Override
					public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
						return Long.compare(lhs.getStartTime(),
								rhs.getStartTime());
					}

				});

		// The measurement series are put newest day first; their x position still comes from _id.
		Collectionsort(weekHeartRate);
		Collectionsort(weekBloodOxygen);
		Collectionsort(weekWeight);
	}

	private void addMounthList() {

		if (mounthList != null) {
			mounthList.clear();
		}
		// Rows are requested by yyyyMMdd keys from 29 days back through today.
		mounthList = HourDataDao.getInstance().findDayForDay(getDateStringOther(System.currentTimeMillis() - (DAY_OF_MILLISECONDS * 29)),getDateStringOther(System.currentTimeMillis()));
		if (mounthList == null) {
			mounthList = new ArrayList<HourDataInfo>();
		}
		HashMap<String, HourDataInfo> map = new HashMap<String, HourDataInfo>();
		if (mounthList.size() > 0) {
			for (int i = 0; i < mounthList.size(); i++) {
				map.put(mounthList.get(i).date, mounthList.get(i));
			}
		}

		// Each of the 30 days missing from the result gets a placeholder with only its date set.
		for (int i = 0; i < 30; i++) {
			if (map.get(getDateStringOther(System.currentTimeMillis()
					- (DAY_OF_MILLISECONDS * i))) == null) {
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo.date = getDateStringOther(System.currentTimeMillis()
						- (DAY_OF_MILLISECONDS * i));
				mounthList.add(hourinfo);
			}
		}
		Collections.sort(mounthList, new Comparator<HourDataInfo>() {

			@Override
			public int compare(HourDataInfo arg0, HourDataInfo arg1) {

				return Integer.valueOf(arg0.getDate()).intValue()
						- Integer.valueOf(arg1.getDate()).intValue();
			}
		});

		// Index 29 is today only when the list holds exactly one row per day; the live values are
		// added to it.
		mounthList.get(29).activeness += ZhealthSportsUtils.getCurrentActivity();
		mounthList.get(29).currentHourCalorie += ZhealthSportsUtils
				.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
		mounthList.get(29).currentHourStepCount += ZhealthSportsUtils
				.getCurrentStepCount();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		if (mounthHeartRate == null)
			mounthHeartRate = new ArrayList<MeasurementsInfo>();
		if (mounthBloodOxygen == null)
			mounthBloodOxygen = new ArrayList<MeasurementsInfo>();
		if (mounthWeight == null)
			mounthWeight = new ArrayList<MeasurementsInfo>();
		if (mounthRunningDistance == null)
			mounthRunningDistance = new ArrayList<SportsDataInfo>();
		mounthHeartRate.clear();
		mounthBloodOxygen.clear();
		mounthWeight.clear();
		mounthRunningDistance.clear();
		// Thirty daily windows. Today's window ends now, and the others run midnight to midnight,
		// as in the week filler.
		for (int i = 0; i < 30; i++) {
			long startTime = calendar.getTimeInMillis()
					- (DAY_OF_MILLISECONDS * i);
			long endTime = 0;
			if (i == 0) {
				endTime = System.currentTimeMillis();
			} else {
				endTime = calendar.getTimeInMillis()
						- (DAY_OF_MILLISECONDS * (i - 1));
			}
			List<MeasurementsInfo> data1 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data2 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
			List<MeasurementsInfo> data5 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data3 = MeasurementsDao.getInstance()
					.findDayForDay(startTime, endTime, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT);
			List<HealthData> data4 = HealthDataDao.getInstance()
					.findDayForDay(startTime, endTime);
			SportsDataInfo data6 = SportsDataDao.getInstance().findSportBydate(
					startTime, endTime, Constants.MOTION_TYPE_RUNNING, 0);

			if (data6 != null) {
				// _id becomes 29 - i, so the oldest day plots at x 0 and today at 29.
				data6._id = 29 - i;
				mounthRunningDistance.add(data6);

			}
			if (data1 != null && data1.size() > 0) {
				data1.get(0)._id = 29 - i;
				mounthHeartRate.add(data1.get(0));
			}
			if ((data2 != null && data2.size() > 0)
					|| (data5 != null && data5.size() > 0)) {

				if (data2 != null && data2.size() > 0) {
					if (data5 == null || data5.size() == 0) {
						// The blood-oxygen and weight merges below match the day tab, tagging each
						// result with its day slot.
						data2.get(0)._id = 29 - i;
						mounthBloodOxygen.add(data2.get(0));
					}
				}
				if (data2 == null || data2.size() == 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = new MeasurementsInfo();
						bloodOxygen._id = 29 - i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = data5.get(0).type_value_other;
						mounthBloodOxygen.add(bloodOxygen);
					}
				}
				if (data2 != null && data2.size() > 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = data2.get(0);
						bloodOxygen._id = 29 - i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = (data2.get(0).type_value + data5
								.get(0).type_value_other) / 2;
						mounthBloodOxygen.add(bloodOxygen);
					}
				}

			}
			if ((data3 != null && data3.size() > 0)
					|| (data4 != null && data4.size() > 0)) {
				if (data3 != null && data3.size() > 0) {
					if (data4 == null || data4.size() == 0) {
						data3.get(0)._id = 29 - i;
						mounthWeight.add(data3.get(0));
					}
				}
				if (data3 == null || data3.size() == 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = new MeasurementsInfo();
						weigth._id = 29 - i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = data4.get(0).weight;
						mounthWeight.add(weigth);
					}
				}

				if (data3 != null && data3.size() > 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = data3.get(0);
						weigth._id = 29 - i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = (data3.get(0).type_value + data4
								.get(0).weight) / 2;
						mounthWeight.add(weigth);
					}
				}
			}

		}
		Collections.sort(mounthRunningDistance,
				new Comparator<SportsDataInfo>() {

					@Override
					public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
						return Long.compare(lhs.getStartTime(),
								rhs.getStartTime());
					}

				});

		Collectionsort(mounthHeartRate);
		Collectionsort(mounthBloodOxygen);
		Collectionsort(mounthWeight);
	}

	private void addYearList() {
		// Unlike the other fillers, the existing list is kept and cleared, then filled from 12
		// monthly queries.
		if (yearList == null) {
			yearList = new ArrayList<HourDataInfo>();
		}
		yearList.clear();

		// ca is shared by both loops below; the first loop must leave it back on the base month
		// for the second loop to match.
		Calendar ca = Calendar.getInstance();

		long lTimeMillis = System.currentTimeMillis();

		ca.setTimeInMillis(lTimeMillis);
		// ca starts on the first day of the same month one year ago, at hour 0.
		ca.add(Calendar.YEAR, -1);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		ca.set(Calendar.HOUR_OF_DAY, 0);

		// Iteration i moves ca forward i + 1 months for the window start, then to that month's
		// last day at hour 23 for the end. With current month M, the windows run from M-11 up to
		// M.
		for (int i = 0; i < 12; i++) {
			ca.add(Calendar.MONTH, (i + 1));
			ca.set(Calendar.HOUR_OF_DAY, 0);
			long time = ca.getTimeInMillis();
			// Adding a month and subtracting a day lands on the last day of the window's month,
			// whether that is the 28th, 29th, 30th or 31st.
			ca.add(Calendar.MONTH, 1);
			ca.add(Calendar.DATE, -1);
			ca.set(Calendar.HOUR_OF_DAY, 23);
			long time1 = ca.getTimeInMillis();
			Log.e("TrendFragment","getDateStringOther(time)==" + getDateStringOther(time)
					+ "---getDateStringOther(time1)===" + getDateStringOther(time1));

			// Only the first row the DAO returns for a month is kept, and a month with none adds
			// nothing, so the list can hold fewer than 12 rows.
			List<HourDataInfo> yearInfo = HourDataDao.getInstance()
					.findMonthForYear(getDateStringOther(time),getDateStringOther(time1));
			if(yearInfo != null && yearInfo.size() > 0){
				yearList.add(yearInfo.get(0));
			}
			
			// Moving back i + 1 months from the month's last day lands mid-month, so setting day 1
			// is what restores the base date for the next iteration.
			ca.add(Calendar.MONTH, -(i + 1));
			ca.set(Calendar.DAY_OF_MONTH, 1);
		}

		// get(11) here and add(12, ...) below need all 12 months present; with fewer rows they
		// throw IndexOutOfBoundsException. With 12 rows, index 11 is the current month because
		// months were added oldest first.
		yearList.get(11).activeness += ZhealthSportsUtils.getCurrentActivity();
		yearList.get(11).currentHourCalorie += ZhealthSportsUtils
				.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
		yearList.get(11).currentHourStepCount += ZhealthSportsUtils
				.getCurrentStepCount();

		// The placeholder is dated the first day of next month and carries no values.
		HourDataInfo hourdatainfo = new HourDataInfo();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(lTimeMillis);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mCalendar.add(Calendar.MONTH, 1);
		hourdatainfo.date = getDateStringOther(mCalendar.getTimeInMillis());

		// The placeholder goes in as the thirteenth row, giving the year chart 13 slots.
		yearList.add(12, hourdatainfo);
		if (yearList != null && yearList.size() > 0) {
			// Rows are ordered by the integer value of their date strings.
			Collections.sort(yearList, new Comparator<HourDataInfo>() {

				@Override
				public int compare(HourDataInfo arg0, HourDataInfo arg1) {

					return Integer.valueOf(arg0.getDate()).intValue()
							- Integer.valueOf(arg1.getDate()).intValue();
				}
			});
		}
		if (yearHeartRate == null)
			yearHeartRate = new ArrayList<MeasurementsInfo>();
		if (yearBloodOxygen == null)
			yearBloodOxygen = new ArrayList<MeasurementsInfo>();
		if (yearWeight == null)
			yearWeight = new ArrayList<MeasurementsInfo>();
		if (yearRunningDistance == null)
			yearRunningDistance = new ArrayList<SportsDataInfo>();
		yearHeartRate.clear();
		yearBloodOxygen.clear();
		yearWeight.clear();
		yearRunningDistance.clear();

		// Repeats the first loop's date stepping over the same 12 windows, tagging each result
		// with its month slot i.
		for (int i = 0; i < 12; i++) {

			ca.add(Calendar.MONTH, (i + 1));
			ca.set(Calendar.HOUR_OF_DAY, 0);
			long time = ca.getTimeInMillis();
			ca.add(Calendar.MONTH, 1);
			ca.add(Calendar.DATE, -1);
			ca.set(Calendar.HOUR_OF_DAY, 23);
			long time1 = ca.getTimeInMillis();
			List<MeasurementsInfo> data1 = MeasurementsDao.getInstance()
					.findDayForDay(time, time1, Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data2 = MeasurementsDao.getInstance()
					.findDayForDay(time, time1, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
			List<MeasurementsInfo> data5 = MeasurementsDao.getInstance()
					.findDayForDay(time, time1, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
			List<MeasurementsInfo> data3 = MeasurementsDao.getInstance()
					.findDayForDay(time, time1, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT);
			List<HealthData> data4 = HealthDataDao.getInstance()
					.findDayForDay(time, time1);
			SportsDataInfo data6 = SportsDataDao.getInstance().findSportBydate(
					time, time1, Constants.MOTION_TYPE_RUNNING, 0);

			if (data6 != null) {
				// _id = i puts the oldest month at x 0 and the current month at 11.
				data6._id = i;
				yearRunningDistance.add(data6);
			}
			if (data1 != null && data1.size() > 0) {
				data1.get(0)._id = i;
				yearHeartRate.add(data1.get(0));
			}
			if ((data2 != null && data2.size() > 0)
					|| (data5 != null && data5.size() > 0)) {

				if (data2 != null && data2.size() > 0) {
					if (data5 == null || data5.size() == 0) {
						data2.get(0)._id = i;
						yearBloodOxygen.add(data2.get(0));
					}
				}
				if (data2 == null || data2.size() == 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = new MeasurementsInfo();
						bloodOxygen._id = i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = data5.get(0).type_value_other;
						yearBloodOxygen.add(bloodOxygen);
					}
				}
				if (data2 != null && data2.size() > 0) {
					if (data5 != null && data5.size() > 0) {
						MeasurementsInfo bloodOxygen = data2.get(0);
						bloodOxygen._id = i;
						bloodOxygen.startTime = data5.get(0).startTime;
						bloodOxygen.type_value = (data2.get(0).type_value + data5
								.get(0).type_value_other) / 2;
						yearBloodOxygen.add(bloodOxygen);
					}
				}
			}
			if ((data3 != null && data3.size() > 0)
					|| (data4 != null && data4.size() > 0)) {
				if (data3 != null && data3.size() > 0) {
					if (data4 == null || data4.size() == 0) {
						data3.get(0)._id = i;
						yearWeight.add(data3.get(0));
					}
				}
				if (data3 == null || data3.size() == 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = new MeasurementsInfo();
						weigth._id = i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = data4.get(0).weight;
						yearWeight.add(weigth);
					}
				}

				if (data3 != null && data3.size() > 0) {
					if (data4 != null && data4.size() > 0) {
						MeasurementsInfo weigth = data3.get(0);
						weigth._id = i;
						weigth.startTime = data4.get(0).start_time;
						weigth.type_value = (data3.get(0).type_value + data4
								.get(0).weight) / 2;
						yearWeight.add(weigth);
					}
				}
			}
			ca.add(Calendar.MONTH, -(i + 1));
			ca.set(Calendar.DAY_OF_MONTH, 1);
		}

		// Running records are sorted by start time, oldest first.
		Collections.sort(yearRunningDistance,
				new Comparator<SportsDataInfo>() {

					@Override
					public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
						return Long.compare(lhs.getStartTime(),
								rhs.getStartTime());
					}

				});

		// The measurement series are ordered newest day first; their x position still comes from
		// _id.
		Collectionsort(yearHeartRate);
		Collectionsort(yearBloodOxygen);
		Collectionsort(yearWeight);
	}

	/**
	 * Sorts entries newest day first by comparing the yyyyMMdd integers of each entry's
	 * getTimeInMillis. Collections.sort is stable, so entries from the same day keep their
	 * existing order.
	 */
	private void Collectionsort(ArrayList<MeasurementsInfo> mList) {
		Collections.sort(mList, new Comparator<MeasurementsInfo>() {

			@Override
			public int compare(MeasurementsInfo arg0, MeasurementsInfo arg1) {

				return Integer.valueOf(getDateStringOther(arg1.getTimeInMillis())).intValue()
						- Integer.valueOf(getDateStringOther(arg0.getTimeInMillis()))
								.intValue();

			}
		});
	}
	/**
	 * Formats a millisecond time as an eight-digit yyyyMMdd string in the default time zone. The
	 * fillers use the result both as a DAO key and, through Integer.valueOf, as a sort key.
	 */
	public static String getDateStringOther(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(mCalendar.getTime());
	}

	/**
	 * Reformats a yyyyMMdd string to yyyyMM. If parsing fails, the stack trace is printed and d
	 * stays null, so the return line throws NullPointerException.
	 */
	public static String getStringYearMonthDayToSting(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d = null;
		try {
			d = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getDateStringYearMounth(d.getTime());
	}
	public static String getDateStringYearMounth(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		return formatter.format(mCalendar.getTime());
	}
	 /**
	  * Returns the two-digit hour of day, 00 to 23. Callers pass it to Integer.parseInt to get a
	  * chart index; for example, "07" gives 7.
	  */
	 public static String getLongToHour(long time) {
	        Calendar mCalendar = Calendar.getInstance();
	        mCalendar.setTimeInMillis(time);
	        SimpleDateFormat formatter = new SimpleDateFormat( "HH");
	        return formatter.format(mCalendar.getTime());
	    }
	/**
	 * Turns a yyyyMMdd string into an axis label: the bare day number when isOnlyDay is true,
	 * otherwise month and day in the formatMD pattern. Bad input fails the same way as in
	 * getStringYearMonthDayToSting.
	 */
	public static String getStringYearMonthDayToStingMonthDay(String time,
			boolean isOnlyDay) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d = null;
		try {
			d = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOnlyDay ? getDateLongToDay(d.getTime()) : getDateStringYearMounthOther(d.getTime());
	}

	/**
	 * Reads the static formatMD, so the result depends on the pattern onResume last chose.
	 */
	public static String getDateStringYearMounthOther(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat(formatMD);
		return formatter.format(mCalendar.getTime());
	}

	/**
	 * Formats the day of month without zero padding.
	 */
	public static String getDateLongToDay(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat("d");
		return formatter.format(mCalendar.getTime());
	}

	/**
	 * Turns a yyyyMMdd string into a year-axis label: the month alone when isOnlyMonth is true,
	 * otherwise year and month in the formatYM pattern.
	 */
	public static String getStringYearMonthToStingYearMonth(String time,
			boolean isOnlyMonth) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d = null;
		try {
			d = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOnlyMonth ? getDateLongToMonth(d.getTime()) : getDateLongToYearMonth(d.getTime());
	}

	/**
	 * Reads the static formatM that onResume sets.
	 */
	public static String getDateLongToMonth(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat(formatM);
		return formatter.format(mCalendar.getTime());
	}

	/**
	 * Reads the static formatYM, which carries a two-digit year.
	 */
	public static String getDateLongToYearMonth(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat(formatYM);
		return formatter.format(mCalendar.getTime());
	}
}
