/*
 * Robolectric test of entering a three-hour run by hand: it stores a user, opens the add-data
 * screen, taps an exercise tile and builds AddExerciseActivity from the intent that tap started.
 * It sets the duration through the picker dialog, taps finish, then checks the saved sports record
 * and the hourly calorie rows. The helpers turn a NumberPicker the way a swipe would, since
 * setting its value alone does not reach the dialog.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adding an exercise by hand from the add-data screen. AddExerciseActivity is instrumented so that
 * its clock is Robolectric's, which stands still while a click is handled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syteza.zhealthy.AddExerciseActivity")
public class GpsAddExerciseTest {

    /**
     * Runs every task queued on the main looper, so posted dialogs and callbacks take effect
     * before the next step reads them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The duration picker's hour wheel turned to the given value, as a swipe does. */
    private static void pickHours(Dialog dialog, int hours) {
        // findPicker returns the first NumberPicker in a depth-first walk of the picker layout, so
        // this relies on the hour wheel coming before any other wheel in it.
        NumberPicker hourWheel = findPicker(dialog.findViewById(R.id.dateTimePicker));
        int old = hourWheel.getValue();
        hourWheel.setValue(hours);
        // setValue does not call the change listener; calling the listener the shadow captured,
        // with the old and new values, lets the dialog see the change.
        shadowOf(hourWheel).getOnValueChangeListener().onValueChange(hourWheel, old, hours);
    }

    /**
     * Checks the view itself, then each child in index order, depth first; returns null when no
     * NumberPicker is found, which makes pickHours throw.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NumberPicker found = findPicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void threeHourRunIsSavedAndItsCaloriesSpreadOverThreeHours() {
        UserInfo user = new UserInfo();
        user.alias = "me";
        user.height = 175;
        // The expected calories at the end multiply by 65, which matches this weight divided by
        // 1000.
        user.weight = 65000;
        UserInfoDao.getInstance().insert(user);
        // Moves Robolectric's shadow clock to the real present, so the times the screen reads fall
        // near now rather than at the shadow clock's starting value.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());

        Activity add = Robolectric.buildActivity(AddHealthyDataActivity.class).setup().get();
        GridView exercises = add.findViewById(R.id.gv_exercise);
        // Clicks adapter position 1 with id 1, the second tile; the record is then expected to
        // carry type 10002.
        exercises.performItemClick(exercises.getAdapter().getView(1, null, exercises), 1, 1);
        // The add screen only asks for the next screen; the test builds it from the captured
        // intent.
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(AddExerciseActivity.class.getName(), intent.getComponent().getClassName());
        Activity exercise = Robolectric.buildActivity(AddExerciseActivity.class, intent).setup().get();

        exercise.findViewById(R.id.civ_duration).performClick();
        // The duration dialog is shown through the looper, so it exists only after idling.
        idle();
        Dialog durationDialog = ShadowDialog.getLatestDialog();
        pickHours(durationDialog, 3);
        durationDialog.findViewById(R.id.text_sure).performClick();
        exercise.findViewById(R.id.tv_finish_action).performClick();
        // Idles so the save and the close triggered by finish have run before the checks.
        idle();

        List<SportsDataInfo> records = SportsDataDao.getInstance().findAll();
        assertEquals(1, records.size());
        SportsDataInfo record = records.get(0);
        assertEquals(10002, record.type);
        assertEquals(2, record.auto);
        // Three hours is 3 × 3,600,000 = 10,800,000 ms between start and end.
        assertEquals(3 * 3600_000L, record.endTime - record.startTime);
        // Weight in kg × the per-hour rate for type 10002 × 3 hours, within 0.01.
        assertEquals(65 * Utils.getKcalBySportType(10002) * 3, record.calories, 0.01);
        assertTrue(exercise.isFinishing());

        // the start hour and the two whole hours after it get rows of their own; the current
        // hour's share waits in the preferences
        List<HourDataInfo> hours = HourDataDao.getInstance().findAll();
        assertEquals(3, hours.size());
        Set<Long> ids = new HashSet<>();
        for (HourDataInfo hour : hours) {
            ids.add(hour._id);
            assertTrue(hour.currentHourCalorie > 0);
        }
        // A set of three ids proves the three rows are distinct rather than one row saved
        // repeatedly.
        assertEquals(3, ids.size());
    }
}
