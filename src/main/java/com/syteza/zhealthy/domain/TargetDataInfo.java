package com.syteza.zhealthy.domain;

import android.database.Cursor;

import com.syteza.zhealthy.db.TargetInfoColums;

import java.io.Serializable;

/**
 * The daily targets, a row of the TargetData table; the default target is the row with _id 1.
 * Each field is the column of the same name (see TargetInfoColums), read and written by BaseDao
 * through reflection. It declares no serialVersionUID, which BaseDao would copy as a column.
 */
public class TargetDataInfo implements Serializable {
    public long _id;
    public long day;
    public long targetCalories;
    public long targetStepCount;
    public int targetWeight;
    public int activeDuration;
    public int isUpload;

    public TargetDataInfo() {
    }

    /**
     * Reads one row of a TargetData cursor that has all columns.
     */
    public TargetDataInfo(Cursor c) {
        _id = c.getLong(c.getColumnIndex(TargetInfoColums._ID));
        day = c.getLong(c.getColumnIndex(TargetInfoColums.DAY));
        targetCalories = c.getLong(c.getColumnIndex(TargetInfoColums.TARGET_CALORIES));
        targetStepCount = c.getLong(c.getColumnIndex(TargetInfoColums.TARGET_STEP_COUNT));
        targetWeight = c.getInt(c.getColumnIndex(TargetInfoColums.TARGET_WEIGHT));
        activeDuration = c.getInt(c.getColumnIndex(TargetInfoColums.ACTIVE_DURATION));
        isUpload = c.getInt(c.getColumnIndex(TargetInfoColums.ISUPLOAD));
    }

    @Override
    public String toString() {
        return "TargetDataInfo{" +
                "_id=" + _id +
                ", day=" + day +
                ", targetCalories=" + targetCalories +
                ", targetStepCount=" + targetStepCount +
                ", targetWeight=" + targetWeight +
                ", activeDuration=" + activeDuration +
                ", isUpload=" + isUpload +
                '}';
    }
}
