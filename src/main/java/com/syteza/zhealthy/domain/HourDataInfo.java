package com.syteza.zhealthy.domain;

import android.database.Cursor;

import com.syteza.zhealthy.db.HourDataInfoColums;
import com.syteza.zhealthy.domain.interfaces.MixSortData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Steps, calories and activeness of one hour of one day, a row of the HourData table. Each field
 * is the column of the same name (see HourDataInfoColums), read and written by BaseDao through
 * reflection. date is the day as yyyyMMdd text and hour is 0-23.
 */
public class HourDataInfo implements MixSortData {
    public long _id;
    public String date;
    public int hour;
    public double currentHourCalorie;
    public long currentHourStepCount;
    public int activeness;
    public int isUpload;

    public HourDataInfo() {
    }

    /**
     * Reads one row of a HourData cursor that has all columns.
     */
    public HourDataInfo(Cursor c) {
        _id = c.getLong(c.getColumnIndex(HourDataInfoColums._ID));
        date = c.getString(c.getColumnIndex(HourDataInfoColums.DATE));
        hour = c.getInt(c.getColumnIndex(HourDataInfoColums.HOUR));
        currentHourCalorie = c.getDouble(c.getColumnIndex(HourDataInfoColums.CURRENT_HOUR_CALORIE));
        currentHourStepCount = c.getLong(c.getColumnIndex(HourDataInfoColums.CURRENT_HOUR_STEP_COUNT));
        activeness = c.getInt(c.getColumnIndex(HourDataInfoColums.ACTIVENESS));
        isUpload = c.getInt(c.getColumnIndex(HourDataInfoColums.IS_UPLOAD));
    }

    public String getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    /**
     * The start of this hour in local time, or 0 when date is not a yyyyMMdd day.
     */
    @Override
    public long getTimeInMillis() {
        Date day = (date == null) ? null
                : new SimpleDateFormat("yyyyMMdd").parse(date, new ParsePosition(0));
        if (day == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "HourDataInfo{" +
                "_id=" + _id +
                ", date='" + date + '\'' +
                ", hour=" + hour +
                ", currentHourCalorie=" + currentHourCalorie +
                ", currentHourStepCount=" + currentHourStepCount +
                ", activeness=" + activeness +
                ", isUpload=" + isUpload +
                '}';
    }
}
