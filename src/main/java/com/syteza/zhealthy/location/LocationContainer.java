/*
 * Carries one batch of Location fixes, a timestamp, an accuracy and three status flags. It is
 * parcelled into the broadcast that LPServiceProxy receives. Only the locations, timestamp and
 * accuracy are written to the parcel, so the three flags arrive as false on the receiving side.
 * LPServiceProxy sets them after receipt instead.
 */
package com.syteza.zhealthy.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.syteza.zhealthy.log.L;

import java.util.Arrays;

/**
 * Title: LocationContainer.java
 * Package: com.syteza.zhealthy.location
 */

public class LocationContainer implements Parcelable {
    // Log
    private static final String TAG = "Location_Container";

    /**
     * Null for sensor-only containers. LPServiceProxy drops received containers whose array is
     * null.
     */
    public Location[] mLocations = null;
    public long mTimeMark = -1;
    /**
     * Stays -1 unless the source reports an accuracy.
     */
    public float mAccuracy = -1;
    public boolean mIsLastStatePause = false;
    public boolean mIsLastStateSensor = false;
    /**
     * True for containers built from step counts, which carry no locations.
     */
    public boolean mIsSensorInfo = false;

    private LocationContainer() {
    }

    public LocationContainer(AMapLocation location) {
        // The fix's time is set to the current wall-clock time, not to the time carried by the
        // source.
        mTimeMark = System.currentTimeMillis();

        Location[] locations = new Location[1];

        Location loc = new Location(location.getProvider());

        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setTime(mTimeMark);

        locations[0] = loc;

        mLocations = locations;

        L.d(TAG, "send location [" + location.getLatitude() + " , " + location.getLongitude() + "]");
        if (location.hasAccuracy()) {
            mAccuracy = location.getAccuracy();
            loc.setAccuracy(location.getAccuracy());
        }

    }

    public LocationContainer(Location[] locations, long timeMark) {
        mLocations = locations;
        mTimeMark = timeMark;
    }

    public static final Creator<LocationContainer> CREATOR = new Creator<LocationContainer>() {

        @Override
        public LocationContainer createFromParcel(Parcel dest) {
            // The read order must mirror writeToParcel: an int length, the array only when the
            // length is positive, then a long and a float.
            LocationContainer container = new LocationContainer();

            int length = dest.readInt();
            if (length > 0) {
                Parcelable[] parcelables = dest.readParcelableArray(Location.class.getClassLoader());
                if (null != parcelables && parcelables.length > 0) {
                    // Converts the Parcelable[] into a Location[]. A null or empty array leaves
                    // mLocations null, so an empty array written by the sender arrives as null.
                    container.mLocations = Arrays.copyOf(parcelables, parcelables.length, Location[].class);
                }
            }

            container.mTimeMark = dest.readLong();

            container.mAccuracy = dest.readFloat();

            return container;
        }

        @Override
        public LocationContainer[] newArray(int size) {
            return new LocationContainer[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mLocations == null)
            dest.writeInt(-1);
        else
            dest.writeInt(mLocations.length);
        // The reader only reads the array when the length is positive
        if (mLocations != null && mLocations.length > 0)
            dest.writeParcelableArray(mLocations, flags);

        dest.writeLong(mTimeMark);

        dest.writeFloat(mAccuracy);
    }

}
