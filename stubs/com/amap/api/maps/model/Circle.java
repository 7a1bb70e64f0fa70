/* Stand-in for the AMap SDK's Circle: a circle kept by the stand-in map, which draws it. */
package com.amap.api.maps.model;

public final class Circle {

    private final Runnable mOnChange;
    private LatLng mCenter;
    private final double mRadius;
    private final int mStrokeColor;
    private final int mFillColor;
    private final float mStrokeWidth;
    private boolean mVisible = true;

    /** Made by AMap.addCircle; onChange asks the map view to redraw. */
    public Circle(CircleOptions options, Runnable onChange) {
        mOnChange = onChange;
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mStrokeColor = options.mStrokeColor;
        mFillColor = options.mFillColor;
        mStrokeWidth = options.mStrokeWidth;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
        mOnChange.run();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
