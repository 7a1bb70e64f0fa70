/*
 * Robolectric tests that put the left_screen_view layout into a bare activity standing in for the
 * launcher, seed the app's database through its DAOs, and check what the panel shows and which
 * activities its buttons start. Each test gets a fresh activity from the field initialiser.
 * makeUserWithTodaysSteps writes a user, a target, one hour row and a settings flag; show()
 * inflates the panel; settle() pumps the main looper until the step text appears. With nothing
 * seeded, the panel shows its first-use state.
 */
package com.syteza.zhealthy.widget.leftscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

/** The launcher panel hosted the way a launcher hosts it: inflated into the launcher's window. */
@RunWith(RobolectricTestRunner.class)
public class LeftScreenViewTest {

    /**
     * A field initialiser, so JUnit's new instance per test gives each test its own activity.
     * setup() drives that activity until it is resumed and visible.
     */
    private Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

    private void makeUserWithTodaysSteps(long steps) {
        UserInfo user = new UserInfo();
        user.alias = "zhealthy_user";
        user.gender = 1;
        user.birthday = 631152000000L;
        user.height = 175;
        user.weight = 70000;
        UserInfoDao.getInstance().insert(Collections.singletonList(user));
        TargetDataInfo target = new TargetDataInfo();
        target._id = 1;
        target.targetStepCount = 8000;
        target.targetCalories = 300;
        target.activeDuration = 12;
        TargetDataDao.getInstance().insert(target);
        HourDataInfo hour = new HourDataInfo();
        hour._id = 1;
        hour.date = Utils.getCurrentDayStr();
        // Uses the hour before the current one, floored at 0. At 14:05 this stores 13; at 00:30 it
        // stores 0 rather than -1.
        hour.hour = Math.max(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1);
        hour.currentHourStepCount = steps;
        HourDataDao.getInstance().insert(Collections.singletonList(hour));
        // Written alongside the data. The first-use test seeds none of this and sees the first-use
        // view instead.
        UHealthSettings.setValue(launcher, "is_first_start", 1);
    }

    private LeftScreenView show() {
        // setContentView places the layout under android.R.id.content, so the panel is that
        // container's first child. The cast assumes the layout's root is a LeftScreenView.
        launcher.setContentView(R.layout.left_screen_view);
        return (LeftScreenView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets the background load (AsyncHandler) finish and the main thread draw its result. */
    private void settle(TextView steps, String expected) throws InterruptedException {
        // Polls at most 50 times. Each round sleeps 20 ms of real time for the background load,
        // then advances the main looper's clock by 3 s and runs whatever falls due. The worst case
        // is about 1 s of real time. If the text never matches, the method returns quietly and the
        // caller's assertion fails showing the actual text.
        for (int i = 0; i < 50 && !expected.contentEquals(steps.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void showsTodaysStepsAgainstTheTarget() throws Exception {
        makeUserWithTodaysSteps(1234);
        LeftScreenView panel = show();
        TextView steps = panel.findViewById(R.id.negative_screen_step_count);
        settle(steps, "1234");

        assertEquals(View.VISIBLE, panel.findViewById(R.id.left_screen_normal_use).getVisibility());
        assertEquals("1234", steps.getText().toString());
    }

    @Test
    public void firstUseShowsStartUseWhichOpensTheSplashScreen() throws Exception {
        LeftScreenView panel = show();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.left_screen_first_use).getVisibility());

        panel.findViewById(R.id.left_screen_start_use).performClick();
        // The panel's context is the launcher activity, so its startActivity reaches that
        // activity's shadow, which records the intent instead of opening anything.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.syteza.zhealthy.SplashActivity", started.getComponent().getClassName());
    }

    @Test
    public void buttonsStartSportsFeaturesAndTheMainScreen() throws Exception {
        // Seeds data with zero steps; only the buttons are checked in this test.
        makeUserWithTodaysSteps(0);
        LeftScreenView panel = show();

        panel.findViewById(R.id.negative_screen_start_btn_walking).performClick();
        Intent walk = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.syteza.zhealthy.ACTION_START_SPORT", walk.getAction());
        // A default of 0 makes a missing sport_type extra fail the check.
        assertEquals(10001, walk.getIntExtra("sport_type", 0));
        // A non-null result shows that an activity in the test's manifest answers this action, so
        // the intent has somewhere to go.
        assertNotNull(launcher.getPackageManager().resolveActivity(walk, 0));

        panel.findViewById(R.id.negative_screen_start_btn_cycling).performClick();
        assertEquals(10000, shadowOf(launcher).getNextStartedActivity().getIntExtra("sport_type", 0));

        panel.findViewById(R.id.negative_screen_circle_progress_group).performClick();
        Intent tab = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.syteza.uhealth.ACTION_OPEN_TAB", tab.getAction());
        assertNotNull(launcher.getPackageManager().resolveActivity(tab, 0));
    }

    @Test
    public void attachingAgainKeepsTheStartButtons() throws Exception {
        LeftScreenView panel = show();
        ViewGroup parent = (ViewGroup) panel.getParent();
        // Removing and re-adding the panel while the activity's window is shown detaches it from
        // that window and then attaches it again.
        parent.removeView(panel);
        parent.addView(panel);

        assertNotNull(panel.findViewById(R.id.negative_screen_start_btn_running));
    }
}
