/*
 * Draws a tracked route on an AMap map view from coordinates stored in shared preferences plus
 * live location fixes. initMap calls processCoordinatesBackground; processCoordinates parses the
 * stored string and posts message 257, and processMessage then draws that history as one polyline
 * with start and current markers. While that work is pending, locationChanged buffers fixes in
 * mCachedLocations, which are appended after the history is drawn. Before the first real point,
 * markSham shows a provisional marker and accuracy circle, which firstTimeMark or mark hide. The
 * lifecycle overrides pass create, resume, pause, destroy and save-state calls on to the MapView.
 */
package com.syteza.zhealthy.controller;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.location.BaseMapFragment;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;

import java.util.ArrayList;
import java.util.List;

public class AMapFragment extends BaseMapFragment{

	private static final String TAG="LP_AMapFragment";
	
	private AMap mAmap;
    private MapView mMapView;
    
    /**
     * The solid route line that grows as points arrive; addSpecialPolyLine sets it to null after
     * drawing an action segment, so the next addPolyLines call starts a new line instead of
     * reshaping this one.
     */
    private Polyline mCurrentPolyline;
    private List<Polyline> mPolylines;
    
    private Marker mFirstMarker;
    private Marker mLastMarker;
    
    /**
     * Provisional marker and accuracy circle shown from a Location before any real point is
     * marked; cleanShammark only hides them.
     */
    private Marker mShamMarker;
    private Circle mShamCircle;
    
    /**
     * Last live fix handled outside history processing; used as the start of action segments and
     * by setMapCenter and refreshMap to recenter.
     */
    private LatLng mLastPosition;
    
    private CameraPosition.Builder mCameraPositionBuilder;
    
    /**
     * Fixes that arrive while isProcessingCoordinates is set; mHistoryLatLngs stays null until
     * processCoordinates parses stored data; mCurrentLatLngs holds the points of the current solid
     * segment that refreshPolyLines redraws.
     */
    private ArrayList<LatLng> mCachedLocations;
    private ArrayList<LatLng> mHistoryLatLngs;
    private ArrayList<LatLng> mCurrentLatLngs;
    
    /**
     * Stored so that initMap can reapply a center requested before the map existed; zero means no
     * center was set.
     */
    private int mCenterX;
    private int mCenterY;
    
    public AMapFragment(){
    	super();
    	mAmap=null;
    	mMapView=null;
    	
    	mCurrentPolyline=null;
        mPolylines=new ArrayList<Polyline>();
        
        mFirstMarker=null;
        mLastMarker=null;
        
        mShamMarker=null;
        mShamCircle=null;
        
        mLastPosition=null;
        
        mCameraPositionBuilder=null;
        
        mCachedLocations=new ArrayList<LatLng>();
        mHistoryLatLngs=null;
        mCurrentLatLngs=new ArrayList<LatLng>();
        
        mCenterX=0;
        mCenterY=0;
    }
    
	@Override
	protected void processMessage(Message msg) {
		// Only processCoordinates posts 257, and only after parsing at least one point, so get(0)
		// exists. For example, 10 history points and 2 cached fixes give a 12-point polyline with
		// the current marker on the last cached fix.
		if(msg.what==257){
            // The first stored point gets the start marker, which lets the marks below draw.
            firstTimeMark(mHistoryLatLngs.get(0));
            addPolyLines(mHistoryLatLngs);
            if(!mCachedLocations.isEmpty()){
            	mHistoryLatLngs.addAll(mCachedLocations);
            	addPolyLines(mHistoryLatLngs);
            	mark(mCachedLocations.get(mCachedLocations.size()-1));
            }else if(!mHistoryLatLngs.isEmpty()){
            	mark(mHistoryLatLngs.get(mHistoryLatLngs.size()-1));
            }
            
            // Copies the drawn points into mCurrentLatLngs before the lists are cleared, so later
            // live fixes extend the drawn route.
            initAllLatLngs();
            
            // Clearing the flag lets locationChanged draw fixes directly instead of caching them.
            isProcessingCoordinates=false;
            mCachedLocations.clear();
            mHistoryLatLngs.clear();
        }
	}

