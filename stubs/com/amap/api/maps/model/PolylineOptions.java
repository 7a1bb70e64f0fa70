/* Stand-in for the AMap SDK's PolylineOptions: points, colour (or one colour per point), width and dotting of a line to add. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<LatLng>();
    int mColor = 0xFF000000;
    List<Integer> mColorValues;
    float mWidth = 10f;
    boolean mDotted;
    boolean mGradient;

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    /** One colour for each point: the segment that starts at a point takes its colour. */
    public PolylineOptions colorValues(List<Integer> colors) {
        mColorValues = colors;
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        mGradient = gradient;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dotted) {
        mDotted = dotted;
        return this;
    }
}
