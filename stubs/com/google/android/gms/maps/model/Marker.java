/* Stand-in for Google Maps' Marker: a marker kept by the stand-in map, which draws it. */
package com.google.android.gms.maps.model;

public final class Marker {

    private final Runnable mOnChange;
    private LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private final float mAnchorU;
    private final float mAnchorV;
    private boolean mVisible = true;

    /** Made by GoogleMap.addMarker; onChange asks the map view to redraw. */
    public Marker(MarkerOptions options, Runnable onChange) {
        mOnChange = onChange;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }
}
