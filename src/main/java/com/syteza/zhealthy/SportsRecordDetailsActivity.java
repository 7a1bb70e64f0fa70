/*
 * Shows one health or activity metric, picked by the "type" extra, as a trend chart with summary
 * rows for a day, week, month or year tab. onStart sets the date-label patterns and calls addData.
 * That dispatches to initDay, initWeek, initMounth or initYear, which fill the shared list fields
 * from the DAOs and live counters, rebuild the shared xVals labels and pass one list to
 * intoBarChart, intoRunningDistance or intoLineChar. onResume then calls initTabAndType, which
 * reads those same lists to fill the RunningDetailItems rows with totals, means, records and goal
 * progress. A tab change repeats both steps in that order, because the summary reads lists that
 * only the load step fills. Heart rate, blood oxygen and weight use the line chart; every other
 * type uses the bar chart.
 */
package com.syteza.zhealthy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.interpretation.DailyStepsActivity;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;
import com.syteza.zhealthy.widget.RunningDetailItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 运动记录明细
 */

public class SportsRecordDetailsActivity extends BaseActivity {
    private Context context;

    /**
     * Metric selector read from the "type" extra, compared against TAB_STEP through TAB_WEIGHT (4
     * to 11). It picks the chart layout, the title, which list each chart is built from and which
     * summary branch runs. A value outside that range matches no title or summary branch and falls
     * through to the bar chart built from the hour lists.
     */
    private int type;
    private ImageView iv_back;
    private BarChart bar;
    /**
     * X-axis labels shared by the bar and line charts. Each initX method clears and refills it
     * before building a chart, so its length sets the slot count: 25 for the day, one per row of
     * weekList or mounthList, and 13 for the year.
     */
    private ArrayList<String> xVals;
    /**
     * Two-decimal pattern used for kilometres and for kilocalories alike. String.format without a
     * Locale uses the default locale, so the decimal separator follows the device settings.
     */
    public static final String FORMAT_DISTANCE = "%.2f";
    /**
     * Weight points for the week tab, at most one merged reading per day, filled by addWeekList.
     * Each entry's _id holds its day slot (0 is six days ago, 6 is today), and intoLineChar uses
     * that as the x position.
     */
    private ArrayList<MeasurementsInfo> weekWeight;
    /**
     * First heart-rate reading of each day that has one, filled by addWeekList with the same 0 to
     * 6 day slot in _id.
     */
    private ArrayList<MeasurementsInfo> weekHeartRate;
    /**
     * OpenSans font loaded in onCreate and applied to the axes and legends of both charts.
     */
    private Typeface tf;
    private LineChart line;
    private LinearLayout ll_line;
    private LinearLayout ll_bar;
    private TextView tv_title;
    /**
     * Selected period, 0 to 3 as TAB_DAY to TAB_YEAR. It starts from the "currentTabIndex" extra,
     * the radio group changes it, and it also indexes titleGroupId.
     */
    private int currentTabIndex;
    /**
     * Today's hourly rows from HourDataDao plus one live row for the current hour, rebuilt by
     * addDayList. Stored rows get _id 1 and the live row _id 0.
     */
    private List<HourDataInfo> dayList = null;
    /**
     * One row per date for today and the six days before it, padded with empty rows and sorted
     * oldest first by addWeekList. Today's live counters are added to index 6.
     */
    private List<HourDataInfo> weekList = null;
    /**
     * Thirty date rows built the same way as weekList by addMounthList, oldest first.
     */
    private List<HourDataInfo> mounthList = null;
    /**
     * Monthly rows from addYearList: twelve months ending with the current one, plus an empty row
     * dated the first day of next month. That makes 13 rows, sorted by date.
     */
    private List<HourDataInfo> yearList = null;
    /**
     * Summary rows under the chart. Their titles and texts are rewritten per type and tab; for
     * heart rate, rdi_goal shows the average, rdi_distance the record high and rdi_consumption the
     * record low.
     */
    private RunningDetailItems rdi_taget,rdi_goal,rdi_distance,rdi_consumption;
    /**
     * Period indices. They are the values of currentTabIndex and positions in titleGroupId.
     */
    public static final int TAB_DAY = 0;
    public static final int TAB_WEEK = 1;
    public static final int TAB_MOUNTH = 2;
    public static final int TAB_YEAR = 3;
    /**
     * Metric type values compared against the "type" extra. TAB_HEART_RATE, TAB_BLOOD_OXYGEN and
     * TAB_WEIGHT select the line chart.
     */
    public static final int TAB_STEP = 4;
    public static final int TAB_ACT = 5;
    public static final int TAB_EXPEND = 6;
    public static final int TAB_RUNNING_DISTANCE = 7;

    public static final int TAB_CLIMB_FLOOR_HIGHT = 8;
    public static final int TAB_HEART_RATE = 9;
    public static final int TAB_BLOOD_OXYGEN = 10;
    public static final int TAB_WEIGHT = 11;


    /**
     * Radio button ids in TAB_DAY..TAB_YEAR order. onCreate checks titleGroupId[currentTabIndex],
     * so this order must match the tab constants, and an index outside 0..3 throws there.
     */
    private int[] titleGroupId = new int[]{
            R.id.trend_summary_date_day, R.id.trend_summary_date_week,
            R.id.trend_summary_date_month, R.id.trend_summary_date_year};
    /**
     * Per-type sections: steps, activeness and calories. initTabAndType hides all three and then
     * shows the one for the current type.
     */
    private LinearLayout ll_step,ll_act_achieve,ll_forphysicalactivity;
    /**
     * Coloured strip set to the bar colour by the bar builders and to the red line colour by
     * intoLineChar.
     */
    private ImageView iv_line;
    /**
     * Time of the last accepted click, static so every instance of this activity shares it.
     * onPause resets it to 0.
     */
    private static long lastClickTime;
    /**
     * "No data" label. Each chart builder shows it when its total or list is empty.
     */
    private TextView tv_no_data;
    /**
     * Static label patterns, rewritten in onStart for the current language and read by the static
     * date helpers.
     */
    private static String formatMD = "M月d";
    private static String formatM = "M月";
    private static String formatYM = "yy年M月";
    private Calendar calendar = Calendar.getInstance();
/**
 * 1000*60*60*24 = 86,400,000 is computed in int and fits, then widens to long. Multiplying this
 * long by 29 in the month code gives 2,505,600,000, which is above the int range; the week code
 * multiplies only up to 6 days (518,400,000) in plain int.
 */
public static final  long DAY_OF_MILLISECONDS =1000*60*60*24;
    /**
     * 25 hour labels, "0" to "24". initDay puts them in order, and the day bar entries use
     * HourDataInfo.hour as x index, so hour 9 lands on label "9".
     */
    protected String[] mHour = {
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24"
    };
    /**
     * Resting calories per hour for the master user, computed once in onCreate. Every calorie
     * figure subtracts restingCalories * _id from currentHourCalorie and floors the result at 0.
     * Example: 120 - 50*1 = 70, and 40 - 50*1 floors to 0.
     */
    private double restingCalories;
    /**
     * Running records, at most one per slot from findSportBydate, sorted by start time. For week,
     * month and year the _id holds the slot index that intoRunningDistance uses as the bar x
     * position.
     */
    private ArrayList<SportsDataInfo> weekRunningDistance;
    private ArrayList<SportsDataInfo> mounthRunningDistance;
    private ArrayList<SportsDataInfo> yearRunningDistance;
    private ArrayList<SportsDataInfo> dayRunningDistance;
    /**
     * Heart-rate, blood-oxygen and weight series per period, rebuilt by the addXList methods. The
     * week, month and year entries carry their slot in _id; the day entries are placed by the hour
     * of startTime.
     */
    private ArrayList<MeasurementsInfo> yearHeartRate;
    private ArrayList<MeasurementsInfo> dayHeartRate;
    private ArrayList<MeasurementsInfo> mounthHeartRate;
    private ArrayList<MeasurementsInfo> weekBloodOxygen;
    private ArrayList<MeasurementsInfo> mounthBloodOxygen;
    private ArrayList<MeasurementsInfo> dayBloodOxygen;
    private ArrayList<MeasurementsInfo> yearBloodOxygen;
    private ArrayList<MeasurementsInfo> yearWeight;
    private ArrayList<MeasurementsInfo> dayWeight;
    private ArrayList<MeasurementsInfo> mounthWeight;
    /**
     * Reads both extras, binds the views, wires the back button, the chart taps and the period
     * radio group, and picks the line or bar layout and the title for the type. It computes
     * restingCalories and the font, then binds the summary rows. No data is loaded here; onStart
     * does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_sports_record_details);
        // getExtras() must not be null, since both keys come from the same bundle. A missing key
        // reads as 0, which is TAB_DAY for the index and matches no type for type.
        type  = this.getIntent().getExtras().getInt("type");
        currentTabIndex = this.getIntent().getExtras().getInt("currentTabIndex");
        iv_line = (ImageView)findViewById(R.id.iv_line);
        tv_no_data = (TextView)findViewById(R.id.tv_no_data);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bar = (BarChart) findViewById(R.id.bar_chart);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes within a second of the last accepted one, so a
                // double tap opens only one DailyStepsActivity.
                if (isFastClick()) {
                    return;
                }
                // Passes the current type on to DailyStepsActivity under the same "type" key. The
                // line chart listener below does the same.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                intent.setClass(SportsRecordDetailsActivity.this, DailyStepsActivity.class);
                startActivity(intent);
            }
        });
        line = (LineChart) findViewById(R.id.line_chart);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                intent.setClass(SportsRecordDetailsActivity.this, DailyStepsActivity.class);
                startActivity(intent);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        // Heart rate, blood oxygen and weight show the line chart container and hide the bar one.
        // Every other type does the reverse.
        if(type==TAB_HEART_RATE || type==TAB_BLOOD_OXYGEN || type==TAB_WEIGHT){
            ll_bar.setVisibility(View.GONE);
            ll_line.setVisibility(View.VISIBLE);
            if(type==TAB_HEART_RATE){
                tv_title.setText( getResources().getString(R.string.heart_rate_trend));
            }else if(type==TAB_BLOOD_OXYGEN){
                tv_title.setText( getResources().getString(R.string.blood_oxygen_trend));
            }else if(type==TAB_WEIGHT){
                tv_title.setText( getResources().getString(R.string.weight_trend));
            }
        }else{
            ll_bar.setVisibility(View.VISIBLE);
            ll_line.setVisibility(View.GONE);
            // Sets the title for the bar-chart types, including floor climbing. A type matching no
            // branch keeps the layout's default title.
            if (type == TAB_STEP) {
                tv_title.setText( getResources().getString(R.string.sports_record_details));
            } else if (type == TAB_ACT) {
                tv_title.setText( getResources().getString(R.string.act_trend));
            } else if (type == TAB_EXPEND) {
                tv_title.setText( getResources().getString(R.string.act_consumption_trend));
            } else if (type == TAB_RUNNING_DISTANCE) {
                tv_title.setText( getResources().getString(R.string.running_distance_trend));
            } else if (type == TAB_CLIMB_FLOOR_HIGHT) {
                tv_title.setText( getResources().getString(R.string.climbing_floor_trend));
            }
        }

        RadioGroup titleGroup = (RadioGroup) findViewById(R.id.trend_summary_date_title);
        // The initial check runs before the listener is attached, so it does not trigger a reload.
        // onStart then loads the starting tab.
        titleGroup.check(titleGroupId[currentTabIndex]);
        titleGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        // Maps the checked button to a period index. An id not in the switch
                        // leaves the index unchanged but still reloads.
                        switch (id) {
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
                        }
                        // Load first, then summarise: initTabAndType reads the lists that addData
                        // has just rebuilt for the new tab.
                        addData(currentTabIndex);
                        initTabAndType();
                    }
                });
        // The user profile is read once here, so a profile change made while this screen exists
        // shows up only in a new instance.
        UserInfo info = ZhealthSportsUtils.queryMasterUserInfo(this);
        restingCalories = ZhealthSportsUtils.getRestingCalories(info);
        tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
        // Binds the summary rows. This must come before onResume, because initTabAndType
        // dereferences them.
        initview();

    }


    /**
     * Returns true when the previous accepted click was less than 1000 ms ago. Only accepted
     * clicks move lastClickTime, so taps at 0, 600 and 1200 ms give false, true, false. Math.abs
     * also treats a clock set back by under a second as a fast click.
     */
    public static synchronized boolean isFastClick() {
        // 两次点击按钮之间的点击间隔不能少于1000毫秒
        long time = System.currentTimeMillis();
        boolean flag = false;
        if (Math.abs(time - lastClickTime) < 1000) {
            flag = true;
        }else{
            lastClickTime = time;
        }

        return flag;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The label formats are set here from Utils.isChinese() before the data and labels are
        // built, so the first load already uses the formats for the current language.
        if (Utils.isChinese()) {
            formatMD = "M月d";
            formatM = "M月";
            formatYM = "yy年M月";
        } else {
            formatMD = "M.d";
            formatM = "M";
            formatYM = "yy.M";
        }
        // Reloads the current tab on every start, including a return from ModifyTargetActivity, so
        // onResume's summary uses fresh lists and a fresh target.
        addData(currentTabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onStart's addData in the lifecycle, so the lists it reads are already filled.
        initTabAndType();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the shared timestamp lets the first tap after returning open the detail screen
        // without waiting out the one-second window.
        lastClickTime = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Binds the summary rows and the three per-type sections. Only the target row is clickable;
     * the distance and consumption rows have their images hidden.
     */
    private void initview () {
        rdi_taget = (RunningDetailItems) findViewById(R.id.rdi_taget);
        rdi_taget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens ModifyTargetActivity with "extra_is_edit" set to true, using slide
                // animations. onStart reloads the data on return.
                intent.putExtra("extra_is_edit", true);
                intent.setClass(SportsRecordDetailsActivity.this, ModifyTargetActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.contact_edit_slide_in,
                        R.anim.contact_edit_slide_out);
            }
        });
        rdi_goal = (RunningDetailItems) findViewById(R.id.rdi_goal);
        rdi_distance = (RunningDetailItems) findViewById(R.id.rdi_distance);
        rdi_distance.setImageViewVisible(false);
        rdi_consumption = (RunningDetailItems) findViewById(R.id.rdi_consumption);
        rdi_consumption.setImageViewVisible(false);

