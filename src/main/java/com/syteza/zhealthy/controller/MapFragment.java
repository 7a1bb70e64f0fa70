/*
 * Draws a sport session's route on an AMap map with start and current markers, plus elapsed time
 * and distance. On first creation with stored coordinates in LocationSharePreference, a worker
 * thread parses them and posts to mHandler, which draws that history. Fixes that arrive meanwhile
 * are held in mCachedLocations and appended after it. After that, each locationChanged adds to
 * mAllLatLngs, the list the polyline is redrawn from. Drawing happens only between onResume and
 * onPause; distance and time are cached while hidden and applied by refreshMap on resume. MapView
 * lifecycle calls are forwarded.
 */
package com.syteza.zhealthy.controller;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.SportsBaseActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.location.LocationParameter;
import com.syteza.zhealthy.location.LocationSharePreference;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends SportBaseFragment {
    private static final String TAG = "Location_SportBaseFragment";
    private View mView = null;
    private AMap mAmap = null;
    private MapView mMapView = null;
    /**
     * Stays true until the first live fix or stored point places the start marker. Until then mark() ignores every
     * point, so "now" never appears before "start".
     */
    private boolean mIsFirstTimeMark = true;
    private Polyline mPolyline = null;
    private Marker mFirstMarker = null;
    private Marker mLastMarker = null;
    private LatLng mLastPosition = null;
    private CameraPosition.Builder mCameraPositionBuilder = null;
    private static final float MAP_TILT = 0F;
    private static final float MAP_BEARING = 0F;
    private static final float MAP_ZOOM = 18F;
    private static final int POLYLINE_COLOR = 0xFFFF6600;
    private static final float POLYLINE_WIDTH = 18F;
    private LocationSharePreference mSharedPref = null;
    /**
     * Volatile because the worker thread clears it in processCoordinates while the main thread
     * reads it.
     */
    private volatile boolean isProcessingCoordinates = false;
    private static final int PROCESS_LOCATIONS = 1;
    /**
     * Live points received while stored history is still being parsed; the handler appends them
     * after the history.
     */
    private ArrayList<LatLng> mCachedLocations = new ArrayList<LatLng>();
    /**
     * Parsed stored points, filled on the worker thread, then drawn and cleared by the handler.
     */
    private ArrayList<LatLng> mHistoryLatLngs = null;
    /**
     * The whole route in draw order; refreshPolyLines replaces the polyline's points with it on
     * each visible update and on resume.
     */
    private ArrayList<LatLng> mAllLatLngs = new ArrayList<LatLng>();
    private View mTimeLayout = null;
    private TextView mTimeValueTxt = null;
    private TextView mTimeUnitTxt = null;
    private View mDistanceLayout = null;
    private TextView mDistanceValueTxt = null;
    private TextView mDistanceUnitTxt = null;
    private UiSettings mUiSettings = null;
    /**
     * True before onResume and again after onPause; while true, route and marker redraws are
     * skipped but points are still recorded.
     */
    private boolean mIsHidden = true;
    private static final long MAP_MOVE_DURATION = 100;
    /**
     * A Handler made with no Looper argument binds to the constructing thread's Looper, so
     * handleMessage runs there and not on the parsing thread.
     */
    private mProcessHandler mHandler = new mProcessHandler();
    /**
     * Latest distance text and duration, kept so refreshMap can show them after the fragment was
     * hidden.
     */
    private String mDistance = null;
    private long mDuration = 0;

    private class mProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // History is drawn before cached live points, so the line runs in time order. The
            // current marker goes on the newest cached point, or else on the last history point.
            if (msg.what == PROCESS_LOCATIONS) {
                // The first stored point gets the start marker. addPolyLines() below may remove
                // element 0 from mHistoryLatLngs.
                firstTimeMark(mHistoryLatLngs.get(0));
                addPolyLines(mHistoryLatLngs);
                if (!mCachedLocations.isEmpty()) {
                    addPolyLines(mCachedLocations);
                    mark(mCachedLocations.get(mCachedLocations.size() - 1));
                } else {
                    if (!mHistoryLatLngs.isEmpty()) {
                        mark(mHistoryLatLngs.get(mHistoryLatLngs.size() - 1));
                    }
                }
                // Copies the drawn line into mAllLatLngs so later refreshPolyLines calls keep the
                // history and don't replace it with live points only.
                initAllLatLngs();
                // Cleared only after drawing, so from here new fixes go straight to mAllLatLngs.
                isProcessingCoordinates = false;
                mCachedLocations.clear();
                mHistoryLatLngs.clear();
            }
        }
    }

    /**
     * Replaces mAllLatLngs with the polyline's points; with no polyline or no points it leaves the
     * list as it is.
     */
    private void initAllLatLngs() {
        if (mPolyline != null) {
            List<LatLng> latLngs = mPolyline.getPoints();
            if (latLngs != null && !latLngs.isEmpty()) {
                mAllLatLngs.clear();
                mAllLatLngs.addAll(latLngs);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPref = LocationSharePreference.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is kept across calls, but the MapView is looked up and given onCreate
        // each time, because the map needs onCreate with the saved state before getMap.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_map_layout, null);
        }
        mMapView = (MapView) mView.findViewById(R.id.fragment_map);
        mMapView.onCreate(savedInstanceState);
        this.initView();
        this.initMap();
        return mView;
    }

    private void initMap() {
        // Map, UI settings and the first-mark flag are set once per fragment instance; the next
        // point then places the start marker.
        if (mAmap == null) {
            mIsFirstTimeMark = true;
            mAmap = mMapView.getMap();
            mUiSettings = mAmap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
        }
        // The builder fixes zoom, tilt and bearing; moveTheCamera only adds the target.
        this.mCameraPositionBuilder = new CameraPosition.Builder()
                .zoom(MAP_ZOOM).tilt(MAP_TILT).bearing(MAP_BEARING);
        // Stored coordinates are restored only while no route is drawn yet; an existing polyline
        // is kept as it is.
        final boolean hasCoordinates = mPolyline == null && mSharedPref.hasLocationCoordinates();
        if (hasCoordinates) {
            mCachedLocations.clear();
            // Set before the thread starts, so fixes arriving before the parse ends are cached
            // rather than drawn out of order.
            isProcessingCoordinates = true;
            new Thread(new Runnable() {
                public void run() {
                    processCoordinates();
                }
            }).start();
        }
    }

    private void initView() {
        mTimeLayout = mView.findViewById(R.id.map_mode_time_layout);
        mTimeValueTxt = (TextView) mTimeLayout.findViewById(R.id.item_run_tv_number);
        mTimeUnitTxt = (TextView) mTimeLayout.findViewById(R.id.item_run_tv_unit);
        mTimeUnitTxt.setText(getString(R.string.map_time_unit));

        mDistanceLayout = mView.findViewById(R.id.map_mode_distance_layout);
        mDistanceValueTxt = (TextView) mDistanceLayout.findViewById(R.id.item_run_tv_number);
        mDistanceUnitTxt = (TextView) mDistanceLayout.findViewById(R.id.item_run_tv_unit);
        mDistanceUnitTxt.setText(getString(R.string.run_units));
    }

    /**
     * Runs on the worker thread and only reads and parses; the handler does all drawing. An empty
     * string or zero parsed points clears the flag so live fixes draw directly again.
     */
    private void processCoordinates() {
        String locationinfos = mSharedPref.getLocationCoordinates();
        if (LBUtils.checkCoordinatesIsEmpty(locationinfos)) {
            isProcessingCoordinates = false;
            return;
        }
        mHistoryLatLngs = LBUtils.getLatLngsForAmap(locationinfos);
        if (mHistoryLatLngs.size() > 0) {
            mHandler.sendEmptyMessage(PROCESS_LOCATIONS);
        } else {
            isProcessingCoordinates = false;
        }
    }

    /**
     * Starts a new polyline when there is no previous position or no polyline; otherwise it
     * appends one point via getPoints and setPoints.
     */
    private void addPolyLine(LatLng latLng) {
        if (latLng != null) {
            if (mLastPosition == null || mPolyline == null) {
                mPolyline = mAmap.addPolyline(new PolylineOptions().add(latLng)
                        .color(POLYLINE_COLOR).width(POLYLINE_WIDTH));

            } else {
                List<LatLng> positions = mPolyline.getPoints();
                positions.add(latLng);
                mPolyline.setPoints(positions);
            }
        }
    }

    /**
     * Changes its argument: with no polyline yet, the first point makes the line and is removed.
     * E.g. [A,B,C] gives a line [A], then B and C are appended to give [A,B,C]. This is why the
     * handler reads element 0 before calling it.
     */
    private void addPolyLines(ArrayList<LatLng> latLngs) {
        if (latLngs == null || latLngs.isEmpty()) {
            return;
        }
        if (mPolyline == null) {
            mPolyline = mAmap.addPolyline(new PolylineOptions().add(latLngs.get(0))
                    .color(POLYLINE_COLOR).width(POLYLINE_WIDTH));
            latLngs.remove(0);
        }
        if (latLngs.isEmpty()) {
            return;
        }
        List<LatLng> oldPositions = mPolyline.getPoints();
        oldPositions.addAll(latLngs);
        mPolyline.setPoints(oldPositions);

    }

    /**
     * The parameter shadows the field of the same name. Each call replaces every point of the
     * line, so the list must hold the whole route.
     */
    private void refreshPolyLines(ArrayList<LatLng> mAllLatLngs) {
        if (mAmap == null || mAllLatLngs == null || mAllLatLngs.isEmpty()) {
            return;
        }
        if (mPolyline == null) {
            mPolyline = mAmap.addPolyline(new PolylineOptions().add(mAllLatLngs.get(0))
                    .color(POLYLINE_COLOR).width(POLYLINE_WIDTH));
        }
        mPolyline.setPoints(mAllLatLngs);
    }

    /**
     * Only the first non-null point after mIsFirstTimeMark is set places the start marker. A new
     * marker gets an animated camera move; an existing one is moved and the camera jumps.
     */
    private void firstTimeMark(LatLng latLng) {

        if (latLng == null || !mIsFirstTimeMark) {
            return;
        }
        mIsFirstTimeMark = false;
        if (mFirstMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("start");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.startmark));
            mFirstMarker = mAmap.addMarker(markerOptions);
            moveTheCamera(latLng, true);
        } else {
            mFirstMarker.setPosition(latLng);
            moveTheCamera(latLng, false);
        }

    }

    /**
     * The current marker is centred on the point by its 0.5/0.5 anchor, and the camera pans to
     * follow each point without animation.
     */
    private void mark(LatLng latLng) {

        if (latLng == null || mIsFirstTimeMark) {
            return;
        }
        if (mLastMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).anchor(0.5f, 0.5f).title("now")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.currentmark));
            mLastMarker = mAmap.addMarker(markerOptions);

        } else {
            mLastMarker.setPosition(latLng);
        }
        moveTheCamera(latLng, false);

    }

    /**
     * Before the start marker exists this only centres the camera on the rough location, so the
     * map shows the user early; after the first mark it does nothing.
     */
    private void markSham(LatLng latLng) {
        if (mIsFirstTimeMark) {
            if (mFirstMarker == null) {
                moveTheCamera(latLng, true);
            } else {
                moveTheCamera(latLng, false);
            }
        }
    }

    /**
     * A first move animates over MAP_MOVE_DURATION (100 ms) to the full preset position, including
     * zoom 18; later moves only pan and keep the user's zoom.
     */
    private void moveTheCamera(LatLng latLng, boolean isFirstTime) {
        if (mAmap == null || latLng == null) {
            return;
        }
        if (isFirstTime) {
            mAmap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPositionBuilder.target(
                    latLng).build()), MAP_MOVE_DURATION, null);
        } else {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /**
     * Restores zoom 18 on resume after the user may have zoomed.
     */
    private void mapZoom() {
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A duration of 0 is skipped, so the time label keeps its current text until countDown reports
     * a value.
     */
    private void refreshMap() {
        this.refreshPolyLines(mAllLatLngs);
        if (mDistance != null && mDistanceValueTxt != null) {
            mDistanceValueTxt.setText(mDistance);
        }
        if (mTimeValueTxt != null && mDuration != 0) {
            mTimeValueTxt.setText(Utils.getFormatHourMinuteSecondString(mDuration));
        }
    }

    @Override
    public void distanceChanged(String distance, double totalDistance) {
        // Always cached, shown only while visible; refreshMap shows it on resume.
        mDistance = distance;
        if (mDistanceValueTxt != null && isRefreshMap()) {
            mDistanceValueTxt.setText(mDistance);
        }
    }

    @Override
    public void speedChanged(String speed) {

    }

    @Override
    public void pauseLocate() {

    }

    @Override
    public void locationChanged(Location location, String coordinates) {
        L.d(TAG, "locationChanged");
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        LatLng latLng = new LatLng(lat, lon);
        // While history is parsing, the point is only buffered; no start marker or route change
        // happens here.
        if (isProcessingCoordinates) {
            mCachedLocations.add(latLng);
        } else {
            // Recorded even while hidden, so the route is complete when refreshMap runs on resume.
            mAllLatLngs.add(latLng);
            firstTimeMark(latLng);
            if (isRefreshMap()) {
                refreshPolyLines(mAllLatLngs);
                mark(latLng);
            }
            // Kept so onResume can put the current marker back; history restored by the handler
            // does not set it.
            mLastPosition = latLng;
        }
    }

    private boolean isRefreshMap() {
        return !mIsHidden;
    }

    @Override
    public void
            finishLocate(boolean save, LocationParameter.FINISH_LOCATE_TYPE finishLocateType) {

    }

    @Override
    public void initRootView() {

    }

    @Override
    public void gpsSignalChanged(int signalType) {

    }

    @Override
    public void setMotionlessState(boolean isMotionless) {

    }

    /**
     * Sham locations only move the camera; they never extend the route or place markers, and are
     * ignored while hidden or parsing.
     */
    public void locationChangedSham(Location location) {
        L.d(TAG, "locationChangedSham");
        if (!isRefreshMap() || isProcessingCoordinates) {
            return;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        LatLng latLng = new LatLng(lat, lon);
        markSham(latLng);
    }

    @Override
    public void paceChanged() {

    }

    public void continueLocate() {

    }

    @Override
    public void initAnimationInfoBeforStart(SportsBaseActivity.DisplayMode displayMode) {

    }

    @Override
    public void modeAnimationProgress(SportsBaseActivity.DisplayMode displayMode, int progress) {

    }

    @Override
    public void modeAnimationStart(SportsBaseActivity.DisplayMode displayMode) {

    }

    @Override
    public void modeAnimationEnd(SportsBaseActivity.DisplayMode displayMode) {

    }

    @Override
    public void countDown(long duration) {
        // Cached like distance; while hidden only the value is stored.
        mDuration = duration;
        if (mTimeValueTxt != null && isRefreshMap()) {
            mTimeValueTxt.setText(Utils.getFormatHourMinuteSecondString(mDuration));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Clearing mIsHidden first makes isRefreshMap true, so every resume redraws the route and
        // labels.
        mIsHidden = false;
        if (isRefreshMap()) {
            refreshMap();
            if (mLastPosition != null && mAmap != null) {
                // Needs a live fix seen earlier; with only restored history mLastPosition is null
                // and the marker and zoom are left as they are.
                mark(mLastPosition);
                mapZoom();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        // From here on, updates are recorded but not drawn until the next onResume.
        mIsHidden = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
