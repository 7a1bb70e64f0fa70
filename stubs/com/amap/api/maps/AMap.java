/*
 * Stand-in for the AMap SDK's map (its native renderer is not served): keeps markers, lines,
 * circles and the camera, and draws them flat (Web Mercator, no tiles) on its MapView.
 */
package com.amap.api.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    /** Size in pixels of the whole world at zoom 0. */
    private static final double TILE_SIZE = 256.0;
    private static final int BACKGROUND_COLOR = 0xFFEEEBE4;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final Runnable mRedraw;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    /** A camera change asked for before the view had a size; applied again once it has one. */
    private CameraUpdate mPendingUpdate;
    private OnMapClickListener mOnMapClickListener;
    private int mCenterX = -1;
    private int mCenterY = -1;

    AMap(MapView view) {
        mView = view;
        mRedraw = new Runnable() {
            @Override
            public void run() {
                mView.postInvalidate();
            }
        };
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** Puts the camera's target at this pixel of the view instead of its middle. */
    public void setPointToCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
        mRedraw.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mRedraw);
        mMarkers.add(marker);
        mRedraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mRedraw);
        mPolylines.add(polyline);
        mRedraw.run();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mRedraw);
        mCircles.add(circle);
        mRedraw.run();
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        mPendingUpdate = mView.getWidth() == 0 ? update : null;
        mRedraw.run();
    }

    void onSizeChanged() {
        if (mPendingUpdate != null) {
            moveCamera(mPendingUpdate);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Applied instantly, like the overload below, where the SDK would animate the move.
        moveCamera(update);
    }

    /** Moves at once; the callback hears that the move finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** The visible markers. */
    public List<Marker> getMapScreenMarkers() {
        // Filters only on the visible flag, so markers outside the view are included. The SDK's
        // list holds just the markers within the visible map area.
        List<Marker> markers = new ArrayList<Marker>();
        for (Marker marker : mMarkers) {
            if (marker.isVisible()) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /** Every line added, in order (the stand-in's own reader, for runs to check the track). */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(mPolylines);
    }

    /** Every circle added, in order (the stand-in's own reader). */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    /** Draws the view into a new bitmap and hands it to the listener from the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                        Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    void performClick() {
        if (mOnMapClickListener != null) {
            // Reports the camera's target, not the tapped point that the SDK would give.
            mOnMapClickListener.onMapClick(mCamera.target);
        }
    }

    /**
     * The camera's tilt and bearing are never used here or in screenX and screenY. The drawing is
     * therefore always north-up and flat, unlike the SDK's rotated and tilted map.
     */
    void draw(Canvas canvas, Resources resources, int width, int height) {
        canvas.drawColor(BACKGROUND_COLOR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : mPolylines) {
            List<LatLng> points = polyline.getPoints();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setPathEffect(polyline.isDottedLine()
                    ? new DashPathEffect(new float[] {polyline.getWidth(), polyline.getWidth()}, 0) : null);
            for (int i = 0; i + 1 < points.size(); i++) {
                paint.setColor(polyline.getColor(i));
                canvas.drawLine(screenX(points.get(i), width), screenY(points.get(i), height),
                        screenX(points.get(i + 1), width), screenY(points.get(i + 1), height), paint);
            }
        }
        paint.setPathEffect(null);
        for (Circle circle : mCircles) {
            if (!circle.isVisible() || circle.getCenter() == null) {
                continue;
            }
            LatLng center = circle.getCenter();
            double metresPerPixel = 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(center.latitude))
                    / (TILE_SIZE * Math.pow(2, mCamera.zoom));
            float radius = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(screenX(center, width), screenY(center, height), radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(screenX(center, width), screenY(center, height), radius, paint);
        }
        for (Marker marker : mMarkers) {
            if (!marker.isVisible() || marker.getPosition() == null || marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = marker.getIcon().getBitmap(resources);
            if (icon != null) {
                canvas.drawBitmap(icon, screenX(marker.getPosition(), width) - marker.getAnchorU() * icon.getWidth(),
                        screenY(marker.getPosition(), height) - marker.getAnchorV() * icon.getHeight(), null);
            }
        }
    }

    private float screenX(LatLng point, int width) {
        int centerX = mCenterX >= 0 ? mCenterX : width / 2;
        return (float) (worldX(point.longitude, mCamera.zoom) - worldX(mCamera.target.longitude, mCamera.zoom)) + centerX;
    }

    private float screenY(LatLng point, int height) {
        int centerY = mCenterY >= 0 ? mCenterY : height / 2;
        return (float) (worldY(point.latitude, mCamera.zoom) - worldY(mCamera.target.latitude, mCamera.zoom)) + centerY;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web Mercator x in pixels of a world TILE_SIZE * 2^zoom wide. */
    static double worldX(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * TILE_SIZE * Math.pow(2, zoom);
    }

    /** Web Mercator y in pixels, growing southwards. */
    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    static double latitudeOf(double worldY, float zoom) {
        double n = Math.PI - 2 * Math.PI * worldY / (TILE_SIZE * Math.pow(2, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
