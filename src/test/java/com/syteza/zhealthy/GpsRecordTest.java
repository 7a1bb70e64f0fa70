/*
 * Tests the screens of a saved run: setUp stores one record and its twelve-fix track, and
 * details() opens RunningDetailsActivity with that record as the "baseData" extra. open() clicks a
 * view, takes the intent the screen just started and builds that activity, which is how the pace,
 * map and share screens are reached. Map drawing and picture creation are waited for with waitFor,
 * which sleeps on the test thread and idles the looper in turn. The default path uses the AMap
 * screens; overriding the region property to "row" switches to the Google Maps screens.
 */
package com.syteza.zhealthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** A saved run's details: the summary, its paces, its track on the map and sharing the map. */
@RunWith(RobolectricTestRunner.class)
public class GpsRecordTest {

    private Application app;
    /**
     * Rebuilt in each setUp; a test may change it before details(), because the intent picks up
     * its fields only at that point.
     */
    private SportsDataInfo record;

    /** A 1.2 km run of 439 s with twelve fixes, saved as a finished session saves it. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        record = new SportsDataInfo();
        record.startTime = 1_700_000_000_000L;
        // The track row inserted below is keyed by this id.
        record._id = record.startTime + 1;
        record.endTime = record.startTime + 439_000;
        record.type = 10002;
        record.distance = 1.2;
        record.duration = 439;
        record.calories = 80.5;
        // One '#'-terminated pace entry; the pace screen is expected to list exactly this one row.
        record.pace = "6'01''#";
        record.heartRate = "120#150";
        SportsDataDao.getInstance().insert(record);
        StringBuilder coordinates = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Each fix is written as "latitude,116.3,i×37,flag#" with latitude rising by 0.001;
            // only index 9 gets flag 1, and the map test expects three markers: start, end and the
            // first kilometre.
            coordinates.append(39.9 + i * 0.001).append(",116.3,").append(i * 37).append(i == 9 ? ",1#" : ",-1#");
        }
        // Ties the coordinates to the record's _id, type and start and end times.
        LocationDataDao.getInstance(app).insert(new LocationDataInfo(record._id, 1, 0, 0, 1, 10002,
                record.startTime, record.endTime, 439, 1200, coordinates.toString(), ""));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the screen's worker thread has posted its result. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 50 rounds of a 50 ms real sleep plus an idle, about 2.5 s; the sleep gives the
        // worker thread time, the idle delivers what it posted, and the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    private Activity details() {
        Activity details = Robolectric.buildActivity(RunningDetailsActivity.class,
                new Intent(app, RunningDetailsActivity.class).putExtra("baseData", record)).setup().get();
        idle();
        return details;
    }

    private Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call sees the screen
        // this click started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle();
        return screen;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An intent naming a class that cannot be loaded fails the test with an
            // AssertionError.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sharing hands a picture of the map and its figures to the chooser. */
    private static void assertSharesPicture(final Activity share) throws Exception {
        share.findViewById(R.id.more).performClick();
        // The picture is made off the main thread, so this peeks without consuming until an intent
        // appears.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT; the picture travels as its
        // EXTRA_STREAM and must be a non-empty .jpg file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        assertTrue(picture.getPath().endsWith(".jpg"));
    }

    @Test
    public void detailsShowPacesTrackAndShareThePicture() throws Exception {
        Activity details = details();
        assertEquals("1.20", text(details, R.id.tv_running_distance));
        // 439 s over 1.2 km is 6.1 min/km
        assertEquals(app.getString(R.string.pace_speed_4), text(details, R.id.tv_text));

        Activity pace = open(details, R.id.rdi_pace);
        ListView paces = pace.findViewById(R.id.pace_listview);
        assertEquals(1, paces.getAdapter().getCount());
        assertEquals("6'01''", paces.getAdapter().getItem(0));
        assertEquals("Km 1", ((TextView) paces.getAdapter().getView(0, null, paces)
                .findViewById(R.id.pace_item_position)).getText().toString());
        // Average pace 439 s ÷ 1.2 km = 365.83 s per km, 6'05.83'', shown rounded as 6'06''.
        assertEquals("6'06''", ((TextView) pace.findViewById(R.id.avg_pace)
                .findViewById(R.id.pace_item_value)).getText().toString());

        final Activity map = open(details, R.id.rdi_map);
        // Without the region override, the map button opens the AMap screen.
        assertEquals(MapActivity.class, map.getClass());
        final MapView mapView = map.findViewById(R.id.map);
        waitFor(() -> !mapView.getMap().getPolylines().isEmpty());
        // All twelve fixes end up in one polyline.
        assertEquals(12, mapView.getMap().getPolylines().get(0).getPoints().size());
        // start, end and the first kilometre
        assertEquals(3, mapView.getMap().getMapScreenMarkers().size());

        Activity share = open(details, R.id.tv_share);
        assertEquals(AMapShareActivity.class, share.getClass());
        assertEquals("1.20", text(share, R.id.share_distance));
        assertSharesPicture(share);
    }

    @Test
    public void paceJustUnderAWholeMinuteCarriesIntoTheMinute() {
        // 339 s over 1.414 km is 3.996 min/km: 3'59.75'' rounds up to 4'00''
        record.distance = 1.414;
        record.duration = 339;
        Activity pace = open(details(), R.id.rdi_pace);
        assertEquals("4'00''", ((TextView) pace.findViewById(R.id.avg_pace)
                .findViewById(R.id.pace_item_value)).getText().toString());
    }

    @Test
    public void rowRegionShowsTheTrackOnGoogleMaps() throws Exception {
        // Setting the region property to "row" routes both the map and share buttons to the Google
        // Maps screens.
        ShadowSystemProperties.override("ro.config.zuk.region", "row");
        Activity details = details();

        Activity map = open(details, R.id.rdi_map);
        assertEquals(GoogleMapActivity.class, map.getClass());
        // A one-element array lets the callback hand the map out of the anonymous class.
        final GoogleMap[] googleMap = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.gmap)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap ready) {
                googleMap[0] = ready;
            }
        });
        waitFor(() -> googleMap[0] != null && !googleMap[0].getPolylines().isEmpty());
        assertEquals(12, googleMap[0].getPolylines().get(0).getPoints().size());

        Activity share = open(details, R.id.tv_share);
        assertEquals(GoogleMapShareActivity.class, share.getClass());
        assertSharesPicture(share);
    }

    @Test
    public void shareScreenSavesThePictureToTheGallery() throws Exception {
        final Activity share = open(details(), R.id.tv_share);
        final MapView mapView = share.findViewById(R.id.map);
        waitFor(() -> !mapView.getMap().getPolylines().isEmpty());

        share.findViewById(R.id.gallery).performClick();
        // Saving runs in the background; waits for the toast before reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.share_save_succeed), ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The latest broadcast must be a media-scanner request for a non-empty file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }
}
