/*
 * Carries a route as two parallel arrays of latitudes and longitudes through a Parcel. For each
 * array, writeToParcel writes a count (-1 when null) followed by Parcel's own length-prefixed
 * array. CREATOR reads them back in the same order and leaves an array null when its count is not
 * positive.
 */
package com.syteza.zhealthy.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LocationsParcel implements Parcelable {

    public static final Parcelable.Creator<LocationsParcel> CREATOR = new Parcelable.Creator<LocationsParcel>() {
        @Override
        public LocationsParcel createFromParcel(Parcel source) {
            // Each branch must consume exactly what writeToParcel wrote. For a positive count,
            // readDoubleArray reads the array's own length prefix and fills the sized buffer;
            // otherwise it skips the single int that writeDoubleArray emitted for a null or empty
            // array.
            LocationsParcel historyLocation = new LocationsParcel();
            int laLength = source.readInt();
            if (laLength > 0) {
                double[] laValues = new double[laLength];
                source.readDoubleArray(laValues);
                historyLocation.setLatitude(laValues);
            } else {
                source.readInt();
            }
            int loLength = source.readInt();
            if (loLength > 0) {
                double[] loValues = new double[loLength];
                source.readDoubleArray(loValues);
                historyLocation.setLongitude(loValues);
            } else {
                source.readInt();
            }
            return historyLocation;
        }

        @Override
        public LocationsParcel[] newArray(int size) {
            return new LocationsParcel[size];
        }
    };

    private double[] mLatitude = null;
    private double[] mLongitude = null;

    public LocationsParcel() {
    }

    /**
     * Copies both lists element by element, sized by the latitude list, so the longitude list
     * needs at least as many entries. Empty lists leave both arrays null.
     */
    public LocationsParcel(ArrayList<Double> mLatitudes, ArrayList<Double> mLongitudes) {
        int size = mLatitudes.size();
        if(size > 0) {
            mLatitude = new double[size];
            mLongitude = new double[size];
            for (int i = 0; i < size; i++) {
                mLatitude[i] = mLatitudes.get(i);
                mLongitude[i] = mLongitudes.get(i);
            }
        }
    }

    /**
     * Keeps the given arrays by reference, without copying them.
     */
    public LocationsParcel(double[] la, double[] lo) {
        mLatitude = la;
        mLongitude = lo;
    }

    public double[] getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double[] latitude) {
        mLatitude = latitude;
    }

    public double[] getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double[] longitude) {
        mLongitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mLatitude == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mLatitude.length);
        }
        dest.writeDoubleArray(mLatitude);

        if (mLongitude == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mLongitude.length);
        }
        dest.writeDoubleArray(mLongitude);
    }

}
