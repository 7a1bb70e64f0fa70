/*
 * Checks which of MainActivity's three tab fragments is shown after taps, recreation, fresh starts
 * and new intents. shownTab finds the visible fragment among tags "0" to "2" and also asserts that
 * only its icon is selected, so every check covers both the fragment and the icon.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's three tabs: switching, and which tab a start opens on. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Indexed by tab number, matching the fragment tags "0", "1" and "2".
     */
    private static final int[] TAB_ICONS = {R.id.iv_healthy_data, R.id.iv_trend_summary, R.id.iv_me};

    /** The tab whose fragment shows; the highlighted icon must agree. */
    private static int shownTab(MainActivity main) {
        int shown = -1;
        for (int i = 0; i < 3; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (fragment != null && fragment.isVisible()) {
                // A second visible fragment fails here; if none is visible, -1 is returned.
                assertEquals("two tabs show", -1, shown);
                shown = i;
            }
            // Checked on every pass, so an icon selected without its fragment, or the other way
            // round, fails even when the shown tab is right.
            assertEquals(shown == i, main.findViewById(TAB_ICONS[i]).isSelected());
        }
        return shown;
    }

    @Test
    public void tabsSwitchAndAStartReopensTheLastOne() {
        Application app = MainUser.signIn();
        ActivityController<MainActivity> controller = MainUser.startFromLauncher(app);
        MainActivity main = controller.get();
        assertEquals(MainActivity.TAB_HEALTH, shownTab(main));

        main.findViewById(R.id.re_trend_summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_SUMMARY, shownTab(main));
        main.findViewById(R.id.re_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_MY, shownTab(main));
        main.findViewById(R.id.re_healthy_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_HEALTH, shownTab(main));

        // Recreated with its saved state, then left on the Me tab.
        main.findViewById(R.id.re_trend_summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate passes saved state, so Summary comes back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_SUMMARY, shownTab(controller.get()));
        controller.get().findViewById(R.id.re_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();

        // A launcher start after destroy reopens Me, so the last tab outlives the activity; a tab
        // extra in the intent overrides it.
        assertEquals(MainActivity.TAB_MY, shownTab(MainUser.startFromLauncher(app).get()));
        // A notification names its tab.
        Intent fromNotification = new Intent(app, MainActivity.class)
                .putExtra(MainActivity.SELECT_TAB_INTENT_EXTRA, MainActivity.TAB_SUMMARY);
        assertEquals(MainActivity.TAB_SUMMARY, shownTab(MainUser.start(fromNotification).get()));
    }

    @Test
    public void openTabActionSwitchesTheOpenScreenToItsTab() {
        Application app = MainUser.signIn();
        Intent open = new Intent(MainActivity.ACTION_OPEN_TAB)
                .putExtra(MainActivity.SELECT_TAB_INTENT_EXTRA, MainActivity.TAB_MY);
        // The action must resolve to MainActivity before the running screen is sent it.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);

        ActivityController<MainActivity> controller = MainUser.startFromLauncher(app);
        assertEquals(MainActivity.TAB_HEALTH, shownTab(controller.get()));
        // singleTask: the running screen gets the intent.
        controller.newIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_MY, shownTab(controller.get()));
        // Without the tab extra the screen keeps its current tab, so the Me icon stays selected.
        controller.newIntent(new Intent(MainActivity.ACTION_OPEN_TAB));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().findViewById(R.id.iv_me).isSelected());
    }

    @Test
    public void theScaleSyncAfterAResumeLeavesAUserWithoutAScaleOnTheMainScreen() {
        MainActivity main = MainUser.startFromLauncher(MainUser.signIn()).get();
        // One second of main-looper time runs the delayed work started on resume; the health tab
        // must still be shown afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MainActivity.TAB_HEALTH, shownTab(main));
    }
}
