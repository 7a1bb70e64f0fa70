/*
 * Carries one subsection between the database and other components. getInstanceFromCursor and
 * createContentValues map it to and from LocationData rows, and the Parcel constructor with
 * writeToParcel let it travel inside Intents or Bundles. Both the parcel and the ContentValues
 * cover all thirteen fields; only the cursor read can leave the track out. The getters and setters
 * expose each field without checks.
 */
package com.syteza.zhealthy.domain;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteza.zhealthy.db.LocationDataColumns;

/**
 * One subsection of a GPS sports session, a row of the LocationData table, keyed by sportId,
 * userId and dataIndex. coordinates holds the track and description the session's sport data.
 */
public class LocationDataInfo implements Parcelable {
    /**
     * Together with userId and dataIndex this identifies the row; the three-argument constructor
     * sets just these three.
     */
    private long sportId;
    private int userId;
    private int dataIndex;
    private int actionType;
    private int positioningType;
    private int sportType;
    private long startTime;
    private long stopTime;
    private long duration;
    private double distance;
    /**
     * May be null, as after a cursor read with withoutCoordinates or when never set;
     * Parcel.writeString and ContentValues both accept null.
     */
    private String coordinates;
    private String description;
    /**
     * No constructor but the Parcel one sets this, so a new instance holds 0 until setIsUpload or
     * a cursor read.
     */
    private int isUpload;

    /**
     * Required by Parcelable; Android looks it up by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<LocationDataInfo> CREATOR = new Creator<LocationDataInfo>() {
        @Override
        public LocationDataInfo createFromParcel(Parcel in) {
            return new LocationDataInfo(in);
        }

        @Override
        public LocationDataInfo[] newArray(int size) {
            // Used by Parcel for arrays of this type; every entry starts null.
            return new LocationDataInfo[size];
        }
    };

    public LocationDataInfo() {
    }

    /**
     * Sets only the key fields; the rest keep Java defaults of 0 and null.
     */
    public LocationDataInfo(long sportId, int userId, int dataIndex) {
        this.sportId = sportId;
        this.userId = userId;
        this.dataIndex = dataIndex;
    }

    /**
     * Sets every field but isUpload, which stays 0.
     */
    public LocationDataInfo(long sportId, int userId, int dataIndex, int actionType,
            int positioningType, int sportType, long startTime, long stopTime, long duration,
            double distance, String coordinates, String description) {
        // Delegates the key fields to the three-argument constructor so both constructors assign
        // them in one place.
        this(sportId, userId, dataIndex);
        this.actionType = actionType;
        this.positioningType = positioningType;
        this.sportType = sportType;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.duration = duration;
        this.distance = distance;
        this.coordinates = coordinates;
        this.description = description;
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected LocationDataInfo(Parcel in) {
        // Each read must match writeToParcel in type and position; reading an int where a long was
        // written would shift every later field.
        sportId = in.readLong();
        userId = in.readInt();
        dataIndex = in.readInt();
        actionType = in.readInt();
        positioningType = in.readInt();
        sportType = in.readInt();
        startTime = in.readLong();
        stopTime = in.readLong();
        duration = in.readLong();
        distance = in.readDouble();
        coordinates = in.readString();
        description = in.readString();
        isUpload = in.readInt();
    }

    /**
     * Reads the current row of a cursor over LocationDataColumns.getLocationDataColumns(), by the
     * columns' *_INDEX positions. With withoutCoordinates the track is not read and stays null.
     */
    public static LocationDataInfo getInstanceFromCursor(Cursor c, boolean withoutCoordinates) {
        // A cursor whose projection lists columns in another order would put values into the wrong
        // fields.
        LocationDataInfo info = new LocationDataInfo(c.getLong(LocationDataColumns.SPORT_ID_INDEX),
                c.getInt(LocationDataColumns.USER_ID_INDEX),
                c.getInt(LocationDataColumns.DATA_INDEX_INDEX));
        info.actionType = c.getInt(LocationDataColumns.ACTION_TYPE_INDEX);
        info.positioningType = c.getInt(LocationDataColumns.POSITIONING_TYPE_INDEX);
        info.sportType = c.getInt(LocationDataColumns.SPORT_TYPE_INDEX);
        info.startTime = c.getLong(LocationDataColumns.START_TIME_INDEX);
        info.stopTime = c.getLong(LocationDataColumns.STOP_TIME_INDEX);
        info.duration = c.getLong(LocationDataColumns.DURATION_INDEX);
        info.distance = c.getDouble(LocationDataColumns.DISTANCE_INDEX);
        // With withoutCoordinates the field keeps null, so a later createContentValues on this
        // object would write NULL into the coordinates column.
        if (!withoutCoordinates) {
            info.coordinates = c.getString(LocationDataColumns.COORDINATES_INDEX);
        }
        info.description = c.getString(LocationDataColumns.DESCRIPTION_INDEX);
        info.isUpload = c.getInt(LocationDataColumns.IS_UPLOAD_INDEX);
        return info;
    }

    /**
     * All columns of the row, keyed by the LocationData column names.
     */
    public ContentValues createContentValues() {
        // Keys are column names, so the result fits SQLiteDatabase insert or update calls
        // directly. isUpload is included, so an update with it also overwrites the upload flag.
        ContentValues values = new ContentValues();
        values.put(LocationDataColumns.SPORT_ID, sportId);
        values.put(LocationDataColumns.USER_ID, userId);
        values.put(LocationDataColumns.DATA_INDEX, dataIndex);
        values.put(LocationDataColumns.ACTION_TYPE, actionType);
        values.put(LocationDataColumns.POSITIONING_TYPE, positioningType);
        values.put(LocationDataColumns.SPORT_TYPE, sportType);
        values.put(LocationDataColumns.START_TIME, startTime);
        values.put(LocationDataColumns.STOP_TIME, stopTime);
        values.put(LocationDataColumns.DURATION, duration);
        values.put(LocationDataColumns.DISTANCE, distance);
        values.put(LocationDataColumns.COORDINATES, coordinates);
        values.put(LocationDataColumns.DESCRIPTION, description);
        values.put(LocationDataColumns.IS_UPLOAD, isUpload);
        return values;
    }

    /**
     * Setters change only this object. A changed sportId, userId or dataIndex makes
     * createContentValues carry a different key.
     */
    public long getSportId() {
        return sportId;
    }

    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPositioningType() {
        return positioningType;
    }

    public void setPositioningType(int positioningType) {
        this.positioningType = positioningType;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back. A field
        // added to one method must be added to the other at the same position.
        dest.writeLong(sportId);
        dest.writeInt(userId);
        dest.writeInt(dataIndex);
        dest.writeInt(actionType);
        dest.writeInt(positioningType);
        dest.writeInt(sportType);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeLong(duration);
        dest.writeDouble(distance);
        // writeString keeps null, so a null track or description comes back as null.
        dest.writeString(coordinates);
        dest.writeString(description);
        dest.writeInt(isUpload);
    }

    /**
     * Lists every field, the coordinates string in full.
     */
    @Override
    public String toString() {
        return "LocationDataInfo{" +
                "sportId=" + sportId +
                ", userId=" + userId +
                ", dataIndex=" + dataIndex +
                ", actionType=" + actionType +
                ", positioningType=" + positioningType +
                ", sportType=" + sportType +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", duration=" + duration +
                ", distance=" + distance +
                ", coordinates='" + coordinates + '\'' +
                ", description='" + description + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
