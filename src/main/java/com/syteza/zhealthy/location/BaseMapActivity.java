/*
 * Shared base for screens that show a recorded sport track. It reads the SportsDataInfo passed as
 * the baseData extra, looks up stored coordinates by its start time, and runs the subclass's
 * processCoordinates on a background thread. Every message sent to mHandler, including
 * SHARE_RESULT toast text, reaches the subclass's processLocations. Saving and sharing merge the
 * map bitmap with a snapshot of mContentView on a worker thread. mFlag picks the action, and the
 * mIsShareing gate lets only one merge run at a time.
 */
package com.syteza.zhealthy.location;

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

import com.syteza.zhealthy.AMapShareActivity;
import com.syteza.zhealthy.BaseActivity;
import com.syteza.zhealthy.GoogleMapActivity;
import com.syteza.zhealthy.GoogleMapShareActivity;
import com.syteza.zhealthy.MapActivity;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.log.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseMapActivity extends BaseActivity {
    private static final String TAG = "LP_BaseMapActivity";
    /**
     * Two decimal places, e.g. 3.14159 is formatted as "3.14".
     */
    protected static final String FORMAT_DISTANCE = "%.2f";

    protected SportsDataInfo mBaseData = null;

    protected ArrayList<Integer> mPaceColors = null;
    protected ArrayList<LBUtils.SpecialLatLng> mSpecialLatLngs = null;

    protected boolean mIsLoading = false;
    protected boolean mIsProcessingCoordinates = false;
    protected boolean mIsKmMarkerVisible = true;
    protected String mCoordinates = "";

    protected View mLoadingLayout = null;
    protected View mContentView = null;

    /**
     * Read and written from save/share worker threads, hence volatile. It becomes true only
     * through tryStartShareing and is cleared when a run ends.
     */
    protected volatile boolean mIsShareing = false;
    /**
     * Selects the action in shareOrSaveScreenShot: FLAG_SAVE or FLAG_SHARE, with 0 meaning none.
     * It is reset to 0 when a save or share finishes.
     */
    protected int mFlag = 0;

    protected static final int FLAG_SAVE = 1;
    protected static final int FLAG_SHARE = 2;

    /**
     * Message what codes for mHandler; this class itself only sends SHARE_RESULT, with the toast
     * text as obj.
     */
    protected static final int PROCESS_LOCATIONS = 1;
    protected static final int SHARE_RESULT = 2;
    protected static final int PROCESS_LOCATIONS_FAILED = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * worker-thread posts are handled there.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            processLocations(msg);
        }
    };

    /**
     * LBUtils.isROWVersion() chooses the Google Maps screens, and isForSharing chooses between the
     * display and share variants.
     */
    public static Class getMapClass(boolean isForSharing) {
        if (!isForSharing) {
            return LBUtils.isROWVersion() ? GoogleMapActivity.class : MapActivity.class;
        } else {
            return LBUtils.isROWVersion() ? GoogleMapShareActivity.class : AMapShareActivity.class;
        }
    }

    protected abstract void initView();

    protected abstract void initLoading();

    protected abstract void setVisibleForKmLatLngs(boolean visible);

    protected abstract void setZoom(boolean isZoomIn);

    protected abstract void processCoordinates();

    protected abstract void markKms();

    protected abstract void processLocations(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry extras containing a serializable baseData entry.
        mBaseData = (SportsDataInfo) getIntent().getExtras().getSerializable("baseData");
    }

    /**
     * Runs processCoordinates off the main thread.
     */
    protected void processCoordinatesInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                processCoordinates();
            }
        }).start();
    }

    protected void initMap() {
        L.v(TAG, "initMap");
        if (mBaseData == null) {
            L.v(TAG, "initMap ::: mBaseData == null");
            return;
        }

        // The start time serves as the lookup key for the stored LocationDataInfo.
        long id = mBaseData.getStartTime();
        L.v(TAG, "initMap ::: id == " + id);

        // Without a valid start time, no stored track is looked up before loading
        if (id > 0) {
            LocationDataInfo locationDataInfo = LocationDataDao.getInstance(BaseMapActivity.this).getLocationDataInfoByStartTime(id);

            // Each early return below leaves loading hidden and starts no processing.
            if (locationDataInfo == null) {
                L.v(TAG, "initMap ::: locationDataInfo == null");
                return;
            }

            mCoordinates = locationDataInfo.getCoordinates();

            if (LBUtils.checkCoordinatesIsEmpty(mCoordinates)) {
                L.v(TAG, "initMap ::: mCoordinates == null");
                return;
            } else {
                L.v(TAG, "initMap ::: mCoordinates != null");
            }
        }

        // The indicator is shown before the thread starts. When id <= 0, processing still starts
        // with whatever mCoordinates already holds.
        startLoading();
        processCoordinatesInThread();
    }

    protected void startLoading() {
        mIsLoading = true;
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void stopLoading() {
        mIsLoading = false;
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread. If another save or share holds the gate, it only posts a saving
     * toast; otherwise it merges, saves, and clears mIsShareing and mFlag on both success and
     * exception.
     */
    protected class SaveRunnable implements Runnable {
        Bitmap bBitMap = null;

        public SaveRunnable(Bitmap bb) {
            bBitMap = bb;
        }

        @Override
        public void run() {
            if (!tryStartShareing()) {
                String str = getString(R.string.share_saving);
                displayToast(str);
                L.v(TAG, str);
            } else {
                try {
                    // getContentLayout yields null when mContentView is unset, and that null is
                    // passed on to LBUtils.toConformBitmap.
                    Bitmap fBitmap = getContentLayout();
                    Bitmap shareBitmap = LBUtils.toConformBitmap(bBitMap, fBitmap);
                    saveToSDCard(shareBitmap);
                    mIsShareing = false;
                    mFlag = 0;
                } catch (Exception e) {
                    String str = getString(R.string.share_save_failed);
                    displayToast(str);
                    L.v(TAG, str);

                    mIsShareing = false;
                    mFlag = 0;
                }
            }
        }
    }

    /**
     * Uses the same gate as SaveRunnable; shareImg reports its own failures through a toast.
     */
    protected class ShareRunnable implements Runnable {

        Bitmap bBitMap = null;

        public ShareRunnable(Bitmap bb) {
            bBitMap = bb;
        }

        @Override
        public void run() {
            if (!tryStartShareing()) {
                String str = getString(R.string.share_saving);
                displayToast(str);
                L.v(TAG, str);
            } else {
                Bitmap fBitmap = getContentLayout();
                Bitmap shareBitmap = LBUtils.toConformBitmap(bBitMap, fBitmap);
                shareImg(shareBitmap);
                mIsShareing = false;
                mFlag = 0;
            }
        }
    }

    /**
     * Writes bm as a quality-100 JPEG to <external storage>/share_cache/<fileName>.jpg, creating
     * only that folder. The stream closes even if compress throws, and bm is recycled afterwards,
     * so callers cannot draw it again.
     */
    protected File saveFile(Bitmap bm, String fileName) throws IOException {
        String path = Environment.getExternalStorageDirectory() + "/share_cache/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName + ".jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        bm.recycle();
        return myCaptureFile;
    }

    /**
     * Inserts the image into MediaStore, then resolves the returned content URI to a file path so
     * a media-scan broadcast can target that file. A null path reports failure, and the bitmap is
     * recycled only on success.
     */
    protected void saveToSDCard(final Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "图片分享!", "");
        String path = getFilePathByContentResolver(Uri.parse(url));
        if (path == null) {
            String str = getString(R.string.share_save_failed);
            displayToast(str);
            L.v(TAG, str);
        } else {
            File ScanFile = new File(path);
            Uri uri = Uri.fromFile(ScanFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
            bitmap.recycle();
            String str = getString(R.string.share_save_succeed);
            displayToast(str);
            L.v(TAG, str);
        }
    }

    /**
     * Returns the DATA column only when the query yields exactly one row. A null URI, a null
     * cursor or a read error gives null, and an opened cursor is always closed.
     */
    protected String getFilePathByContentResolver(Uri uri) {
        String filePath = null;
        if (null == uri) {
            return null;
        }
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (null != c) {
            try {
                if (c.getCount() == 1 && c.moveToFirst()) {
                    filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                filePath = null;
            } finally {
                c.close();
            }
        }
        return filePath;
    }

    /**
     * The current time in milliseconds names the file, so each share writes a new JPEG. On failure
     * this method resets mFlag; mIsShareing is cleared by ShareRunnable after it returns.
     */
    protected void shareImg(Bitmap bitmap) {
        try {
            String path = String.valueOf(System.currentTimeMillis());
            File f = saveFile(bitmap, path);
            Uri uri = Uri.fromFile(f);
            bitmap.recycle();
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.setType("image/*");
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(share_intent, getString(R.string.share)));
        } catch (Exception e) {
            String str = getString(R.string.share_failed);
            displayToast(str);
            L.v(TAG, str);
            mFlag = 0;
        }
    }

    /**
     * Any other mFlag value, such as 0, starts no thread.
     */
    protected void shareOrSaveScreenShot(Bitmap mapBitmap) {
        Runnable runnable = null;
        if (mFlag == FLAG_SAVE) {
            runnable = new SaveRunnable(mapBitmap);
        } else if (mFlag == FLAG_SHARE) {
            runnable = new ShareRunnable(mapBitmap);
        }
        if (runnable != null) {
            new Thread(runnable).start();
        }
    }

    /**
     * Posts the text to mHandler so worker threads can call this; it is shown only if
     * processLocations handles SHARE_RESULT.
     */
    protected void displayToast(String str) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(SHARE_RESULT, str));
        }
    }

    /**
     * Destroys and rebuilds the drawing cache so the snapshot shows the current content; the
     * returned bitmap is the view's own cache.
     */
    private Bitmap getContentLayout() {
        if (mContentView == null) {
            return null;
        }
        mContentView.setDrawingCacheEnabled(true);
        mContentView.destroyDrawingCache();
        mContentView.buildDrawingCache();
        return mContentView.getDrawingCache();
    }

    /**
     * synchronized makes the check-and-set atomic, so of two worker threads only one gets true
     * until mIsShareing is cleared.
     */
    private synchronized boolean tryStartShareing() {
        if (mIsShareing) {
            return false;
        }
        mIsShareing = true;
        return true;
    }
}
