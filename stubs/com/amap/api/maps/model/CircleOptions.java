/* Stand-in for the AMap SDK's CircleOptions: centre, radius in metres and colours of a circle to add. */
package com.amap.api.maps.model;

public final class CircleOptions {

    LatLng mCenter;
    double mRadius;
    int mStrokeColor = 0xFF000000;
    int mFillColor;
    float mStrokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
