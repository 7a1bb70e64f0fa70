/*
 * Draws a recorded route on a Google map once both the map and the processed coordinates are
 * available. processCoordinates asks LBUtils for the route points, their bounds and per-kilometre
 * positions, then posts message 1 (draw) or 3 (stop loading) through mHandler. processLocations
 * handles those codes by placing start and end markers, the orange polyline and numbered km
 * markers, then fitting the camera to the bounds. The point list and km map are cleared once
 * drawn, so each batch is drawn only once. Buttons finish the screen, re-fit the camera with
 * animation, or toggle the km markers.
 */
package com.syteza.zhealthy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.syteza.zhealthy.location.BaseMapActivity;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends BaseMapActivity implements OnMapReadyCallback {
	private static final String TAG = "LP_GoogleMapActivity";
	private GoogleMap mGmap = null;
	/**
	 * Same list object that addPolyLines shortens by removing its first element and that
	 * processLocations clears after drawing.
	 */
	private ArrayList<LatLng> mLatLngs = null;
	private LatLngBounds mLatLngBounds = null;
	/**
	 * Keys are kilometre numbers and values their positions; markKms empties it after its markers
	 * are added.
	 */
	private SparseArray<LatLng> mKmLatLngs = null;
	/**
	 * Markers are kept only so the km button can show or hide them later.
	 */
	private ArrayList<Marker> kmMarkers = null;
	/**
	 * First route point, used as the camera target when the polyline grows.
	 */
	private LatLng mFirstPosition = null;
	private Polyline mPolyline = null;

	protected ImageView mBackView = null;
	protected ImageView mCenterButton = null;
	protected ImageView mKmMarkerButton = null;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        L.v(TAG, "GoogleMapActivity onCreate");
        
        // The layout must be set before the fragment lookup; the map itself arrives later in
        // onMapReady.
        setContentView(R.layout.activity_google_map);
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gmap);
        mapFragment.getMapAsync(this);
        initLoading();
        initView();
    }
	
    @Override
	public void onMapReady(GoogleMap googleMap) {
    	L.v(TAG, "GoogleMapActivity onMapReady");
        mGmap = googleMap;
        initMap();
      }
    
    @Override
	protected void processLocations(Message msg) {
    	if(isDestroyed()) {
    		return;
    	}
		// processCoordinates posts message 1 only when the point list is non-empty, so the index 0
		// and last-index reads below have at least one element.
		if(msg.what == 1) {
			L.v(TAG, "handle message PROCESS_LOCATIONS");
			// This check runs before markKms, because markKms empties mKmLatLngs.
			if(null != mKmMarkerButton && (null == mKmLatLngs || mKmLatLngs.size() <= 0)) {
				L.v(TAG, "null == mKmLatLngs || mKmLatLngs.size() <= 0");
				mKmMarkerButton.setVisibility(View.GONE);
			}
			// Start and end markers must be read before addPolyLines, which removes index 0 from
			// this same list; with a single point both markers land on the same spot.
			mark(mLatLngs.get(0), R.drawable.startmark);
			mark(mLatLngs.get(mLatLngs.size() - 1), R.drawable.endmark);
			addPolyLines(mLatLngs);
			markKms();
			setZoom(false);
			this.mIsProcessingCoordinates = false;
			stopLoading();
			mLatLngs.clear();
			
		} else if (3 == msg.what) {
			stopLoading();
		}
	}
    
    @Override
    protected void initView() {
    	mBackView = (ImageView) findViewById(R.id.gmap_back);
    	mBackView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
    	});
    	mCenterButton = (ImageView) findViewById(R.id.gmap_center_button);
    	mCenterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setZoom(true);
			}
		});
    	mKmMarkerButton = (ImageView) findViewById(R.id.gmap_km_marker_button);
    	mKmMarkerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setVisibleForKmLatLngs(!mIsKmMarkerVisible);
			}
		});
    }
    
    /**
	 * set zoom for gmap activity
	 */
    @Override
	protected void setZoom(boolean needsAnimation) {
		// Nothing happens until both the map has arrived and the bounds have been computed,
		// whichever comes first.
		if(null != mLatLngBounds && null != mGmap) {
			try {
				if(needsAnimation) {
					// newLatLngBounds with only a padding (50 px) throws if the map view has not
					// been laid out yet, so failures are logged instead of ending the activity.
					mGmap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 50));
				} else {
					mGmap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 50));
				}
			} catch(Exception ex) {
				L.v(TAG, "setZoom failed : " + ex.toString());
			}
		}
	}
    
    @Override
    protected void processCoordinates() {
    	L.v(TAG, "processCoordinates");
    	this.mIsProcessingCoordinates = true;
    	LBUtils.GMapParameters results = LBUtils.getParametersForGmap(this.mCoordinates);
    	// Null results leave the fields below at their earlier values and post message 3, which
    	// processLocations answers by stopping the loading view.
    	if(null == results) {
    		L.v(TAG, "GMapParameters == null");
    		this.mHandler.sendEmptyMessage(3);
    		return;
    	} else {
    		this.mLatLngs = results.latLngs;
    		this.mLatLngBounds = results.latLngBounds;
    		this.mKmLatLngs = results.kmLatLngs;
    		// A destroyed activity posts nothing, so no drawing is attempted on a finished screen.
    		if(isDestroyed()) {
    			return;
    		}
    		// A non-null but empty list clears the processing flag and stops the loading view.
    		if(null == mLatLngs) {
    			this.mHandler.sendEmptyMessage(3);
    		} else if(mLatLngs.size() > 0) {
    			L.v(TAG, "mLatLngs.size() > 0");
    			this.mHandler.sendEmptyMessage(1);
    		} else {
    			this.mIsProcessingCoordinates = false;
    			this.mHandler.sendEmptyMessage(3);
    		}
    	}
	}
    
    @Override
    protected void initLoading() {
    	mLoadingLayout = findViewById(R.id.gmap_loading_layout);
	}
    
    @Override
    protected void setVisibleForKmLatLngs(boolean isVisible) {
    	// With no km markers, the flag and the button image are left unchanged.
    	if(null == kmMarkers || kmMarkers.isEmpty()) {
    		return;
    	}
    	int size = kmMarkers.size();
    	for(int i = 0; i < size; i ++) {
    		Marker tmpMarker = (Marker) kmMarkers.get(i);
    		tmpMarker.setVisible(isVisible);
    	}
    	this.mIsKmMarkerVisible = isVisible;
    	if(null != mKmMarkerButton) {
    		mKmMarkerButton.setImageResource(mIsKmMarkerVisible ? R.drawable.km_on_button : R.drawable.km_off_button);
    	}
    	
    }
	private void mark(LatLng position, int resourceId){
		try {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(position);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(resourceId));
			mGmap.addMarker(markerOptions);
		} catch (Exception e) {
			L.v(TAG, "mark failed ::: " + e.toString());
		}
	}
	
	/**
	 * Returns null when the map is not ready; markKms skips such nulls. The 0.5/0.5 anchor centres
	 * the icon on the position rather than placing its bottom edge there.
	 */
	private Marker markKm(LatLng position, int km) {
		L.v(TAG, "markKm");
		if(null == mGmap) {
			L.v(TAG, "markKm , return");
			return null;
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position).anchor(0.5f, 0.5f);
		Bitmap bmp = getCustomMarker(km);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
		return mGmap.addMarker(markerOptions);
	}

	/**
	 * Draws the km number onto a fresh bitmap that holds a copy of the km_mark drawable, so each
	 * marker gets its own icon.
	 */
	private Bitmap getCustomMarker(int km) {
		L.v(TAG, "getCustomMarker");
		String kmText = String.valueOf(km);
		Bitmap marker = BitmapFactory.decodeResource(getResources(), R.drawable.km_mark);

		int markerWidth = marker.getWidth();
		int markerHeight = marker.getHeight();

		Bitmap markerBitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.km_mark_num_color));
		paint.setTextSize(getResources().getDimension(R.dimen.km_marker_num_size));
		paint.setStrokeWidth(5f);

		Rect rect = new Rect();
		paint.getTextBounds(kmText, 0, kmText.length(), rect);

		Canvas canvas = new Canvas(markerBitmap);
		canvas.drawBitmap(marker, 0, 0, null);
		// Centres the text with integer maths: for a 60x60 marker and 20x14 text bounds, x = 30 -
		// 10 = 20 and the baseline y = 30 + 7 = 37.
		canvas.drawText(kmText, markerWidth / 2 - rect.width() / 2, markerHeight / 2 + rect.height() / 2, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The decoded drawable is only the source. The returned bitmap already holds the drawn
		// pixels, so recycling the source frees memory without changing the result.
		if(!marker.isRecycled()) {
			marker.recycle();
		}
		return markerBitmap;
	}
	
	@Override
	protected void markKms() {
		L.v(TAG, "markKms");
		if(null != mKmLatLngs && mKmLatLngs.size() > 0) {
			kmMarkers = new ArrayList<Marker>();
			try {
				int size = mKmLatLngs.size();
				// SparseArray keeps its keys in ascending order, so markers are added from the
				// lowest kilometre up.
				for(int i = 0; i < size; i ++) {
					int kmvalue = mKmLatLngs.keyAt(i);
					L.v(TAG, "markKms km = " + kmvalue);
					LatLng latLng = mKmLatLngs.valueAt(i);
					Marker tmpMarker = markKm(latLng, kmvalue);
					if(null != tmpMarker) {
						kmMarkers.add(tmpMarker);
					}
				}
				// The map is cleared only when every marker call has finished. An exception midway
				// leaves mKmLatLngs uncleared, and the markers already added stay in kmMarkers.
				mKmLatLngs.clear();
			} catch (Exception e) {
				L.e(TAG, "markKms error ::: " + e.toString());
			}
		} else {
			L.v(TAG, "markKms , return");
		}
		
	}
	
	private void addPolyLines (ArrayList<LatLng> arrayList) { 
    	// The first call seeds the polyline with one point and drops that point from the caller's
    	// list, so the remaining points are appended after it.
    	if (mPolyline == null) {
    		mFirstPosition = arrayList.get(0);
    		mPolyline = mGmap.addPolyline(new PolylineOptions()
    			.add(mFirstPosition)
    			.color(0xffff6600)
    			.width(18f));

    		arrayList.remove(0);
    	}

    	if (!arrayList.isEmpty()) {
    		// The points are read, extended and written back as a whole. For example, 1 seed point
    		// plus 99 remaining points gives a 100-point line.
    		List<LatLng>oldPositions = mPolyline.getPoints();
    		oldPositions.addAll(arrayList);
    		mPolyline.setPoints(oldPositions);

    		if (mFirstPosition != null) {
    			// Animates to the start at zoom 17 over 200 ms, with no tilt or bearing.
    			mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mFirstPosition, 17f, 0f, 0f)), 200, null);
    		}
    	}
    }
	
    
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
}
