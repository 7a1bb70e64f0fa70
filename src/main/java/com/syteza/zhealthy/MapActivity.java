/*
 * Draws one recorded route on an AMap map with start and end pins, coloured track pieces and
 * toggleable per-kilometre markers. processCoordinates converts mCoordinates through LBUtils into
 * points, bounds, kilometre positions and special points. It splits the track with cutLatLngs and
 * posts what-code 1 or 3 to mHandler. processLocations then handles that message: it draws
 * everything, fits the camera and hides the loading view. The activity forwards its lifecycle
 * callbacks to the MapView.
 */
package com.syteza.zhealthy;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.syteza.zhealthy.location.BaseMapActivity;
import com.syteza.zhealthy.location.CustomMarker;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseMapActivity {

    private static final String TAG = "LP_MapActivity";

    private AMap mAmap = null;
    private MapView mMapView = null;

    private LatLng mFirstPosition = null;
    private ArrayList<LatLng> mLatLngs = null;
    /**
     * Ordered track pieces built by cutLatLngs; an empty list means the track had no usable
     * special points and is drawn whole.
     */
    private ArrayList<LatLngsContainer> mLatLngsContainers = new ArrayList<LatLngsContainer>();
    private LatLngBounds mLatLngBounds = null;
    /**
     * Maps kilometre number to position; markKms consumes the entries and then clears the array.
     */
    private SparseArray<LatLng> mKmLatLngs = null;
    /**
     * Kept so the km button can show or hide all kilometre markers together.
     */
    private ArrayList<Marker> mKmMarkers = null;

    protected ImageView mBackView = null;
    protected ImageView mCenterButton = null;
    protected ImageView mKmMarkerButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.v(TAG, "MapActivity onCreate");
        setContentView(R.layout.activity_map);

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive the activity's lifecycle calls, starting with onCreate here.
        // The matching forwards are in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);

        initLoading();
        initMap();
        initView();
    }

    @Override
    protected void processLocations(Message msg) {
        // Results arriving after the activity is destroyed are dropped, since the map is gone.
        if (!isDestroyed()) {
            // 1: coordinates processed, 3: processing failed
            if (msg.what == 1) {
                // This check must run before markKms, which clears mKmLatLngs; checked afterwards,
                // the array would always look empty and the button would always be hidden.
                if (mKmMarkerButton != null && (mKmLatLngs == null || mKmLatLngs.size() <= 0)) {
                    mKmMarkerButton.setVisibility(View.GONE);
                }
                // Needs at least one point in mLatLngs, which processCoordinates ensures before
                // posting 1.
                mark(mLatLngs.get(0), R.drawable.startmark);
                mark(mLatLngs.get(mLatLngs.size() - 1), R.drawable.endmark);

                addPolyLines();

                markKms();

                setZoom(false);

                mIsProcessingCoordinates = false;
                stopLoading();

            } else if (msg.what == 3) {
                mIsProcessingCoordinates = false;
                stopLoading();

            }
        }
    }

    /**
     * With no special points, the whole track is drawn as one gradient line using mPaceColors.
     * Otherwise each container is drawn in order by type: "S" pieces as green dotted lines, "P"
     * pieces as red dotted lines. Plain pieces use their colour list, which cutLatLngs leaves
     * null, so they get the single fixed colour.
     */
    private void addPolyLines() {
        if (mLatLngsContainers.isEmpty()) {
            addPolyLines(mLatLngs, mPaceColors);
        } else {
            int size = mLatLngsContainers.size();
            LatLngsContainer latLngsContainer = null;
            for (int i = 0; i < size; i++) {
                latLngsContainer = mLatLngsContainers.get(i);
                if ("S".equals(latLngsContainer.type)) {
                    addSensorPolyLines(latLngsContainer.list);
                } else if ("P".equals(latLngsContainer.type)) {
                    addPausePolyLines(latLngsContainer.list);
                } else {
                    addPolyLines(latLngsContainer.list, latLngsContainer.color);
                }
            }
        }
    }

    @Override
    protected void initView() {
        mBackView = (ImageView) findViewById(R.id.map_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.this.finish();
            }
        });

        mCenterButton = (ImageView) findViewById(R.id.center_button);
        mCenterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setZoom(true);
            }
        });

        mKmMarkerButton = (ImageView) findViewById(R.id.km_marker_button);
        mKmMarkerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setVisibleForKmLatLngs(!mIsKmMarkerVisible);
            }
        });
    }

    @Override
    protected void initLoading() {
        mLoadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    protected void setZoom(boolean needsAnimation) {
        // Moves the camera so mLatLngBounds fits with 20 pixels of padding; nothing happens until
        // bounds exist. An exception from the camera update is logged and the camera stays where
        // it was.
        if (mLatLngBounds != null && mAmap != null) {
            try {
                if (needsAnimation) {
                    mAmap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 20));
                } else {
                    mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 20));
                }
            } catch (Exception e) {
                L.v(TAG, "setZoom failed : " + e.toString());
            }
        }
    }

    private void addSensorPolyLines(List<LatLng> latLngs) {
        if (latLngs != null && !latLngs.isEmpty()) {
            mAmap.addPolyline(new PolylineOptions().addAll(latLngs).color(Color.GREEN).width(18).setDottedLine(true));
        }
    }

    private void addPausePolyLines(List<LatLng> latLngs) {
        if (latLngs != null && !latLngs.isEmpty()) {
            mAmap.addPolyline(new PolylineOptions().addAll(latLngs).color(Color.RED).width(18).setDottedLine(true));
        }
    }

    /**
     * A non-empty colour list is applied per point as a gradient; without one, the piece is drawn
     * in one fixed colour.
     */
    private void addPolyLines(List<LatLng> latLngs, List<Integer> color) {
        if (latLngs != null && !latLngs.isEmpty()) {
            if (color == null || color.isEmpty()) {
                mAmap.addPolyline(new PolylineOptions().addAll(latLngs).color(0xFFFF6600).width(18));
            } else {
                mAmap.addPolyline(new PolylineOptions().addAll(latLngs).colorValues(color).width(18).useGradient(true));
            }
        }
    }

    /**
     * If the marker cannot be created, the failure is logged and the pin is left out, so the rest
     * of the route still gets drawn.
     */
    private void mark(LatLng position, int drawableId) {
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableId));
            mAmap.addMarker(markerOptions);
        } catch (Exception e) {
            L.v(TAG, "mark failed ::: " + e.toString());
        }
    }

    @Override
    protected void markKms() {
        if (mKmLatLngs != null && mKmLatLngs.size() > 0) {
            mKmMarkers = new ArrayList<Marker>();
            int kmvalue = -1;
            LatLng kmLatLng = null;
            Marker marker = null;
            try {
                int size = mKmLatLngs.size();
                for (int i = 0; i < size; i++) {
                    kmvalue = mKmLatLngs.keyAt(i);
                    kmLatLng = mKmLatLngs.valueAt(i);
                    marker = markKm(kmLatLng, kmvalue);
                    if (marker != null) {
                        mKmMarkers.add(marker);
                    }
                }
                mKmLatLngs.clear();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void setVisibleForKmLatLngs(boolean isVisible) {
        if (mKmMarkers != null && !mKmMarkers.isEmpty()) {
            int size = mKmMarkers.size();
            for (int i = 0; i < size; i++) {
                mKmMarkers.get(i).setVisible(isVisible);
            }
            mIsKmMarkerVisible = isVisible;
            if (mKmMarkerButton != null) {
                mKmMarkerButton.setImageResource(mIsKmMarkerVisible ? R.drawable.km_on_button : R.drawable.km_off_button);
            }
        }
    }

    private Marker markKm(LatLng position, int km) {
        if (mAmap == null) {
            return null;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor 0.5, 0.5 centres the badge on the kilometre point.
        markerOptions.position(position).anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromView(getCustomMarker(km)));
        return mAmap.addMarker(markerOptions);
    }

    /**
     * Builds a view showing the km number over the km_mark drawable, sized and coloured from
     * resources; markKm turns it into a bitmap icon through fromView.
     */
    private View getCustomMarker(int km) {
        CustomMarker.MarkerParameters mMarkerParameters = new CustomMarker.MarkerParameters(km, R.drawable.km_mark,
                getResources().getDimension(R.dimen.km_marker_num_size),
                getResources().getColor(R.color.km_mark_num_color), 5.0f);
        CustomMarker customMarker = new CustomMarker(this, mMarkerParameters);
        return customMarker;
    }

    @Override
    protected void processCoordinates() {
        mIsProcessingCoordinates = true;

        LBUtils.AMapParameters aMapParameters = LBUtils.getParametersForAmap(mCoordinates);
        if (aMapParameters == null) {
            mHandler.sendEmptyMessage(3);
        } else {
            mLatLngs = aMapParameters.latLngs;
            mLatLngBounds = aMapParameters.latLngBounds;
            mKmLatLngs = aMapParameters.kmLatLngs;
            mSpecialLatLngs = aMapParameters.specialLatLngs;
            if (!isDestroyed()) {
                if (mLatLngs == null || mLatLngs.isEmpty()) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    cutLatLngs();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Splits mLatLngs at each special point into sub-list views of the same list: first the plain
     * piece since the previous cut, then, for type "S" or "P", a two-point piece covering indexes
     * index-1 and index. Points not past the previous cut are skipped, and the first at or beyond
     * the end stops the loop. Example: 10 points with one "P" at 4 give plain 0–3, pause 3–4, then
     * the trailing plain piece 4–9.
     */
    private void cutLatLngs() {
        if (!mSpecialLatLngs.isEmpty()) {
            int totalSize = mLatLngs.size();
            int listIndexTemp = 0;
            int listIndex;
            String typeFlag;
            LatLngsContainer nLatLngsContainer = null;
            LatLngsContainer sLatLngsContainer = null;
            int size = mSpecialLatLngs.size();
            List<LatLng> cutLatLngs = null;
            LBUtils.SpecialLatLng mSpecialLatLng = null;
            for (int i = 0; i < size; i++) {
                mSpecialLatLng = mSpecialLatLngs.get(i);
                listIndex = mSpecialLatLng.listIndex;
                typeFlag = mSpecialLatLng.typeFlag;
                if (listIndex > listIndexTemp) {
                    if (listIndex >= totalSize) {
                        break;
                    }
                    cutLatLngs = mLatLngs.subList(listIndexTemp, listIndex);
                    nLatLngsContainer = new LatLngsContainer();
                    nLatLngsContainer.list = cutLatLngs;
                    mLatLngsContainers.add(nLatLngsContainer);
                    sLatLngsContainer = new LatLngsContainer();
                    // Any other type flag only ends the plain piece, with no bridging piece added.
                    if ("S".equals(typeFlag)) {
                        sLatLngsContainer.type = "S";
                        // listIndex is at least 1 here, because it exceeds listIndexTemp, which
                        // starts at 0. It is also below totalSize, so both sub-list bounds fit.
                        sLatLngsContainer.list = mLatLngs.subList(listIndex - 1, listIndex + 1);
                        mLatLngsContainers.add(sLatLngsContainer);
                    } else if ("P".equals(typeFlag)) {
                        sLatLngsContainer.type = "P";
                        sLatLngsContainer.list = mLatLngs.subList(listIndex - 1, listIndex + 1);
                        mLatLngsContainers.add(sLatLngsContainer);
                    }
                    listIndexTemp = listIndex;
                }
            }
            // Adds the rest of the track after the last cut, unless only the final point is left.
            if (listIndexTemp < totalSize - 1) {
                nLatLngsContainer = new LatLngsContainer();
                nLatLngsContainer.list = mLatLngs.subList(listIndexTemp, totalSize);
                mLatLngsContainers.add(nLatLngsContainer);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
        // The containers hold sub-list views backed by mLatLngs and are cleared before it.
        if (mLatLngsContainers != null) {
            mLatLngsContainers.clear();
            mLatLngsContainers = null;
        }
        if (mLatLngs != null) {
            mLatLngs.clear();
            mLatLngs = null;
        }
    }

    /**
     * One drawable piece of the track: type "" for plain and "S" or "P" for the dotted gap pieces.
     * color stays null for every piece that cutLatLngs creates.
     */
    private class LatLngsContainer {
        String type = "";
        List<LatLng> list = null;
        List<Integer> color = null;
    }

}
