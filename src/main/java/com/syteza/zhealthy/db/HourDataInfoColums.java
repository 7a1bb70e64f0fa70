/*
 * Column names of the HourData table, where _ID is a caller-supplied primary key and every column
 * except isUpload is declared NOT NULL.
 */
package com.syteza.zhealthy.db;

public class HourDataInfoColums {
    public static final String DATE = "date";//当前时间内日期
    public static final String HOUR = "hour";//当前时间内小时数
    public static final String CURRENT_HOUR_STEP_COUNT = "currentHourStepCount";//当前小时步数
    public static final String CURRENT_HOUR_CALORIE = "currentHourCalorie";//当前小时热量
    public static final String ACTIVENESS = "activeness";//活跃度
    public static final String _ID="_id";
    public static final String IS_UPLOAD="isUpload";
}