	@Override
	protected void initAllLatLngs() {
		// Leaves mCurrentLatLngs unchanged when there is no polyline or it has no points.
		if(null!=mCurrentPolyline){
    		List<LatLng> latLngs=mCurrentPolyline.getPoints();
    		if(null!=latLngs&&!latLngs.isEmpty()){
    			mCurrentLatLngs.clear();
    			mCurrentLatLngs.addAll(latLngs);
    		}
    	}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The view is inflated once and reused, but the MapView still receives onCreate on every
		// call.
		if(null==mView){
			mView=inflater.inflate(R.layout.fragment_map_layout, null);
		}
        mMapView=(MapView)mView.findViewById(R.id.fragment_map);
        mMapView.onCreate(savedInstanceState);
		
		initView();
		
		initMap();
		
		return mView;
	}

	@Override
	protected void initMap() {
		// mIsFirstTimeMark is reset only when a new AMap is obtained, so the start marker is
		// placed again only for a fresh map.
		if(null==mAmap){
    		mIsFirstTimeMark=true;
			
			mAmap=mMapView.getMap();
			mAmap.getUiSettings().setZoomControlsEnabled(false);
    	}
		mCameraPositionBuilder=new CameraPosition.Builder().zoom(18).tilt(0).bearing(0);
    	
    	// Drops fixes cached during an earlier load before the stored coordinates are read again.
    	mCachedLocations.clear();
    	processCoordinatesBackground();
		
		mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
				if(mMapClickedListener!=null){
					L.v(TAG, "Amap ::: onMapClick");
					mMapClickedListener.OnMapClick();
				}
			}
		});
		
		if(mCenterX!=0&&mCenterY!=0){
        	setMapCenter(mCenterX,mCenterY);
        }
	}

	@Override
	public void setMapCenter(int mapCenterX, int mapCenterY) {
		this.mCenterX=mapCenterX;
		this.mCenterY=mapCenterY;
		if(null!=mAmap){
			L.v(TAG, "setMapCenter ::: mapCenterX = "+mapCenterX+" , mapCenterY = "+mapCenterY);
			mAmap.setPointToCenter(mapCenterX, mapCenterY);
			if(null!=mLastPosition){
				moveTheCamera(mLastPosition,false);
			}else if(null!=mLastShamLocation){
				moveTheCamera(new LatLng(mLastShamLocation.getLatitude(),mLastShamLocation.getLongitude()),false);
        	}
		}else{
			L.v(TAG, "setMapCenter ::: Amap == null");
		}
		
	}

	@Override
	public View getMapView() {
		return mMapView;
	}

	@Override
	protected void initView() {
		// Both layouts use the same child ids, so each TextView is looked up inside its own
		// layout.
		mTimeLayout=mView.findViewById(R.id.map_mode_time_layout);
        mTimeValueTxt=(TextView)mTimeLayout.findViewById(R.id.item_run_tv_number);
        mTimeUnitTxt=(TextView)mTimeLayout.findViewById(R.id.item_run_tv_unit);
        mTimeUnitTxt.setText(getString(R.string.map_time_unit));
        
        mDistanceLayout=mView.findViewById(R.id.map_mode_distance_layout);
        mDistanceValueTxt=(TextView)mDistanceLayout.findViewById(R.id.item_run_tv_number);
        mDistanceUnitTxt=(TextView)mDistanceLayout.findViewById(R.id.item_run_tv_unit);
        mDistanceUnitTxt.setText(getString(R.string.run_units));
	}

	@Override
	protected void processCoordinates() {
		
		// An empty stored string, or zero parsed points, clears isProcessingCoordinates at once.
		// Otherwise the flag stays set until processMessage handles 257, and until then
		// locationChanged keeps caching.
		String locationinfos=mSharedPref.getLocationCoordinates();
        if(LBUtils.checkCoordinatesIsEmpty(locationinfos)){
        	isProcessingCoordinates=false;
        	return;
        }
        
        mHistoryLatLngs=LBUtils.getLatLngsForAmap(locationinfos);
        
        if(mHistoryLatLngs.size()>0){
        	mHandler.sendEmptyMessage(257);
        }else{
        	isProcessingCoordinates=false;
        }
	}
	
	/**
	 * With no previous position, starts a new solid polyline at the point. Otherwise it drops the
	 * current polyline reference and draws a dotted segment from the last position: red for "P",
	 * green for "S", and nothing for other actions. The caller passes a non-null action.
	 */
	private void addSpecialPolyLine(LatLng currentLatLng,String action){
		if(null!=currentLatLng){
			if(null==mLastPosition){
				mCurrentPolyline=mAmap.addPolyline(new PolylineOptions()
				.add(currentLatLng)
				.color(-39424)
				.width(18.0F));
			}else{
				mCurrentPolyline=null;
				if(action.equals("P")){
					mAmap.addPolyline(new PolylineOptions()
					.add(mLastPosition,currentLatLng)
					.color(Color.RED)
					.width(18.0F)
					.setDottedLine(true));
				}else if(action.equals("S")){
					mAmap.addPolyline(new PolylineOptions()
					.add(mLastPosition,currentLatLng)
					.color(Color.GREEN)
					.width(18.0F)
					.setDottedLine(true));
				}
			}
		}
	}
	
	/**
	 * Creates the polyline from the list on first use; after that it replaces all of its points
	 * with the list. A null or empty list changes nothing.
	 */
	private void addPolyLines(ArrayList<LatLng> latLngs){
    	if(null!=latLngs&&!latLngs.isEmpty()){
			if(null==mCurrentPolyline){
				mCurrentPolyline=mAmap.addPolyline(new PolylineOptions()
				.addAll(latLngs)
				.color(-39424)
				.width(18.0F));
			}else{
				mCurrentPolyline.setPoints(latLngs);
			}
    	}
    }
	
	private void refreshPolyLines(ArrayList<LatLng> latLngs){
		if(null!=mAmap&&null!=latLngs&&!latLngs.isEmpty()){
			addPolyLines(latLngs);
		}
	}
	
	/**
	 * Acts once per map while mIsFirstTimeMark is true: it hides the sham marks, places or moves
	 * the start marker, and animates the camera. It returns true only when it handled the point,
	 * and locationChanged uses that to skip the current-marker step for that point.
	 */
	private boolean firstTimeMark(LatLng currentLatLng){
		if(null!=currentLatLng&&mIsFirstTimeMark){
			L.v(TAG, "firstTimeMark");
			mIsFirstTimeMark=false;
			
			cleanShammark();
			
			if(null==mFirstMarker){
				MarkerOptions options=new MarkerOptions();
				options.position(currentLatLng);
				options.title("start");
				options.icon(BitmapDescriptorFactory.fromResource(R.drawable.startmark));
				mFirstMarker=mAmap.addMarker(options);
				moveTheCamera(currentLatLng,true);
			}else{
				mFirstMarker.setPosition(currentLatLng);
				moveTheCamera(currentLatLng,true);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing until the first mark has been made. It then creates or moves the centered "now"
	 * marker, hides the sham marks and pans the camera without animation.
	 */
	private void mark(LatLng currentLatLng){
		if(null!=currentLatLng&&!mIsFirstTimeMark){
			if(null==mLastMarker){
				MarkerOptions options=new MarkerOptions();
				options.position(currentLatLng).anchor(0.5f, 0.5f)
				.title("now").icon(BitmapDescriptorFactory
						.fromResource(R.drawable.currentmark));
				mLastMarker=mAmap.addMarker(options);
			}else{
				mLastMarker.setPosition(currentLatLng);
			}
			
			cleanShammark();
			
			moveTheCamera(currentLatLng,false);
		}
	}
	
	@Override
	protected void markSham(Location currentLatLng){
		if(mIsFirstTimeMark){
			LatLng latLng=new LatLng(currentLatLng
					.getLatitude(),currentLatLng.getLongitude());
			if(null==mShamMarker){
				MarkerOptions options=new MarkerOptions();
				options.position(latLng).anchor(0.5f, 0.5f)
				.title("now").icon(BitmapDescriptorFactory
						.fromResource(R.drawable.sham_marker));
				mShamMarker=mAmap.addMarker(options);
			}else{
				mShamMarker.setPosition(latLng);
			}
			
			if(null==mShamCircle){
				mShamCircle=mAmap.addCircle(new CircleOptions()
					.center(latLng).radius(currentLatLng.getAccuracy())
					.strokeColor(0x801499F7).fillColor(0x1A1499F7)
					.strokeWidth(3));
			}else{
				mShamCircle.setCenter(latLng);
			}
			
			moveTheCamera(latLng,true);
		}
	}
	
	@Override
	protected void cleanShammark(){
		if(null!=mShamMarker){
			mShamMarker.setVisible(false);
		}
		if(null!=mShamCircle){
			mShamCircle.setVisible(false);
		}
	}
	
	/**
	 * When isFirstTime is true, the camera animates over 100 ms to the builder's zoom 18, tilt 0
	 * and bearing 0. Otherwise it only pans and keeps the current zoom.
	 */
	private void moveTheCamera(LatLng position,boolean isFirstTime){
		if(null!=mAmap&&null!=position){
			if(isFirstTime){
				mAmap.animateCamera(CameraUpdateFactory
            			.newCameraPosition(mCameraPositionBuilder
            					.target(position).build()),100, null);
			}else{
				mAmap.moveCamera(CameraUpdateFactory
            			.changeLatLng(position));
			}
			
		}
	}

	@Override
	protected void mapZoom() {
		// Has no null check; refreshMap calls it only after checking mAmap.
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(18));
	}

	@Override
	protected void refreshMap() {
		refreshPolyLines(mCurrentLatLngs);
		if(mLastPosition!=null&&mAmap!=null){
			mark(mLastPosition);
			mapZoom();
		}else if(mLastShamLocation!=null&&mAmap!=null){
			markSham(mLastShamLocation);
			mapZoom();
		}
	}

	@Override
	public void locationChanged(Location location, String action) {
		L.d(TAG, "locationChanged");
		double mLocationLatitude=location.getLatitude();
        double mLocationLongitude=location.getLongitude();
        LatLng currentLatLng=new LatLng(mLocationLatitude,mLocationLongitude);
        
    	if(isProcessingCoordinates){
    		mCachedLocations.add(currentLatLng);
    	}else{
    		if(action!=null){
            	if(!mCurrentLatLngs.isEmpty()){
            		refreshPolyLines(mCurrentLatLngs);
            		mCurrentLatLngs.clear();
            	}
            	addSpecialPolyLine(currentLatLng,action);
            	
            }
    		
    		mCurrentLatLngs.add(currentLatLng);
    		
    		// The first point gets only the start marker. Later points are drawn and marked only
    		// when isRefreshMap returns true.
    		if(!firstTimeMark(currentLatLng)&&isRefreshMap()){
    			refreshPolyLines(mCurrentLatLngs);
    			mark(currentLatLng);
    		}
    		
    		// Updated even when the map was not refreshed, so a later refreshMap or setMapCenter
    		// uses the newest fix.
    		mLastPosition=currentLatLng;
    	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != mMapView) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(null!=mMapView){
			mMapView.onResume();
		}
		if(isRefreshMap()){
			refreshMap();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(null!=mMapView){
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null!=mMapView){
			mMapView.onDestroy();
		}
	}
}
