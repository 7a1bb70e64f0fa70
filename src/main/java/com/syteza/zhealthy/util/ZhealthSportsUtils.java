/*
 * Computes resting calorie burn from the stored user profile and keeps the running totals of the
 * current hour (steps, calories, active time, an activeness flag, the current sport and a cut-off
 * snapshot) in the private shared preferences file "HourData". The add and minus helpers read the
 * stored totals, adjust them and write them back through saveHourDataToSharedPreferences, which
 * rejects negative calories or steps and re-commits after a failed write. getCurrentStepCount
 * merges the live pedometer total with the stored hour steps and removes the cut-off steps when
 * the cut-off start time equals the current sport's start time. calculateStepCount adds the day's
 * stored hour rows to that live figure. The content-provider queries load the user, the default
 * target and the hour rows for a date.
 */
package com.syteza.zhealthy.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.chronocloud.ryfibluetoothlibrary.util.SportsUtil;
import com.syteza.zhealthy.ISportService;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.provider.UHealthProvider;
import com.syteza.zhealthy.sports.Pedometer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, and every preference read or write opens the same "HourData" file
 * again instead of caching it.
 */
public class ZhealthSportsUtils {
    private final static String TAG = "ZhealthSportsUtils";

    // sharedPreferences
    public final static String HOUR_DATA = "hourData_";
    /**
     * Keys are built by concatenation, so this one is "hourData__next_hour_time" with a double
     * underscore. Renaming any key makes values already stored on a device unreachable, and
     * readers then fall back to their defaults.
     */
    public final static String HOUR_DATA_NEXT_HOUR_TIME = HOUR_DATA + "_next_hour_time";
    public final static String HOUR_DATA_CURRENT_HOUR_CALORIE = HOUR_DATA + "currentHourCalorie";
    public final static String HOUR_DATA_CURRENT_HOUR_STEP_COUNT = HOUR_DATA + "currentHourStepCount";

    public final static String HOUR_DATA_ACTIVE = HOUR_DATA + "activeness";
    public final static String HOUR_DATA_ACTIVE_DURATION = HOUR_DATA + "activeness_duration";

    public final static String CURRENT = "current_";
    public final static String CLOSEST = "closest_";
    public final static String CLOSER = "closer_";
    public final static String CUT_OFF = "cutOff_";
    // current
    public final static String HOUR_DATA_CURRENT_SPORTS_TYPE = HOUR_DATA + CURRENT + "sportsType";
    public final static String HOUR_DATA_CURRENT_START_TIME = HOUR_DATA + CURRENT + "startTime";
    public final static String HOUR_DATA_CURRENT_AUTO = HOUR_DATA + CURRENT + "auto";
    public final static String HOUR_DATA_CURRENT_STEP_COUNT = HOUR_DATA + CURRENT + "stepCount";
    public final static String HOUR_DATA_CURRENT_PACE = HOUR_DATA + CURRENT + "pace";
    // closest hour
    public final static String HOUR_DATA_CLOSEST_SPORTS_TYPE = HOUR_DATA + CLOSEST + "sportsType";
    public final static String HOUR_DATA_CLOSEST_START_TIME = HOUR_DATA + CLOSEST + "startTime";
    public final static String HOUR_DATA_CLOSEST_AUTO = HOUR_DATA + CLOSEST + "auto";
    public final static String HOUR_DATA_CLOSEST_STEP_COUNT = HOUR_DATA + CLOSEST + "stepCount";
    public final static String HOUR_DATA_CLOSEST_PACE = HOUR_DATA + CLOSEST + "pace";
    // closer hour
    public final static String HOUR_DATA_CLOSER_SPORTS_TYPE = HOUR_DATA + CLOSER + "sportsType";
    public final static String HOUR_DATA_CLOSER_START_TIME = HOUR_DATA + CLOSER + "startTime";
    public final static String HOUR_DATA_CLOSER_AUTO = HOUR_DATA + CLOSER + "auto";
    public final static String HOUR_DATA_CLOSER_STEP_COUNT = HOUR_DATA + CLOSER + "stepCount";
    public final static String HOUR_DATA_CLOSER_PACE = HOUR_DATA + CLOSER + "pace";
    // cut off
    public final static String HOUR_DATA_CUT_OFF_START_TIME = HOUR_DATA + CUT_OFF + "startTime";
    public final static String HOUR_DATA_CUT_OFF_STEP_COUNT = HOUR_DATA + CUT_OFF + "stepCount";
    public final static String HOUR_DATA_CUT_OFF_CALORIE = HOUR_DATA + CUT_OFF + "calories";
    /**
     * Resolves to "hourData_cutOff__duration", with a double underscore.
     */
    public final static String HOUR_DATA_CUT_OFF_ACTIVE_DURATION = HOUR_DATA + CUT_OFF + "_duration";

