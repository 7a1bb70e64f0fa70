/*
 * Column names of the SportsData table. DOWN_HEIGHT, HEART_RATE and DURATION were added by the
 * upgrade from version 1, so rows stored before it hold null there. heartRate and pace are stored
 * as text, while _id, type, auto, start and end times, calories and distance must not be null.
 */
package com.syteza.zhealthy.db;

public class SportsDataColums {
    public static final String _ID="_id";
    public static final String TYPE="type";//运动类型
    public static final String AUTO="auto";
    public static final String STEP_COUNT="stepCount";//步数
    public static final String DAY="day";//时间
    public static final String START_TIME="startTime";//开始时间
    public static final String END_TIME="endTime";//结束时间
    public static final String CALORIES="calories";//卡路里
    public static final String DISTANCE="distance";//米
    public static final String UP_HEIGHT="upHeight";
    public static final String DOWN_HEIGHT="downHeight";
    public static final String HEART_RATE = "heartRate";//存储心率值
    public static final String DURATION = "duration";//持续时间
    public static final String SUB_ID="subId";
    public static final String AVG_VELOCITY="avgVelocity";//平均速度
    public static final String PACE="pace";//配速
    public static final String TIMES="times";//运动次数
    public static final String IS_UPLOAD="isUpload";
}
