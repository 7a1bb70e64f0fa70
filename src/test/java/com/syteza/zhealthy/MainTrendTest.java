/*
 * Drives MainActivity's trend tab under Robolectric and checks what it draws from steps, runs and
 * measurements stored straight through the DAOs: chart entry counts and maxima, the mean labels,
 * and the detail and daily screens the charts open. Each test seeds its data first
 * (stepsOfTwoDays, run, MainUser.target or card flags in SPUtil) and only then starts the app,
 * because the screens read the stores as they build. Clicks go through click, which idles the main
 * looper so that work posted for the charts lands before any assertion. Screens started by an
 * intent are checked and built through open.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.interpretation.DailyStepsActivity;
import com.syteza.zhealthy.interpretation.MoreTrendActivity;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The trend tab, its card choice, the trend details and the daily list behind them. */
@RunWith(RobolectricTestRunner.class)
public class MainTrendTest {

    /**
     * Milliseconds in a day, 86,400,000; subtracting it from the current time gives a moment on
     * yesterday's date for the third hour row.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Today 1000 + 2000 stored steps and 500 in the live hour; yesterday 3500. */
    private static Application stepsOfTwoDays() {
        Application app = MainUser.signIn();
        // Today's two stored rows add to 3000, and the 500 of the live hour makes 3500, the same
        // as yesterday, so a day total of 3500 holds whichever of the two days a screen picks.
        MainUser.hour(1, MainUser.today(), 0, 1000, 0, 0);
        MainUser.hour(2, MainUser.today(), 1, 2000, 0, 1);
        // Only the date string ties this row to yesterday; the hour, 9, plays no part in the
        // totals the tests check.
        MainUser.hour(3, Utils.getDateStringOther(System.currentTimeMillis() - DAY), 9, 3500, 0, 1);
        ZhealthSportsUtils.saveHourDataToSharedPreferences(0, 500, 0);
        return app;
    }

    /**
     * Stores one run of the given distance in km that started an hour ago and lasted 30 minutes,
     * so it falls on today; duration counts seconds (1800), while start and end are milliseconds.
     */
    private static void run(double km) {
        SportsDataInfo run = new SportsDataInfo();
        run._id = 1;
        run.type = 10002;
        run.startTime = System.currentTimeMillis() - 60 * 60 * 1000L;
        run.endTime = run.startTime + 30 * 60 * 1000L;
        run.duration = 30 * 60;
        run.distance = km;
        SportsDataDao.getInstance().insert(run);
    }

    /** Opens the trend tab on its day chart (the tab chosen last is kept for the process). */
    private static MainActivity trendTab(Application app) {
        MainActivity main = MainUser.startFromLauncher(app).get();
        // Opens the trend tab; choosing year and then day leaves day as the selected range,
        // whichever range an earlier test in the process left selected.
        click(main, R.id.re_trend_summary);
        click(main, R.id.trend_summary_date_year);
        click(main, R.id.trend_summary_date_day);
        return main;
    }

    /** A view of the trend tab (the hidden health tab's list rows reuse some ids). */
    private static View trend(MainActivity main, int id) {
        // Searching only the fragment tagged "1" avoids the activity-wide findViewById, which
        // returns the first match anywhere in the view tree.
        return main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(id);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper, such as chart rebuilds and
        // AsyncTask results, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value of a RunningDetailItems row. */
    private static String value(Activity activity, int id) {
        // Reads child 1 of the row's view group as the value; this depends on the row layout
        // keeping that child order.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names if the app started a different screen, before any time goes
        // into building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the idle that follows
        // flushes the work posted during those steps.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void trendTabsChartTheDaysWeeksMonthsAndYears() {
        Application app = stepsOfTwoDays();
        MainActivity main = trendTab(app);
        BarChart steps = main.findViewById(R.id.chart1);
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_data1).getVisibility());
        // Day: the two stored hours and the live one.
        assertEquals(3, steps.getData().getDataSets().get(0).getEntryCount());
        // The day chart's tallest bar is hour 1 with 2000 steps; hour 0 (1000) and the live hour
        // (500) are lower.
        assertEquals(2000f, steps.getData().getYMax(), 0);

