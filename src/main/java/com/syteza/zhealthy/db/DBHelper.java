/*
 * Opens the app's single SQLite database, creating its ten tables on first use and migrating older
 * schemas step by step up to version 4. One shared instance is handed out by getInstance, which
 * also keeps the last Context given to it for clearDatabase. Table and column names come from the
 * column constant classes beside it, so a renamed constant must still agree with the SQL here.
 * clearDatabase does not touch the database itself but calls the deleteTable method of each DAO.
 */
package com.syteza.zhealthy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.log.L;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    public static final String DB_NAME = "zhealthy.db";
    public static final String LOCATION_DATA = "LocationData";
    public static final String SPORTS_DATA="SportsData";
    public static final String HOUR_DATA="HourData";
    public static final String TARGET_DATA="TargetData";
    public static final String USER_INFO="UserInfo";
    public static final String HEALTH_DATA="HealthData";
    public static final String MEASUREMENTS="Measurements";
    public static final String DEVICE_BOND="DevicesBond";
    public static final String SETTINGS="Settings";
    public static final String GUEST="Guest";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so every schema
     * change needs a matching onUpgrade step and must also appear in the CREATE statements used
     * for fresh installs.
     */
    private static final int VERSION = 4;
    /**
     * 300 MiB, i.e. 314,572,800 bytes.
     */
    private static final int MAX_SIZE = 300 * 1024 * 1024;
    private static DBHelper mInstance;
    /**
     * Replaced on every getInstance call; clearDatabase hands it to LocationDataDao, so
     * getInstance must have been called first.
     */
    private static Context mContext;

    /**
     * Key and value rows; key is not declared unique, so the same key can be stored more than
     * once.
     */
    private static final String CREATE_SETTINGS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + SETTINGS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, value INTEGER NOT NULL" + ");";

    /**
     * The identifier text is the primary key, so a second row with the same identifier is
     * rejected; _id is a plain value.
     */
    private static final String CREATE_DEVICES_BOND_TABLE =
            "CREATE TABLE IF NOT EXISTS " + DEVICE_BOND + "( "
            + DeviceInfoColumns.ID + " LONG, "
            + DeviceInfoColumns.IDENTIFIER + " TEXT NOT NULL PRIMARY KEY, "
            + DeviceInfoColumns.NAME + " TEXT, "
            + DeviceInfoColumns.COMPANY + " INTEGER, "
            + DeviceInfoColumns.TYPE + " INTEGER, "
            + DeviceInfoColumns.IS_UPLOAD + " INTEGER"+");";

    /**
     * guest_id is part of the schema from version 4; older databases get it through onUpgrade,
     * with null in existing rows.
     */
    private static final String CREATE_HEALTH_DATA_TABLE =
            "CREATE TABLE IF NOT EXISTS " + HEALTH_DATA + " ( "
                    + HealthDataColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + HealthDataColumns.START_TIME + " LONG, "
                    + HealthDataColumns.WEIGHT + " DOUBLE, "
                    + HealthDataColumns.BODY_FAT + " DOUBLE, "//%
                    + HealthDataColumns.WATER + " DOUBLE, "//%
                    + HealthDataColumns.MUSCLE_RATIO + " DOUBLE, "//%
                    + HealthDataColumns.BONE_MASS + " DOUBLE, "//Kg
                    + HealthDataColumns.BMR + " DOUBLE, "//Kcal
                    + HealthDataColumns.SUBCUTANEOUS_FAT + " DOUBLE, "
                    + HealthDataColumns.VISCERAL_FAT + " DOUBLE, "
                    + HealthDataColumns.BODY_AGE + " INTEGER, "
                    + HealthDataColumns.BMI + " DOUBLE, "
                    + HealthDataColumns.HEALTH_INDEX + " DOUBLE, "
                    + HealthDataColumns.USER_ID + " LONG, "
                    + HealthDataColumns.GUEST_ID + " LONG, "
                    + HealthDataColumns.IS_UPLOAD + " INTEGER"
                    +");";

    /**
     * alias is unique, so each alias can appear only once.
     */
    private static final String USER_INFO_TABLE =
            "CREATE TABLE IF NOT EXISTS " + USER_INFO + " ( "
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "alias" + " TEXT , "
            + "gender" + " INTEGER, "
            + "skin" + " INTEGER, "
            + "birthday" + " LONG, "
            + "height" + " INTEGER, "
            + "weight" + " FLOAT, "
            + "headPortrait" + " TEXT, "
            + "stepWidth" + " INTEGER, "
            + "extraInfo" + " TEXT, "
            + "isUpload" + " INTEGER, "
            + "UNIQUE ( " + "alias" + " ));";

    /**
     * Created on fresh installs and by onUpgrade for databases of version 2 or earlier; IF NOT
     * EXISTS keeps a repeated run from failing.
     */
    private static final String CREATE_GUEST_TABLE =
            "CREATE TABLE IF NOT EXISTS " + GUEST + " ( "
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "alias" + " TEXT , "
                    + "gender" + " INTEGER, "
                    + "birthday" + " LONG, "
                    + "height" + " INTEGER, "
                    + "weight" + " FLOAT, "
                    + "portrait" + " TEXT"
                    + ");";

    /**
     * _id is caller-supplied because in SQLite only INTEGER PRIMARY KEY aliases the rowid, so the
     * inserting code must give a unique value. downHeight, heartRate and duration reach version 1
     * databases through onUpgrade.
     */
    private static final String SPORTS_DATA_TABLE =
            "CREATE TABLE IF NOT EXISTS " + SPORTS_DATA + " ( "
            + SportsDataColums._ID + " LONG NOT NULL, "
            + SportsDataColums.TYPE + " INTEGER NOT NULL, "//运动类型
            + SportsDataColums.AUTO + " INTEGER NOT NULL, "
            + SportsDataColums.STEP_COUNT + " LONG,"//步数量
            + SportsDataColums.DAY + " TEXT, " //日期
            + SportsDataColums.START_TIME + " LONG NOT NULL, "//开始时间
            + SportsDataColums.END_TIME + " LONG NOT NULL, "//结束时间
            + SportsDataColums.CALORIES + " DOUBLE NOT NULL, "//卡路里
            + SportsDataColums.DISTANCE + " DOUBLE NOT NULL, "//米
            + SportsDataColums.UP_HEIGHT + " DOUBLE, "
            + SportsDataColums.DOWN_HEIGHT + " DOUBLE, "
            + SportsDataColums.HEART_RATE + " TEXT, "
            + SportsDataColums.DURATION + " LONG, "
            + SportsDataColums.SUB_ID + " LONG, "
            + SportsDataColums.AVG_VELOCITY + " DOUBLE, "
            + SportsDataColums.PACE + " TEXT, "
            + SportsDataColums.TIMES + " LONG, "
            + SportsDataColums.IS_UPLOAD + " TEXT, "
            + "PRIMARY KEY ( " + SportsDataColums._ID + " ));";

    //record segments data info of detail sportId
    private static final String LOCATION_DATA_TABLE =
            "CREATE TABLE IF NOT EXISTS " + LOCATION_DATA + " ( "
            + LocationDataColumns.SPORT_ID + " LONG, "
            + LocationDataColumns.USER_ID + " INTEGER, "
            + LocationDataColumns.DATA_INDEX + " INTEGER, "
            + LocationDataColumns.ACTION_TYPE + " INTEGER, "
            + LocationDataColumns.POSITIONING_TYPE + " INTEGER, "
            + LocationDataColumns.SPORT_TYPE + " INTEGER, "
            + LocationDataColumns.START_TIME + " LONG, "
            + LocationDataColumns.STOP_TIME + " LONG, "
            + LocationDataColumns.DURATION + " LONG, "
            + LocationDataColumns.DISTANCE + " DOUBLE, "
            + LocationDataColumns.COORDINATES + " TEXT, "
            + LocationDataColumns.DESCRIPTION + " TEXT, "
            + LocationDataColumns.IS_UPLOAD + " INTEGER, "
            + "PRIMARY KEY (" + LocationDataColumns.SPORT_ID+","+LocationDataColumns.USER_ID+","
            + LocationDataColumns.DATA_INDEX + "));";

    //record hour data info
    private static final String HOUR_DATA_TABLE =
            "CREATE TABLE IF NOT EXISTS " + HOUR_DATA + " ( "
                    + HourDataInfoColums._ID + " LONG NOT NULL, "
                    + HourDataInfoColums.DATE + " TEXT NOT NULL, "
                    + HourDataInfoColums.HOUR + " INTEGER NOT NULL,"
                    + HourDataInfoColums.CURRENT_HOUR_CALORIE + " DOUBLE NOT NULL,"
                    + HourDataInfoColums.CURRENT_HOUR_STEP_COUNT + " LONG NOT NULL, "
                    + HourDataInfoColums.ACTIVENESS + " INTEGER NOT NULL, "
                    + HourDataInfoColums.IS_UPLOAD + " INTEGER , "
                    + "PRIMARY KEY ( " + HourDataInfoColums._ID + " ));";

    //record target data info
    private static final String TARGET_DATA_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TARGET_DATA + " ( "
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "day" + " TEXT NOT NULL, "
                    + "targetCalories" + " LONG, "
                    + "targetStepCount" + " LONG, "
                    + "targetWeight" + " LONG, "
                    + "activeDuration" + " INTEGER, "
                    + "isUpload" + " INTEGER" + ");";

    /**
     * _id is caller-supplied as in SportsData; the UV result screen derives it from the row count
     * and the measure time. startTime holds the measure time and type_value the main reading.
     */
    private static final String MEASUREMENTS_TABLE =
            "CREATE TABLE IF NOT EXISTS " + MEASUREMENTS + " ( "
            + MeasurementsColums._ID + " LONG NOT NULL, "
            + MeasurementsColums.TYPE + " INTEGER NOT NULL, "
            + MeasurementsColums.AUTO + " INTEGER NOT NULL, "
            + MeasurementsColums.MEASURE_TIME + " LONG NOT NULL, "//测量时间
            + MeasurementsColums.TYPE_VALUE + " DOUBLE NOT NULL,"//数值1
            + MeasurementsColums.TYPE_VALUE_OTHER + " DOUBLE,"//数值2
            + MeasurementsColums.IS_UPLOAD + " INTEGER,"
            + MeasurementsColums.SPORT_ID + " LONG, "
            + "PRIMARY KEY ( " + MeasurementsColums._ID + " ) " + ");";

    /**
     * Private so instances come only from getInstance.
     */
    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call creates the helper with its context; later calls return the same helper and
     * only replace mContext.
     */
    public static DBHelper getInstance(Context context) {
        mContext = context;
        if (null == mInstance) {
            mInstance = new DBHelper(context, DB_NAME, null, VERSION);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; every statement uses IF NOT EXISTS.
        db.setMaximumSize(MAX_SIZE);
        db.execSQL(USER_INFO_TABLE);
        db.execSQL(SPORTS_DATA_TABLE);
        db.execSQL(HOUR_DATA_TABLE);
        db.execSQL(TARGET_DATA_TABLE);
        db.execSQL(CREATE_HEALTH_DATA_TABLE);
        db.execSQL(CREATE_DEVICES_BOND_TABLE);
        db.execSQL(MEASUREMENTS_TABLE);
        db.execSQL(CREATE_SETTINGS_TABLE);
        db.execSQL(LOCATION_DATA_TABLE);
        db.execSQL(CREATE_GUEST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are cumulative and ordered: each test uses <=, so an old database runs every later
        // step; e.g. a version 1 database gets the three SportsData columns, the Guest table and
        // guest_id, while a version 3 database gets only guest_id. A new schema version needs a
        // new block after the last one.
        if(oldVersion <= 1){
            db.execSQL("ALTER TABLE " + SPORTS_DATA + " ADD COLUMN " + SportsDataColums.DOWN_HEIGHT + " DOUBLE");
            db.execSQL("ALTER TABLE " + SPORTS_DATA + " ADD COLUMN " + SportsDataColums.HEART_RATE + " TEXT");
            db.execSQL("ALTER TABLE " + SPORTS_DATA + " ADD COLUMN " + SportsDataColums.DURATION + " LONG");
        }
        if(oldVersion <= 2){
            db.execSQL(CREATE_GUEST_TABLE);
        }
        if(oldVersion <= 3){
            db.execSQL("ALTER TABLE " + HEALTH_DATA + " ADD COLUMN " + HealthDataColumns.GUEST_ID + " LONG");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this keeps SQLiteOpenHelper from throwing when the stored version is newer;
        // the schema is left as it is and only a warning is logged.
        L.w(TAG, "onDowngrade :: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
    }

    /**
     * Calls deleteTable on eight DAOs; the Settings and Guest tables are not among them.
     * LocationDataDao receives the Context kept by getInstance.
     */
    public static void clearDatabase(){
        HourDataDao.getInstance().deleteTable();
        SportsDataDao.getInstance().deleteTable();
        TargetDataDao.getInstance().deleteTable();
        UserInfoDao.getInstance().deleteTable();
        MeasurementsDao.getInstance().deleteTable();
        HealthDataDao.getInstance().deleteTable();
        DeviceInfoDao.getInstance().deleteTable();
        LocationDataDao.getInstance(mContext).deleteTable();
    }
}
