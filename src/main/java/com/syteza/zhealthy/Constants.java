/*
 * Shared constants for the app: broadcast action names, preference and policy keys, upload states
 * and per-data-kind failure codes, motion detection thresholds and durations, sport and motion
 * type codes, and health measurement type codes. Fields declared in an interface are implicitly
 * public static final, so bare declarations such as ACTIVE_TIME are constants just like the ones
 * with explicit modifiers. The nested interfaces only group related integer codes under one name.
 */
package com.syteza.zhealthy;

public interface Constants {

    public static final String POLICY_ID = "zhealth_commit";

    public static final String WALK_RECEIVER = "com.syteza.zhealthy.WALK";

    public static final String ADD_STEP_COUNT = "addStepCount";

    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    public static final String HOME_KEY = "homekey";

    public static final String ACTION_GROWTHVALUE_COMMIT_REALTIME = "action_growthvalue_commit_realtime";
    public static final String ACTION_GROWTHVALUE_COMMIT_RETRY = "action_growthvalue_commit_retry";

    public static final String POLICY_ID_UPLOAD_INTERVAL = "uhealth_commit";
    /**
     * 86400 equals 24 × 60 × 60, one day when counted in seconds.
     */
    public static final int DEFAULT_UPLOAD_INTERVAL = 86400;

    public static final String POLICY_ID_GROWTHVALUE = "uhealth_exp";
    public static final String STEPCOUNT_GROWTH_VALUE = "stepcount_growth_value";
    public static final String STEPCOUNT_GROWTH_VALUE_TIME = "stepcount_growth_value_time";
    public static final String STEPCOUNT_GROWTH_VALUE_EXPFLAG = "stepcount_growth_value_expflag";

    /**
     * 2 × 60 × 1000 = 120000, two minutes in milliseconds; ACTIVE_TIME and MIN_MERGE_DURATION have
     * the same value but are separate constants.
     */
    public static final long DOWNLOAD_DATA_INTERVAL = 2 * 60 * 1000;


    /**
     * Reference speeds in ascending order, walking < running < cycling; no unit is stated here.
     */
    public static final double SPEED_WALKING = 5.0;
    public static final double SPEED_RUNNING = 11.5;
    public static final double SPEED_CYCLING = 19.0;


    /**
     * These are category codes, not an ordering: SPEED_SLOW is 2 while SPEED_QUICK is 1, so
     * comparing them numerically says nothing about speed.
     */
    public final static int SPEED_GENERAL = 0;
    public final static int SPEED_QUICK = 1;
    public final static int SPEED_SLOW = 2;

    /**
     * Upload state codes 0, 1 and 2, all distinct.
     */
    static interface UploadStatus {
        public final static int NOT_UPLOAD = 0;
        public final static int UPLOADED = 1;
        public final static int DELETED = 2;
    }

    /**
     * Failure codes 1 to 12 with no gaps, one for each kind of data committed or deleted.
     */
    static interface CommitAllFailCode {
        public final static int HOURDATA_CODE = 1;
        public final static int MEASUREDATA_CODE = 2;
        public final static int RYFITDATA_CODE = 3;
        public final static int SPORTDATA_CODE = 4;
        public final static int USERDATA_CODE = 5;
        public final static int TARGETDATA_CODE = 6;
        public final static int DEVICEDATA_CODE = 7;
        public final static int DELMEASUREDATA_CODE = 8;
        public final static int DELRYFITDATA_CODE = 9;
        public final static int DELSPORTDATA_CODE = 10;
        public final static int POSITIONDATA_CODE = 11;
        public final static int DELTHIRDDEVICEDATA_CODE = 12;
    }

    long ACTIVE_TIME = 2 * 60 * 1000;

    /**
     *  设置控制步行开始后的时间段
     */
    int THE_ACTIVE_DURATION = 12;
    /**
     * 定义步速阀值
     */
    double MIN_WALKING_SPEED = 2;
    /**
     *  定义步行持续时间
     */
    long MIN_DURATION = 30 * 1000;
    /**
     * 定义两次定位切换时间间隔
     */
    long MIN_MERGE_DURATION = 2 * 60 * 1000;
    /**
     * 步幅与身高换算系数
     */
    double HEIGHT_STRIDE_DIF = 0.7;
    /**
     *  记录激活状态
     */
    int ACTIVE = 1;
    /**
     * 未激活状态
     */
    int NOT_ACTIVE = 0;
    /*性别 0:女  1:男*/
    int GENDER_WOMAN = 0;
    int GENDER_MAN = 1;

    /*默认运动类型*/
    public static final String MOTION_STATE_AUTO = "motionStateAuto";

    /**
     * Set lower than the 0.6 threshold below that is used for vehicle and cycling.
     */
    public static final float MOTION_PROBABILITY_LEVEL = 0.4f;
    /**交通归属置信度*/
    public static final float MOTION_VECHICLE_CYCLE_PROBABILITY_LEVEL = 0.6f;
    
    /**步行标准步频的阀值*/
    public static final int STEP_COUNT_STANDARD_PER_MINUTE = 50;
    
    //未开始0 自动1 自动和手动2
    int AUTO_NOT = 0;
    int AUTO = 1;
    int AUTO_ADD = 2;