        click(main, R.id.trend_summary_date_week);
        assertEquals(7, steps.getData().getDataSets().get(0).getEntryCount());
        // The week chart has one bar per day, and today and yesterday each reach 3500, so the
        // maximum is 3500.
        assertEquals(3500f, steps.getData().getYMax(), 0);
        // Week mean: (3500 + 3500) / 7 = 1000.
        assertEquals(app.getString(R.string.daily_mean) + ":1000" + app.getString(R.string.step),
                text(main, R.id.step_ave));
        click(main, R.id.trend_summary_date_month);
        assertEquals(View.VISIBLE, main.findViewById(R.id.step_ave).getVisibility());
        click(main, R.id.trend_summary_date_year);
        // The year view gives a monthly mean: 7000 steps over 12 months is 583.33, shown as 583.
        assertEquals(app.getString(R.string.daily_mean_mounth) + ":583" + app.getString(R.string.step),
                text(main, R.id.step_ave));
    }

    @Test
    public void monthChartPutsTodaysHeartRateOnTodaysLabel() {
        // The user measured a heart rate of 72 today and looks at the trend tab's month.
        Application app = stepsOfTwoDays();
        MeasurementsInfo heart = new MeasurementsInfo();
        heart._id = 1;
        heart.type = Constants.HEALTH_TYPE_HEART_RATE_PEACE;
        // Stamped with the current time so that it falls on today in the month view.
        heart.startTime = System.currentTimeMillis();
        heart.type_value = 72;
        MeasurementsDao.getInstance().insert(heart);
        MainActivity main = trendTab(app);
        click(main, R.id.trend_summary_date_month);

        LineData rates = ((LineChart) trend(main, R.id.line1)).getData();
        // A single measurement gives a single entry, and its x index is the last label of the
        // month axis, which is today's.
        assertEquals(1, rates.getDataSets().get(0).getEntryCount());
        assertEquals(rates.getXValCount() - 1, rates.getDataSets().get(0).getEntryForIndex(0).getXIndex());
    }

    @Test
    public void moreTrendsChoosesTheCards() {
        Application app = MainUser.signIn();
        ActivityController<MainActivity> controller = MainUser.startFromLauncher(app);
        MainActivity main = controller.get();
        click(main, R.id.re_trend_summary);
        // With no card flags saved, the first and third optional cards start out hidden.
        assertEquals(View.GONE, trend(main, R.id.ll_one).getVisibility());
        assertEquals(View.GONE, trend(main, R.id.ll_three).getVisibility());

        click(main, R.id.tv_more_trent);
        // Pausing main before the picker opens means the later resume, as on a real return,
        // rebuilds the cards from the saved choice.
        controller.pause();
        MoreTrendActivity more = open(MoreTrendActivity.class, shadowOf(app).getNextStartedActivity());
        // Ticks the first and third cards; tv_finished then saves the choice and leaves the
        // picker.
        click(more, R.id.rl_one);
        click(more, R.id.rl_three);
        click(more, R.id.tv_finished);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, trend(main, R.id.ll_one).getVisibility());
        assertEquals(View.VISIBLE, trend(main, R.id.ll_three).getVisibility());
        // The second card was not ticked, so it stays hidden.
        assertEquals(View.GONE, trend(main, R.id.ll_two).getVisibility());
    }

    @Test
    public void aChartOpensItsDetailsAndTheDailyListWithToday() {
        Application app = stepsOfTwoDays();
        // An 8000-step target row, which the details screen shows after the slash.
        MainUser.target(8000, 300);
        MainActivity main = trendTab(app);
        // A click on the step chart opens the record details for steps.
        click(main, R.id.chart1);
        SportsRecordDetailsActivity details = open(SportsRecordDetailsActivity.class,
                shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.sports_record_details), text(details, R.id.tv_title));
        // 3500 is one day's total from stepsOfTwoDays; today and yesterday both come to 3500.
        assertEquals("3500/8000" + app.getString(R.string.step), value(details, R.id.rdi_taget));

        click(details, R.id.bar_chart);
        // A click on the details screen's bar chart opens the daily step list.
        DailyStepsActivity daily = open(DailyStepsActivity.class, shadowOf(app).getNextStartedActivity());
        ListView list = daily.findViewById(R.id.list);
        // One row for each day that has steps: today and yesterday.
        assertEquals(2, list.getCount());
        // Today's stored hours and its live hour, then yesterday.
        assertEquals("3500" + app.getString(R.string.step),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_setp)).getText().toString());
        // The first row carries today's date, so the list runs newest first.
        assertEquals(Utils.getYearMonthDay(System.currentTimeMillis()),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void zeroAveragesShowTheirOwnUnits() {
        Application app = MainUser.signIn();
        // Switches on cards one, four and five in the same preference store that MoreTrendActivity
        // writes, before the tab is built.
        for (String card : new String[] {MoreTrendActivity.CHECKBOXONE, MoreTrendActivity.CHECKBOXFOUR,
                MoreTrendActivity.CHECKBOXFIVE}) {
            SPUtil.saveBool(app, MoreTrendActivity.MORETRENDACTIVITY, card, true);
        }
        MainActivity main = trendTab(app);
        click(main, R.id.trend_summary_date_week);
        // With no data stored, every mean is 0 and only the unit after it differs.
        String mean = app.getString(R.string.daily_mean) + ":0";
        assertEquals(mean + app.getString(R.string.kilometre), text(main, R.id.running_distance_ave));
        assertEquals(mean + "%", text(main, R.id.blood_oxygen_ave));
        assertEquals(mean + app.getString(R.string.kg), text(main, R.id.weight_ave));
    }

    @Test
    public void runningDistancesStayInKilometres() {
        Application app = MainUser.signIn();
        run(5.0);
        SPUtil.saveBool(app, MoreTrendActivity.MORETRENDACTIVITY, MoreTrendActivity.CHECKBOXONE, true);
        MainActivity main = trendTab(app);
        click(main, R.id.trend_summary_date_week);
        // One 5 km run over a seven-day week gives 5.0 / 7 = 0.714…, formatted with the default
        // locale to 0.71.
        assertEquals(app.getString(R.string.daily_mean) + ":" + String.format("%.2f", 5.0 / 7)
                + app.getString(R.string.kilometre), text(main, R.id.running_distance_ave));

        // chart4 is the running distance chart, and its intent must carry the running tab in the
        // "type" extra.
        click(main, R.id.chart4);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SportsRecordDetailsActivity.TAB_RUNNING_DISTANCE, intent.getIntExtra("type", 0));
        SportsRecordDetailsActivity details = open(SportsRecordDetailsActivity.class, intent);
        String km = String.format("%.2f", 5.0) + app.getString(R.string.kilometre);
        // The goal and distance rows both read 5.00 followed by the kilometre unit for the week.
        assertEquals(km, value(details, R.id.rdi_goal));
        assertEquals(km, value(details, R.id.rdi_distance));
        click(details, R.id.trend_summary_date_day);
        // The distance row keeps the same value after switching to the day range, because the run
        // is today's.
        assertEquals(km, value(details, R.id.rdi_distance));
    }

    @Test
    public void detailsWithoutATargetRowShowAGoalOfZero() {
        Application app = stepsOfTwoDays();
        // Opens the details screen directly on the step tab and the day range; because no target
        // row was stored, the figure after the slash is 0.
        Intent intent = new Intent(app, SportsRecordDetailsActivity.class)
                .putExtra("type", SportsRecordDetailsActivity.TAB_STEP)
                .putExtra("currentTabIndex", SportsRecordDetailsActivity.TAB_DAY);
        SportsRecordDetailsActivity details = open(SportsRecordDetailsActivity.class, intent);
        assertEquals("3500/0" + app.getString(R.string.step), value(details, R.id.rdi_taget));
        click(details, R.id.trend_summary_date_week);
        // On the week range the target row is hidden entirely.
        assertEquals(View.GONE, details.findViewById(R.id.rdi_taget).getVisibility());
    }
}
