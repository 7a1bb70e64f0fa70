/*
 * Runs each of the app's measurement jobs end to end under Robolectric: the heart-rate and UV
 * screens reached through FeatureBaseActivity's implicit action, past heart-rate records reopened
 * from their list extras, and hand entries for weight and blood pressure. Each test checks both
 * the text on screen and the one MeasurementsInfo row stored. Readings are set on Biosensor fields
 * before a screen starts, and the sensor is attached and started before each test and stopped
 * after it. Looper time moves forward through idle, while the UV progress, which runs on a real
 * java.util.Timer, needs waitForUvResult. The static helpers are shared with MeasureFaultsTest.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.maximintegrated.biosensor.Biosensor;
import com.syteza.zhealthy.controller.FragmentFactory;
import com.syteza.zhealthy.controller.heartrate.HeartRateResultFragment;
import com.syteza.zhealthy.controller.uv.UVResultFragment;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.service.SportsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The measurement jobs, each from the action or screen the app starts it with, on readings the biosensor stand-in feeds. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Biosensor.attach(app);
        Biosensor.start();
    }

    @After
    public void tearDown() {
        Biosensor.stop();
    }

    /** Starts FeatureBaseActivity the way the launcher panel does: the implicit action with the sport type. */
    static FeatureBaseActivity startFeature(Application app, int type) {
        return featureController(app, type).get();
    }

    /** As startFeature, keeping the controller to take the screen through later lifecycle steps. */
    static ActivityController<FeatureBaseActivity> featureController(Application app, int type) {
        // Resolving through the package manager proves that the manifest takes this action with
        // the default category to FeatureBaseActivity; setPackage keeps the lookup inside the app.
        Intent intent = new Intent(FeatureBaseActivity.ACTION_FEATURE).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(SportsService.SPORT_TYPE, type).setPackage(app.getPackageName());
        assertEquals(FeatureBaseActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() runs create through resume; callers advance time themselves.
        return Robolectric.buildActivity(FeatureBaseActivity.class, intent).setup();
    }

    static void idle(long seconds) {
        // Moves the main looper's clock forward by the given seconds and runs everything that
        // falls due, so delayed posts fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The UV screen's progress runs on a java.util.Timer, in real time: waits for its result, up to 20 s. */
    static void waitForUvResult(FeatureBaseActivity activity) throws InterruptedException {
        // 20 s in nanoseconds; on timeout the loop just ends, and the caller's instanceof check
        // reports the failure.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!(activity.getSupportFragmentManager().findFragmentById(R.id.feature_content) instanceof UVResultFragment)
                && System.nanoTime() < end) {
            // The timer thread needs real time to tick, and the looper must also be idled to apply
            // the UI updates it posts, so each pass gives 20 ms of both.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the root first and then each child in order; returns the
     * first view of the type, or null if the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types a value into the number dialog an item opens and sets it. */
    static void enter(Activity activity, int item, String value) {
        activity.findViewById(item).performClick();
        // The latest dialog is the number dialog that the click just opened; its decor view holds
        // both the box and the set button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_box)).setText(value);
        dialog.findViewById(R.id.setButton).performClick();
    }

    static MeasurementsInfo onlyRow() {
        // Fails unless exactly one row exists, so every test that uses it also catches duplicate
        // saves.
        List<MeasurementsInfo> rows = MeasurementsDao.getInstance().findAll();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void heartRateMeasurementShowsAndSavesTheReading() {
        // From these readings the screen shows 81 and 95 and stores the same pair.
        Biosensor.hr = new float[]{81f, 96f, 1f};
        FeatureBaseActivity activity = startFeature(app, FragmentFactory.FRAGMENT_HEART_RATE);
        // Fifteen seconds of looper time let the measurement finish and the result fragment
        // replace the measuring one.
        idle(15);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.feature_content)
                instanceof HeartRateResultFragment);
        assertEquals("81", text(activity, R.id.heart_rate_tv_number));
        assertEquals("95", text(activity, R.id.blood_oxygen_tv_number));
        MeasurementsInfo row = onlyRow();
        assertEquals(104, row.type);
        assertEquals(81, row.type_value, 0);
        assertEquals(95, row.type_value_other, 0);
        assertTrue(row.startTime > 0);
    }

    @Test
    public void heartRateResultBuiltAgainKeepsItsOneRow() {
        Biosensor.hr = new float[]{81f, 96f, 1f};
        FeatureBaseActivity activity = startFeature(app, FragmentFactory.FRAGMENT_HEART_RATE);
        idle(15);
        // Keeps the id of the row saved by the first result.
        long id = onlyRow()._id;

        // The result view is built again (as when it comes back from the back stack or a restore).
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.feature_content);
        // Detaching and attaching destroys and recreates the fragment's view, so its view setup
        // runs a second time.
        activity.getSupportFragmentManager().beginTransaction().detach(result).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(result).commitNow();
        activity.findViewById(R.id.heart_rate_result_ll_state).performClick();
        ListView kinds = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Picks the second kind in the dialog's list; the row must be updated in place, keeping
        // its id and taking type 103.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        idle(1);

        assertEquals(id, onlyRow()._id);
        assertEquals(103, onlyRow().type);
    }

    @Test
    public void pastHeartRateRecordChangesToSport() {
        MeasurementsInfo saved = new MeasurementsInfo();
        // A fixed id, passed in the extras below, names the row the screen must edit.
        saved._id = 1000;
        saved.type = 104;
        saved.auto = 1;
        saved.startTime = System.currentTimeMillis() - 60000;
        saved.type_value = 120;
        saved.type_value_other = 97;
        MeasurementsDao.getInstance().insert(saved);
        // The extras the seven-day list puts on a heart-rate row.
        Bundle extras = new Bundle();
        extras.putInt("HR", 120);
        extras.putInt("SPO2", 97);
        extras.putLong("com.syteza.zhealth.measure.time", saved.startTime);
        extras.putInt("com.syteza.zhealth.hr.type", 104);
        extras.putLong("com.syteza.zhealth.hr.id", saved._id);
        Activity activity = Robolectric.buildActivity(HeartRateAndBloodOxygenActivity.class,
                new Intent(app, HeartRateAndBloodOxygenActivity.class).putExtras(extras)).setup().get();
        idle(1);
        // With type 104 and a rate of 120, the screen first shows the hr_peace_100_150 text.
        assertEquals(app.getString(R.string.hr_peace_100_150), text(activity, R.id.heart_rate_tv_explain));

        activity.findViewById(R.id.heart_rate_result_ll_state).performClick();
        ListView kinds = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Choosing the second kind switches the state to sport and rewrites row 1000 as type 103,
        // keeping its value of 120.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        idle(1);

        assertEquals(app.getString(R.string.heart_rate_current_state_sport), text(activity, R.id.heart_rate_tv_current_state));
        assertEquals(103, onlyRow().type);
        assertEquals(120, onlyRow().type_value, 0);
    }

    @Test
    public void uvMeasurementSavesOneRowAtItsTime() throws Exception {
        Biosensor.uvIndex = 5.2f;
        FeatureBaseActivity activity = startFeature(app, FragmentFactory.FRAGMENT_MORE);
        // Taken before the click, so the stored start time can be checked to be no earlier than
        // the measurement.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.btn_uv_action_director_start).performClick();
        waitForUvResult(activity);

        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.feature_content);
        assertTrue(result instanceof UVResultFragment);
        assertEquals("5.2", text(activity, R.id.tv_uv_measuring_number));
        // 5.2 falls in the band described by uv_description_level3.
        assertEquals(app.getString(R.string.uv_description_level3), text(activity, R.id.tv_uv_measuring_description));
        // The result view is built again (as when it comes back from the back stack or a restore).
        activity.getSupportFragmentManager().beginTransaction().detach(result).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(result).commitNow();
        // After the rebuild there is still only one row, so building the result view again does
        // not save a second one.
        MeasurementsInfo row = onlyRow();
        assertEquals(107, row.type);
        assertEquals(5.2, row.type_value, 0.001);
        assertTrue(row.startTime >= before);
    }

    @Test
    public void uvMeasurementLeftAndResumedSavesTheCurrentReading() throws Exception {
        // The user starts a UV measurement, switches to another app while the index changes, and comes back.
        Biosensor.uvIndex = 5.2f;
        ActivityController<FeatureBaseActivity> controller = featureController(app, FragmentFactory.FRAGMENT_MORE);
        FeatureBaseActivity activity = controller.get();
        activity.findViewById(R.id.btn_uv_action_director_start).performClick();
        idle(1);
        // One second into the measurement the screen is paused and stopped, as when the user
        // switches apps.
        controller.pause().stop();
        // The index changes while the screen is away, and the result must show 8.1, not 5.2.
        Biosensor.uvIndex = 8.1f;
        idle(1);
        // Coming back restarts the screen, and the timer then runs on to its result.
        controller.restart().start().resume();
        waitForUvResult(activity);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.feature_content) instanceof UVResultFragment);
        assertEquals("8.1", text(activity, R.id.tv_uv_measuring_number));
        assertEquals(8.1, onlyRow().type_value, 0.001);
    }

    @Test
    public void handEntryIsSavedAndTheSevenDayListReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle(1);
        main.findViewById(R.id.tv_add_action).performClick();
        // The add menu is started for a result; Robolectric does not launch it, so the test builds
        // it from the recorded intent.
        Intent addData = shadowOf(main).getNextStartedActivityForResult().intent;
        AddHealthyDataActivity menu = Robolectric.buildActivity(AddHealthyDataActivity.class, addData).setup().get();
        GridView health = (GridView) menu.findViewById(R.id.gv_health);
        // Grid item 2 opens the weight entry screen, also for a result.
        health.performItemClick(health.getChildAt(2), 2, 2);
        Intent addWeight = shadowOf(menu).getNextStartedActivityForResult().intent;
        AddHealthyWeightActivity entry = Robolectric.buildActivity(AddHealthyWeightActivity.class, addWeight).setup().get();

        entry.findViewById(R.id.civ_weight).performClick();
        // Accepting the weight dialog unchanged stores 50 as the weight.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        enter(entry, R.id.civ_body_fat_rate, "22.5");
        entry.findViewById(R.id.tv_finish_action).performClick();
        assertTrue(entry.isFinishing());
        // Results are handed back by hand, from entry to menu and from menu to main, and that
        // handoff is what makes main reload its list.
        shadowOf(menu).receiveResult(addWeight, shadowOf(entry).getResultCode(), null);
        assertTrue(menu.isFinishing());
        shadowOf(main).receiveResult(addData, shadowOf(menu).getResultCode(), null);
        idle(2);

        MeasurementsInfo row = onlyRow();
        assertEquals(105, row.type);
        assertEquals(50, row.type_value, 0);
        assertEquals(22.5, row.type_value_other, 0);
        ListView list = (ListView) main.findViewById(R.id.list);
        // The list reloads on a background thread: lays it out until the row shows, up to 10 s.
        String shown = "";
        for (long end = System.nanoTime() + 10_000_000_000L; shown.isEmpty() && System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // A ListView creates its row views only during layout, so each pass measures and lays
            // it out at 480×4000 pixels until the first row's value appears.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            TextView value = (TextView) list.findViewById(R.id.tv_duration_h);
            shown = value == null ? "" : value.getText().toString();
        }
        // The stored weight of 50 is shown with one decimal place.
        assertEquals("50.0", shown);
    }

    @Test
    public void bloodPressureEntryShowsItsBand() {
        AddHealthyWeightActivity entry = Robolectric.buildActivity(AddHealthyWeightActivity.class,
                new Intent(app, AddHealthyWeightActivity.class).putExtra("position", 3)).setup().get();
        // 125 over 95 puts the reading in the yellow band with the mild hypertension text.
        enter(entry, R.id.civ_high_pressure, "125");
        enter(entry, R.id.civ_low_pressure, "95");
        entry.findViewById(R.id.tv_finish_action).performClick();
        MeasurementsInfo row = onlyRow();
        assertEquals(106, row.type);

        // The extras the seven-day list puts on a blood pressure row.
        Bundle extras = new Bundle();
        // The whole row is passed as a Serializable under "baseData", the extra the details screen
        // reads.
        extras.putSerializable("baseData", row);
        Activity details = Robolectric.buildActivity(BloodPressureDetailsActivity.class,
                new Intent(app, BloodPressureDetailsActivity.class).putExtras(extras)).setup().get();
        assertEquals("125", text(details, R.id.tv_high_pressure));
        assertEquals("95", text(details, R.id.tv_low_pressure));
        assertTrue(details.findViewById(R.id.ll_bp_yellow).isSelected());
        assertEquals(app.getString(R.string.Mild_hypertension_explain), text(details, R.id.tv_explain));
    }

    @Test
    public void addHealthDataActionOpensHealthyHeartRate() {
        // ACTION_ADD_HEALTH_DATA with the default category must resolve to
        // HealthyHeartRateActivity, and that screen must build from the implicit intent.
        Intent intent = new Intent(HealthyBaseActivity.ACTION_ADD_HEALTH_DATA).addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName());
        assertEquals(HealthyHeartRateActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertNotNull(Robolectric.buildActivity(HealthyHeartRateActivity.class, intent).setup().get());
    }
}
