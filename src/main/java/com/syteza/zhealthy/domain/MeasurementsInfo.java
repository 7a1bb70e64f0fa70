package com.syteza.zhealthy.domain;

/**
 * One measurement (heart rate, blood oxygen, UV, weight, blood pressure...), a row of the
 * Measurements table. Each field is the column of the same name (see MeasurementsColums), read
 * and written by BaseDao through reflection. type_value_other holds the second value where a
 * measurement has two.
 */
public class MeasurementsInfo extends BaseSportsAndMeasurementDataInfo {
    public long _id;
    public int type;
    public int auto;
    public long startTime;
    public double type_value;
    public double type_value_other;
    public int isUpload;
    public long sport_id;

    public long get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public int getAuto() {
        return auto;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public double getType_value() {
        return type_value;
    }

    public double getType_value_other() {
        return type_value_other;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public long getSport_id() {
        return sport_id;
    }

    @Override
    public String toString() {
        return "MeasurementsInfo{" +
                "_id=" + _id +
                ", type=" + type +
                ", auto=" + auto +
                ", startTime=" + startTime +
                ", type_value=" + type_value +
                ", type_value_other=" + type_value_other +
                ", isUpload=" + isUpload +
                ", sport_id=" + sport_id +
                '}';
    }
}
