/*
 * Column names of the Measurements table; MEASURE_TIME maps to the startTime column, and _ID is a
 * caller-supplied primary key.
 */
package com.syteza.zhealthy.db;

public class MeasurementsColums {

    public static final String _ID="_id";
    public static final String TYPE="type";
    public static final String AUTO="auto";
    public static final String MEASURE_TIME="startTime";
    public static final String TYPE_VALUE="type_value";
    public static final String TYPE_VALUE_OTHER="type_value_other";
    public static final String IS_UPLOAD="isUpload";
    public static final String SPORT_ID="sport_id";
}
