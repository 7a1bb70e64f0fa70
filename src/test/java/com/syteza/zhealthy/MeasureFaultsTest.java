/*
 * Covers edge paths of the measurement screens under Robolectric: a heart-rate record opened
 * without its type, a hand entry reopened for editing, a lone dot typed as a value, and a UV
 * measurement in which only the UV sensor's events arrive. Each test starts the Biosensor before
 * the screen is built and stops it afterwards. The tests reuse MeasureJobsTest's helpers to type
 * into the number dialog, advance the looper and read the single stored row.
 */
package com.syteza.zhealthy;

import static com.syteza.zhealthy.MeasureJobsTest.enter;
import static com.syteza.zhealthy.MeasureJobsTest.idle;
import static com.syteza.zhealthy.MeasureJobsTest.onlyRow;
import static com.syteza.zhealthy.MeasureJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanlaria.biosensor.MaximSensorFactory;
import com.maximintegrated.biosensor.Biosensor;
import com.syteza.zhealthy.controller.FragmentFactory;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.widget.CustomItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the measurement jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeasureFaultsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Attaching to the application and starting the sensor before every test, and stopping it
        // after, gives each test its own sensor run.
        Biosensor.attach(app);
        Biosensor.start();
    }

    @After
    public void tearDown() {
        Biosensor.stop();
    }

    @Test
    public void heartRateRecordOfNoKnownKindShowsTheSportBandsThroughout() {
        // A record opened without its type: anything but 104 (resting) is stored and explained as sport.
        Activity activity = Robolectric.buildActivity(HeartRateAndBloodOxygenActivity.class,
                new Intent(app, HeartRateAndBloodOxygenActivity.class).putExtra("HR", 120).putExtra("SPO2", 97)).setup().get();
        // One second of looper time lets the screen fill in its state and explanation texts.
        idle(1);
        assertEquals(app.getString(R.string.heart_rate_current_state_sport), text(activity, R.id.heart_rate_tv_current_state));
        assertEquals(app.getString(R.string.hr_sports_per_50_60), text(activity, R.id.heart_rate_tv_explain));
    }

    @Test
    public void handEntryEditedAgainKeepsItsNumber() {
        AddHealthyWeightActivity entry = Robolectric.buildActivity(AddHealthyWeightActivity.class,
                new Intent(app, AddHealthyWeightActivity.class).putExtra("position", 0)).setup().get();
        // 75 is set first; reopening the item must show 75 in the box, which proves the first
        // value was kept.
        enter(entry, R.id.civ_heart_rate, "75");
        entry.findViewById(R.id.civ_heart_rate).performClick();
        EditText box = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_box);
        assertEquals("75", box.getText().toString());
        // Appending "1" to the text already shown gives "751", which becomes the row's value.
        box.setText(box.getText() + "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.setButton).performClick();
        entry.findViewById(R.id.tv_finish_action).performClick();
        MeasurementsInfo row = onlyRow();
        assertEquals(100, row.type);
        assertEquals(751, row.type_value, 0);
    }

    @Test
    public void handEntryOfALoneDotAsksForAValue() {
        // The user types only "." as the heart rate and taps set.
        AddHealthyWeightActivity entry = Robolectric.buildActivity(AddHealthyWeightActivity.class,
                new Intent(app, AddHealthyWeightActivity.class).putExtra("position", 0)).setup().get();
        enter(entry, R.id.civ_heart_rate, ".");
        // A lone dot is rejected: a toast asks for input, the dialog stays open, and the item
        // still reads as not filled.
        assertEquals(app.getString(R.string.toast_import), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.not_filled),
                ((CustomItemView) entry.findViewById(R.id.civ_heart_rate)).getRightText());
        // Finishing without a heart rate is refused: the screen stays open and no row is written.
        entry.findViewById(R.id.tv_finish_action).performClick();
        assertFalse(entry.isFinishing());
        assertEquals(0, MeasurementsDao.getInstance().getDataCount());
    }

    @Test
    public void uvWithoutTheNativeLibraryMeasuresThroughItsFallback() throws Exception {
        // No algorithm output: the UV sensor's events alone reach the app, and without the native
        // library the index it computes is 0.
        FeatureBaseActivity activity = MeasureJobsTest.startFeature(app, FragmentFactory.FRAGMENT_MORE);
        activity.findViewById(R.id.btn_uv_action_director_start).performClick();
        MeasureJobsTest.waitForUvResult(activity);
        // The UV sensor is present, so the measuring path runs, and its result of 0 is what gets
        // shown and stored.
        assertNotNull(MaximSensorFactory.getSensor(app, MaximSensorFactory.SENSOR_TYPE_UV).getSensor());
        assertEquals("0.0", text(activity, R.id.tv_uv_measuring_number));
        // A row is still written, with type 107 and a value of 0.
        assertEquals(107, onlyRow().type);
        assertEquals(0, onlyRow().type_value, 0);
    }
}