    //手表运动类型常量传递接口
    public static final int MOTION_TYPE_EXERCISE        = 1000;//运动 
    /**
     * Watch sport codes run from 1000 to 1014 with no gaps.
     */
    public static final int MOTION_TYPE_DANCING         = 1001;//跳舞 
    public static final int MOTION_TYPE_YOGA            = 1002;//瑜伽  
    public static final int MOTION_TYPE_UPSTAIR         = 1003;//爬楼梯  
    public static final int MOTION_TYPE_ROPE            = 1004;//跳绳  
    public static final int MOTION_TYPE_PINGPONG        = 1005;//乒乓球 
    public static final int MOTION_TYPE_BADMINTON       = 1006;//羽毛球  
    public static final int MOTION_TYPE_BASKETBALL      = 1007;//篮球  
    public static final int MOTION_TYPE_FOOTBALL        = 1008;//足球  
    public static final int MOTION_TYPE_TENNIS          = 1009;//网球  
    public static final int MOTION_TYPE_VOLLEYBALL      = 1010;//排球  
    public static final int MOTION_TYPE_SKATING         = 1011;//滑冰  
    public static final int MOTION_TYPE_SKI             = 1012;//滑雪    
    public static final int MOTION_TYPE_PUSHUPS 		= 1013;//俯卧撑
    public static final int MOTION_TYPE_SWIMMING 		= 1014;//游泳 
    
    
    public static final int MOTION_TYPE_CYCLING         = 10000;//骑自行车  
    public static final int MOTION_TYPE_WALKING         = 10001;//走路  
    /**
     * Same value as MOTION_TYPE_WALKING, so one switch cannot list both as case labels; the
     * compiler rejects duplicate case values.
     */
    public static final int MOTION_TYPE_PEDESTRIAN      = 10001;//走路  
    public static final int MOTION_TYPE_RUNNING         = 10002;//跑步  
    
    
    public static final int MOTION_TYPE_RUNINDOOR       = 10024;//跑步 
    public static final int MOTION_TYPE_CYCLEINDOOR       = 1025;//骑自行车  
    
    /**
     * States with small codes, 0, 1, 3 and 5, that do not overlap the 1000-range or 10000-range
     * sport codes.
     */
    public static final int MOTION_TYPE_FIDDLE          = 3;//玩手机步数  
    public static final int MOTION_TYPE_UNKNOWN         = 0;//未知  
    public static final int MOTION_TYPE_STATIONARY      = 1;//静止  
    public static final int MOTION_TYPE_VEHICLE         = 5;//交通工具  

    /**
     * Kept as a String, while MAIN_USER_ID below holds the same number 1 as a long.
     */
    public static final String MASTER_USER_ID = "1";
    /**
     * "#" has no special meaning in a regular expression, so String.split("#") splits on the
     * literal character.
     */
    public static final String USERINFO_EXTRAINFO_SPLIT_SIMBOL = "#";

    public static final String DELETE_THE_ADD_CONSUMPTION = "com.syteza.zhealthy.DELETE_THE_ADD_CONSUMPTION";

    public static final String SPORTS_DATA_SHARED_PREFERENCES = "Sports";
    public static final String HOUR_DATA_SHARED_PREFERENCES = "HourData";
    //保存与恢复 HourData广播
    public static final String SAVE_OR_RESTORE_HOURDATA_COMPLETED = "com.syteza.zhealthy.SAVE_OR_RESTORE_HOURDATA_COMPLETED";
    //保存 手表运动数据广播
    public static final String SAVE_SPORT_DATA_COMPLETED = "com.syteza.zhealthy.SAVE_SPORT_DATA_COMPLETED";
    //保存 HourData数据广播
    public static final String SAVE_HOUR_DATA_COMPLETED = "com.syteza.zhealthy.SAVE_HOUR_DATA_COMPLETED";
    /**
     * Used alongside the three broadcast actions above for saving and restoring data.
     */
    public static final int SAVE_DATA_TOTAL_COUNT = 2;//保存与恢复数据次数总计
    public static final int SAVE_DATA_OUT_TIME = 5000;//保存与恢复数据超时时间定义
    /**
     * 6 × 60 × 1000 = 360000 ms, six minutes, one minute before the seven-minute stop limit below.
     */
    public static final long MANUAL_SPORTS_HR_TRIGGER_ALARM_DURATION = 6 * 60 * 1000;
    //运动状态下单次控制心率为零时间超过7分钟，停止该次运动的心率测量
    public static final long MANUAL_SPORTS_HR_STOP_DURATION = 7 * 60 * 1000;

    /**
     * Sport product name
     */
    public static final String PROSUCT_NAME = "z2_row";
    //主数据在数据库中的ID
    public static final long MAIN_USER_ID = 1;
    public static final long MAIN_TARGET_ID = 1;

    /**
     * Health type codes 100 to 108, each distinct; they do not follow declaration order, since
     * sport blood oxygen is 108 while the combined sport code is 103.
     */
    public static final int HEALTH_TYPE_HEART_RATE_PEACE = 100;
    public static final int HEALTH_TYPE_HEART_RATE_SPORT = 101;
    public static final int HEALTH_TYPE_BLOOD_OXYGEN_PEACE = 102;
    public static final int HEALTH_TYPE_BLOOD_OXYGEN_SPORT = 108;
    public static final int HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE = 104;
    public static final int HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT = 103;
    public static final int HEALTH_TYPE_WEIGHT = 105;
    public static final int HEALTH_TYPE_PRESSURE = 106;
    public static final int HEALTH_TYPE_UV = 107;
}
