/*
 * Draws the live route on a Google map. A child SupportMapFragment delivers the map
 * asynchronously, and onMapReady runs initMap, which resets the marker state and starts processing
 * stored coordinates. processCoordinates parses the stored track and sends message 257;
 * processMessage then draws that history and appends any locations that arrived meanwhile, which
 * locationChanged buffers in mCachedLocations. After that, every location joins mAllLatLngs, which
 * is drawn as one orange polyline with a start marker and a "now" marker. Until the first real
 * point arrives, markSham shows a provisional marker and an accuracy circle, which are hidden once
 * real markers exist.
 */
package com.syteza.zhealthy.controller;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.location.BaseMapFragment;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapFragment extends BaseMapFragment implements OnMapReadyCallback {

    private static final String TAG = "LP_GMapFragment";

    /**
     * Null until onMapReady; the drawing methods that call it without a check only run once the
     * map exists.
     */
    private GoogleMap mGmap = null;
    private View mMapView = null;
    private Polyline mPolyline = null;
    private Marker mFirstMarker = null;
    private Marker mLastMarker = null;
    private Marker mShamMarker = null;
    private Circle mShamCircle = null;
    /**
     * The latest live position; refreshMap places the current marker here again.
     */
    private LatLng mLastPosition = null;
    /**
     * Fixed at zoom 15, tilt 0 and bearing 0; only the target changes, for the first-point camera
     * animation.
     */
    private CameraPosition.Builder mCameraPositionBuilder = null;

    /**
     * Holds the locations that arrive while the stored track is still being processed; they are
     * drawn after the history and then cleared.
     */
    private ArrayList<LatLng> mCachedLocations = new ArrayList<LatLng>();
    /**
     * The points parsed from stored coordinates; cleared once drawn.
     */
    private ArrayList<LatLng> mHistoryLatLngs = null;
    /**
     * The whole route; refreshPolyLines replaces the polyline's points with this list.
     */
    private ArrayList<LatLng> mAllLatLngs = new ArrayList<LatLng>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept, so a recreated view reuses the same layout and views.
        if (mView == null) {
            mView = inflater.inflate(com.syteza.zhealthy.R.layout.fragment_google_map_layout, null);
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        SupportMapFragment mSupportMapFragment = (SupportMapFragment) fragmentManager
                .findFragmentByTag("mapFragment");
        // The tag lookup stops a second map fragment from being added when the view is created
        // again.
        if (mSupportMapFragment == null) {
            mSupportMapFragment = new SupportMapFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(com.syteza.zhealthy.R.id.layout_gmap, mSupportMapFragment,
                    "mapFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
        // onMapReady, and so initMap, runs again after each view creation.
        mSupportMapFragment.getMapAsync(this);
        initView();
        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGmap = googleMap;
        initMap();
    }

    @Override
    public void setMapCenter(int mapCenterX, int mapCenterY) {
    }

    @Override
    public View getMapView() {
        return mMapView;
    }

    @Override
    protected void initMap() {
        // Resets the flag so that the next point places or moves the start marker.
        mIsFirstTimeMark = true;
        mCameraPositionBuilder = new CameraPosition.Builder().zoom(15).tilt(0).bearing(0);
        // Drops buffered points left over from an earlier run.
        mCachedLocations.clear();
        processCoordinatesBackground();
    }

    @Override
    protected void initView() {
        mMapView = mView.findViewById(com.syteza.zhealthy.R.id.layout_gmap);
        mTimeLayout = mView.findViewById(com.syteza.zhealthy.R.id.gmap_mode_time_layout);
        mTimeValueTxt = (TextView) mTimeLayout
                .findViewById(com.syteza.zhealthy.R.id.item_run_tv_number);
        mTimeUnitTxt = (TextView) mTimeLayout.findViewById(com.syteza.zhealthy.R.id.item_run_tv_unit);
        mTimeUnitTxt.setText(getString(R.string.map_time_unit));
        mDistanceLayout = mView.findViewById(com.syteza.zhealthy.R.id.gmap_mode_distance_layout);
        mDistanceValueTxt = (TextView) mDistanceLayout
                .findViewById(com.syteza.zhealthy.R.id.item_run_tv_number);
        mDistanceUnitTxt = (TextView) mDistanceLayout
                .findViewById(com.syteza.zhealthy.R.id.item_run_tv_unit);
        mDistanceUnitTxt.setText(getString(com.syteza.zhealthy.R.string.run_units));
    }

    @Override
    protected void initAllLatLngs() {
        // Copies the drawn points, history included, into mAllLatLngs, so that later refreshes and
        // appends keep the history; an empty polyline leaves the list as it is.
        if (mPolyline != null) {
            List<LatLng> latLngs = mPolyline.getPoints();
            if (latLngs != null && !latLngs.isEmpty()) {
                mAllLatLngs.clear();
                mAllLatLngs.addAll(latLngs);
            }
        }
    }

    @Override
    protected void processCoordinates() {
        String locationinfos = mSharedPref.getLocationCoordinates();
        // Clearing the flag ends buffering in locationChanged.
        if (LBUtils.checkCoordinatesIsEmpty(locationinfos)) {
            isProcessingCoordinates = false;
        } else {
            LBUtils.GMapParameters gMapParameters = LBUtils.getParametersForGmap(locationinfos);
            if (gMapParameters != null) {
                mHistoryLatLngs = gMapParameters.latLngs;
                // An empty or missing stored track sends no draw message.
                if (mHistoryLatLngs == null || mHistoryLatLngs.size() <= 0) {
                    isProcessingCoordinates = false;
                } else {
                    mHandler.sendEmptyMessage(257);
                }
            } else {
                isProcessingCoordinates = false;
            }
        }

    }

    @Override
    protected void processMessage(Message msg) {
        if (msg.what == 257) {
            // The first stored point becomes the start marker, but only if firstTimeMark has not
            // yet acted since initMap.
            firstTimeMark(mHistoryLatLngs.get(0));
            addPolyLines(mHistoryLatLngs);
            if (!mCachedLocations.isEmpty()) {
                // Buffered live points go after the history, and the newest one gets the current
                // marker.
                addPolyLines(mCachedLocations);
                mark(mCachedLocations.get(mCachedLocations.size() - 1));
            } else {
                // addPolyLines removes the first point when it creates the polyline, so a
                // one-point history can be empty here and then no current marker is placed.
                if (!mHistoryLatLngs.isEmpty()) {
                    mark(mHistoryLatLngs.get(mHistoryLatLngs.size() - 1));
                }
            }
            // Syncs mAllLatLngs before clearing both lists and ending buffering.
            initAllLatLngs();
            isProcessingCoordinates = false;
            mCachedLocations.clear();
            mHistoryLatLngs.clear();

        }

    }

    private void addPolyLine(LatLng position) {
        if (position != null) {
            if (mLastPosition != null && mPolyline != null) {
                List<LatLng> positions = mPolyline.getPoints();
                positions.add(position);
                mPolyline.setPoints(positions);
            } else {
                mPolyline = mGmap
                        .addPolyline(new PolylineOptions().add(position).color(0xFFFF6600)
                                .width(18));
            }
        }
    }

    /**
     * When no polyline exists, the first point seeds it and is removed from the caller's list.
     * Example: [A, B, C] gives a polyline [A], the list becomes [B, C], and the points end as [A,
     * B, C].
     */
    private void addPolyLines(ArrayList<LatLng> positions) {
        if (positions != null && !positions.isEmpty()) {
            if (mPolyline == null) {
                mPolyline = mGmap.addPolyline(new PolylineOptions().add(positions.get(0))
                        .color(0xFFFF6600).width(18));
                positions.remove(0);
            }
            if (!positions.isEmpty()) {
                // Polyline points are read, extended and set back as a whole list.
                List<LatLng> oldPositions = mPolyline.getPoints();
                oldPositions.addAll(positions);
                mPolyline.setPoints(oldPositions);
            }
        }
    }

    /**
     * Replaces all the polyline's points with the given list; does nothing before the map is ready
     * or when the list is empty.
     */
    private void refreshPolyLines(ArrayList<LatLng> positions) {
        if (mGmap != null) {
            if (positions != null && !positions.isEmpty()) {
                if (mPolyline == null) {
                    mPolyline = mGmap.addPolyline(new PolylineOptions().add(positions.get(0))
                            .color(0xFFFF6600).width(18));
                }
                mPolyline.setPoints(positions);
            }
        }
    }

    /**
     * Acts only on the first call after initMap and hides the provisional marker. The first marker
     * ever created animates the camera to zoom 15 over 100 ms; after a re-init, it moves the
     * existing marker and jumps the camera instead.
     */
    private void firstTimeMark(LatLng position) {
        if (position != null) {
            if (mIsFirstTimeMark) {
                mIsFirstTimeMark = false;
                cleanShammark();
                if (mFirstMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(position);
                    markerOptions.title("start");
                    markerOptions
                            .icon(BitmapDescriptorFactory
                                    .fromResource(com.syteza.zhealthy.R.drawable.startmark));
                    mFirstMarker = mGmap.addMarker(markerOptions);
                    moveTheCamera(position, true);
                } else {
                    mFirstMarker.setPosition(position);
                    moveTheCamera(position, false);
                }
            }
        }
    }

    private void mark(LatLng position) {
        if (position != null) {
            // Ignored until firstTimeMark has placed the start marker.
            if (!mIsFirstTimeMark) {
                if (mLastMarker == null) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    // The anchor at 0.5, 0.5 centres the icon on the position.
                    markerOptions.position(position).anchor(0.5f, 0.5f).title("now")
                            .icon(BitmapDescriptorFactory
                                    .fromResource(com.syteza.zhealthy.R.drawable.currentmark));
                    mLastMarker = mGmap.addMarker(markerOptions);
                } else {
                    mLastMarker.setPosition(position);
                }
                cleanShammark();
                moveTheCamera(position, false);
            }

        }
    }

    @Override
    protected void markSham(Location location) {
        // Shown only before the first real point has been marked.
        if (mIsFirstTimeMark) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng position = new LatLng(latitude, longitude);
            if(mShamMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position).anchor(0.5f, 0.5f).title("now").icon(BitmapDescriptorFactory.fromResource(R.drawable.sham_marker));
                mShamMarker = mGmap.addMarker(markerOptions);
            }else{
                mShamMarker.setVisible(true);
                mShamMarker.setPosition(position);
            }
            if(mShamCircle == null) {
                // The accuracy circle takes its radius only when it is created; later calls just
                // move its centre.
                mShamCircle = mGmap.addCircle(new CircleOptions().center(position).radius(location.getAccuracy()).strokeColor(0x801499F7).fillColor(0x1A1499F7).strokeWidth(3.0f));
            }else{
                mShamCircle.setVisible(true);
                mShamCircle.setCenter(position);
            }
            moveTheCamera(position,false);
        }
    }

    @Override
    protected void cleanShammark() {
        if(mShamMarker != null){
            mShamMarker.setVisible(false);
        }
        if(mShamCircle != null){
            mShamCircle.setVisible(false);
        }
    }

    private void moveTheCamera(LatLng position, boolean isFirstTime) {
        if (mGmap != null && position != null) {
            if (isFirstTime) {
                mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPositionBuilder
                        .target(position).build()), 100, null);
            } else {
                // Recentres the camera and keeps the current zoom.
                mGmap.moveCamera(CameraUpdateFactory.newLatLng(position));
            }
        }
    }

    @Override
    protected void mapZoom() {
        mGmap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void refreshMap() {
        refreshPolyLines(mAllLatLngs);
        if (mLastPosition != null && mGmap != null) {
            mark(mLastPosition);
            mapZoom();
        }else if (mLastShamLocation != null && mGmap != null){
            markSham(mLastShamLocation);
            mapZoom();
        }
    }

    @Override
    public void locationChanged(Location location, String heard) {
        L.d(TAG, "locationChanged");
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLng position = new LatLng(latitude, longitude);
        // While the stored track is being processed, new points are only buffered.
        if (isProcessingCoordinates) {
            mCachedLocations.add(position);
        } else {
            mAllLatLngs.add(position);
            firstTimeMark(position);
            // The route and mLastPosition are updated even when drawing is skipped here, so
            // refreshMap can catch up later.
            if (isRefreshMap()) {
                refreshPolyLines(mAllLatLngs);
                mark(position);
            }
            mLastPosition = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume when the base class reports that map refreshing is on.
        if (isRefreshMap()) {
            refreshMap();
        }
    }

}
