/*
 * Supplies the map screen for a sport session: the static factory returns a Google Maps or an AMap
 * subclass depending on `LBUtils.isROWVersion()`, and subclasses supply the map-specific drawing
 * through the abstract methods. `onResume`/`onPause` toggle a hidden flag, and `isRefreshMap`
 * reads it to gate every UI update, so data keeps arriving while the fragment is off screen but is
 * only drawn when visible. Stored coordinates are replayed on a worker thread, and while that
 * runs, live sham-location marks are suppressed. Background results can be posted to
 * `ProcessHandler`, which forwards them to `processMessage`.
 */
package com.syteza.zhealthy.location;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syteza.zhealthy.SportsBaseActivity;
import com.syteza.zhealthy.controller.AMapFragment;
import com.syteza.zhealthy.controller.GoogleMapFragment;
import com.syteza.zhealthy.controller.SportBaseFragment;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;

public abstract class BaseMapFragment extends SportBaseFragment {

    /**
     * Shared camera and overlay settings for the subclasses; the circle stroke and fill use the
     * same RGB with a more opaque alpha for the stroke than for the fill.
     */
    protected final static int MAP_MOVE_DURATION = 100;
    protected final static float MAP_ZOOM = 18.0f;
    protected final static float MAP_BEARING = 0.0f;
    protected final static float MAP_TILT = 0.0f;
    protected final static float GMAP_ZOOM = 15;

    protected final static int PROCESS_LOCATIONS=257;
    protected final static int CIRCLE_STROKE_WIDTH = 3;
    protected final static int CIRCLE_STROKE_COLOR = 0x801499F7;
    protected final static int CIRCLE_FILL_COLOR = 0x1A1499F7;
    protected boolean mIsFirstTimeMark = true;
    private static final String TAG = "LP_BaseMapFragment";

    protected LocationSharePreference mSharedPref = null;
    /**
     * Volatile because it is shared between the thread calling `processCoordinatesBackground` and
     * the thread running `processCoordinates`; nothing in this class clears it, so sham marks stay
     * suppressed until a subclass does.
     */
    protected volatile boolean isProcessingCoordinates = false;

    /**
     * Starts true so that updates arriving before the first `onResume` are not drawn.
     */
    protected boolean mIsHidden = true;

    public static BaseMapFragment getMapFragment() {
        if (LBUtils.isROWVersion())
            return new GoogleMapFragment();
        else
            return new AMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `processCoordinatesBackground`, which dereferences `mSharedPref` without
        // a null check.
        mSharedPref = LocationSharePreference.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsHidden = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsHidden = true;
    }

    /**
     * Does nothing when no coordinates are stored; otherwise it raises the processing flag before
     * the thread starts, so a sham location arriving in between is already suppressed.
     */
    protected void processCoordinatesBackground() {
        boolean hasValue = mSharedPref.hasLocationCoordinates();
        if (hasValue) {
            isProcessingCoordinates = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processCoordinates();
                }
            }).start();
        }
    }

    protected boolean isRefreshMap() {
        return !mIsHidden;
    }

    protected abstract void processCoordinates();

    @Override
    public void setMotionlessState(boolean state) {

    }

    @Override
    public void pauseLocate() {

    }

    @Override
    public void continueLocate() {

    }

    @Override
    public void finishLocate(boolean isSave, LocationParameter.FINISH_LOCATE_TYPE type) {

    }

    protected abstract void initView();

    public abstract View getMapView();

    public abstract void setMapCenter(int centerButtonX, int centerButtonY);

    protected abstract void initMap();

    @Override
    public abstract void locationChanged(Location l, String accuracy);

    protected abstract void markSham(Location l);

    protected abstract void cleanShammark();

    protected abstract void mapZoom();

    protected abstract void refreshMap();

    protected Location mLastShamLocation = null;

    /**
     * The location is always remembered, even when it is not drawn, so a subclass can mark the
     * latest sham position once the fragment is visible and processing is done.
     */
    public void locationChangedSham(Location l) {
        L.v(TAG, "locationChangedSham");
        mLastShamLocation = l;
        if (!isRefreshMap()) {
            L.v(TAG, "locationChangedSham can\'t RefreshMap, return");
            return;
        } else if (isProcessingCoordinates) {
            L.v(TAG, "locationChangedSham ProcessingCoordinates, return");
            return;
        }
        markSham(l);
    }

    @Override
    public void gpsSignalChanged(int status) {

    }

    protected String mDistance = null;
    protected long mDuration = 0l;

    @Override
    public void speedChanged(String strSpeed) {

    }

    @Override
    public void initRootView() {

    }

    /**
     * The remaining time is stored even while hidden, so the latest value is known when the view
     * becomes visible again.
     */
    @Override
    public void countDown(long remainingTime) {
        mDuration = remainingTime;
        if (mTimeValueTxt != null && isRefreshMap()) {
                mTimeValueTxt.setText(Utils.getFormatHourMinuteSecondString(mDuration));
        }

    }

    @Override
    public void paceChanged() {

    }

    @Override
    public void modeAnimationProgress(SportsBaseActivity.DisplayMode displayMode, int baseY) {

    }

    @Override
    public void modeAnimationStart(SportsBaseActivity.DisplayMode displayMode) {

    }

    @Override
    public void modeAnimationEnd(SportsBaseActivity.DisplayMode displayMode) {

    }

    @Override
    public void initAnimationInfoBeforStart(SportsBaseActivity.DisplayMode displayMode) {

    }

    public static abstract class OnMapClickedListener {
        public abstract void OnMapClick();
    }

    protected OnMapClickedListener mMapClickedListener = null;

    public void setOnMapClickedListener(OnMapClickedListener li) {
        mMapClickedListener = li;
    }

    @Override
    public void distanceChanged(String timeTxt, double distance) {
        // The text argument, not the numeric distance, is what gets stored and shown in the
        // distance field.
        mDistance = timeTxt;
        if (mDistanceValueTxt != null && isRefreshMap()) {
            mDistanceValueTxt.setText(mDistance);
        }
    }


    protected View mView = null;

    protected View mTimeLayout = null;
    protected TextView mTimeValueTxt = null;
    protected TextView mTimeUnitTxt = null;

    protected View mDistanceLayout = null;
    protected TextView mDistanceValueTxt = null;
    protected TextView mDistanceUnitTxt = null;

    /**
     * Created at field initialisation, so the handler binds to the looper of the thread that
     * constructs the fragment.
     */
    protected ProcessHandler mHandler = new ProcessHandler();

    public class ProcessHandler extends Handler {
        protected ProcessHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }

    protected abstract void processMessage(Message msg);

    protected abstract void initAllLatLngs();
}
