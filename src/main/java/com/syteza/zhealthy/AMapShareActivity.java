/*
 * Shows a finished run on an AMap map with start and end markers, an orange route line and summary
 * figures, and lets the user save or share a screenshot of the map. processCoordinates turns
 * mCoordinates into points and bounds and posts message 1 to mHandler. processLocations then draws
 * the markers and the route, fits the camera and ends loading. initData fills distance, pace,
 * duration and calories from mBaseData. Every lifecycle callback is forwarded to the MapView.
 */
package com.syteza.zhealthy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.syteza.zhealthy.location.BaseMapActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AMapShareActivity extends BaseMapActivity {

    private static final String TAG = "LP_AMapShareActivity";
    private AMap mAmap = null;

    private MapView mMapView = null;
    private LatLng mFirstPosition = null;
    private ArrayList<LatLng> mLatLngs = null;
    private LatLngBounds mLatLngBounds = null;
    private Polyline mPolyline = null;

    private TextView mDistanceTxt = null;
    private TextView mPaceTxt = null;
    private TextView mDurationTxt = null;
    private TextView mCalorieTxt = null;
    private ImageView mGallerySave = null;
    private ImageView mShareImg = null;

    private View mBackView = null;

    /**
     * Left empty, so this screen neither shows nor hides kilometre markers.
     */
    @Override
    protected void setVisibleForKmLatLngs(boolean isVisible) {
    }

    @Override
    protected void markKms() {
    }

    @Override
    protected void processLocations(Message msg) {
        // Message 1 is only posted when mLatLngs holds at least one point, so get(0) and the
        // last-index lookup cannot fail here.
        if (msg.what == 1) {
            mark(mLatLngs.get(0), R.drawable.startmark);
            mark(mLatLngs.get(mLatLngs.size() - 1), R.drawable.endmark);
            // The markers must be placed before this call, because addPolyLines removes the first
            // point from the same list.
            addPolyLines(mLatLngs);
            setZoom(false);
            mIsProcessingCoordinates = false;
            stopLoading();
            // The list is emptied once drawn, so the same points are not drawn again.
            mLatLngs.clear();
        } else if (2 == msg.what) {
            String string = (String) msg.obj;
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_map);
        LBUtils.initStatusBar(this);
        LBUtils.setSportStatusBarBg(this, R.color.bottomBar);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMap returns a usable map.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        // initData reads the TextViews that initView finds, so initView must run first; otherwise
        // the null checks skip every field.
        initLoading();
        initMap();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mContentView = findViewById(R.id.run_map_data_layout);
        mDistanceTxt = (TextView) findViewById(R.id.share_distance);
        View v = findViewById(R.id.share_pace_item);
        // Each stat item uses the same item layout, so the number and unit views are looked up
        // inside each item's container.
        mPaceTxt = (TextView) v.findViewById(R.id.item_run_tv_number);
        TextView unit = (TextView) v.findViewById(R.id.item_run_tv_unit);
        unit.setText(getString(R.string.run_tv_pace_unit));
        v = findViewById(R.id.share_duration_item);
        mDurationTxt = (TextView) v.findViewById(R.id.item_run_tv_number);
        unit = (TextView) v.findViewById(R.id.item_run_tv_unit);
        unit.setText(getString(R.string.map_time_unit));
        v = findViewById(R.id.share_cal_item);
        mCalorieTxt = (TextView) v.findViewById(R.id.item_run_tv_number);
        unit = (TextView) v.findViewById(R.id.item_run_tv_unit);
        unit.setText(getString(R.string.run_tv_calorie_unit));
        mBackView = findViewById(R.id.share_back);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGallerySave = (ImageView) findViewById(R.id.gallery);
        mGallerySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While loading, the screenshot is refused with a toast. Otherwise mFlag records
                // which button was pressed (1 for gallery, 2 for share) for shareOrSaveScreenShot.
                if (mIsLoading) {
                    String str = getString(R.string.share_map_loading);
                    displayToast(str);
                    L.v(TAG, str);
                } else {
                    mFlag = 1;
                    if (mMapView != null) {
                        getMapScreenShot(mMapView);
                    } else {
                        String str = getString(R.string.share_failed);
                        displayToast(str);
                        L.v(TAG, str);
                    }
                }
            }
        });

        mShareImg = (ImageView) findViewById(R.id.more);
        mShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLoading) {
                    String str = getString(R.string.share_map_loading);
                    displayToast(str);
                    L.v(TAG, str);
                } else {
                    mFlag = 2;
                    if (mMapView != null) {
                        getMapScreenShot(mMapView);
                    } else {
                        String str = getString(R.string.share_failed);
                        displayToast(str);
                        L.v(TAG, str);
                    }
                }
            }
        });

    }

    private void initData() {
        if (mBaseData != null) {
            if (mDistanceTxt != null) {
                // Rounds to two decimals using the default locale, so 5.126 shows as "5.13".
                mDistanceTxt.setText(String.format("%.2f", mBaseData.getDistance()));
            }
            if (mPaceTxt != null) {
                double seconds = mBaseData.getDuration();
                double distance = mBaseData.getDistance();
                // Divides seconds by 60 times the distance, giving minutes per distance unit. For
                // example, 1800 s over 5 gives 1800 / 300 = 6.0. A zero distance yields Infinity,
                // or NaN if the duration is also zero, because double division does not throw.
                double paceInSeconds = seconds / (60 * distance);
                String paceForRunning = LBUtils.formatPaceForRuning(paceInSeconds);
                mPaceTxt.setText(paceForRunning);
            }
            if (mDurationTxt != null) {
                mDurationTxt.setText(Utils.getFormatHourMinuteSecondString(mBaseData.getDuration()));
            }
            if (mCalorieTxt != null) {
                mCalorieTxt.setText(String.valueOf(mBaseData.getCalories()));
            }
        }
    }

    @Override
    protected void setZoom(boolean isMarkKMS) {
        if (mLatLngBounds != null && mAmap != null) {
            try {
                // Fits every route point into view with 10 pixels of padding. Any exception from
                // the camera move is logged rather than propagated.
                mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 10));
            } catch (Exception ex) {
                L.v(TAG, "setZoom failed : " + ex.toString());
            }

        }

    }

    public void getMapScreenShot(View view) {
        // The screenshot arrives asynchronously, and the bitmap is only handled inside this
        // callback.
        mAmap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                shareOrSaveScreenShot(bitmap);
            }
        });
    }

    @Override
    protected void initLoading() {
        mLoadingLayout = findViewById(R.id.loading_layout);
    }

    private void addPolyLines(ArrayList<LatLng> latlngs) {
        // On the first call, the polyline is created from the first point alone. That point is
        // then removed so it is not appended a second time below.
        if (mPolyline == null) {
            mFirstPosition = latlngs.get(0);
            mPolyline = mAmap.addPolyline(new PolylineOptions().add(mFirstPosition)
                    .color(0xFFFF6600).width(18));
            latlngs.remove(0);
        }
        if (!latlngs.isEmpty()) {
            List<LatLng> oldLatLngs = mPolyline.getPoints();
            // Appends the new points to the existing ones and writes the full list back, so the
            // route extends rather than being replaced.
            oldLatLngs.addAll(latlngs);
            mPolyline.setPoints(oldLatLngs);
            if (mFirstPosition != null) {
                // Animates to the start point at zoom 17, tilt 0 and bearing 30 over 200 ms.
                mAmap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        mFirstPosition, 17, 0, 30)), 200, null);
            }
        }
    }

    private void mark(LatLng latLng, int resource) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(resource));
        mAmap.addMarker(markerOptions);
    }

    @Override
    protected void processCoordinates() {
        // Set here and cleared only in processLocations after drawing. If the parameters are null
        // or the list is empty, no message is sent, so the flag stays true and stopLoading is not
        // reached.
        mIsProcessingCoordinates = true;
        LBUtils.AMapParameters aMapParameters = LBUtils.getParametersForAmap(mCoordinates);
        if (aMapParameters != null) {
            mLatLngs = aMapParameters.latLngs;
            mLatLngBounds = aMapParameters.latLngBounds;
            // Skips posting to the handler once the activity is destroyed, so nothing is drawn on
            // a dead map.
            if (!isDestroyed()) {
                if (mLatLngs != null && mLatLngs.size() > 0) {
                    mHandler.sendEmptyMessage(1);
                }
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
        // Cleared after destruction; the button handlers check for null before taking a
        // screenshot.
        mMapView = null;
    }

}