    // 保存shared失败重保存次数
    private static int saveTimes = 0;

    /**
     * @return 获取RMR(基础代谢率)
     */
    public static int getRMR() {
        // Returns 0 when no user with id 1 exists, which makes getStationaryCalorie yield 0 too.
        int rmr = 0;
        UserInfo user = UserInfoDao.getInstance().findById(1);
        if (user != null) {
            // The stored weight is divided by 1000 before SportsUtil.getRMR receives it, so a
            // stored 65000 is passed as 65.0.
            double weight = user.weight / 1000.0;
            double height = user.height;
            int sex = user.gender;
            int age = Utils.formatBitrhdayToAge(user.birthday);
            rmr = SportsUtil.getRMR(weight, height, sex, age);
        }
        return rmr;
    }

    /**
     * 计算每小时固定消耗卡路里
     *
     * @param hour 小时
     * @return 该小时固定消耗卡路里
     */
    public static double getStationaryCalorie(double hour) {
        double stationaryCalorie = 0;
        // Zero or negative hours give 0 without loading the user. For example, an RMR of 1440 over
        // 2 hours gives 1440 * 2 / 24 = 120.
        if (hour > 0) {
            stationaryCalorie = getRMR() * hour / 24f;
        }
        return stationaryCalorie;
    }

