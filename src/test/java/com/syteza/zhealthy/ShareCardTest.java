/*
 * Drives the share screen for today's activity under Robolectric with native graphics, starting
 * from a setup that signs a user in, sets a target and stores one hour of steps. One test checks
 * the card's totals and hourly chart, then clicks share and follows the chooser to the JPEG it
 * attaches. The other clicks save and follows the media-scanner broadcast to the saved file. Both
 * wait for work that finishes off the main thread by polling the main looper.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Today's activity card: built from the hour data, then shared or saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCardTest {

    @Before
    public void makeToday() {
        // Runs before each test so every activity built below reads the same user, target and hour
        // record.
        MainUser.signIn();
        MainUser.target(8000, 300);
        // The 2500 passed here is the step total the first test expects in tv_step.
        MainUser.hour(1, MainUser.today(), 0, 2500, 0, 1);
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each round so
     * posted callbacks run. Returns null on timeout, which the caller's assertNotNull then
     * reports.
     */
    private Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void cardShowsTodaysTotalsAndIsSentAsAPicture() throws Exception {
        HealthyDataShareActivity activity = Robolectric.buildActivity(HealthyDataShareActivity.class)
                .setup().get();
        // Runs what the activity posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2500", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_hour)).getText().toString());
        BarChart chart = activity.findViewById(R.id.chart);
        // The chart keeps one x value per hour of the day, so the count is 24 even though only one
        // hour holds steps.
        assertEquals(24, chart.getData().getXValCount());

        activity.findViewById(R.id.tv_more).performClick();
        Intent chooser = waitForStartedActivity(activity);
        assertNotNull(chooser);
        // The chooser wraps the real send intent in EXTRA_INTENT, so the send intent is unwrapped
        // before its action and stream are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is read as a file path, so this expects a file URI; a non-empty file
        // shows the card bitmap was actually written.
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
        assertTrue(picture.getName().endsWith(".jpg"));
    }

    private String waitForToast() throws InterruptedException {
        // Loops until ShadowToast reports a toast text, which is null until one is shown, or until
        // about two seconds pass.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Robolectric's own media store provider takes the picture (as MediaStore does on a phone). */
    @Test
    public void cardIsSavedToTheGalleryAndScanned() throws Exception {
        HealthyDataShareActivity activity = Robolectric.buildActivity(HealthyDataShareActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_save_gallery).performClick();
        assertEquals(activity.getString(R.string.have_save_to_album), waitForToast());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so the scan request must be the final broadcast the
        // save sends.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File picture = new File(scan.getData().getPath());
        assertTrue(picture.length() > 0);
        assertTrue(picture.getName().endsWith(".jpg"));
    }
}
