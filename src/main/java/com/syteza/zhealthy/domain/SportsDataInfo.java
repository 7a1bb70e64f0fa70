/*
 * Maps one SportsData row to public fields, filled either by BaseDao through reflection or by the
 * cursor constructor through column names. It overrides getStartTime, getDistance and getPace.
 * Code holding a BaseSportsAndMeasurementDataInfo therefore gets this record's own start time,
 * distance and pace instead of the base's 0 and null.
 */
package com.syteza.zhealthy.domain;

import android.database.Cursor;

import com.syteza.zhealthy.db.SportsDataColums;

/**
 * One sports record, a row of the SportsData table. Each field is the column of the same name
 * (see SportsDataColums), so fields may be neither renamed nor reordered before a field without
 * a column; BaseDao reads and writes them by reflection.
 */
public class SportsDataInfo extends BaseSportsAndMeasurementDataInfo {
    public long _id;
    public int type;
    public int auto;
    public double stepCount;
    /**
     * Day as stored text; nothing here parses it, unlike startTime and endTime, which are numbers.
     */
    public String day;
    public long startTime;
    public long endTime;
    public double calories;
    public double distance;
    public double upHeight;
    public double downHeight;
    /**
     * heartRate and pace are text columns, read with getString, and may be null.
     */
    public String heartRate;
    public long duration;
    public int subId;
    public double avgVelocity;
    public String pace;
    public int times;
    public int isUpload;

    /**
     * Leaves every field at 0 or null for the caller or BaseDao to fill.
     */
    public SportsDataInfo() {
    }

    /**
     * Reads one row of a SportsData cursor that has all columns. A NULL number reads as 0.
     */
    public SportsDataInfo(Cursor c) {
        // Each column is found by name, so the cursor's column order does not matter. A missing
        // column gives index -1, and the read then fails.
        _id = c.getLong(c.getColumnIndex(SportsDataColums._ID));
        type = c.getInt(c.getColumnIndex(SportsDataColums.TYPE));
        auto = c.getInt(c.getColumnIndex(SportsDataColums.AUTO));
        stepCount = c.getDouble(c.getColumnIndex(SportsDataColums.STEP_COUNT));
        day = c.getString(c.getColumnIndex(SportsDataColums.DAY));
        startTime = c.getLong(c.getColumnIndex(SportsDataColums.START_TIME));
        endTime = c.getLong(c.getColumnIndex(SportsDataColums.END_TIME));
        calories = c.getDouble(c.getColumnIndex(SportsDataColums.CALORIES));
        distance = c.getDouble(c.getColumnIndex(SportsDataColums.DISTANCE));
        upHeight = c.getDouble(c.getColumnIndex(SportsDataColums.UP_HEIGHT));
        downHeight = c.getDouble(c.getColumnIndex(SportsDataColums.DOWN_HEIGHT));
        heartRate = c.getString(c.getColumnIndex(SportsDataColums.HEART_RATE));
        duration = c.getLong(c.getColumnIndex(SportsDataColums.DURATION));
        subId = c.getInt(c.getColumnIndex(SportsDataColums.SUB_ID));
        avgVelocity = c.getDouble(c.getColumnIndex(SportsDataColums.AVG_VELOCITY));
        pace = c.getString(c.getColumnIndex(SportsDataColums.PACE));
        times = c.getInt(c.getColumnIndex(SportsDataColums.TIMES));
        isUpload = c.getInt(c.getColumnIndex(SportsDataColums.IS_UPLOAD));
    }

    public long get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public int getAuto() {
        return auto;
    }

    /**
     * stepCount is a double, so a caller wanting a whole step count must round or cast it.
     */
    public double getStepCount() {
        return stepCount;
    }

    /**
     * The base class's getTimeInMillis returns this value, so it places the record among
     * measurements when they are sorted together by time.
     */
    @Override
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getCalories() {
        return calories;
    }

    /**
     * Overrides the base's 0 so a record read through the base type shows its real distance.
     */
    @Override
    public double getDistance() {
        return distance;
    }

    public double getUpHeight() {
        return upHeight;
    }

    public double getDownHeight() {
        return downHeight;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public long getDuration() {
        return duration;
    }

    public int getSubId() {
        return subId;
    }

    /**
     * Overrides the base's null; it is still null when the PACE column held NULL.
     */
    @Override
    public String getPace() {
        return pace;
    }

    public int getTimes() {
        return times;
    }

    public int getIsUpload() {
        return isUpload;
    }

    /**
     * Prints every column field but not the inherited time field.
     */
    @Override
    public String toString() {
        return "SportsDataInfo{" +
                "_id=" + _id +
                ", type=" + type +
                ", auto=" + auto +
                ", stepCount=" + stepCount +
                ", day='" + day + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", calories=" + calories +
                ", distance=" + distance +
                ", upHeight=" + upHeight +
                ", downHeight=" + downHeight +
                ", heartRate='" + heartRate + '\'' +
                ", duration=" + duration +
                ", subId=" + subId +
                ", avgVelocity=" + avgVelocity +
                ", pace='" + pace + '\'' +
                ", times=" + times +
                ", isUpload=" + isUpload +
                '}';
    }
}
