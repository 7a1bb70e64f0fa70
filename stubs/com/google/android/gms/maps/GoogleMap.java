/*
 * Stand-in for Google Maps' GoogleMap (Google Play services, which draws the map, is not here):
 * keeps markers, lines, circles and the camera, and draws them flat (Web Mercator, no tiles) on
 * the view of its map fragment.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Size in pixels of the whole world at zoom 0. */
    private static final double TILE_SIZE = 256.0;
    private static final int BACKGROUND_COLOR = 0xFFEEEBE4;

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.postInvalidate();
            }
        }
    };
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private View mView;

    GoogleMap() {
    }

    /** The view a map fragment shows; the map draws itself on it. */
    View newView(Context context) {
        mView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                GoogleMap.this.draw(canvas, getWidth(), getHeight());
            }
        };
        return mView;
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
        mCamera = update.apply(mCamera, width(), height());
        mRedraw.run();
    }

    /**
     * This jumps at once with no animation; Google Maps animates the camera to the new position.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the callback hears that the move finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Every line added, in order (the stand-in's own reader). */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(mPolylines);
    }

    /** Every circle added, in order (the stand-in's own reader). */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    /** Draws the map into a new bitmap of its view's size and hands it over from the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width()), Math.max(1, height()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                if (mView != null) {
                    mView.draw(canvas);
                } else {
                    draw(canvas, bitmap.getWidth(), bitmap.getHeight());
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private int width() {
        return mView == null ? 0 : mView.getWidth();
    }

    private int height() {
        return mView == null ? 0 : mView.getHeight();
    }

    /**
     * Camera tilt and bearing are not used here, so north stays up and the view stays flat; Google
     * Maps rotates and tilts the drawing by them.
     */
    private void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND_COLOR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : mPolylines) {
            List<LatLng> points = polyline.getPoints();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            for (int i = 0; i + 1 < points.size(); i++) {
                canvas.drawLine(screenX(points.get(i), width), screenY(points.get(i), height),
                        screenX(points.get(i + 1), width), screenY(points.get(i + 1), height), paint);
            }
        }
        for (Circle circle : mCircles) {
            if (!circle.isVisible() || circle.getCenter() == null) {
                continue;
            }
            LatLng center = circle.getCenter();
            // The radius is drawn as a flat screen circle scaled at the centre's latitude, while
            // Google Maps draws the geodesic outline. At zoom 2 on the equator, 2π·6378137 / 1024
            // gives about 39,136 metres per pixel, so a 390 km radius draws about 10 pixels.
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
            BitmapDescriptor descriptor = marker.getIcon();
            if (!marker.isVisible() || marker.getPosition() == null || descriptor == null || mView == null) {
                continue;
            }
            Bitmap icon = descriptor.getBitmap(mView.getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, screenX(marker.getPosition(), width) - marker.getAnchorU() * icon.getWidth(),
                        screenY(marker.getPosition(), height) - marker.getAnchorV() * icon.getHeight(), null);
            }
        }
    }

    private float screenX(LatLng point, int width) {
        return (float) (worldX(point.longitude, mCamera.zoom) - worldX(mCamera.target.longitude, mCamera.zoom))
                + width / 2;
    }

    private float screenY(LatLng point, int height) {
        return (float) (worldY(point.latitude, mCamera.zoom) - worldY(mCamera.target.latitude, mCamera.zoom))
                + height / 2;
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
