/*
 * Shows a recorded workout route on an AMap map with its distance, pace, duration and calories,
 * and lets the user save or share one image of the map and stats. onCreate reads a SportsDataInfo
 * from the intent, looks up the stored coordinates by its start time, and parses them on a
 * background thread. The thread then posts to mHandler, which draws markers and the polyline and
 * fits the camera on the UI thread. The save and share buttons request an AMap screenshot, and its
 * callback starts a worker that merges the map bitmap with a capture of the stats layout. mFlag
 * picks save or share, tryStartShareing allows one worker at a time, and every toast goes through
 * mHandler.
 */
package com.syteza.zhealthy;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.location.LBUtils;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapShareActivity extends BaseActivity {
    private static final String TAG = "MapShareActivity";
    private static final int POLYLINE_COLOR = 0xFFFF6A00;// 轨迹线颜色
    private static final float POLYLINE_WIDTH = 18F;// 轨迹线宽度
    private AMap mAmap = null;
    private MapView mMapView = null;
    private LatLng mFirstPosition = null;// 可能存在的轨迹线起始点
    private View mLoadingLayout = null;
    private ProgressBar mLoadingView = null;
    private SportsDataInfo baseData;
    private LocationDataInfo mLocationDataInfo = null;// 位置查询类
    /**
     * Raw coordinates string loaded from the database and later parsed by
     * LBUtils.getParametersForAmap on the worker thread.
     */
    private String mCoordinates = "";// 所有经纬度字符串
    /**
     * Set true when the worker thread starts parsing and false once the handler has drawn the
     * route.
     */
    private boolean isProcessingCoordinates = false;// 标记是否正在处理坐标
    /**
     * Written by the parsing thread, then read and cleared on the UI thread by the
     * PROCESS_LOCATIONS handler.
     */
    private ArrayList<LatLng> mLatLngs = null;
    private LatLngBounds mLatLngBounds = null;
    private Polyline mPolyline = null;
    private View mShareContent = null;
    private TextView mDistanceTxt = null;// 距离
    private TextView mPaceTxt = null;// 平均配速
    private TextView mDurationTxt = null;// 运动时长
    private TextView mCalorieTxt = null;// 卡路里
    private ImageView mGallerySave = null;
    private ImageView mShareImg = null;
    private View mBackView = null;
    /**
     * Volatile because the save and share workers read and write it from their own threads.
     */
    private volatile boolean mIsShareing = false;
    private View mContentView = null;
    /**
     * 0 means no action pending. A button click sets FLAG_SAVE or FLAG_SHARE before the
     * screenshot, the screenshot callback reads it to pick a runnable, and the workers reset it to
     * 0.
     */
    private int mFlag = 0;
    private static final int FLAG_SAVE = 1;
    private static final int FLAG_SHARE = 2;
    /**
     * Two decimal places, e.g. a distance of 5.0 is shown as "5.00".
     */
    private static final String FORMAT_DISTANCE = "%.2f";

    private static final int PROCESS_LOCATIONS = 8193;
    private static final int SHARE_RESULT = 8194;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * route drawing and toasts from worker threads are both funnelled through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == PROCESS_LOCATIONS){
                // The list is non-empty here because processCoordinates only sends this message
                // when size() > 0. Markers must be placed before addPolyLines, which removes
                // element 0 from this same list.
                mark(mLatLngs.get(0),R.drawable.startmark);
                mark(mLatLngs.get(mLatLngs.size() - 1),R.drawable.endmark);
                addPolyLines(mLatLngs);//添加轨迹线
                // Fits the camera to the whole route's bounds after the polyline is added.
                setZoom();//设置Camera Zoom级别
                isProcessingCoordinates = false;
                stopLoading();
                // Emptied once drawn so this field no longer holds the parsed points.
                mLatLngs.clear();
            } else if(SHARE_RESULT == msg.what) {
                String msgStr = (String)msg.obj;
                Toast.makeText(MapShareActivity.this, msgStr, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * True from startLoading until the handler has drawn the route; both buttons refuse to act
     * while it is set.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_map);
        LBUtils.initStatusBar(this);
        LBUtils.setSportStatusBarBg(this,R.color.bottomBar);
        Bundle bundle = getIntent().getExtras();
        // Expects a serializable "baseData" extra; initMap and initData skip their work when it is
        // null.
        baseData = (SportsDataInfo) bundle.getSerializable("baseData");
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded: onCreate here, and onResume, onPause,
        // onDestroy and onSaveInstanceState further down.
        mMapView.onCreate(savedInstanceState);
        // Must run before initMap, because initMap calls startLoading, which uses mLoadingLayout.
        initLoading();
        initMap();
        initView();
        initData();
    }

    private void initView() {
        mShareContent = findViewById(R.id.share_content);
        mContentView = findViewById(R.id.run_map_data_layout);
        mDistanceTxt = (TextView)findViewById(R.id.share_distance);

        // The pace, duration and calorie items share one item layout, so the number and unit
        // TextViews are looked up inside each item's own root.
        View paceView = findViewById(R.id.share_pace_item);
        mPaceTxt = (TextView)paceView.findViewById(R.id.item_run_tv_number);
        TextView paceUnit = (TextView) paceView.findViewById(R.id.item_run_tv_unit);
        paceUnit.setText(getString(R.string.run_tv_pace_unit));

        View durationView = findViewById(R.id.share_duration_item);
        mDurationTxt = (TextView)durationView.findViewById(R.id.item_run_tv_number);
        TextView durationUnit = (TextView) durationView.findViewById(R.id.item_run_tv_unit);
        durationUnit.setText(getString(R.string.map_time_unit));

        View calorieView = findViewById(R.id.share_cal_item);
        mCalorieTxt = (TextView)calorieView.findViewById(R.id.item_run_tv_number);
        TextView calorieUnit = (TextView) calorieView.findViewById(R.id.item_run_tv_unit);
        calorieUnit.setText(getString(R.string.run_tv_calorie_unit));

        mBackView = findViewById(R.id.share_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapShareActivity.this.finish();
            }
        });

        mGallerySave = (ImageView)findViewById(R.id.gallery);
        mGallerySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses while the route is still loading, so the captured image never lacks the
                // track.
                if (mIsLoading) {
                    String str = getString(R.string.share_map_loading);
                    displayToast(str);
                    L.v("MapShareActivity", str);
                } else {
                    // The flag must be set before the screenshot request, because the asynchronous
                    // callback reads it to decide between saving and sharing.
                    mFlag = FLAG_SAVE;
                    if (mMapView != null) {
                        getMapScreenShot(mMapView);
                    } else {
                        String str = getString(R.string.share_failed);
                        displayToast(str);
                        L.v("MapShareActivity", str);
                    }
                }

            }
        });
        mShareImg = (ImageView)findViewById(R.id.more);
        mShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLoading) {
                    String str = getString(R.string.share_map_loading);
                    displayToast(str);
                    L.v("MapShareActivity", str);
                } else {
                    mFlag = FLAG_SHARE;
                    if (mMapView != null) {
                        getMapScreenShot(mMapView);
                    }
                }
            }
        });
    }

    /**
     * Fills the stats panel from baseData. Pace is duration / (60 * distance): for a duration of
     * 1800 and a distance of 5, that is 1800 / 300 = 6.0, which formatPaceForRuning turns into
     * text.
     */
    private void initData(){
        if (baseData != null) {
            if (mDistanceTxt != null) {
                mDistanceTxt.setText(String.format(FORMAT_DISTANCE, baseData.getDistance()));
            }

            if (mPaceTxt != null) {
                double duration = baseData.getDuration();
                double distance = baseData.getDistance();
                String avgPace = LBUtils.formatPaceForRuning((double)duration/(60*distance));
                mPaceTxt.setText(avgPace);
            }
            
            if (mDurationTxt != null) {
                mDurationTxt.setText(Utils.getFormatHourMinuteSecondString(baseData.getDuration()));
            }

            if (mCalorieTxt != null) {
                mCalorieTxt.setText(String.valueOf(baseData.getCalories()));
            }
        }
    }

    /**初始化地图**/
    private void initMap() {
        // When baseData is null, or either early return below is taken, mAmap stays null and no
        // loading overlay appears, so save and share then report share_failed.
        if (baseData != null) {
            long id = baseData.getStartTime();
            if (id > 0) {
                mLocationDataInfo = LocationDataDao.getInstance(this)
                        .getLocationDataInfoByStartTime(id);// 通过运动ID查询本次运动路径信息
                if (mLocationDataInfo == null) {
                    return;
                }

                mCoordinates = mLocationDataInfo.getCoordinates();
                if (LBUtils.checkCoordinatesIsEmpty(mCoordinates)) {
                    return;
                }
            }

            // mAmap is assigned only after the coordinate checks pass.
            mAmap = mMapView.getMap();
            mAmap.getUiSettings().setZoomControlsEnabled(false);// 不需要放大缩小控件
            startLoading();
            // Parsing runs off the UI thread; results come back through mHandler as
            // PROCESS_LOCATIONS.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processCoordinates();
                }
            }).start();// 开启处理经纬度线程
        }
    }

    /**设置Camera Zoom级别**/
    private void setZoom() {
        // Bounds are only set when parsing succeeded; the 10 is padding in pixels around the
        // route. A failure to move the camera is logged rather than thrown.
        if (mLatLngBounds != null && mAmap != null) {
            try {
                mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 10));
            } catch (Exception e) {
                L.v("MapShareActivity", "setZoom failed : " + e.toString());
            }
        }
    }

    private Bitmap getShareContent(){
        mShareContent.setDrawingCacheEnabled(true);
        mShareContent.destroyDrawingCache();
        mShareContent.buildDrawingCache();
        Bitmap bitmap = mShareContent.getDrawingCache();
        return bitmap;
    }

    /**
     * Destroying the cache before rebuilding makes each capture a fresh render of the stats layout
     * rather than an earlier cached one.
     */
    private Bitmap getContentLayout(){
        mContentView.setDrawingCacheEnabled(true);
        mContentView.destroyDrawingCache();
        mContentView.buildDrawingCache();
        Bitmap bitmap = mContentView.getDrawingCache();
        return bitmap;
    }
    public void getMapScreenShot(View v) {
        // A null mAmap means the route was never loaded, so there is nothing to capture.
        if (mAmap == null) {
            String str = getString(R.string.share_failed);
            displayToast(str);
            L.v("MapShareActivity", str);
            return;
        }
        mAmap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Bitmap bb = bitmap;
                Runnable eRunnable = null;
                // If mFlag is still 0 no runnable is created and the screenshot is dropped.
                if(mFlag == FLAG_SAVE) {
                    eRunnable = new SaveRunnable(bb);
                }else if(mFlag == FLAG_SHARE) {
                    eRunnable = new ShareRunnable(bb);
                }
                    if(eRunnable != null) new Thread(eRunnable).start();
            }
        });
    }

    private class ShareRunnable implements Runnable {
        Bitmap bBitMap = null;
        private ShareRunnable(Bitmap bb){
            bBitMap = bb;
        }

        @Override
        public void run() {
            // A second tap while a save or share is still running is rejected with a share_saving
            // toast instead of starting a parallel worker.
            if(!tryStartShareing()){
                String str = getString(R.string.share_saving);
                displayToast(str);
                L.v("MapShareActivity", str);
            }else {
                Bitmap fBitmap = getContentLayout();
                // Combines the map screenshot with the stats capture into the single bitmap that
                // gets shared.
                Bitmap shareBitmap = LBUtils.toConformBitmap(bBitMap, fBitmap);
                shareImg(shareBitmap);
                // Released only after shareImg returns; shareImg handles its own failures, so
                // control reaches this line either way.
                mIsShareing = false;
                mFlag = 0;
            }
        }
    }

    private class SaveRunnable implements Runnable {
        Bitmap bBitMap = null;

        private SaveRunnable(Bitmap bb){
            bBitMap = bb;
        }

        @Override
        public void run() {
            if(!tryStartShareing()){
                String str = getString(R.string.share_saving);
                displayToast(str);
                L.v("MapShareActivity", str);
            }else {
                // The try keeps mIsShareing from staying true after a failure, which would make
                // every later tap be refused.
                try {
                    Bitmap fBitmap = getContentLayout();
                    Bitmap shareBitmap = LBUtils.toConformBitmap(bBitMap, fBitmap);
                    saveToSDCard(shareBitmap);
                    mIsShareing = false;
                    mFlag = 0;
                }catch (Exception e){
                    String str = getString(R.string.share_save_failed);
                    displayToast(str);
                    L.v("MapShareActivity", str);
                    mIsShareing = false;
                    mFlag = 0;
                }
            }
        }
    }

    /**
     * Writes the bitmap at quality 100 into a share_cache directory under external storage, named
     * fileName + ".png". The stream is closed in finally even if compress throws. The bitmap is
     * recycled only after a successful write, so callers must not draw it afterwards.
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        String path =  Environment.getExternalStorageDirectory()
                +"/share_cache/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            // mkdir creates only this last directory level.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName + ".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        bm.recycle();
        return myCaptureFile;
    }

    private void saveToSDCard(Bitmap bitmap){
        // Inserts the bitmap into the MediaStore image collection, which returns a content URL as
        // a string.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmap, "图片分享!", "");

        // Resolves the content URL to a filesystem path so the media scanner can be pointed at the
        // real file.
        String path = getFilePathByContentResolver(Uri.parse(url));
        if (path == null) {
            String str = getString(R.string.share_save_failed);
            displayToast(str);
            L.v("MapShareActivity", str);
        } else {
            File ScanFile = new File(path);
            Uri uri = Uri.fromFile(ScanFile);
            // Broadcasting a scan request for the path makes the saved image show up in gallery
            // apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);

            bitmap.recycle();
            String str = getString(R.string.share_save_succeed);
            displayToast(str);
            L.v("MapShareActivity", str);
        }
    }

    /**
     * Returns the DATA column only when the query yields exactly one row. A null uri, any other
     * row count, or any exception gives null, and the cursor is closed in finally in every case.
     */
    private String getFilePathByContentResolver(Uri uri) {
        if (null == uri) {
            return null;
        }
        String filePath = null;
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (null != c) {
            try {
                if (c.getCount() != 1) {
                    filePath = null;
                } else {
                    if (c.moveToFirst()) {
                        int dataIdx = c
                                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        filePath = c.getString(dataIdx);
                    }
                }
            } catch (Exception e) {
                filePath = null;
            } finally {
                c.close();
            }
        }
        return filePath;
    }

    private void shareImg(Bitmap bitmap){
        try {
            // Names the file after the current time in milliseconds, so each share writes a new
            // file instead of overwriting the last one.
            Uri uri = Uri.fromFile(saveFile(bitmap, String.valueOf(System.currentTimeMillis())));
            bitmap.recycle();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser lets the user pick which app receives the image file through
            // EXTRA_STREAM.
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }catch (Exception e){
            String str = getString(R.string.share_failed);
            displayToast(str);
            L.v("MapShareActivity", str);
            // Only mFlag is reset here; ShareRunnable clears mIsShareing after this method
            // returns.
            mFlag = 0;
        }
    }

    private void initLoading() {
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingView = (ProgressBar) findViewById(R.id.map_loading_view);
    }

    private void startLoading() {
        // The flag and the overlay change together, so the buttons stay blocked exactly while the
        // overlay is shown.
        mIsLoading = true;
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        mIsLoading = false;
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**添加轨迹线
     * @param positions 经纬度集合
     */
    private void addPolyLines(ArrayList<LatLng> positions) {

        // The first call creates the polyline from the first point and removes that point, so only
        // the rest are appended below. Later calls just extend the existing line.
        if (mPolyline == null) {
            mFirstPosition = positions.get(0);
            mPolyline = mAmap.addPolyline(new PolylineOptions()
                    .add(mFirstPosition)
                    .color(POLYLINE_COLOR)
                    .width(POLYLINE_WIDTH));
            positions.remove(0);
        }

        if (!positions.isEmpty()) {
            // The point list is read, extended and set back as a whole, because setPoints is what
            // redraws the line.
            List<LatLng> oldPositions = mPolyline.getPoints();
            oldPositions.addAll(positions);
            mPolyline.setPoints(oldPositions);
            if (mFirstPosition != null) {
                // Animates over 200 ms to the route's start, with zoom 17, tilt 0 and bearing 30
                // in CameraPosition's argument order.
                mAmap.animateCamera(CameraUpdateFactory.newCameraPosition
                        (new CameraPosition(mFirstPosition, 17, 0, 30)), 200, null);
            }
        }
    }

    /**
     * Adds a marker at the given position using a drawable resource as its icon.
     */
    private void mark(LatLng position ,int resourceId)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(resourceId));
        mAmap.addMarker(markerOptions);
    }

    /**处理坐标*/
    private void processCoordinates() {
        // Runs on the worker thread. If parsing returns null or no points, no message is sent, so
        // the loading overlay stays up and both buttons keep refusing.
        isProcessingCoordinates = true;
        LBUtils.AMapParameters aMapParameters = LBUtils.getParametersForAmap(mCoordinates);
        if (aMapParameters != null) {
            mLatLngs = aMapParameters.latLngs;
            mLatLngBounds = aMapParameters.latLngBounds;
            // The isDestroyed check stops the thread from posting drawing work after the activity
            // has finished.
            if (!isDestroyed() && mLatLngs != null && mLatLngs.size() > 0) {
                mHandler.sendEmptyMessage(PROCESS_LOCATIONS);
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
        // After this, the click handlers' mMapView null checks stop new screenshot requests.
        mMapView = null;
    }

    /**
     * Worker threads cannot show a Toast directly, so the text is sent as SHARE_RESULT and shown
     * by mHandler on the main thread.
     */
    private void displayToast(String str){
        if(mHandler != null){
            mHandler.sendMessage(mHandler.obtainMessage(SHARE_RESULT,str));
        }
    }

    /**
     * Synchronized so that two workers cannot both see false and both start. Whoever receives true
     * must set mIsShareing back to false when done.
     */
    private synchronized boolean tryStartShareing() {
        if (mIsShareing) {
            return false;
        }
        mIsShareing = true;
        return true;
    }
}