        ll_step = (LinearLayout)findViewById(R.id.ll_step);
        ll_act_achieve = (LinearLayout)findViewById(R.id.ll_act_achieve);
        ll_forphysicalactivity = (LinearLayout)findViewById(R.id.ll_forphysicalactivity);
    }
    /**
     * Fills the summary rows for the current type and tab from lists already loaded by addData.
     * The step, activeness and calorie types sum the hour lists; running sums dayRunningDistance
     * and the week, month and year running lists and queries a maximum. Heart rate, blood oxygen
     * and weight average their series and query record highs and lows.
     */
    private void initTabAndType(){
        // With no target row yet, the goals read 0.
        TargetDataInfo target = ZhealthSportsUtils.queryDefaultTarget(this);
        if (target == null) {
            target = new TargetDataInfo();
        }
        // Resets the shared rows and hides all three sections before each branch, so nothing from
        // the previous type or tab carries over. Visibility of rdi_goal, rdi_distance and
        // rdi_consumption is left to each branch.
        rdi_taget.setVisibility(View.GONE);
        rdi_goal.setImageViewVisible(false);
        rdi_distance.setImageViewVisible(false);
        rdi_consumption.setImageViewVisible(false);
        ll_step.setVisibility(View.GONE);
        ll_act_achieve.setVisibility(View.GONE);
        ll_forphysicalactivity.setVisibility(View.GONE);

        if (type== TAB_STEP){
            ll_step.setVisibility(View.VISIBLE);
            if (currentTabIndex == TAB_DAY) {
                rdi_goal.setVisibility(View.GONE);
                rdi_taget.setVisibility(View.VISIBLE);
                rdi_taget.setTitleText(getResources().getString(R.string.goal_attainment));
                int steps = 0;
                double  kclr = 0;
                // Sums today's steps and net calories over every hour row, including the live one.
                // Net calories are currentHourCalorie minus restingCalories * _id when positive,
                // else 0. Example with resting 50: a stored 120 adds 70, and a live row of 30 with
                // _id 0 adds 30.
                if (dayList.size() > 0) {
                    for (HourDataInfo list : dayList) {
                        steps+= list.currentHourStepCount;
                        kclr+= list.currentHourCalorie-restingCalories*list._id > 0?list.currentHourCalorie-restingCalories*list._id:0;
                    }
                }
                // Shows "done/target" steps. With no stored target the target reads 0.
                rdi_taget.setTextOne(""+steps+"/"+ target.targetStepCount +getResources().getString(R.string.step));
                rdi_distance.setTitleText(getResources().getString(R.string.walking_distance));
                // Distance = step width in metres (profile row 1) × steps / 1000, in kilometres.
                // Example: 0.7 m × 10000 steps / 1000 = 7 km. findById(1) must return a row.
                rdi_distance.setTextOne(Utils.getDecimalFormat((float)UserInfoDao.getInstance().findById(1).getStepWidthM() * steps/1000)+getResources().getString(R.string.kilometre));
                rdi_consumption.setTitleText(getResources().getString(R.string.consumption_on_foot));
                rdi_consumption.setTextOne(String.format(FORMAT_DISTANCE,kclr)+getResources().getString(R.string.kilocalorie));

            } else if (currentTabIndex == TAB_WEEK) {
                // Week and month share Septwmy, which fills total, record day and daily mean.
                Septwmy(weekList);
            } else if (currentTabIndex == TAB_MOUNTH) {
                Septwmy(mounthList);
            } else if (currentTabIndex == TAB_YEAR) {
                // Year summary over all yearList rows: total steps, the highest single month, and
                // total / 12 as an integer mean. Example: 36005 steps gives 3000. The extra
                // next-month row carries zero counters, so it adds nothing.
                int allSteps = 0;
                long maxSteps = 0;
                if (yearList.size() > 0) {
                    for (HourDataInfo list : yearList) {
                        allSteps+=list.currentHourStepCount;
                        if(maxSteps < list.currentHourStepCount){
                            maxSteps = list.currentHourStepCount;
                        }
                    }
                }
                rdi_goal.setVisibility(View.VISIBLE);
                rdi_goal.setTitleText(getResources().getString(R.string.cumulative_number));
                rdi_goal.setTextOne(allSteps+getResources().getString(R.string.step));
                rdi_distance.setTextOne(maxSteps+getResources().getString(R.string.step));
                if (yearList.size() > 0) {
                    rdi_consumption.setTextOne(allSteps/12+getResources().getString(R.string.step));
                }
                rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean_mounth));
                rdi_distance.setTitleText(getResources().getString(R.string.record_high_moumth));
            }
        } else if (type== TAB_ACT){
            // Activeness hides all three rows first. Each tab shows only what it fills: the goal
            // row for the day, Actwmy's rows for week and month, and record and mean for the year.
            ll_act_achieve.setVisibility(View.VISIBLE);
            rdi_goal.setVisibility(View.GONE);
            rdi_distance.setVisibility(View.GONE);
            rdi_consumption.setVisibility(View.GONE);
            if (currentTabIndex == TAB_DAY) {
               rdi_goal.setVisibility(View.VISIBLE);
                rdi_goal.setTitleText(getResources().getString(R.string.goal_attainment));
                int allAct = 0;
                if (dayList.size() > 0) {
                    for (HourDataInfo list : dayList) {
                        allAct+=list.activeness;
                    }
                }
                // Today's summed activeness over every hour row against target.activeDuration,
                // with the hour unit.
                rdi_goal.setTextOne(allAct+"/"+ String.valueOf(target.activeDuration)+getResources().getString(R.string.hour));

            } else if (currentTabIndex == TAB_WEEK) {
                Actwmy(weekList);
            } else if (currentTabIndex == TAB_MOUNTH) {
                Actwmy(mounthList);
            } else if (currentTabIndex == TAB_YEAR) {
                // Year activeness: total and highest month. The mean is integer total / 12, so a
                // total under 12 gives 0 and the "less than one hour" text appears instead of a
                // number.
                int allAct = 0;
                long maxAct = 0;
                if (yearList.size() > 0) {
                    for (HourDataInfo list : yearList) {
                        allAct += list.activeness;
                    if(maxAct < list.activeness){
                        maxAct = list.activeness;
                    }
                    }
                }
                rdi_distance.setVisibility(View.VISIBLE);
                rdi_consumption.setVisibility(View.VISIBLE);
                rdi_distance.setTextOne(maxAct+getResources().getString(R.string.hour));
                if (yearList.size() > 0) {
                    if(allAct/12>0){
                        rdi_consumption.setTextOne(allAct/12+getResources().getString(R.string.hour));
                    }else{
                        rdi_consumption.setTextOne(getResources().getString(R.string.less_than_one_hour));
                    }

                }
                rdi_goal.setTitleText(getResources().getString(R.string.daily_mean_mounth));
                rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean_mounth));
                rdi_distance.setTitleText(getResources().getString(R.string.record_high_moumth));
            }
        } else if (type== TAB_EXPEND){
            // Calorie consumption follows the same pattern: today against target.targetCalories,
            // Expendwm for week and month, and year totals.
            ll_forphysicalactivity.setVisibility(View.VISIBLE);
            rdi_goal.setVisibility(View.GONE);
            rdi_distance.setVisibility(View.GONE);
            rdi_consumption.setVisibility(View.GONE);
            if (currentTabIndex == TAB_DAY) {
                rdi_goal.setVisibility(View.VISIBLE);
                rdi_goal.setTitleText(getResources().getString(R.string.goal_attainment));
                double  allExpend = 0;
                if (dayList.size() > 0) {
                    for (HourDataInfo list : dayList) {
                        allExpend+= list.currentHourCalorie-restingCalories*list._id > 0?list.currentHourCalorie-restingCalories*list._id:0;
                    }
                }
                // Shows net calories to two decimals, then "/" and the target as stored.
                rdi_goal.setTextOne(String.format(FORMAT_DISTANCE,allExpend) +"/"+ target.targetCalories +getResources().getString(R.string.kilocalorie));
            } else if (currentTabIndex == TAB_WEEK) {
                Expendwm(weekList);
            } else if (currentTabIndex == TAB_MOUNTH) {
                Expendwm(mounthList);
            } else if (currentTabIndex == TAB_YEAR) {
                double  allExpend = 0;
                double  maxExpend = 0;
                if (yearList.size() > 0) {
                    for (HourDataInfo list : yearList) {
                        allExpend+= list.currentHourCalorie-restingCalories*list._id > 0?list.currentHourCalorie-restingCalories*list._id:0;
                        // The maximum compares the unfloored net value but starts at 0, so a month
                        // whose net is negative never becomes the record.
                        if(maxExpend < list.currentHourCalorie-restingCalories*list._id){
                            maxExpend = list.currentHourCalorie-restingCalories*list._id;
                        }
                    }
                }
                rdi_distance.setVisibility(View.VISIBLE);
                rdi_consumption.setVisibility(View.VISIBLE);
                rdi_distance.setTitleText(getResources().getString(R.string.record_high_moumth));
                rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,maxExpend)+getResources().getString(R.string.kilocalorie));
                rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean_mounth));
                if (yearList.size() > 0) {
                    // The mean is total / 12 to two decimals. A zero total writes "0.0" directly,
                    // so that case shows one decimal.
                    if(allExpend > 0){
                        rdi_consumption.setTextOne(String.format(FORMAT_DISTANCE,allExpend/12)+getResources().getString(R.string.kilocalorie));
                    }else{
                        rdi_consumption.setTextOne(0.0+getResources().getString(R.string.kilocalorie));
                    }
                }
            }
        }else if (type== TAB_RUNNING_DISTANCE){
            // Running shows all three rows, then hides rdi_consumption in every tab. Only
            // time/distance or total/maximum are filled.
            rdi_goal.setVisibility(View.VISIBLE);
            rdi_distance.setVisibility(View.VISIBLE);
            rdi_consumption.setVisibility(View.VISIBLE);
            if (currentTabIndex == TAB_DAY) {
                double distance = 0;
               long count = 0;
                // Today's running time (sum of durations) and distance. Distance is divided by
                // 1000 for the kilometre label, so 5230 shows "5.23".
                if (dayRunningDistance.size() > 0) {
                    for (SportsDataInfo allData : dayRunningDistance) {
                        count+=allData.duration;
                        distance+=allData.distance;
                    }
                }
                rdi_goal.setTitleText(getString(R.string.running_time));
                rdi_goal.setTextOne(Utils.getFormatHourMinuteSecondString(count));
                rdi_distance.setTitleText(getString(R.string.cumulative_distance));
                rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,distance/1000)+getResources().getString(R.string.kilometre));
                rdi_consumption.setVisibility(View.GONE);
            } else if (currentTabIndex == TAB_WEEK) {
                double distance = 0;
                if (weekRunningDistance.size() > 0) {
                    for (SportsDataInfo allData : weekRunningDistance) {
                        distance+=allData.distance;
                    }
                }
                // Window start is six days before today with hour and minute set to 0; seconds and
                // milliseconds are kept from now. findMaxAndMin over that window to now gives the
                // longest run, and a null result leaves 0.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                long startTime = calendar.getTimeInMillis();
                double maxdistance = 0;
                SportsDataInfo info = SportsDataDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.MOTION_TYPE_RUNNING,
                        0L);
                if(info!=null){
                    maxdistance = info.distance;
                }

                rdi_goal.setTitleText(getString(R.string.cumulative_distance));
                rdi_goal.setTextOne(String.format(FORMAT_DISTANCE,distance/1000)+getResources().getString(R.string.kilometre));
                rdi_distance.setTitleText(getString(R.string.max_distance));
                rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,maxdistance/1000)+getResources().getString(R.string.kilometre));
                rdi_consumption.setVisibility(View.GONE);
                // The title is set on a row hidden just above; only the distance figures are
                // visible.
                rdi_consumption.setTitleText(getString(R.string.fastest_pace));
            } else if (currentTabIndex == TAB_MOUNTH) {
                double distance = 0;
                if (mounthRunningDistance.size() > 0) {
                    for (SportsDataInfo allData : mounthRunningDistance) {
                        distance+=allData.distance;
                    }
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                long startTime = calendar.getTimeInMillis();
                double maxdistance = 0;
                SportsDataInfo info = SportsDataDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.MOTION_TYPE_RUNNING,
                        0L);
                if(info!=null){
                    maxdistance = info.distance;
                }

                rdi_goal.setTitleText(getString(R.string.cumulative_distance));
                rdi_goal.setTextOne(String.format(FORMAT_DISTANCE,distance/1000)+getResources().getString(R.string.kilometre));
                rdi_distance.setTitleText(getString(R.string.max_distance));
                rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,maxdistance/1000)+getResources().getString(R.string.kilometre));
                rdi_consumption.setVisibility(View.GONE);
                rdi_consumption.setTitleText(getString(R.string.fastest_pace));
            } else if (currentTabIndex == TAB_YEAR) {
                double  distance = 0;
                if (yearRunningDistance.size() > 0) {
                    for (SportsDataInfo allData : yearRunningDistance) {
                        distance+=allData.distance;
                    }
                }
                // Year window: one year back, day 1, hour 0, then one month forward. That is the
                // first day of the month eleven months before the current one, matching the twelve
                // months addYearList covers.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.YEAR, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MONTH, 1);
                long startTime = calendar.getTimeInMillis();
                double maxdistance = 0;
                SportsDataInfo info = SportsDataDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.MOTION_TYPE_RUNNING,
                        0L);
                if(info!=null){
                    maxdistance = info.distance;
                }

                rdi_goal.setTitleText(getString(R.string.cumulative_distance));
                rdi_goal.setTextOne(String.format(FORMAT_DISTANCE,distance/1000)+getResources().getString(R.string.kilometre));
                rdi_distance.setTitleText(getString(R.string.max_distance));
                rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,maxdistance/1000)+getResources().getString(R.string.kilometre));
                rdi_consumption.setVisibility(View.GONE);
                rdi_consumption.setTitleText(getString(R.string.fastest_pace));
            }
        }else if (type== TAB_HEART_RATE){
            // The heart-rate average is always the label of rdi_goal; the tabs differ only in
            // window start and in which list is averaged.
            rdi_goal.setTitleText( getResources().getString(R.string.average_heart_rate));
            if (currentTabIndex == TAB_DAY) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                long startTime = calendar.getTimeInMillis();
                // Max and min for the window come from a single query over the four heart-rate
                // record types. A null result leaves both at 0.
                MeasurementsInfo info = MeasurementsDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT,
                        Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
                double heart = 0;
                double max = 0;
                double min = 0;
                if (dayHeartRate.size() > 0) {
                for(MeasurementsInfo allData : dayHeartRate){
                    heart +=allData.getType_value();
                }
                    // Plain mean of the series values, 0 when the list is empty. Example: 70, 80
                    // and 75 give 75. The int casts below truncate, so 72.8 shows 72.
                    heart = heart / dayHeartRate.size();
                }
                if (info != null) {
                    max = info.type_value;
                    min = info.type_value_other;
                }
                initHeartRate((int)heart,(int)max,(int)min);
            } else if (currentTabIndex == TAB_WEEK) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                long startTime = calendar.getTimeInMillis();
                MeasurementsInfo info = MeasurementsDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT,
                        Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
                double heart = 0;
                double max = 0;
                double min = 0;
                if (weekHeartRate.size() > 0) {
                    for(MeasurementsInfo allData : weekHeartRate){
                        heart +=allData.getType_value();
                    }
                    heart = heart / weekHeartRate.size();
                }
                if (info != null) {
                    max = info.type_value;
                    min = info.type_value_other;
                }
                initHeartRate((int)heart,(int)max,(int)min);
            } else if (currentTabIndex == TAB_MOUNTH) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                long startTime = calendar.getTimeInMillis();
                MeasurementsInfo info = MeasurementsDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT,
                        Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
                double heart = 0;
                double max = 0;
                double min = 0;
                if (mounthHeartRate.size() > 0) {
                    for(MeasurementsInfo allData : mounthHeartRate){
                        heart +=allData.getType_value();
                    }
                    heart = heart / mounthHeartRate.size();
                }
                if (info != null) {
                    max = info.type_value;
                    min = info.type_value_other;
                }
                initHeartRate((int)heart,(int)max,(int)min);
            } else if (currentTabIndex == TAB_YEAR) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.YEAR, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MONTH, 1);
                long startTime = calendar.getTimeInMillis();
                MeasurementsInfo info = MeasurementsDao.getInstance().findMaxAndMin(startTime,System.currentTimeMillis(), Constants.HEALTH_TYPE_HEART_RATE_PEACE, Constants.HEALTH_TYPE_HEART_RATE_SPORT,
                        Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
                double heart = 0;
                double max = 0;
                double min = 0;
                if (yearHeartRate.size() > 0) {
                    for(MeasurementsInfo allData : yearHeartRate){
                        heart +=allData.getType_value();
                    }
                    heart = heart / yearHeartRate.size();
                }
                if (info != null) {
                    max = info.type_value;
                    min = info.type_value_other;
                }
                initHeartRate((int)heart,(int)max,(int)min);
            }

        }else if (type== TAB_BLOOD_OXYGEN){
            // Blood oxygen averages its series the same way and passes the window start to
            // setBloodOxygenMaxAndMin, which merges two record sources for the extremes.
            rdi_goal.setTitleText(getResources().getString(R.string.average_blood_oxygen));
            if (currentTabIndex == TAB_DAY) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (dayBloodOxygen.size() > 0) {
                    for (MeasurementsInfo allData : dayBloodOxygen) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / dayBloodOxygen.size();
                }
                // The average is truncated to int before display, so 96.7 shows "96 %".
                setBloodOxygenMaxAndMin(startTime, (int) bloodOxygen);
            } else if (currentTabIndex == TAB_WEEK) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (weekBloodOxygen.size() > 0) {
                    for (MeasurementsInfo allData : weekBloodOxygen) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / weekBloodOxygen.size();
                }
                setBloodOxygenMaxAndMin(startTime, (int) bloodOxygen);
            } else if (currentTabIndex == TAB_MOUNTH) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (mounthBloodOxygen.size() > 0) {
                    for (MeasurementsInfo allData : mounthBloodOxygen) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / mounthBloodOxygen.size();
                }
                setBloodOxygenMaxAndMin(startTime, (int) bloodOxygen);
            } else if (currentTabIndex == TAB_YEAR) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.YEAR, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MONTH, 1);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (yearBloodOxygen.size() > 0) {
                    for (MeasurementsInfo allData : yearBloodOxygen) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / yearBloodOxygen.size();
                }
                setBloodOxygenMaxAndMin(startTime, (int) bloodOxygen);

            }


        }else if (type== TAB_WEIGHT){
            // Weight keeps the average as a double and shows it to one decimal via
            // setWeightMaxAndMin. In these branches the local named bloodOxygen sums weight
            // values.
            rdi_goal.setTitleText(getResources().getString(R.string.average_weight));
            if (currentTabIndex == TAB_DAY) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (dayWeight.size() > 0) {
                    for (MeasurementsInfo allData : dayWeight) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / dayWeight.size();
                }
                setWeightMaxAndMin(startTime, bloodOxygen);
            } else if (currentTabIndex == TAB_WEEK) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (weekWeight.size() > 0) {
                    for (MeasurementsInfo allData : weekWeight) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / weekWeight.size();
                }
                setWeightMaxAndMin(startTime, bloodOxygen);
            } else if (currentTabIndex == TAB_MOUNTH) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (mounthWeight.size() > 0) {
                    for (MeasurementsInfo allData : mounthWeight) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / mounthWeight.size();
                }
                setWeightMaxAndMin(startTime, bloodOxygen);
            } else if (currentTabIndex == TAB_YEAR) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.YEAR, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.MONTH, 1);
                long startTime = calendar.getTimeInMillis();
                double bloodOxygen = 0;
                if (yearWeight.size() > 0) {
                    for (MeasurementsInfo allData : yearWeight) {
                        bloodOxygen += allData.getType_value();
                    }
                    bloodOxygen = bloodOxygen / yearWeight.size();
                }
                setWeightMaxAndMin(startTime, bloodOxygen);
            }
        }
    }

    /**
     * Finds the blood-oxygen record high and low since startTime from two sources, plain
     * blood-oxygen records and combined heart-rate/blood-oxygen records, then writes the average
     * and the extremes through initBloodOxygen.
     */
    private void setBloodOxygenMaxAndMin(long startTime, int bloodOxygen) {
        double max2 = 0;
        double min2 = 0;
        MeasurementsInfo info1 = MeasurementsDao.getInstance().findMaxAndMin(startTime, System.currentTimeMillis(), Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT,
                Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE);
        MeasurementsInfo info2 = MeasurementsDao.getInstance().findMaxAndMinOhter(startTime, System.currentTimeMillis(), Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,
                Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT, Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
        // One non-null source is used as it is. With both present, the larger type_value is the
        // high and the smaller type_value_other the low: 99/94 and 98/92 give 99 and 92. With
        // neither, both stay 0.
        if (info1 != null || info2 != null) {
            if (info1 != null && info2 == null) {
                max2 = info1.type_value;
                min2 = info1.type_value_other;
            } else if (info1 == null && info2 != null) {
                max2 = info2.type_value;
                min2 = info2.type_value_other;
            } else  {
                if(info1.type_value >= info2.type_value){
                    max2 =  info1.type_value;
                }else {
                    max2 =  info2.type_value;
                }
                if(info1.type_value_other <= info2.type_value_other){
                    min2 =  info1.type_value_other;
                }else {
                    min2 =  info2.type_value_other;
                }

            }
        }
        initBloodOxygen(bloodOxygen, (int) max2, (int) min2);
    }

    /**
     * Same merge for weight: weight measurement records against HealthDataDao's weight extremes
     * since startTime. It then writes the average, high and low to one decimal with the kg unit.
     */
    private void setWeightMaxAndMin(long startTime, double weight) {
        double max1 = 0;
        double min1 = 0;
        MeasurementsInfo	info1 = MeasurementsDao.getInstance().findMaxAndMin(startTime, System.currentTimeMillis(), Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT,
                Constants.HEALTH_TYPE_WEIGHT, Constants.HEALTH_TYPE_WEIGHT);
        Log.d("SportsRecordDetailsActi", "time:"+getYearMonthDayHourMinute(startTime));
        MeasurementsInfo info2 = HealthDataDao.getInstance().findMaxAndMinWeight(startTime, System.currentTimeMillis());
        // Both null leaves high and low at 0.0, which is what the rows then show.
        if (info1 != null || info2 != null) {
            if (info1 != null && info2 == null) {
                max1 = info1.type_value;
                min1 = info1.type_value_other;
            } else if (info1 == null && info2 != null) {
                max1 = info2.type_value;
                min1 = info2.type_value_other;
            } else  {
                if(info1.type_value >= info2.type_value){
                    max1 =  info1.type_value;
                }else {
                    max1 =  info2.type_value;
                }
                if(info1.type_value_other <= info2.type_value_other){
                    min1 =  info1.type_value_other;
                }else {
                    min1 =  info2.type_value_other;
                }

            }
        }
        // One-decimal formatting with the default locale, so 65.24 shows "65.2".
        rdi_goal.setTextOne(String.format("%.1f",weight)+getResources().getString(R.string.kg));
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(String.format("%.1f",max1)+getResources().getString(R.string.kg));
        rdi_consumption.setTitleText(getResources().getString(R.string.record_low));
        rdi_consumption.setTextOne(String.format("%.1f",min1)+getResources().getString(R.string.kg));
    }

    /**
     * Writes the heart-rate average, high and low into the three rows. Each value is followed by a
     * space and the bpm label; the average row's title is set by the caller.
     */
    private void initHeartRate(int heart, int max, int min)
    {
        rdi_goal.setTextOne(String.valueOf(heart) +" " +getString(R.string.bpm_lower_case));
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(String.valueOf(max) +" " +getString(R.string.bpm_lower_case));
        rdi_consumption.setTitleText(getResources().getString(R.string.record_low));
        rdi_consumption.setTextOne(String.valueOf(min) +" "+ getString(R.string.bpm_lower_case));
    }
    /**
     * Writes the blood-oxygen average, high and low as whole percentages. The average row's title
     * is set by the caller.
     */
    private void initBloodOxygen(int bloodOxygen,int max,int min)
    {
        rdi_goal.setTextOne(String.valueOf(bloodOxygen) +" %");
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(String.valueOf(max) +" %");
        rdi_consumption.setTitleText(getResources().getString(R.string.record_low));
        rdi_consumption.setTextOne(String.valueOf(min) +" %");
    }
    /**
     * Week and month step summary: total over all rows, largest single row as the record, and the
     * integer daily mean. The parameter may be weekList or mounthList. rdi_goal is made visible
     * here; the other rows keep the visibility they already have.
     */
    private void Septwmy(List<HourDataInfo> weekList){
        int allStep = 0;
        long maxStep = 0;
        if (weekList.size() > 0) {
            for (HourDataInfo list : weekList) {
                allStep+= list.currentHourStepCount;
                if(maxStep < list.currentHourStepCount){
                    maxStep = list.currentHourStepCount;
                }
            }
        }
        rdi_goal.setVisibility(View.VISIBLE);
        rdi_goal.setTitleText(getResources().getString(R.string.cumulative_number));
        rdi_goal.setTextOne(allStep+getResources().getString(R.string.step));
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(maxStep+getResources().getString(R.string.step));
        rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean));
        if (weekList.size() > 0) {
            // Integer mean over the list size: 7 rows for a week, 30 for a month. Example: 7003 /
            // 7 = 1000. An empty list leaves the previous text in place.
            rdi_consumption.setTextOne(allStep/weekList.size()+getResources().getString(R.string.step));
        }
    }
    /**
     * Week and month activeness: record is the largest row, mean is integer total / size. Example:
     * a total of 5 over 7 rows gives 0, which shows the "less than one hour" text. rdi_goal is not
     * shown.
     */
    private void Actwmy(List<HourDataInfo> weekList){

        int allAct = 0;
        long maxAct = 0;
        if (weekList.size() > 0) {
            for (HourDataInfo list : weekList) {
                allAct += list.activeness;
                if(maxAct < list.activeness){
                    maxAct = list.activeness;
                }
            }
        }
        rdi_distance.setVisibility(View.VISIBLE);
        rdi_consumption.setVisibility(View.VISIBLE);
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(maxAct+getResources().getString(R.string.hour));
        rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean));
        if (weekList.size() > 0) {
            if(allAct/weekList.size()>0){
                rdi_consumption.setTextOne(allAct/weekList.size()+getResources().getString(R.string.hour));
            }else{
                rdi_consumption.setTextOne(getResources().getString(R.string.less_than_one_hour));
            }
        }
    }
    /**
     * Week and month calories: the total uses net values floored at 0, the record uses unfloored
     * net values starting from 0, and the mean is total / size to two decimals. Example: 7 rows
     * totalling 1400 give 200.00.
     */
    private void Expendwm(List<HourDataInfo> weekList){

        double  allExpend = 0;
        double  maxExpend = 0;
        if (weekList.size() > 0) {
            for (HourDataInfo list : weekList) {
                allExpend+= list.currentHourCalorie-restingCalories*list._id > 0?list.currentHourCalorie-restingCalories*list._id:0;
                Log.d("SportsRecordDetailsActi", "list.currentHourCalorie====:"+list.currentHourCalorie+"===="+"bm * list._id==="+restingCalories*list._id);
                if(maxExpend < list.currentHourCalorie-restingCalories*list._id){
                    maxExpend = list.currentHourCalorie-restingCalories*list._id;
                }
            }
        }
        rdi_distance.setVisibility(View.VISIBLE);
        rdi_consumption.setVisibility(View.VISIBLE);
        rdi_distance.setTitleText(getResources().getString(R.string.record_high));
        rdi_distance.setTextOne(String.format(FORMAT_DISTANCE,maxExpend)+getResources().getString(R.string.kilocalorie));
        rdi_consumption.setTitleText(getResources().getString(R.string.daily_mean));
        if (weekList.size() > 0) {
        rdi_consumption.setTextOne(String.format(FORMAT_DISTANCE,allExpend/weekList.size())+getResources().getString(R.string.kilocalorie));
        }
    }
    /**
     * Dispatches a period index to its loader and chart builder. Any value other than 0 to 3 loads
     * nothing.
     */
    private void addData(int currentTabIndex){
        if(currentTabIndex == TAB_DAY){
            initDay();
        } else if (currentTabIndex == TAB_WEEK) {
            initWeek();
        } else if (currentTabIndex == TAB_MOUNTH) {
            initMounth();
        } else if (currentTabIndex == TAB_YEAR) {
            initYear();
        }
    }
    /**
     * Builds the bar chart for the step, activeness and calorie types from hour or date rows. It
     * fixes the style, hides both y axes, shrinks the legend to nothing, then adds one entry per
     * row. Any other type adds no entries, so count stays 0 and the no-data text shows.
     */
    private void intoBarChart(List<HourDataInfo> weekList){
        bar.setTouchEnabled(true);
        bar.setScaleEnabled(false);
        bar.setDrawBarShadow(false);
        bar.setDrawValueAboveBar(true);
        bar.setDescription(" ");
        bar.setMaxVisibleValueCount(60);
        bar.setPinchZoom(false);
        bar.setDrawGridBackground(false);
        XAxis xAxis = bar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(tf);
        // Wider label spacing for month and year, where the axis has 30 or 13 slots instead of 25
        // or 7.
        if (currentTabIndex == TAB_DAY) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_WEEK) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_MOUNTH) {
            xAxis.setSpaceBetweenLabels(6);
        } else if (currentTabIndex == TAB_YEAR) {
            xAxis.setSpaceBetweenLabels(6);
        }
        YAxis leftAxis = bar.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        YAxis rightAxis = bar.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(tf);

        Legend l = bar.getLegend();
        l.setFormSize(0f);
        l.setTextSize(0f);
        l.setXEntrySpace(0f);
        l.setTypeface(tf);

        ArrayList<BarEntry> yVals = new ArrayList<>();
        int count = 0;
        if(weekList.size()>0){
        // The day tab places each bar at its row's hour field, matching the 25 hour labels. The
        // other tabs place rows by list position, matching the date labels built from the same
        // sorted list.
        if (currentTabIndex == TAB_DAY) {
            if(type ==TAB_STEP){
                for (int i = 0; i < weekList.size(); i++) {
                    float val = weekList.get(i).currentHourStepCount;
                    // Concatenating with "" and parsing turns the hour field into the int x index.
                    // A negative or oversized hour would fall outside the 25 labels.
                    int hour = Integer.parseInt(weekList.get(i).hour + "");
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
                    count+=weekList.get(i).currentHourStepCount;
                }
                // The axis top is at least 500 steps and rises to the tallest bar. An hour of 1200
                // steps sets it to 1200, while a quiet day keeps small bars low instead of filling
                // the chart.
                double steps = 500;
                for (HourDataInfo li : weekList) {
                    if(steps < li.currentHourStepCount) {
                        steps = li.currentHourStepCount;
                    }
                }
                leftAxis.setAxisMaxValue((float) steps);
            }else if(type ==TAB_ACT){
                for (int i = 0; i < weekList.size(); i++) {
                    float val = weekList.get(i).activeness;
                    int hour = Integer.parseInt(weekList.get(i).hour + "");
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
                    count+=weekList.get(i).activeness;
                }
            }else if(type ==TAB_EXPEND){
                for (int i = 0; i < weekList.size(); i++) {
                    // Bar height is the net calorie value truncated to int and floored at 0, so
                    // 70.9 becomes a 70 bar.
                    int val = (int)(weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id>0?weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id:0);
                    int hour =  Integer.parseInt(weekList.get(i).hour + "");
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
                    // count is an int, so the compound += narrows each double total; it is only
                    // tested against 0 below.
                    count+=weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id > 0?weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id:0;
                }
                // The calorie axis top starts at half of restingCalories and rises to the largest
                // unfloored net value.
                double kilocalorie = restingCalories/2;
                for (HourDataInfo li : weekList) {
                    if(kilocalorie < li.currentHourCalorie-restingCalories*li._id) {
                        kilocalorie = li.currentHourCalorie-restingCalories*li._id;
                    }
                }
                leftAxis.setAxisMaxValue((float) kilocalorie);
            }
        } else  {
            if(type ==TAB_STEP){
                for (int i = 0; i < weekList.size(); i++) {
                    // Step counts go through an int cast before becoming the float bar value, so
                    // the bar shows whole steps.
                    float val = (int) weekList.get(i).currentHourStepCount;
                    int hour =  i ;
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
                    count+=weekList.get(i).currentHourStepCount;
                }
                double steps = 500;
                for (HourDataInfo li : weekList) {
                    if(steps < li.currentHourStepCount) {
                        steps = li.currentHourStepCount;
                    }
                }
                leftAxis.setAxisMaxValue((float) steps);
            }else if(type ==TAB_ACT){
                for (int i = 0; i < weekList.size(); i++) {
                    float val = weekList.get(i).activeness;
                    BarEntry lj = new BarEntry(val, i);
                    yVals.add(lj);
                    count+=weekList.get(i).activeness;
                }
            }else if(type ==TAB_EXPEND){
                for (int i = 0; i < weekList.size(); i++) {
                    int val = (int) (weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id>0?weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id:0);
                    BarEntry lj = new BarEntry(val, i);
                    yVals.add(lj);
                    Log.d("SportsRecordDetailsActi", "list.get(i).currentHourCalorie:"+weekList.get(i).currentHourCalorie+"===bm * list.get(i)._id=="+restingCalories  * weekList.get(i)._id);
                    count+=weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id > 0?weekList.get(i).currentHourCalorie-restingCalories*weekList.get(i)._id:0;
                }
                double kilocalorie = restingCalories/2;
                for (HourDataInfo li : weekList) {
                    if(kilocalorie < li.currentHourCalorie-restingCalories*li._id) {
                        kilocalorie = li.currentHourCalorie-restingCalories*li._id;
                    }
                }
                leftAxis.setAxisMaxValue((float) kilocalorie);
            }
        }
        }
        // A single unlabelled data set: bars fill 40% of each slot, values are not drawn and
        // tapping highlights nothing.
        BarDataSet set = new BarDataSet(yVals, " ");
        set.setBarSpacePercent(60f);
        set.setColor(getResources().getColor(R.color.trend_blue));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        // The chart's slot count comes from xVals, so the initX caller must rebuild the labels
        // before calling this.
        BarData data = new BarData(xVals, dataSets);
        data.setDrawValues(false);
        data.setValueTextSize(10f);
        data.setHighlightEnabled(false);
        bar.setData(data);
        bar.invalidate();
        iv_line.setBackgroundColor(getResources().getColor(R.color.trend_blue));
        // A period with rows but all-zero values still counts as no data here.
        if (count > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Builds the running-distance bar chart with the same styling as intoBarChart. Day bars sit at
     * the hour of each run's startTime; the other tabs use the slot stored in _id by the loaders.
     * The no-data text depends on whether the list has records, not on their values.
     */
    private void intoRunningDistance(List<SportsDataInfo> runningList){
        bar.setTouchEnabled(true);
        bar.setScaleEnabled(false);
        bar.setDrawBarShadow(false);
        bar.setDrawValueAboveBar(true);
        bar.setDescription(" ");
        bar.setMaxVisibleValueCount(60);
        bar.setPinchZoom(false);
        bar.setDrawGridBackground(false);
        XAxis xAxis = bar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(tf);
        if (currentTabIndex == TAB_DAY) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_WEEK) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_MOUNTH) {
            xAxis.setSpaceBetweenLabels(6);
        } else if (currentTabIndex == TAB_YEAR) {
            xAxis.setSpaceBetweenLabels(6);
        }
        YAxis leftAxis = bar.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        YAxis rightAxis = bar.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(tf);

        Legend l = bar.getLegend();
        l.setFormSize(0f);
        l.setTextSize(0f);
        l.setXEntrySpace(0f);
        l.setTypeface(tf);

        ArrayList<BarEntry> yVals = new ArrayList<>();
        if(runningList.size()>0){
            // The axis top is at least 500 distance units and rises to the longest run. It is set
            // only when there are records.
            double maxdistance = 500;
            for (SportsDataInfo li : runningList) {
                if(maxdistance < li.distance) {
                    maxdistance = li.distance;
                }
            }
            leftAxis.setAxisMaxValue((float) maxdistance);
        if (currentTabIndex == TAB_DAY) {
                for (int i = 0; i < runningList.size(); i++) {
                    float val = (float)runningList.get(i).distance;
                    // getLongToHour gives "00" to "23", which parses to the x index of that hour's
                    // label.
                    int hour =  Integer.parseInt(getLongToHour(runningList.get(i).startTime));
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
                }
        } else  {
            for (int i = 0; i < runningList.size(); i++) {
                    int val = (int)runningList.get(i).distance;
                    // Week, month and year distances are truncated to int, and the bar goes at the
                    // slot index set in _id: 0..6, 0..29 or 0..11.
                    int hour =  (int)runningList.get(i).get_id();
                    BarEntry lj = new BarEntry(val, hour);
                    yVals.add(lj);
            }
        }
        }
        BarDataSet set = new BarDataSet(yVals, " ");
        set.setBarSpacePercent(60f);
        set.setColor(getResources().getColor(R.color.trend_blue));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(xVals, dataSets);
        data.setDrawValues(false);
        data.setValueTextSize(10f);
        data.setHighlightEnabled(false);
        bar.setData(data);
        bar.invalidate();
        iv_line.setBackgroundColor(getResources().getColor(R.color.trend_blue));
        if (runningList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Builds the line chart for heart rate, blood oxygen or weight. Points sit at the hour of
     * startTime on the day tab and at the _id slot otherwise. The no-data text shows when the
     * summed values are 0.
     */
    private void intoLineChar(List<MeasurementsInfo> info){
        line.setDescription("");
        line.setDrawGridBackground(false);
        line.setTouchEnabled(true);
        line.setScaleEnabled(false);
        line.setPinchZoom(false);
        line.setDrawGridBackground(false);
        line.setDrawMarkerViews(true);
        XAxis xAxis = line.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);
        // setDrawAxisLine is called twice; the later false is the one in effect.
        xAxis.setDrawAxisLine(false);
        xAxis.setTypeface(tf);
        if (currentTabIndex == TAB_DAY) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_WEEK) {
            xAxis.setSpaceBetweenLabels(4);
        } else if (currentTabIndex == TAB_MOUNTH) {
            xAxis.setSpaceBetweenLabels(6);
        } else if (currentTabIndex == TAB_YEAR) {
            xAxis.setSpaceBetweenLabels(6);
        }
        YAxis leftAxis = line.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setTypeface(tf);
        YAxis rightAxis = line.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(tf);
        Legend l = line.getLegend();
        l.setFormSize(0f);
        l.setTextSize(0f);
        l.setXEntrySpace(0f);
        l.setTypeface(tf);
        ArrayList<Entry> yVals = new ArrayList<>();
        int count = 0;
        if(info.size()>0){
            for (MeasurementsInfo list : info) {
               // count is an int, so += narrows each value; it only decides whether the no-data
               // label shows.
               count+=list.getType_value();
            }
        if (currentTabIndex == TAB_DAY) {
                for (int i = 0; i < info.size(); i++) {
                    // Day points keep their exact value and sit at the hour of startTime. For
                    // merged blood-oxygen and weight rows, that startTime was copied from the
                    // second source.
                    Entry lj = new Entry((float)info.get(i).getType_value(), Integer.parseInt(getLongToHour(info.get(i).startTime)));
                    yVals.add(lj);
                }
        } else  {
                for (int i = 0; i < info.size(); i++) {
                    // Other tabs truncate both value and slot to int, so 65.7 kg plots as 65.
                    Entry lj = new Entry( (int)info.get(i).getType_value(),(int)info.get(i).get_id());
                    yVals.add(lj);
                }
        }
        }
            LineDataSet set = new LineDataSet(yVals, " ");
        set.setLineWidth(1.5F);
        set.setCircleSize(4f);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setDrawValues(false);
        set.setColor(getResources().getColor(R.color.trend_pink));
        set.setCircleColor(getResources().getColor(R.color.trend_red));
        set.setCircleColorHole(getResources().getColor(R.color.trend_red));
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(set);
        LineData cd = new LineData(xVals, sets);
        cd.setHighlightEnabled(false);
        line.setData(cd);
        line.invalidate();
        iv_line.setBackgroundColor(getResources().getColor(R.color.trend_red));
        if (count > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Loads today's lists, rebuilds the 25 hour labels and draws the chart for the type. The hour
     * labels are built even when the list for the type is null, in which case no chart is drawn.
     */
    private void initDay() {
        addDayList();
        if(xVals==null){
            xVals = new ArrayList<String>();
        }else{
            xVals.clear();
        }
        // i % 25 equals i for 0..24, so the labels are "0" through "24" in order.
        for (int i = 0; i < 25; i++) {
            xVals.add(mHour[i % 25]);
        }
        if(type ==TAB_HEART_RATE){
            if(dayHeartRate!=null){
                intoLineChar(dayHeartRate);
            }
        }else if(type ==TAB_BLOOD_OXYGEN){
            if(dayBloodOxygen!=null){
                intoLineChar(dayBloodOxygen);
            }
        }else if(type ==TAB_WEIGHT){
            if(dayWeight!=null){
                intoLineChar(dayWeight);
            }
        }else if(type ==TAB_RUNNING_DISTANCE){
            if(dayRunningDistance!=null){
                intoRunningDistance(dayRunningDistance);
            }
        }else{
            if(dayList!=null){
                intoBarChart(dayList);
            }

        }


    }


    /**
     * Loads the week lists, labels each date slot and draws the chart for the type. weekList is
     * never null after addWeekList, so the labels are always rebuilt.
     */
    private void initWeek() {
        addWeekList();
        if(weekList!=null){
            if(xVals==null){
                xVals = new ArrayList<String>();
            }else{
                xVals.clear();
            }
           // The first and last slots get month-and-day labels in formatMD; the slots between show
           // only the day number.
           for(int week = 0;week<weekList.size();week++){
               if(week == 0){
                   xVals.add(getStringYearMonthDayToStingMonthDay(weekList.get(week).date,false));
               }else if(week == weekList.size()-1){
                   xVals.add(getStringYearMonthDayToStingMonthDay(weekList.get(week).date,false));
               }else {
                   xVals.add(getStringYearMonthDayToStingMonthDay(weekList.get(week).date,true));
               }
            }
            if(type ==TAB_HEART_RATE){
                if(weekHeartRate!=null){
                    intoLineChar(weekHeartRate);
                }
            }else if(type ==TAB_BLOOD_OXYGEN){
                if(weekBloodOxygen!=null){
                    intoLineChar(weekBloodOxygen);
                }
            }else if(type ==TAB_WEIGHT){
                if(weekWeight!=null){
                    intoLineChar(weekWeight);
                }
            }else if(type ==TAB_RUNNING_DISTANCE){
                if(weekRunningDistance!=null){
                    intoRunningDistance(weekRunningDistance);
                }
            }else{
                // After padding, weekList always has rows, so the bar chart is drawn for every
                // non-line, non-running type.
                if(weekList!=null){
                    if(weekList.size()>0){
                        intoBarChart(weekList);
                    }
                }
            }
        }
    }
    /**
     * Same as initWeek over the 30-date month list.
     */
    private void initMounth() {
        addMounthList();
        // The labels are built from the padded 30-row list, so they line up with Septwmy and the
        // bar positions.
        if(mounthList!=null){
            if(xVals==null){
                xVals = new ArrayList<String>();
            }else{
                xVals.clear();
            }
            for(int mounth = 0;mounth<mounthList.size();mounth++){
                if(mounth == 0){
                    xVals.add(getStringYearMonthDayToStingMonthDay(mounthList.get(mounth).date,false));
                }else if(mounth == mounthList.size()-1){
                    xVals.add(getStringYearMonthDayToStingMonthDay(mounthList.get(mounth).date,false));
                }else {
                    xVals.add(getStringYearMonthDayToStingMonthDay(mounthList.get(mounth).date,true));
                }
            }
            if(type ==TAB_HEART_RATE){
                if(mounthHeartRate!=null){
                    intoLineChar(mounthHeartRate);
                }
            }else if(type ==TAB_BLOOD_OXYGEN){
                if(mounthBloodOxygen!=null){
                    intoLineChar(mounthBloodOxygen);
                }
            }else if(type ==TAB_WEIGHT){
                if(mounthWeight!=null){
                    intoLineChar(mounthWeight);
                }
            }else if(type ==TAB_RUNNING_DISTANCE){
                if(mounthRunningDistance!=null){
                    intoRunningDistance(mounthRunningDistance);
                }
            }else{
                if(mounthList!=null){
                    if(mounthList.size()>0){
                        intoBarChart(mounthList);
                    }
                }
            }
        }
    }
    /**
     * Loads the year lists and labels the 13 rows in date order. The first and last show year and
     * month in formatYM, the rest the month in formatM. It then draws the chart for the type; the
     * line and running series fill only slots 0 to 11.
     */
    private void initYear() {
        addYearList();
          if(yearList!=null){
              if(xVals==null){
                  xVals = new ArrayList<String>();
              }else{
                  xVals.clear();
              }
              for(int year = 0;year<yearList.size();year++){
                  if(year == 0){
                      xVals.add(getStringYearMonthToStingYearMonth(yearList.get(year).date,false));
                  }else if(year==yearList.size()-1){
                      xVals.add(getStringYearMonthToStingYearMonth(yearList.get(year).date,false));
                  }else {
                      xVals.add(getStringYearMonthToStingYearMonth(yearList.get(year).date,true));
                  }
              }
                  if(type ==TAB_HEART_RATE){
                      if(yearHeartRate!=null){
                          intoLineChar(yearHeartRate);
                      }
                  }else if(type ==TAB_BLOOD_OXYGEN){
                      if(yearBloodOxygen!=null){
                          intoLineChar(yearBloodOxygen);
                      }
                  }else if(type ==TAB_WEIGHT){
                      if(yearWeight!=null){
                          intoLineChar(yearWeight);
                      }
                  }else if(type ==TAB_RUNNING_DISTANCE){
                      if(yearRunningDistance!=null){
                          intoRunningDistance(yearRunningDistance);
                      }
                  }else{
                      if(yearList!=null){
                          if(yearList.size()>0){
                              intoBarChart(yearList);
                          }
                      }
                  }
          }

    }


    /**
     * Rebuilds dayList from today's stored hourly rows plus a live row for the current hour. It
     * then queries each hour from 0 to the current one for heart rate, blood oxygen, weight and
     * running, and finally sorts every series.
     */
    private void addDayList() {
        if (dayList != null) {
            dayList.clear();
        }
        // The day key is the yyyyMMdd string of now. A null result becomes an empty list so the
        // loops below can run.
        dayList =  HourDataDao.getInstance().findHourDataByDay(getDateStringOther(System.currentTimeMillis()));
        if (dayList == null) {
            dayList = new ArrayList<HourDataInfo>();
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
       // c keeps today's date with minute 0 and the current seconds. The hour h bounds the
       // per-hour loop below.
       int h = c.get(Calendar.HOUR_OF_DAY);
       c.set(Calendar.MINUTE, 0);
        if (dayList.size() > 0) {
            for (int i = 0; i < dayList.size(); i++) {
                // Stored hours get _id 1 so the calorie formulas subtract one hour of resting
                // calories. The live row added next gets 0, so its calories are shown in full.
                dayList.get(i)._id=1;
            }

        }
        HourDataInfo hourinfo = new HourDataInfo();
        hourinfo.hour = h;
        // Live counters for the hour in progress: steps and activeness from ZhealthSportsUtils,
        // and calories from SharedPreferences with a default of 0.
        hourinfo.currentHourStepCount = ZhealthSportsUtils.getCurrentStepCount();
        hourinfo.currentHourCalorie =  ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
        hourinfo.activeness = ZhealthSportsUtils.getCurrentActivity();
        hourinfo._id=0;
        dayList.add(hourinfo);

        if(dayHeartRate==null){
            dayHeartRate = new ArrayList<MeasurementsInfo>();
        }
        if(dayBloodOxygen==null){
            dayBloodOxygen = new ArrayList<MeasurementsInfo>();
        }
        if(dayWeight==null){
            dayWeight = new ArrayList<MeasurementsInfo>();
        }
        if(dayRunningDistance==null){
            dayRunningDistance = new ArrayList<SportsDataInfo>();
        }
        // The series objects are reused and cleared rather than replaced.
        dayHeartRate.clear();
        dayBloodOxygen.clear();
        dayWeight.clear();
        dayRunningDistance.clear();
        // h + 1 windows: at 9 o'clock there are ten, from hour 0 to hour 10.
        for(int series = 0;series < h+1;series++){

            c.set(Calendar.HOUR_OF_DAY,series );
            long startTime = c.getTimeInMillis();
            Log.d("TrendFragment", "time"+Utils.getYearMonthDayHourMinute(startTime));
            // HOUR_OF_DAY 24 in the last window of the day rolls to hour 0 of the next day,
            // because Calendar is lenient by default.
            c.set(Calendar.HOUR_OF_DAY, series+1);
            long endtime = c.getTimeInMillis();
            Log.d("TrendFragment", "time1---"+Utils.getYearMonthDayHourMinute(endtime));
            // Four queries per window: heart-rate types, plain blood-oxygen types, combined
            // heart-rate/blood-oxygen types and weight. A fifth query reads weight from
            // HealthDataDao.
            List<MeasurementsInfo> list1 = MeasurementsDao.getInstance().findDayForDay(startTime,endtime,
                    Constants.HEALTH_TYPE_HEART_RATE_PEACE,Constants.HEALTH_TYPE_HEART_RATE_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list2 = MeasurementsDao.getInstance().findDayForDay(startTime,endtime,
                    Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
            List<MeasurementsInfo> list5 = MeasurementsDao.getInstance().findDayForDay(startTime,endtime,
                    Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list3 = MeasurementsDao.getInstance().findDayForDay(startTime,endtime,
                    Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT);
            List<HealthData> list4 =  HealthDataDao.getInstance().findDayForDay(startTime,endtime);
          // At most one running record per hour is kept; findSportBydate returns a single record.
          SportsDataInfo list6 =  SportsDataDao.getInstance().findSportBydate(startTime,endtime, Constants.MOTION_TYPE_RUNNING,0L);
            if(list6!=null){
                dayRunningDistance.add(list6);
            }
            Log.d("TrendFragment", "dayList1:"+list1+"time="+getDateStringOther(startTime));
            Log.d("TrendFragment", "dayList2:"+list2+"time="+getDateStringOther(startTime));
            Log.d("TrendFragment", "dayList3:"+list3+"time="+getDateStringOther(startTime));
            Log.d("TrendFragment", "dayList4:"+list4+"time="+getDateStringOther(startTime));
            Log.d("TrendFragment", "dayList5:"+list5+"time="+getDateStringOther(startTime));
            Log.d("TrendFragment", "dayList6:"+list6+"time="+getDateStringOther(startTime));
            if(list1!=null){
                if(list1.size()>0){
                    // Only the first returned heart-rate row of each hour enters the series.
                    MeasurementsInfo info = list1.get(0);
                    dayHeartRate.add(info);
                }
            }
            // Blood-oxygen merge. Plain records alone add their first row. Combined records alone
            // add a new row whose value is the combined row's type_value_other. Both present
            // average the two into the plain row: 97 and 95 give 96.
            if((list2!=null&&list2.size()>0)||(list5!=null&&list5.size()>0)){
                if(list2!=null&&list2.size()>0&&(list5==null||list5.size()==0)){
                    MeasurementsInfo info = list2.get(0);
                    dayBloodOxygen.add(info);
                }
                if((list2==null||list2.size()==0)&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = new MeasurementsInfo();
                    info.startTime = list5.get(0).startTime;
                    info.type_value = list5.get(0).type_value_other;
                    dayBloodOxygen.add(info);
                }if(list2!=null&&list2.size()>0&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = list2.get(0);
                    info.startTime = list5.get(0).startTime;
                    info.type_value =  (info.type_value+list5.get(0).type_value_other)/2;
                    dayBloodOxygen.add(info);
                }
            }
            // Weight merge in the same three cases, using HealthData weight and start_time as the
            // second source. Example: 70 and 72 give 71.
            if((list3!=null&&list3.size()>0)||(list4!=null&&list4.size()>0)){
                if(list3!=null&&list3.size()>0&&(list4==null||list4.size()==0)){
                    MeasurementsInfo info = list3.get(0);
                    dayWeight.add(info);
                }
                if((list3==null||list3.size()==0)&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info =new MeasurementsInfo();
                    info.startTime = list4.get(0).start_time;
                    info.type_value = list4.get(0).weight;
                    dayWeight.add(info);
                }
                if(list3!=null&&list3.size()>0&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info = list3.get(0);
                    info.startTime = list4.get(0).start_time;
                    info.type_value =  (info.type_value + list4.get(0).weight)/2;
                    dayWeight.add(info);
                }
            }
            }


        // Running records sorted by startTime, earliest first.
        Collections.sort(dayRunningDistance, new Comparator<SportsDataInfo>() {
            @Override
            public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
                return lhs.getStartTime() < rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);//按开始时间排序
            }
        });
        // Collectionsort orders by date, newest first. All day entries share one date, and
        // Collections.sort is stable, so they stay in hour order.
        Collectionsort(dayHeartRate);
        Collectionsort(dayBloodOxygen);
        Collectionsort(dayWeight);
    }

    /**
     * Rebuilds weekList as seven date rows, oldest first, and adds today's live counters to index
     * 6. It then fills the weekly measurement and running series, one entry per day with _id 6 - k
     * for the day k days back.
     */
    private void addWeekList() {
        if (weekList != null) {
            weekList.clear();
        }
        // Date range from now minus six 24-hour spans to today, as yyyyMMdd strings.
        // 1000*60*60*24*6 = 518,400,000 fits in int.
        weekList =  HourDataDao.getInstance().findDayForDay(getDateStringOther(System.currentTimeMillis() - (1000*60*60*24*6)),getDateStringOther(System.currentTimeMillis()));
        if (weekList == null) {
            weekList = new ArrayList<HourDataInfo>();
        }
        HashMap<String, HourDataInfo> map = new HashMap<String, HourDataInfo>();
        if (weekList.size() > 0) {
            for (int i = 0; i < weekList.size(); i++) {
                // Indexes stored rows by date. If two rows share a date, the later one wins in the
                // map, but both stay in the list.
                map.put(weekList.get(i).date, weekList.get(i));
            }
        }
        // Adds an empty row carrying only the date for each of the seven days with no stored row,
        // so every day has a slot and a label.
        for (int i = 0; i < 7; i++) {
            HourDataInfo  info = map.get(getDateStringOther(System.currentTimeMillis() - (1000 * 60 * 60 * 24*i)));
            if (info == null) {
                HourDataInfo hourinfo = new HourDataInfo();
                hourinfo.date = getDateStringOther(System.currentTimeMillis() -  (1000 * 60 * 60 * 24*i));
                weekList.add(hourinfo);
            }

        }

            Collections.sort(weekList, new Comparator<HourDataInfo>() {
                @Override
                public int compare(HourDataInfo lhs, HourDataInfo rhs) {
                    // Parses the yyyyMMdd strings as ints, so numeric order is calendar order; the
                    // difference of two such values cannot overflow. Every row needs a numeric
                    // date here.
                    return  Integer.valueOf(lhs.getDate()) - Integer.valueOf(rhs.getDate());
                }
            });
        // Index 6 is today only while each date has at most one row, so the list holds exactly
        // seven.
        weekList.get(6).activeness+=ZhealthSportsUtils.getCurrentActivity();
        weekList.get(6).currentHourCalorie+=ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
        weekList.get(6).currentHourStepCount+=ZhealthSportsUtils.getCurrentStepCount();

        // c is today at hour 0, minute 0, with the current seconds. Each day window is measured
        // back from it in fixed 24-hour steps.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY,0 );
        c.set(Calendar.MINUTE,0);
        if(weekHeartRate==null){
            weekHeartRate = new ArrayList<MeasurementsInfo>();
        }
        if(weekBloodOxygen==null){
            weekBloodOxygen = new ArrayList<MeasurementsInfo>();
        }
        if(weekWeight==null){
            weekWeight = new ArrayList<MeasurementsInfo>();
        }
        if(weekRunningDistance==null){
            weekRunningDistance = new ArrayList<SportsDataInfo>();
        }
        weekHeartRate.clear();
        weekBloodOxygen.clear();
        weekWeight.clear();
        weekRunningDistance.clear();
        for(int series = 0;series < 7;series++){
            long startTime = c.getTimeInMillis()-(1000*60*60*24*series);
            long endTime=0;
            // Day 0 ends now. Day k runs from k days back to k - 1 days back, so the seven windows
            // tile the week without gaps.
            if(series==0){
                endTime = System.currentTimeMillis();
            }else {
                endTime = c.getTimeInMillis()-(1000*60*60*24*(series-1));
            }
            List<MeasurementsInfo> list1 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_HEART_RATE_PEACE,Constants.HEALTH_TYPE_HEART_RATE_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list2 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
            List<MeasurementsInfo> list5 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list3 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT);
            List<HealthData> list4 =  HealthDataDao.getInstance().findDayForDay(startTime,endTime);
            SportsDataInfo list6 =SportsDataDao.getInstance().findSportBydate(startTime,endTime, Constants.MOTION_TYPE_RUNNING,0L);
            Log.d("TrendFragment", "weekList1:"+list1+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "weekList2:"+list2+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "weekList3:"+list3+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "weekList4:"+list4+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "weekList5:"+list5+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "weekList6:"+list6+"time="+getYearMonthDayHourMinute(startTime));
            if(list6!=null){
                // The slot runs 6 - series, so today is 6 and six days ago is 0, the same indexes
                // the date labels use after the ascending sort.
                list6._id = 6-series;
                weekRunningDistance.add(list6);
            }
            if(list1!=null){
                if(list1.size()>0){
                    MeasurementsInfo info = list1.get(0);
                    info._id = 6-series;
                    weekHeartRate.add(info);
                }
            }
            if((list2!=null&&list2.size()>0)||(list5!=null&&list5.size()>0)){
                if(list2!=null&&list2.size()>0&&(list5==null||list5.size()==0)){
                    MeasurementsInfo info = list2.get(0);
                    info._id = 6-series;
                    weekBloodOxygen.add(info);
                }
                if((list2==null||list2.size()==0)&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = new MeasurementsInfo();
                    info._id = 6-series;
                    info.startTime = list5.get(0).startTime;
                    info.type_value = list5.get(0).type_value_other;
                    weekBloodOxygen.add(info);
                }if(list2!=null&&list2.size()>0&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = list2.get(0);
                    info._id = 6-series;
                    info.startTime = list5.get(0).startTime;
                    info.type_value =  (info.type_value + list5.get(0).type_value_other)/2;
                    weekBloodOxygen.add(info);
                }
            }
            if((list3!=null&&list3.size()>0)||(list4!=null&&list4.size()>0)){
                if(list3!=null&&list3.size()>0&&(list4==null||list4.size()==0)){
                    MeasurementsInfo info = list3.get(0);
                    info._id = 6-series;
                    weekWeight.add(info);
                }
                if((list3==null||list3.size()==0)&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info = new MeasurementsInfo();
                    info._id = 6-series;
                    info.startTime = list4.get(0).start_time;
                    info.type_value = list4.get(0).weight;
                    weekWeight.add(info);
                }
                if(list3!=null&&list3.size()>0&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info = list3.get(0);
                    info._id = 6-series;
                    info.startTime = list4.get(0).start_time;
                    info.type_value =  (info.type_value + list4.get(0).weight)/2;
                    weekWeight.add(info);
                }
            }

        }

        // Running records earliest first. Their x position comes from _id, not from list order.
        Collections.sort(weekRunningDistance, new Comparator<SportsDataInfo>() {
            @Override
            public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
                return lhs.getStartTime() < rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);//按开始时间排序
            }
        });
        // Newest-first order for the measurement series. The averages in initTabAndType do not
        // depend on order, and the chart places points by _id.
        Collectionsort(weekHeartRate);
        Collectionsort(weekBloodOxygen);
        Collectionsort(weekWeight);
    }

    /**
     * Same pattern as addWeekList over a month. Bars and measurement series cover the same 30
     * days.
     */
    private void addMounthList() {
        if (mounthList != null) {
            mounthList.clear();
        }
        // Month range from 29 days back to today. The long constant keeps 29 days of milliseconds
        // out of int arithmetic.
        mounthList =  HourDataDao.getInstance().findDayForDay(getDateStringOther(System.currentTimeMillis() - (DAY_OF_MILLISECONDS*29)), getDateStringOther(System.currentTimeMillis()));
        if (mounthList == null) {
            mounthList = new ArrayList<HourDataInfo>();
        }
        HashMap<String, HourDataInfo> map = new HashMap<String, HourDataInfo>();
        if (mounthList.size() > 0) {
            for (int i = 0; i < mounthList.size(); i++) {
                map.put(mounthList.get(i).date, mounthList.get(i));
            }
        }
        // Pads to 30 calendar dates: today and the 29 before it, the days the DAO query above
        // covers. Missing dates get an empty row carrying only the date string, so every date
        // has a bar slot and a label.
        for (int i = 0; i < 30; i++) {
            HourDataInfo  info = map.get(getDateStringOther(System.currentTimeMillis() - (DAY_OF_MILLISECONDS*i)));
            if (info == null) {
                HourDataInfo hourinfo = new HourDataInfo();
                hourinfo.date = getDateStringOther(System.currentTimeMillis() -  (DAY_OF_MILLISECONDS*i));
                mounthList.add(hourinfo);
            }

        }
            Collections.sort(mounthList, new Comparator<HourDataInfo>() {
                @Override
                public int compare(HourDataInfo lhs, HourDataInfo rhs) {
                    return Integer.valueOf(lhs.getDate())-Integer.valueOf(rhs.getDate());
                }
            });
        // The padding loop covers 30 dates (i = 0..29), so after the ascending sort index 29 is
        // today. Today's live counters are added there. As with the week list, this assumes one
        // stored row per date.
        mounthList.get(29).activeness+=ZhealthSportsUtils.getCurrentActivity();
        mounthList.get(29).currentHourCalorie+=ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
        mounthList.get(29).currentHourStepCount+=ZhealthSportsUtils.getCurrentStepCount();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY,0 );
        c.set(Calendar.MINUTE, 0);
        if(mounthHeartRate==null){
            mounthHeartRate = new ArrayList<MeasurementsInfo>();
        }
        if(mounthBloodOxygen==null){
            mounthBloodOxygen = new ArrayList<MeasurementsInfo>();
        }
        if(mounthWeight==null){
            mounthWeight = new ArrayList<MeasurementsInfo>();
        }
        if(mounthRunningDistance==null){
            mounthRunningDistance = new ArrayList<SportsDataInfo>();
        }
         mounthHeartRate.clear();
         mounthBloodOxygen.clear();
         mounthWeight.clear();
        mounthRunningDistance.clear();
        for(int series = 0;series < 30;series++){
            // Thirty day windows stepped back from today's start, the first ending now. Each
            // entry's slot is 29 - series, so today is 29.
            long startTime = c.getTimeInMillis()-(DAY_OF_MILLISECONDS*series);
            long endTime=0;
            if(series==0){
                endTime = System.currentTimeMillis();
            }else {
                endTime = c.getTimeInMillis()-(DAY_OF_MILLISECONDS*(series-1));
            }
            List<MeasurementsInfo> list1 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_HEART_RATE_PEACE,Constants.HEALTH_TYPE_HEART_RATE_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list2 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
            List<MeasurementsInfo> list5 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list3 = MeasurementsDao.getInstance().findDayForDay(startTime,endTime,
                    Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT);
            List<HealthData> list4 =  HealthDataDao.getInstance().findDayForDay(startTime,endTime);
            SportsDataInfo list6 =SportsDataDao.getInstance().findSportBydate(startTime,endTime, Constants.MOTION_TYPE_RUNNING,0L);
            Log.d("TrendFragment", "mounthList1:"+list1+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "mounthList2:"+list2+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "mounthList3:"+list3+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "mounthList4:"+list4+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "mounthList5:"+list5+"time="+getYearMonthDayHourMinute(startTime));
            Log.d("TrendFragment", "mounthList6:"+list6+"time="+getYearMonthDayHourMinute(startTime));
            if(list6!=null){
                list6._id = 29-series;
                mounthRunningDistance.add(list6);
            }
            if(list1!=null){
                if(list1.size()>0){
                    MeasurementsInfo info = list1.get(0);
                    info._id = 29-series;
                    mounthHeartRate.add(info);
                }
            }
            if((list2!=null&&list2.size()>0)||(list5!=null&&list5.size()>0)){
                if(list2!=null&&list2.size()>0&&(list5==null||list5.size()==0)){
                    MeasurementsInfo info = list2.get(0);
                    info._id = 29-series;
                    mounthBloodOxygen.add(info);
                }
                if((list2==null||list2.size()==0)&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = new MeasurementsInfo();
                    info._id = 29-series;
                    info.startTime = list5.get(0).startTime;
                    info.type_value = list5.get(0).type_value_other;
                    mounthBloodOxygen.add(info);
                }if(list2!=null&&list2.size()>0&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info = list2.get(0);
                    info._id = 29-series;
                    info.startTime = list5.get(0).startTime;
                    info.type_value =  (info.type_value + list5.get(0).type_value_other)/2;
                    mounthBloodOxygen.add(info);
                }
            }
            if((list3!=null&&list3.size()>0)||(list4!=null&&list4.size()>0)){
                if(list3!=null&&list3.size()>0&&(list4==null||list4.size()==0)){
                    MeasurementsInfo info = list3.get(0);
                    info._id = 29-series;
                    mounthWeight.add(info);
                }
                if((list3==null||list3.size()==0)&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info = new MeasurementsInfo();
                    info._id = 29-series;
                    info.startTime = list4.get(0).start_time;
                    info.type_value = list4.get(0).weight;
                    mounthWeight.add(info);
                }
                if(list3!=null&&list3.size()>0&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info = list3.get(0);
                    info._id = 29-series;
                    info.startTime = list4.get(0).start_time;
                    info.type_value =  (info.type_value + list4.get(0).weight)/2;
                    mounthWeight.add(info);
                }
            }
            }
        Collections.sort(mounthRunningDistance, new Comparator<SportsDataInfo>() {
            @Override
            public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
                return lhs.getStartTime() < rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);//按开始时间排序
            }
        });

        Collectionsort(mounthHeartRate);
        Collectionsort(mounthBloodOxygen);
        Collectionsort(mounthWeight);
    }

    /**
     * Builds twelve monthly rows ending with the current month, adds today's live counters to the
     * last, and appends an empty row for next month, sorting all 13 by date. It then fills the
     * yearly measurement and running series, one entry per month with _id 0 to 11, oldest first.
     */
    private void addYearList() {
        if(yearList==null){
            yearList = new ArrayList<HourDataInfo>();
        }
        yearList.clear();
        Calendar c = Calendar.getInstance();
        Calendar c1 = Calendar.getInstance();
        long startTime = System.currentTimeMillis();
        c.setTimeInMillis(startTime);
        // Base month: one year back, day 1, hour 0. Every loop pass steps forward from this base
        // and then returns to it.
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        for(int i = 0; i<12; i++){
            // Pass i moves i + 1 months ahead of the base, so i = 0 is eleven months back and i =
            // 11 is the current month. It queries from day 1 to the last day at hour 23 (one month
            // forward, one day back).
            c.add(Calendar.MONTH,i+1 );
            c.set(Calendar.HOUR_OF_DAY, 0);
            long time = c.getTimeInMillis();
            c.add(Calendar.MONTH,1 );
            c.add(Calendar.DAY_OF_MONTH, -1);
            c.set(Calendar.HOUR_OF_DAY, 23);
            long time1 = c.getTimeInMillis();
            Log.e("TrendFragment", "getDateStringOther(time)=="+getDateStringOther(time)+"---getDateStringOther(time1)==="+getDateStringOther(time1));
            List<HourDataInfo> list  = HourDataDao.getInstance().findMonthForYear(getDateStringOther(time),getDateStringOther(time1));
            if(list!=null){
                if(list.size()>0){
                    yearList.add(list.get(0));
                }
            }
            // Steps back i + 1 months and resets the day to 1, returning c to the base month day
            // 1. A clamped last day is handled because the day is set afterwards.
            c.add(Calendar.MONTH,-(i+1) );
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        // findMonthForYear always returns one row, dated the month's last day when the month has
        // no data, so yearList holds all 12 months. Rows are appended oldest month first, so index
        // 11 is the current month. Today's live activity, calorie and step counters are added to it.
        yearList.get(11).activeness+=ZhealthSportsUtils.getCurrentActivity();
        yearList.get(11).currentHourCalorie+=ZhealthSportsUtils.getFloatFromSharedPreferences("hourData_currentHourCalorie", 0);
        yearList.get(11).currentHourStepCount+=ZhealthSportsUtils.getCurrentStepCount();
        // The extra row is dated the first day of next month and has zero counters. It gives the
        // chart a 13th slot after the current month.
        HourDataInfo info = new HourDataInfo();
        c1.setTimeInMillis(startTime);
        c1.set(Calendar.DAY_OF_MONTH, 1);
        c1.add(Calendar.MONTH,1 );
        info.date = getDateStringOther(c1.getTimeInMillis());
        // add at index 12 needs exactly twelve rows already in the list, which the month loop and
        // the get(11) above also rely on.
        yearList.add(12,info);
            if (yearList != null && yearList.size() > 0) {
                // Sorts the 13 rows by their yyyyMMdd date, oldest month first.
                Collections.sort(yearList, new Comparator<HourDataInfo>() {
                    @Override
                    public int compare(HourDataInfo lhs, HourDataInfo rhs) {
                        return Integer.valueOf(lhs.getDate())-Integer.valueOf(rhs.getDate());
                    }
                });

            }


        if(yearHeartRate==null){
            yearHeartRate = new ArrayList<MeasurementsInfo>();
        }
        if(yearBloodOxygen==null){
            yearBloodOxygen = new ArrayList<MeasurementsInfo>();
        }
        if(yearWeight==null){
            yearWeight = new ArrayList<MeasurementsInfo>();
        }
        if(yearRunningDistance==null){
            yearRunningDistance = new ArrayList<SportsDataInfo>();
        }
        yearHeartRate.clear();
        yearBloodOxygen.clear();
        yearWeight.clear();
        yearRunningDistance.clear();
        // c is back on the base month here, so this loop walks the same twelve months as the row
        // loop with the same forward-and-back stepping.
        for(int series = 0;series < 12;series++){
            c.add(Calendar.MONTH,series+1 );
            c.set(Calendar.HOUR_OF_DAY, 0);
            long time = c.getTimeInMillis();
            c.add(Calendar.MONTH,1 );
            c.add(Calendar.DAY_OF_MONTH, -1);
            c.set(Calendar.HOUR_OF_DAY, 23);
            long time1 = c.getTimeInMillis();
            Log.e("TrendFragment", "time)=="+getDateStringOther(time)+"---time1)==="+getDateStringOther(time1));
            List<MeasurementsInfo> list1 = MeasurementsDao.getInstance().findDayForDay(time,time1,
                    Constants.HEALTH_TYPE_HEART_RATE_PEACE,Constants.HEALTH_TYPE_HEART_RATE_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list2 = MeasurementsDao.getInstance().findDayForDay(time,time1,
                    Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT);
            List<MeasurementsInfo> list5 = MeasurementsDao.getInstance().findDayForDay(time,time1,
                    Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT,Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE);
            List<MeasurementsInfo> list3 = MeasurementsDao.getInstance().findDayForDay(time,time1,
                    Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT,Constants.HEALTH_TYPE_WEIGHT);
            List<HealthData> list4 =  HealthDataDao.getInstance().findDayForDay(time,time1);
            SportsDataInfo list6 =SportsDataDao.getInstance().findSportBydate(time,time1, Constants.MOTION_TYPE_RUNNING,0L);
            Log.d("TrendFragment", "yearList1:"+list1+"time="+getYearMonthDayHourMinute(time));
            Log.d("TrendFragment", "yearList2:"+list2+"time="+getYearMonthDayHourMinute(time));
            Log.d("TrendFragment", "yearList3:"+list3+"time="+getYearMonthDayHourMinute(time));
            Log.d("TrendFragment", "yearList4:"+list4+"time="+getYearMonthDayHourMinute(time));
            Log.d("TrendFragment", "yearList5:"+list5+"time="+getYearMonthDayHourMinute(time));
            Log.d("TrendFragment", "yearList6:"+list6+"time="+getYearMonthDayHourMinute(time));
            if(list6!=null){
                // The slot is the loop index, so the oldest month is 0 and the current month 11,
                // matching the first twelve label slots.
                list6._id = series;
                yearRunningDistance.add(list6);
            }
            if(list1!=null){
                if(list1.size()>0){
                    MeasurementsInfo info1 = list1.get(0);
                    info1._id = series;
                    yearHeartRate.add(info1);
                }
            }
            if((list2!=null&&list2.size()>0)||(list5!=null&&list5.size()>0)){
                if(list2!=null&&list2.size()>0&&(list5==null||list5.size()==0)){
                    MeasurementsInfo info1 = list2.get(0);
                    info1._id = series;
                    yearBloodOxygen.add(info1);
                }
                if((list2==null||list2.size()==0)&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info1 = new MeasurementsInfo();
                    info1._id = series;
                    info1.startTime = list5.get(0).startTime;
                    info1.type_value = list5.get(0).type_value_other;
                    yearBloodOxygen.add(info1);
                }if(list2!=null&&list2.size()>0&&list5!=null&&list5.size()>0){
                    MeasurementsInfo info1 = list2.get(0);
                    info1._id = series;
                    info1.startTime = list5.get(0).startTime;
                    info1.type_value =  (info1.type_value + list5.get(0).type_value_other)/2;
                    yearBloodOxygen.add(info1);
                }
            }
            if((list3!=null&&list3.size()>0)||(list4!=null&&list4.size()>0)){
                if(list3!=null&&list3.size()>0&&(list4==null||list4.size()==0)){
                    MeasurementsInfo info1 = list3.get(0);
                    info1._id = series;
                    yearWeight.add(info1);
                }
                if((list3==null||list3.size()==0)&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info1 = new MeasurementsInfo();
                    info1._id = series;
                    info1.startTime = list4.get(0).start_time;
                    info1.type_value = list4.get(0).weight;
                    yearWeight.add(info1);
                }
                if(list3!=null&&list3.size()>0&&list4!=null&&list4.size()>0){
                    MeasurementsInfo info1 = list3.get(0);
                    info1._id = series;
                    info1.startTime = list4.get(0).start_time;
                    info1.type_value =  (info1.type_value + list4.get(0).weight)/2;
                    yearWeight.add(info1);
                }
            }

            // Returns c to the base month day 1 for the next pass.
            c.add(Calendar.MONTH,-(series+1) );
            c.set(Calendar.DAY_OF_MONTH, 1);
        }

        Collections.sort(yearRunningDistance, new Comparator<SportsDataInfo>() {
            @Override
            public int compare(SportsDataInfo lhs, SportsDataInfo rhs) {
                return lhs.getStartTime() < rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);//按开始时间排序
            }
        });

        Collectionsort(yearHeartRate);
        Collectionsort(yearBloodOxygen);
        Collectionsort(yearWeight);
    }

    /**
     * Sorts measurements by the yyyyMMdd date of getTimeInMillis, newest date first. Entries on
     * the same date keep their order, because the sort is stable.
     */
    private void Collectionsort(ArrayList<MeasurementsInfo> list) {
        Collections.sort(list, new Comparator<MeasurementsInfo>() {
            @Override
            public int compare(MeasurementsInfo lhs, MeasurementsInfo rhs) {
                // rhs minus lhs gives the descending order. Both dates parse to eight-digit ints,
                // so the difference stays in range.
                return Integer.valueOf(getDateStringOther(rhs.getTimeInMillis()))-Integer.valueOf(getDateStringOther(lhs.getTimeInMillis()));//按日期倒序
            }
        });
    }

    /**
     * Formats a timestamp as year, month, day and 24-hour time. The Chinese pattern is used when
     * Utils.isChinese() is true, otherwise a month-name pattern in the default locale with a
     * leading space. Here it only feeds log lines.
     */
    public static String getYearMonthDayHourMinute(long timeMillis) {

        SimpleDateFormat formatter = null;
        if (Utils.isChinese()) {
            formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        } else {
            formatter = new SimpleDateFormat(" MMM d, yyyy,HH:mm", Locale.getDefault());
        }
        String str = formatter.format(new Date(timeMillis));
        return str;
    }
    /**
     * yyyyMMdd string in the default time zone. It is the day key for DAO queries, for the week
     * and month padding maps and for every date sort.
     */
    public static String getDateStringOther(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(cal.getTime());
    }
    /**
     * Two-digit 24-hour value "00" to "23". Callers parse it into a chart x index, so "07" becomes
     * 7.
     */
    public static String getLongToHour(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        return formatter.format(cal.getTime());
    }



    /**
     * Turns a yyyyMMdd string into an axis label: the day number alone when isOnlyDay is true,
     * otherwise month and day in formatMD. A string that fails to parse leaves dt2 null, and the
     * getTime call then throws NullPointerException.
     */
    public static String getStringYearMonthDayToStingMonthDay(String day,boolean isOnlyDay) {
             SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//小写的mm表示的是分钟
             Date dt2 = null;
            try {
                dt2 =sdf.parse(day);
            } catch (Exception e) {
                e.printStackTrace();
            }
        if(isOnlyDay){
            return getDateLongToDay(dt2.getTime());
        }else{
            return getDateStringYearMounthOther(dt2.getTime());
        }

     }

    /**
     * Month-and-day label used for the first and last week and month slots.
     */
    public static String getDateStringYearMounthOther(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // formatMD is static and set in onStart, so the label follows the language chosen at the
        // last start.
        SimpleDateFormat formatter = new SimpleDateFormat(formatMD);
        return formatter.format(cal.getTime());
    }
    /**
     * Day of month without a leading zero, so the fifth shows "5".
     */
    public static String getDateLongToDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("d");

        return formatter.format(cal.getTime());
    }


    /**
     * Year-row counterpart: month only in formatM when isOnlyMonth is true, otherwise year and
     * month in formatYM. An unparseable string ends in the same NullPointerException as the day
     * version.
     */
    public static String getStringYearMonthToStingYearMonth(String day,boolean isOnlyMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//小写的mm表示的是分钟
        Date dt2 = null;
        try {
            dt2 =sdf.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
       if(isOnlyMonth){
           return getDateLongToMonth(dt2.getTime());
       }else{
           return getDateLongToYearMonth(dt2.getTime());
       }
    }
    /**
     * Month label for the inner year slots, in formatM as last set by onStart.
     */
    public static String getDateLongToMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(formatM);
        return formatter.format(cal.getTime());
    }
    /**
     * Year-and-month label for the first and last year slots, in formatYM as last set by onStart.
     */
    public static String getDateLongToYearMonth(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(formatYM);

        return formatter.format(cal.getTime());
    }
}
