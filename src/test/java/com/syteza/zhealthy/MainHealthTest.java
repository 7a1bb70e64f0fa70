/*
 * Drives the main screen's health tab under Robolectric. Each test signs a user in through
 * MainUser and writes step hours, targets, sports records, measurements or health rows straight
 * into the DAOs. It then starts MainActivity from the launcher and checks the views. The ring
 * tests read the progress views' private mMax and mProgress fields by reflection. The list tests
 * find rows among the ListView's laid-out children, tap them and read the intent the application
 * recorded, or feed touch sequences that delete a row or reload the list.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.healthy.devices.fragment.dialog.GPSDialogFragment;
import com.syteza.zhealthy.healthy.measure.weight.WeightActivity;
import com.syteza.zhealthy.healthy.measure.weight.WeightResultActivity;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The health tab: today's rings, the health index page and the seven-day list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainHealthTest {

    /**
     * Fixed once when the class loads; every record is placed at a minute offset from it, so the
     * order of the rows follows from the offsets alone.
     */
    private static final long NOW = System.currentTimeMillis();
    private static final long MINUTE = 60 * 1000L;

    /**
     * The cast to Float means the reflected field must hold a float value.
     */
    private static float ring(Activity main, int id, String field) {
        return (Float) ReflectionHelpers.getField(main.findViewById(id), field);
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Every sports record lasts exactly 30 minutes: endTime is 30 × MINUTE after start and
     * duration is 1800 seconds. Only the id, type code and distance vary.
     */
    private static void sport(long id, int type, long start, double km) {
        SportsDataInfo sport = new SportsDataInfo();
        sport._id = id;
        sport.type = type;
        sport.startTime = start;
        sport.endTime = start + 30 * MINUTE;
        sport.duration = 30 * 60;
        sport.distance = km;
        SportsDataDao.getInstance().insert(sport);
    }

    /**
     * The two values are passed on when a row is opened: for the type-103 row below, value 72 and
     * other 98 come back as the HR and SPO2 extras.
     */
    private static void measurement(long id, int type, long start, double value, double other) {
        MeasurementsInfo info = new MeasurementsInfo();
        info._id = id;
        info.type = type;
        info.startTime = start;
        info.type_value = value;
        info.type_value_other = other;
        MeasurementsDao.getInstance().insert(info);
    }

    /** Rows of the seven-day list below its two headers (the welcome row when it is empty). */
    private static int rows(Activity main) {
        ListView list = main.findViewById(R.id.list);
        // getCount includes the header views, so with two headers and one record the result is 1.
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The date-and-kind line of a row. */
    private static String rowTitle(Activity main, int row) {
        ListView list = main.findViewById(R.id.list);
        // getChildAt indexes only laid-out children, so the absolute position (headers + row) is
        // shifted by the first visible position; a row scrolled off screen gives null.
        View view = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
        return ((TextView) view.findViewById(R.id.tv_datatime_type)).getText().toString();
    }

    private static Intent tapRow(Activity main, int row) {
        ListView list = main.findViewById(R.id.list);
        int position = list.getHeaderViewsCount() + row;
        // The position passed includes the headers, as the list's click listener receives it.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // getNextStartedActivity removes the intent it returns, so consecutive taps each see only
        // their own start; null means the tap started nothing.
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private static void swipe(View list, float fromX, float fromY, float toX, float toY) {
        // One gesture, with every event sharing the down time t: down at the start, moves to the
        // midpoint and to the end 20 ms apart, then up at the end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        // Runs the work the gesture posted, such as a row removal or a list reload, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringsShowTodaysHoursAndTheLiveHourAgainstTheTarget() {
        Application app = MainUser.signIn();
        MainUser.target(8000, 300);
        // The row dated 20000101 carries 9999 steps, but the expected totals below leave it out,
        // so only today's 3000 count.
        MainUser.hour(1, MainUser.today(), 0, 3000, 200, 1);
        MainUser.hour(2, "20000101", 0, 9999, 999, 1);
        // The step service's current hour, read through the binder it hands out.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SportsService.class),
                Robolectric.buildService(SportsService.class).create().get().onBind(null));
        // The live hour adds 500 through the bound service, giving the expected 3000 + 500 = 3500.
        ZhealthSportsUtils.saveHourDataToSharedPreferences(10, 500, 0);

        Activity main = MainUser.startFromLauncher(app).get();
        assertEquals("3500", text(main, R.id.tv_step));
        assertEquals("3500", text(main, R.id.tv_text_in_circle));
        assertEquals("1", text(main, R.id.tv_hour));
        // The step ring's maximum is the 8000 target, and the calorie ring's is the 300 target;
        // the activity ring's maximum of 12 comes from neither target argument.
        assertEquals(8000f, ring(main, R.id.amount_exerise_step_circle, "mMax"), 0);
        assertEquals(3500f, ring(main, R.id.amount_exerise_step_circle, "mProgress"), 0);
        assertEquals(12f, ring(main, R.id.amount_exerise_activity_circle, "mMax"), 0);
        assertEquals(1f, ring(main, R.id.amount_exerise_activity_circle, "mProgress"), 0);
        assertEquals(300f, ring(main, R.id.amount_exerise_calorie_circle, "mMax"), 0);
    }

    @Test
    public void ringsStayEmptyWithoutATarget() {
        Application app = MainUser.signIn();
        // This is the same hour row as above, but no target is set: the step text is expected to
        // stay "0" and every ring to stay at zero.
        MainUser.hour(1, MainUser.today(), 0, 3000, 200, 1);
        Activity main = MainUser.startFromLauncher(app).get();
        assertEquals("0", text(main, R.id.tv_step));
        for (int id : new int[] {R.id.amount_exerise_step_circle, R.id.amount_exerise_activity_circle,
                R.id.amount_exerise_calorie_circle}) {
            assertEquals(0f, ring(main, id, "mProgress"), 0);
        }
    }

    @Test
    public void healthIndexPageShowsTheLastIndexItsMeaningAndHeartRate() {
        Application app = MainUser.signIn();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Adding this sensor is what the later check expects to make ll_heart_rate visible; the
        // GPS test below runs without it and expects that row gone.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(0x642));
        HealthData older = new HealthData();
        older.user_id = 1;
        older.start_time = NOW - 2 * 24 * 60 * MINUTE;
        older.health_index = 60;
        HealthDataDao.getInstance().insert(older);
        HealthData last = new HealthData();
        last.user_id = 1;
        last.start_time = NOW - 24 * 60 * MINUTE;
        // The newest row is shown: 72.6 from one day ago, not 60 from two days ago.
        last.health_index = 72.6;
        HealthDataDao.getInstance().insert(last);

        Activity main = MainUser.startFromLauncher(app).get();
        // The text drops the fraction, so 72.6 shows as "72", not "73", while the ring keeps 72.6
        // as its progress.
        assertEquals("72", text(main, R.id.tv_health_index));
        assertEquals(72.6f, ring(main, R.id.cpb_health, "mProgress"), 0.001);

        // Tapping the ring group opens the interpretation dialog; idling lets it show before
        // ShadowDialog reports the latest dialog.
        main.findViewById(R.id.negative_screen_circle_progress_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.dialog_health_interpretation), ((TextView) dialog
                .findViewById(R.id.tv_dialog_hr_second_title)).getText().toString());
        // Closing the dialog first means the heart-rate and physique entries are checked with
        // nothing on top.
        dialog.findViewById(R.id.btn_dialog_hr_peace_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_heart_rate).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_physique_analysis1).getVisibility());
        main.findViewById(R.id.tv_heart_rate).performClick();
        Intent heartRate = shadowOf(app).getNextStartedActivity();
        assertEquals("com.syteza.zhealthy.ACTION_FEATURE", heartRate.getAction());
        assertEquals(4, heartRate.getIntExtra(SportsService.SPORT_TYPE, 0));
    }

    @Test
    public void physiqueAnalysisAsksForGpsWhenItIsOff() {
        Application app = MainUser.signIn();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off before the screen starts, so the first physique tap meets a disabled
        // provider.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = MainUser.startFromLauncher(app).get();
        // No heart-rate sensor: the physique entry stands alone.
        assertEquals(View.GONE, main.findViewById(R.id.ll_heart_rate).getVisibility());

        main.findViewById(R.id.tv_physique_analysis1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GPSDialogFragment gps = null;
        // The dialog is found by type among the support fragments; if several match, the last one
        // listed is kept.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GPSDialogFragment) {
                gps = (GPSDialogFragment) fragment;
            }
        }
        assertNotNull(gps);
        assertTrue(gps.getDialog().isShowing());
        // While GPS is off, the tap must only show the dialog and start nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Once the provider is enabled, the same tap goes straight to the weight screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.tv_physique_analysis1).performClick();
        assertEquals(WeightActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sevenDayListMixesRecordsNewestFirstAndTapsOpenThem() {
        Application app = MainUser.signIn();
        // The records, newest first: a type-103 measurement at −10 min, the run at −60 min, a
        // type-106 measurement at −120 min and the weight at −180 min. The run from eight days
        // back is outside the seven days, which leaves the 4 rows asserted below.
        sport(1, 10002, NOW - 60 * MINUTE, 5.0);
        sport(2, 10002, NOW - 8 * 24 * 60 * MINUTE, 6.0);
        measurement(1, 103, NOW - 10 * MINUTE, 72, 98);
        measurement(2, 106, NOW - 120 * MINUTE, 120, 80);
        HealthData weight = new HealthData();
        weight.user_id = 1;
        weight.start_time = NOW - 180 * MINUTE;
        weight.weight = 70;
        HealthDataDao.getInstance().insert(weight);

        Activity main = MainUser.startFromLauncher(app).get();
        String[] health = app.getResources().getStringArray(R.array.health_array_other);
        String[] sports = app.getResources().getStringArray(R.array.exercise_array_healthy_list);
        assertEquals(4, rows(main));
        // Each title ends with its kind's name: rows 0, 2 and 3 use entries 4, 3 and 2 of
        // health_array_other, and the run uses entry 1 of exercise_array_healthy_list.
        assertTrue(rowTitle(main, 0).endsWith(health[4]));
        assertTrue(rowTitle(main, 1).endsWith(sports[1]));
        assertTrue(rowTitle(main, 2).endsWith(health[3]));
        assertTrue(rowTitle(main, 3).endsWith(health[2]));

        Intent heart = tapRow(main, 0);
        assertEquals(HeartRateAndBloodOxygenActivity.class.getName(), heart.getComponent().getClassName());
        assertEquals(72, heart.getIntExtra("HR", 0));
        assertEquals(98, heart.getIntExtra("SPO2", 0));
        Intent run = tapRow(main, 1);
        assertEquals(RunningDetailsActivity.class.getName(), run.getComponent().getClassName());
        // The run row hands over its whole SportsDataInfo as baseData, so the detail screen gets
        // record id 1.
        assertEquals(1, ((SportsDataInfo) run.getSerializableExtra("baseData"))._id);
        assertEquals(BloodPressureDetailsActivity.class.getName(),
                tapRow(main, 2).getComponent().getClassName());
        Intent scale = tapRow(main, 3);
        assertEquals(WeightResultActivity.class.getName(), scale.getComponent().getClassName());
        // A weight row opens the result screen in show-only mode.
        assertTrue(scale.getBooleanExtra("extra_just_show", false));
    }

    @Test
    public void aUvRecordIsLeftOutOfTheList() {
        Application app = MainUser.signIn();
        // The type-107 record is dropped, so the only row left is the type-102 one, titled with
        // entry 1.
        measurement(1, 107, NOW - 10 * MINUTE, 3, 0);
        measurement(2, 102, NOW - 20 * MINUTE, 97, 0);
        Activity main = MainUser.startFromLauncher(app).get();
        assertEquals(1, rows(main));
        assertTrue(rowTitle(main, 0).endsWith(app.getResources().getStringArray(R.array.health_array_other)[1]));
    }

    @Test
    public void slidingARowOutDeletesItsRecord() {
        Application app = MainUser.signIn();
        sport(1, 10002, NOW - 60 * MINUTE, 5.0);
        measurement(1, 103, NOW - 10 * MINUTE, 72, 98);
        ActivityController<MainActivity> controller = MainUser.startFromLauncher(app);
        Activity main = controller.get();
        ListView list = main.findViewById(R.id.list);
        // Headers + 1 picks the run row, which sits second after the −10 min measurement.
        View runRow = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        // The drag runs through the row's vertical centre so it lands on that row and not on a
        // neighbour.
        float y = runRow.getTop() + runRow.getHeight() / 2f;

        swipe(list, list.getWidth() - 10, y, 10, y);
        assertEquals(1, rows(main));
        // The record stays in the table: findById still returns it with isUpload set to 2, while
        // the list leaves it out.
        assertEquals(2, SportsDataDao.getInstance().findById(1).isUpload);
        // The delete action must be the most recent broadcast, so any broadcast sent after it
        // fails this check.
        assertEquals("com.syteza.zhealthy.DELETE_THE_ADD_CONSUMPTION",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // The list reloads without it.
        controller.recreate();
        // Recreating builds the list again from the database; one row still proves the marked
        // record stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(controller.get()));
    }

    @Test
    public void deletingTheLastRecordLeavesTheWelcomeRowWithoutATitle() {
        Application app = MainUser.signIn();
        sport(1, 10002, NOW - 60 * MINUTE, 5.0);
        Activity main = MainUser.startFromLauncher(app).get();
        ListView list = main.findViewById(R.id.list);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;

        swipe(list, list.getWidth() - 10, y, 10, y);
        // Deleting the only record does not empty the list: the welcome row takes its place, so
        // the count stays 1.
        assertEquals(1, rows(main));
        // The row is looked up again because the list rebuilt its children; the welcome row has
        // the title view but hides it.
        row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertFalse(row.findViewById(R.id.tv_datatime_type).isShown());
    }

    @Test
    public void pullingDownAndAddingReloadTheList() {
        Application app = MainUser.signIn();
        measurement(1, 103, NOW - 30 * MINUTE, 72, 98);
        MainActivity main = MainUser.startFromLauncher(app).get();
        assertEquals(1, rows(main));

        // Written after the screen loaded, so it is absent until a reload.
        measurement(2, 102, NOW - 20 * MINUTE, 97, 0);
        // A vertical drag from y = 100 to y = 700 is the pull-down that reloads the list, which
        // then has 2 rows.
        swipe(main.findViewById(R.id.list), 100, 100, 100, 700);
        assertEquals(2, rows(main));

        main.findViewById(R.id.tv_add_action).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddHealthyDataActivity.class.getName(), add.getComponent().getClassName());
        // The third record is written as the add screen would write it; a RESULT_OK result for
        // that intent then makes the tab reload to 3 rows.
        measurement(3, 102, NOW - 10 * MINUTE, 96, 0);
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows(main));
    }
}
