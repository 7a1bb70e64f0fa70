/*
 * Shows a finished run as a map route with its distance, pace, duration and calories, and lets the
 * user save or share an image of the map. processCoordinates turns the coordinates into points and
 * bounds and posts message 1. processLocations answers that message by drawing start and end
 * markers and the polyline, then fitting the camera. The gallery and more buttons set mFlag to 1
 * or 2, take a map snapshot and pass the bitmap to shareOrSaveScreenShot.
 */
package com.syteza.zhealthy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syteza.zhealthy.location.BaseMapActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapShareActivity extends BaseMapActivity implements OnMapReadyCallback {
	private static final String TAG = "LP_GMapShareActivity";
	private GoogleMap mGmap = null;
	private LatLng mFirstPosition = null;
	/**
	 * Shared with addPolyLines, which removes its first element; processLocations clears it after
	 * drawing.
	 */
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
	
	@Override
	protected void processLocations(Message msg) {
		// processCoordinates posts message 1 only for a non-empty list, so index 0 and the last
		// index exist. The start and end marks must be read before addPolyLines, which removes
		// index 0 from this list.
		if(msg.what == 1) {
			mark(mLatLngs.get(0), R.drawable.startmark);
			mark(mLatLngs.get(mLatLngs.size() - 1), R.drawable.endmark);
			addPolyLines(mLatLngs);
			setZoom(false);
			this.mIsProcessingCoordinates = false;
			stopLoading();
			mLatLngs.clear();
		} else if(2 == msg.what) {
			String errorStr = (String) msg.obj;
			Toast.makeText(GoogleMapShareActivity.this, errorStr, Toast.LENGTH_SHORT).show();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googel_share_map);
        LBUtils.initStatusBar(this);
        LBUtils.setSportStatusBarBg(this, R.color.bottomBar);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gmap);
        mapFragment.getMapAsync(this);
        initLoading();
        initView();
        // initData runs after initView so that the text views it fills have already been looked
        // up.
        initData();
    }
    
    @Override
	public void onMapReady(GoogleMap googleMap) {
 		mGmap = googleMap;
        initMap();
     }

	@Override
	protected void initView() {
		mContentView = findViewById(R.id.run_map_data_layout);
		mDistanceTxt = (TextView) findViewById(R.id.share_distance);
		View view = findViewById(R.id.share_pace_item);
		// The pace, duration and calorie items share one item layout, so each lookup searches for
		// the same number and unit ids inside its own container view.
		mPaceTxt = (TextView) view.findViewById(R.id.item_run_tv_number);
		TextView unitTxt = (TextView) view.findViewById(R.id.item_run_tv_unit);
		unitTxt.setText(getString(R.string.run_tv_pace_unit));
		view = findViewById(R.id.share_duration_item);
		mDurationTxt = (TextView) view.findViewById(R.id.item_run_tv_number);
		unitTxt = (TextView) view.findViewById(R.id.item_run_tv_unit);
		unitTxt.setText(this.getString(R.string.map_time_unit));
		view = findViewById(R.id.share_cal_item);
		mCalorieTxt = (TextView) view.findViewById(R.id.item_run_tv_number);
		unitTxt = (TextView) view.findViewById(R.id.item_run_tv_unit);
		unitTxt.setText(this.getString(R.string.run_tv_calorie_unit));

		mBackView = findViewById(R.id.share_back);
		mBackView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mGallerySave = (ImageView) findViewById(R.id.gallery);
		mGallerySave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the base class reports loading, no snapshot is taken and a toast is shown
				// instead.
				if (mIsLoading) {
					String toastStr = getString(R.string.share_map_loading);
					displayToast(toastStr);
					L.v(TAG, toastStr);
				} else {
					// mFlag is set before the snapshot callback hands the bitmap to
					// shareOrSaveScreenShot: 1 for this button, 2 for the more button.
					mFlag = 1;
					if (mGmap != null) {
						getMapScreenShot();
					} else {
						String toastStr = getString(R.string.share_failed);
						displayToast(toastStr);
						L.v(TAG, toastStr);
					}
				}
			}
			
		});
		
		mShareImg = (ImageView) findViewById(R.id.more);
		mShareImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsLoading) {
					String toastStr = getString(R.string.share_map_loading);
					displayToast(toastStr);
					L.v(TAG, toastStr);
				} else {
					mFlag = 2;
					if (mGmap != null) {
						getMapScreenShot();
					} else {
						String toastStr = getString(R.string.share_failed);
						displayToast(toastStr);
						L.v(TAG, toastStr);
					}	
				}
			}
		});
	}

	private void initData() {
		if(null == mBaseData) {
			return;
		}
		if(null != mDistanceTxt) {
			// Two decimals in the default locale, so for example 5.236 becomes "5.24".
			mDistanceTxt.setText(String.format("%.2f", mBaseData.getDistance()));
		}
		if(null != mPaceTxt) {
			double seconds = mBaseData.getDuration();
			double distance = mBaseData.getDistance();
			// Minutes per distance unit: 1800 s over a distance of 5 gives 1800 / 300 = 6.0. A
			// distance of 0 yields Infinity, or NaN if the duration is also 0, and that value goes
			// to the formatter unchanged.
			double mDuration = seconds / (60 * distance);
			String pace = LBUtils.formatPaceForRuning(mDuration);
			mPaceTxt.setText(pace);
		}
		if(null != mDurationTxt) {
			mDurationTxt.setText(Utils.getFormatHourMinuteSecondString(mBaseData.getDuration()));
		}
		if(null != mCalorieTxt) {
			mCalorieTxt.setText(String.valueOf(mBaseData.getCalories()));
		}
	}
	
	/**
	 * set zoom for share map activity
	 */
	@Override
	protected void setZoom(boolean needsAnimation) {
		// Ignores needsAnimation and always moves instantly with 20 px padding, a tighter fit than
		// the full map screen's 50 px.
		if(null != mLatLngBounds && null != mGmap) {
			try {
				mGmap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 20));
			} catch(Exception ex) {
				L.v(TAG, "setZoom failed : " + ex.toString());
			}
		}
	}

	/**
	 * Requires mGmap to be set, which both button handlers check first. The bitmap arrives later
	 * in the callback.
	 */
	public void getMapScreenShot() {

		mGmap.snapshot(new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				shareOrSaveScreenShot(bitmap);
			}
		});
	}

	@Override
	protected void initLoading() {
		mLoadingLayout = findViewById(R.id.loading_layout);
	}
	
	private void addPolyLines (ArrayList<LatLng> arrayList) {
        if (mPolyline == null) {

            mFirstPosition = arrayList.get(0);
            // Same seeding as on the full map: the first point starts the polyline and is removed
            // from the caller's list.
            mPolyline = mGmap.addPolyline(new PolylineOptions()
                    .add(mFirstPosition)
                    .color(0xffff6600)
                    .width(18f));

            arrayList.remove(0);
        }

        if(!arrayList.isEmpty()) {
            List<LatLng>oldPositions = mPolyline.getPoints();
            oldPositions.addAll(arrayList);
            mPolyline.setPoints(oldPositions);

            if(mFirstPosition != null) {
                // The camera here is tilted by 30 degrees while zooming to the start, unlike the
                // full map.
                mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mFirstPosition, 17f, 0f, 30f)), 200, null);
            }

        }
    }
	/**
	 * Has no try/catch and no null check, so it requires mGmap to be set when message 1 is
	 * handled.
	 */
	private void mark(LatLng position, int resourceId){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(resourceId));
		mGmap.addMarker(markerOptions);
	}
	@Override
	protected void processCoordinates() {
		this.mIsProcessingCoordinates = true;
		LBUtils.GMapParameters results = LBUtils.getParametersForGmap(mCoordinates);
		// Null results or an empty list post no message, so processLocations is not reached from
		// here and the processing flag stays set.
		if (null == results) {
			return;
		} else {
			mLatLngs = results.latLngs;
			mLatLngBounds = results.latLngBounds;
			if(isDestroyed()) {
				return;
			}
			if(null != mLatLngs && mLatLngs.size() > 0) {
				this.mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * This screen shows no km markers, so both km hooks do nothing.
	 */
	@Override
	protected void markKms() {}

	@Override
	protected void setVisibleForKmLatLngs(boolean isVisible) {}

}