    /**
     * 保存每小时的步数、卡路里和激活时间
     */
    public static void saveHourDataToSharedPreferences(double calories, double currentHourStepCount,
                                                       long activeDuration) {
        // 保存数据不能为小于0的数
        if (calories < 0 || currentHourStepCount < 0) {
            return;
        }

        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(HOUR_DATA_CURRENT_HOUR_CALORIE, (float) calories);
        editor.putFloat(HOUR_DATA_CURRENT_HOUR_STEP_COUNT, (float) currentHourStepCount);
        editor.putLong(HOUR_DATA_ACTIVE_DURATION, activeDuration);
        // commit() writes synchronously and reports success, and the retry below depends on that
        // result.
        boolean saveSuccess = editor.commit();
        // The counter is shared across calls and reset only on success. In a failing streak the
        // first call counts 1 and retries continue while the count is 3 or less, so at most four
        // commits are attempted.
        saveTimes++;
        L.d(TAG,
                "saveHourDataToSharedPreferences:: calories = " + formatDouble(calories) + ", currentHourStepCount = " + currentHourStepCount + ", activeDuration = " + activeDuration + ", saveSuccess = " + saveSuccess + ", saveTimes = " + saveTimes, true);
        if (!saveSuccess) {
            // 提交失败时重新保存，最多重试3次
            float xmlStep = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_STEP_COUNT,
                    0);
            Log.e(TAG,
                    "### saveHourDataToSharedPreferences:: ZBPLUSHW-638 commit error, xmlStep = "
                            + xmlStep);
            if (saveTimes <= 3) {
                saveHourDataToSharedPreferences(calories, currentHourStepCount, activeDuration);
            }
        } else {
            saveTimes = 0;
        }
    }

    /**
     * 保存每小时的active
     */
    public static void saveActiveToHourDataSharedPreferences(int active) {
        L.i(TAG, "saveActiveToHourDataSharedPreferences:: active ---" + active, true);
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Once the flag is 1, getCurrentActivity returns 1 straight away until some caller saves a
        // different value.
        editor.putInt(HOUR_DATA_ACTIVE, active);
        editor.commit();
    }

    /**
     * 获取每小时的active
     */
    public static int getActiveToHourDataSharedPreferences() {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        int active = sharedPreferences.getInt(HOUR_DATA_ACTIVE, 0);
        return active;
    }

    /**
     * 获取Long数据
     */
    public static long getLongFromSharedPreferences(String key, long defValue) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 获取Int数据
     */
    public static int getIntFromSharedPreferences(String key, int defValue) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 获取Float数据
     */
    public static float getFloatFromSharedPreferences(String key, float defValue) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * 获取String数据
     */
    public static String getStringFromSharedPreferences(String key, String defValue) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * 保留两位小数
     *
     * @param d 原数据
     */
    public static double formatDouble(double d) {
        double value = 0.0;
        try {
            // The US symbols force a '.' decimal separator, so Double.parseDouble can read the
            // formatted text in any default locale.
            DecimalFormat format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            // DecimalFormat rounds half-even with US symbols, e.g. 3.14159 -> 3.14, 2.0 ->
            // 2.0. If the formatted text cannot be parsed back, 0.0 is returned.
            value = Double.parseDouble(format.format(d));
        } catch (NumberFormatException e) {
            value = 0.0;
        }
        return value;
    }

    public static float formatDigitFloat(float f, int digit) {
        // The BigDecimal is built from the exact binary value, so a value whose binary form lies
        // just below a half rounds down. A negative digit rounds to tens, hundreds and so on.
        BigDecimal big = new BigDecimal(f);
        big = big.setScale(digit, BigDecimal.ROUND_HALF_UP);
        return big.floatValue();
    }

    public static double formatDigitDouble(double f, int digit) {
        // For example, formatDigitDouble(2.675, 2) gives 2.67, because the double nearest 2.675 is
        // slightly smaller than it.
        BigDecimal big = new BigDecimal(f);
        big = big.setScale(digit, BigDecimal.ROUND_HALF_UP);
        return big.doubleValue();
    }

    /**
     * 保存下一小时开始时间（删除sharedpreference可能会导致时间为0）
     */
    public static void saveNextHourTimeToSharedPreferences() {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing key makes getNextHourTimeFromSharedPreferences return 0, so callers should
        // expect 0 when this has not been saved yet.
        editor.putLong(HOUR_DATA_NEXT_HOUR_TIME, Utils.getNextHourMillisecond());
        editor.commit();
    }

    /**
     * 获取下一小时开始时间
     */
    public static long getNextHourTimeFromSharedPreferences() {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(HOUR_DATA_NEXT_HOUR_TIME, 0);
    }

    /**
     * 获取是否自动识别
     */
    public static int getMotionStateAuto() {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing has been stored.
        return sharedPreferences.getInt(HOUR_DATA_CURRENT_AUTO, 1);
    }

    /**
     * 设置是否自动识别
     */
    public static void setMotionStateAuto(int auto) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(HOUR_DATA_CURRENT_AUTO, auto);
        editor.commit();
    }

    /**
     * 对每小时的数据添加运动数据
     */
    public static void saveAddSportToSharedPreferences(SportsDataInfo sport) {
        // Read-modify-write on the stored hour totals, with the sport's active span (endTime -
        // startTime) added to the duration. For example, a stored 10.5 kcal plus a sport's 2.25
        // kcal saves 12.75.
        double calorie = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_CALORIE, 0);
        calorie += sport.calories;
        double stepCount = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_STEP_COUNT, 0)
                + sport.stepCount;
        long activeDuration = getLongFromSharedPreferences(HOUR_DATA_ACTIVE_DURATION, 0);
        activeDuration += sport.endTime - sport.startTime;
        // Only calories are rounded to two decimals, while steps are saved as given and stored as
        // a float.
        saveHourDataToSharedPreferences(formatDouble(calorie), stepCount, activeDuration);
    }

    /**
     * 对每小时的数据添加运动数据
     */
    public static void saveAddSportToSharedPreferences(double calories, double stepCount,
                                                       long activeDuration) {
        // Same accumulation as the SportsDataInfo overload, but with raw amounts supplied by the
        // caller.
        calories += getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_CALORIE, 0);
        stepCount += getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_STEP_COUNT, 0);
        activeDuration += getLongFromSharedPreferences(HOUR_DATA_ACTIVE_DURATION, 0);
        saveHourDataToSharedPreferences(formatDouble(calories), stepCount, activeDuration);
    }

    /**
     * 对每小时的数据删除运动数据
     */
    public static void saveMinusSportToSharedPreferences(SportsDataInfo sport) {
        double calorie = 0.0f;
        // Calories are clamped at 0 when the sport would take them to zero or below. Steps and
        // duration are not clamped, so subtracting more steps than are stored gives a negative
        // count, and saveHourDataToSharedPreferences then skips the whole save.
        if(getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_CALORIE, 0) - sport.calories > 0  ){
            calorie = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_CALORIE, 0) - sport.calories;
        }
        double stepCount = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_STEP_COUNT, 0)
                - sport.stepCount;
        long activeDuration = getLongFromSharedPreferences(HOUR_DATA_ACTIVE_DURATION, 0);
        activeDuration -= sport.endTime - sport.startTime;
        L.d(TAG, "saveMinusSportToSharedPreferences:: endHour == startHour calories = 111"
                + formatDouble(calorie) + ", stepCount = " + stepCount + ", activeDuration = " + activeDuration, true);
        saveHourDataToSharedPreferences(formatDouble(calorie), stepCount, activeDuration);
    }


    /** 查询账户信息 */
    public static UserInfo queryMasterUserInfo(Context context) {
        UserInfo mUserInfo = null;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(UHealthProvider.USER_INFO_URI, null, null, null, null);
            try {
                // Only the first row is used. The result is null when the context is null or the
                // query returns no rows, and the cursor is closed in every case.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    mUserInfo = new UserInfo(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mUserInfo;
    }

    /** 获取默认目标值 */
    public static TargetDataInfo queryDefaultTarget(Context context) {
        TargetDataInfo targetInfo = null;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            // Only the row whose _id is 1 is read. The result is null when the context is null or
            // no such row exists.
            Cursor cursor = resolver.query(UHealthProvider.TARGET_URI, null, "_id=?",
                    new String[] {
                        String.valueOf(1)
                    }, null);
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    targetInfo = new TargetDataInfo(cursor);
                } else {
                    L.e(TAG, "queryDefaultTarget :: query nothing "
                            + (cursor == null ? "cursor = null"
                            : "cursor.getCount = " + cursor.getCount()));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return targetInfo;
    }

    /**
     * 获取指定日期的所有HourData
     */
    public static List<HourDataInfo> queryHourData(Context context, String date) {
        // The list is never null and comes back empty when the context is null or nothing matches
        // the date. Rows are added in cursor order.
        List<HourDataInfo> hourDatas = new ArrayList<HourDataInfo>();
        if (context == null) {
            L.e(TAG, "queryHourData :: context = null");
        } else {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(UHealthProvider.HOUR_DATA_URI, null, "date=?",
                    new String[] {
                        date
                    }, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HourDataInfo hourDataInfo = new HourDataInfo(cursor);
                        hourDatas.add(hourDataInfo);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return hourDatas;
    }

    /**
     * 计算总步数
     *
     * @param dbHourDatas 数据库内所有HourData
     * @return 总步数
     */
    public static int calculateStepCount(List<HourDataInfo> dbHourDatas) {
        // Starts from the live figure for the running hour and then adds every stored hour. For
        // example, a current 700 plus stored hours of 1000 and 500 gives 2200, and a null list
        // gives just 700.
        int stepCount = getCurrentStepCount();
        if (dbHourDatas != null) {
            for (HourDataInfo hourData : dbHourDatas) {
                stepCount += hourData.currentHourStepCount;
            }
        }
        return stepCount;
    }


    /**
     * 获取当前时间段小时信息
     */
    public static HourDataInfo getCurrentHourData(ISportService service, float fixedKcal) {
        HourDataInfo hourData = new HourDataInfo();
        // The hour comes from the device's local clock and is set even when the service calls
        // fail.
        hourData.hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        try {
            if (service == null) {
                L.w(TAG, "getCurrentHourData :: service = null");
                // Without a service, the hour carries only the fixed calories passed in and zero
                // steps and activeness.
                hourData.currentHourCalorie = fixedKcal;
                hourData.activeness = 0;
                hourData.currentHourStepCount = 0;
            } else {
                // The service's calories for the hour are increased by fixedKcal, while steps and
                // activeness are copied as they are.
                hourData.currentHourCalorie = service.getCurrentHourCalorie() + fixedKcal;
                hourData.activeness = service.getCurrentHourActivity();
                hourData.currentHourStepCount = service.getCurrentHourStepCount();
            }
            L.i(TAG, String.format(Locale.getDefault(),
                    "getCurrentHourData :: kcal = %s, act = %s, step = %s",
                    hourData.currentHourCalorie, hourData.activeness, hourData.currentHourStepCount));
        } catch (RemoteException e) {
            L.w(TAG, "getCurrentHourData :: " + e.toString());
        }
        return hourData;
    }

    /**
     * 返回给定用户每小时的静息状态消耗热量
     */
    public static float getRestingCalories(UserInfo user) {
        // Unlike getRMR, the user is passed in rather than loaded, and age comes from user.getAge
        // with today's calendar. A null user gives 0.
        float kcalPerHour = 0f;
        if (user == null) {
            return kcalPerHour;
        }
        float weight = user.weight / 1000f;
        float height = user.height;
        int gender = user.gender;
        int age = user.getAge(Calendar.getInstance());
        float kcalPerDay = (float) SportsUtil.getRMR(weight, height, gender, age);
        // The daily RMR is spread evenly over 24 hours and rounded to two decimals, so 1500 per
        // day gives 62.5 per hour.
        kcalPerHour = kcalPerDay / 24f;
        return (float) formatDouble(kcalPerHour);
    }

    /**
     * 获取当前运动状体
     */
    public static int getCurrentStatus() {
        // Defaults to type 1 when no sport has been stored.
        return getIntFromSharedPreferences(HOUR_DATA_CURRENT_SPORTS_TYPE, 1);
    }

    /**
     * 获取当前活跃状态
     */
    public static int getCurrentActivity() {
        int active = 0;
        long startTime = getLongFromSharedPreferences(HOUR_DATA_CURRENT_START_TIME, 0);
        long cutOffStartTime = getLongFromSharedPreferences(HOUR_DATA_CUT_OFF_START_TIME,
                0);
        int sportType = getIntFromSharedPreferences(HOUR_DATA_CURRENT_SPORTS_TYPE, 1);
        int hourIsActive = getActiveToHourDataSharedPreferences();
        // The flag is sticky: once it is 1, nothing below is evaluated. The two later branches
        // apply only to sport types other than 1, need at least 120000 ms (two minutes) to have
        // passed, and persist 1 when they fire.
        if (hourIsActive == 1) {
            return 1;
        } else if (hourIsActive == 0 && sportType != 1 && startTime == cutOffStartTime
                && System.currentTimeMillis() - Utils.getCurrentHourMillisecond() >= 2 * 60 * 1000) {
            saveActiveToHourDataSharedPreferences(1);
            return 1;
        } else if (hourIsActive == 0 && sportType != 1 && startTime != cutOffStartTime
                && System.currentTimeMillis() - startTime >= 2 * 60 * 1000) {
            saveActiveToHourDataSharedPreferences(1);
            return 1;
        }
        return active;
    }

    /**
     * 获取当前步数
     */
    public static int getCurrentStepCount() {
        float currentHourStepCount = getFloatFromSharedPreferences(HOUR_DATA_CURRENT_HOUR_STEP_COUNT, 0);
        long cutOffStartTime = getLongFromSharedPreferences(HOUR_DATA_CUT_OFF_START_TIME,
                0);
        long startTime = getLongFromSharedPreferences(HOUR_DATA_CURRENT_START_TIME, 0);
        float cutOffStepCount = getFloatFromSharedPreferences(HOUR_DATA_CUT_OFF_STEP_COUNT, 0);
        // The cast drops any fractional part of the pedometer total.
        int totalStepCount = (int) Pedometer.getInstance().getCurrentStepCount();
        int currentStepCount = 0;
        // After clearHourCutOffData the cut-off start time is 0, so a stored start time of 0 still
        // matches, but the subtracted cut-off count is also 0.
        if (cutOffStartTime == startTime) {
            // The cut-off steps were already credited to an earlier hour (also across midnight),
            // so they are taken off the pedometer total. Example: pedometer 1200, cut-off 800,
            // stored hour steps 300 gives 1200 - 800 + 300 = 700.
            currentStepCount = totalStepCount - (int) cutOffStepCount;
        } else {
            currentStepCount = totalStepCount;
        }
        currentStepCount += currentHourStepCount;
        // A negative result, for example a pedometer total below the cut-off count, is reported as
        // 0.
        if (currentStepCount > 0) {
            return currentStepCount;
        } else {
            return 0;
        }
    }

    /**
     * 保存当前状态
     */
    public static void saveStartCurrentSportsInfoToSharedPreferences(SportsDataInfo sports) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These values are what getCurrentStatus, getCurrentActivity and getCurrentStepCount read
        // later, so they must be saved when a sport starts.
        editor.putLong(HOUR_DATA_CURRENT_START_TIME, sports.startTime);
        editor.putInt(HOUR_DATA_CURRENT_SPORTS_TYPE, sports.type);
        editor.putInt(HOUR_DATA_CURRENT_AUTO, sports.auto);
        editor.putFloat(HOUR_DATA_CURRENT_STEP_COUNT, (float) sports.stepCount);
        editor.putString(HOUR_DATA_CURRENT_PACE, sports.pace);
        editor.commit();
    }

    /**
     * currentHourCutOffData
     */
    public static void saveCutOffData(long startTime, float stepCount, double calories,
                                      long activeDuration) {
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The start time stored here is what ties the snapshot to a sport, because
        // getCurrentActivity and getCurrentStepCount apply the cut-off only while it equals the
        // current start time.
        editor.putLong(HOUR_DATA_CUT_OFF_START_TIME, startTime);
        editor.putFloat(HOUR_DATA_CUT_OFF_STEP_COUNT, stepCount);
        editor.putFloat(HOUR_DATA_CUT_OFF_CALORIE, (float) calories);
        editor.putLong(HOUR_DATA_CUT_OFF_ACTIVE_DURATION, activeDuration);
        editor.commit();
    }

    /**
     * Clear hourData cut-off sharedPreferences
     */
    public static void clearHourCutOffData() {
        L.i(TAG, "clearHourCutOffData::");
        SharedPreferences sharedPreferences = ZHealthyApplication.getInstance()
                .getSharedPreferences("HourData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes zeros instead of removing the keys, so readers get 0 rather than their own
        // default values.
        editor.putLong(HOUR_DATA_CUT_OFF_START_TIME, 0);
        editor.putFloat(HOUR_DATA_CUT_OFF_STEP_COUNT, 0);
        editor.putFloat(HOUR_DATA_CUT_OFF_CALORIE, 0);
        editor.putLong(HOUR_DATA_CUT_OFF_ACTIVE_DURATION, 0);
        editor.commit();
    }
}
