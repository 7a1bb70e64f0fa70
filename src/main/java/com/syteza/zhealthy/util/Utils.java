/*
 * Static helpers shared across the app. They format and parse timestamps in several fixed patterns
 * and in locale-aware forms that switch between Chinese and other wording and between 12- and
 * 24-hour clocks. They also map sport and health types to list positions and back, and derive
 * calorie rates, age and recommended daily steps. triggerHourlyAlarmManager schedules a single
 * wake-up broadcast to SportsServiceReceiver and keeps the AlarmManager and PendingIntent in
 * static fields, so cancelAlarmManager can cancel that alarm later. Each formatting method builds
 * its own SimpleDateFormat per call and reads the default time zone and locale at call time, and
 * getFormattedDate changes that default locale for the whole process.
 */
package com.syteza.zhealthy.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.chronocloud.ryfibluetoothlibrary.util.KcalUtil;
import com.chronocloud.ryfibluetoothlibrary.util.SportsUtil;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.R;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.receiver.SportsServiceReceiver;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static final String MOTION_STATE_AUTO = "MotionStateAuto";
    private static final String TAG = "Utils";

    /**
     * Formats the day of the moment one hour ago, so between 00:00 and 00:59 this returns the
     * previous day's yyyyMMdd rather than today's.
     */
    public static String getLastHourDayString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        Date dateHour = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(dateHour);
    }

    public static String getCurrentDayStr() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(new Date());

    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives 1 hour,
     * (3725 - 3600) / 60 = 2 minutes and 5 seconds, so "01:02:05". Hours are not capped at 24, and
     * values of 100 or more print all their digits.
     */
    public static String getFormatHourMinuteSecondString(long secondArg) {
        long hour, minute, second;
        // 转换成时分秒
        hour = secondArg / (60 * 60);
        minute = (secondArg - hour * (60 * 60)) / (60);
        second = secondArg - hour * (60 * 60) - minute * (60);
        StringBuffer result = new StringBuffer();
        if (hour < 10) {
            result.append("0" + hour);
        } else {
            result.append(hour);
        }
        if (minute < 10) {
            result.append(":0" + minute);
        } else {
            result.append(":" + minute);
        }
        if (second < 10) {
            result.append(":0" + second);
        } else {
            result.append(":" + second);
        }
        return result.toString();
    }

    public static String getFormatDayString(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(cal.getTime());
    }

    /**
     * Same fields as getFormatDayString, with hyphens instead of colons between hour, minute and
     * second.
     */
    public static String getFormatDayStringOhter(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH-mm-ss");
        return formatter.format(cal.getTime());
    }

    /**
     * Reverses getFormatDayString in the default time zone. On a parse failure the stack trace is
     * printed and the Calendar keeps its initial value, so the current time comes back instead of
     * an error.
     */
    public static long getTimeInMillis(String time) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            cal.setTime(formatter.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.getTimeInMillis();
    }

    public static String getDateString(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        return formatter.format(cal.getTime());
    }

    /**
     * A string that fails to parse yields the current moment, not null, so callers cannot tell bad
     * input apart from now.
     */
    public static Date getDateFromYMDString(String ymdStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        try {
            date = formatter.parse(ymdStr);
        } catch (ParseException e) {
        }
        return date;

    }

    /**
     * Same fallback to the current moment as getDateFromYMDString, for the yyyy-MM-dd pattern.
     */
    public static Date getDateFromYMDMinusString(String ymdStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = formatter.parse(ymdStr);
        } catch (ParseException e) {
        }
        return date;

    }

    public static String getDateStringOther(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMdd");
        return formatter.format(cal.getTime());
    }

    /**
     * The Calendar is built with Locale.CHINA, but the formatter uses the default locale and zone
     * on the same instant, so the output matches getDateStringOther.
     */
    public static String getDateStringOtherLocale(long time) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMdd");
        return formatter.format(cal.getTime());
    }

    /**
     * yyyyMMddHH identifies one hour of one day: a time of 14:37 gives that day's yyyyMMdd
     * followed by "14".
     */
    public static String getDateStringOtherhour(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMddHH");
        return formatter.format(cal.getTime());
    }

    /**
     * 将 yyyy-MM-dd 格式的日期转换为毫秒数，解析失败返回 0
     */
    public static long getMiliFromDate(String minusSignDate) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A valid string gives local midnight of that day in the default zone. getTimeInMillis, by
        // contrast, falls back to the current time on failure.
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(minusSignDate));
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 判断是否是中文
     */
    public static boolean isChinese() {
        // Compares the full toString of the system locale, not the app's own configuration, so
        // only the exact tags zh_CN, zh_TW and zh_HK count and a bare "zh" returns false.
        String language = Resources.getSystem().getConfiguration().locale.toString();
        Log.d(TAG, "language" + language);
        if ("zh_CN".equals(language) || "zh_TW".equals(language) || "zh_HK".equals(language)) {
            // 中文版本
            return true;
        } else {
            return false;
        }
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * In 24-hour mode this returns HH:mm. Otherwise it strips the leading zero from hh:mm and
     * prefixes the AM/PM or Chinese period-of-day word with no separator, so 09:30 in the morning
     * becomes "AM9:30" in English.
     */
    public static String getHourData(long timeMillis, Context context) {
        String description;
        if (is24HourFormat(context)) {
            description = getHourData(timeMillis);
        } else {
            String timeStr = getHourDataBy12HourFormat(timeMillis);
            if (timeStr.startsWith("0")) {
                timeStr = timeStr.substring(1);
            }
            description = getTimeAmPm(context, timeMillis) + timeStr;
        }
        return description;
    }

    public static String getHourData(long timeMillis) {
        SimpleDateFormat simpleDateFormat;

        simpleDateFormat = new SimpleDateFormat("HH:mm");

        String time = simpleDateFormat.format(new Date(timeMillis));
        return time;
    }

    /**
     * Returns an empty string whenever the device uses 24-hour time, so callers can prepend or
     * append it unconditionally. In 12-hour mode, Chinese locales get a period-of-day string
     * resource and all others get the literal AM or PM.
     */
    public static String getTimeAmPm(Context context, long time) {
        if (!DateFormat.is24HourFormat(context)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            if (isChinese()) {
                return getChineseAmPm(context, calendar);
            } else {
                int am_pm = calendar.get(Calendar.AM_PM);
                return am_pm == Calendar.AM ? "AM" : "PM";
            }
        }
        return "";
    }

    /**
     * Buckets HOUR_OF_DAY, which Calendar keeps in 0–23, into five ranges: 0–5, 6–11, 12 alone,
     * 13–18 and 19–23, each picking its own string resource.
     */
    private static String getChineseAmPm(Context context, Calendar calendar) {
        String timeStr = "";
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        if ((hour24 >= 0 && hour24 <= 5) || hour24 == 24) {
            timeStr = context.getResources().getString(R.string.day_dawn);
        } else if (hour24 >= 6 && hour24 <= 11) {
            timeStr = context.getResources().getString(R.string.day_morning);
        } else if (hour24 >= 12 && hour24 <= 12) {
            timeStr = context.getResources().getString(R.string.day_midnoon);
        } else if (hour24 >= 13 && hour24 <= 18) {
            timeStr = context.getResources().getString(R.string.day_afternoon);
        } else if (hour24 >= 19 && hour24 <= 23) {
            timeStr = context.getResources().getString(R.string.day_evening);
        }
        return timeStr;
    }

    public static String getHourDataBy12HourFormat(long timeMillis) {
        SimpleDateFormat simpleDateFormat;
        // The hh pattern gives 01–12, so both noon and midnight read 12.
        simpleDateFormat = new SimpleDateFormat("hh:mm");

        String time = simpleDateFormat.format(new Date(timeMillis));
        return time;
    }

    public static String getYearData(long timeMillis, Context context) {
        // Alias kept so both names produce the same date-plus-time text.
        return getALlDayNotifyData(timeMillis, context);
    }

    public static String getALlDayNotifyData(long timeMillis, Context context) {
        // Joins getYearMonthDay and getHourData with a space. The Chinese date pattern already
        // ends in a space and the English one starts with one, so the result has a double space or
        // a leading space.
        String date = getYearMonthDay(timeMillis);
        date = date + " " + getHourData(timeMillis, context);
        return date;
    }

    /**
     * Like getALlDayNotifyData, but the date part is the relative wording from getFormattedDate,
     * so a time from this morning reads as the "today" string followed by the time.
     */
    public static String getALlDayNotifyDataother(long timeMillis, Context context) {
        String date = getFormattedDate(timeMillis, context);
        date = date + " " + getHourData(timeMillis, context);
        return date;
    }

    public static String getFormattedDate(long smsTimeInMilis, Context context) {
        Locale l = Resources.getSystem().getConfiguration().locale;
        // Locale.setDefault changes the default for the whole process, so every SimpleDateFormat
        // built later without an explicit locale, here or elsewhere, follows the system locale.
        Locale.setDefault(l);
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);
        Calendar now = Calendar.getInstance();

        final String yearFormat;
        final String monthFormat;
        if (isChinese()) {
            yearFormat = "yyyy年M月d日 ";
            monthFormat = "M月d日";
        } else {
            yearFormat = " MMM d, yyyy";
            monthFormat = "MMMM dd ";
        }

        final String shortweekDay = "EE";
        // The branches below compare calendar fields of now and smsTime within the same year or
        // month. They are checked in this order and the first match wins.
        boolean sameYear = now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR);
        boolean sameMonth = sameYear && now.get(Calendar.MONTH) == smsTime.get(Calendar.MONTH);
        // Yesterday is found by cloning now and stepping back one day. A time on the last day of
        // the previous month or year therefore still matches this branch even though sameMonth is
        // false for it.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        if (sameMonth && now.get(Calendar.DATE) == smsTime.get(Calendar.DATE)) {
            return context.getResources().getString(R.string.today);
        } else if (yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return context.getResources().getString(R.string.yesterday);
        } else if (sameMonth && now.get(Calendar.WEEK_OF_MONTH) == smsTime.get(Calendar.WEEK_OF_MONTH)) {
            if (smsTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                //last Sunday
                return context.getResources().getString(R.string.last) + DateFormat.format(shortweekDay, smsTime).toString();
            } else {
                return DateFormat.format(shortweekDay, smsTime).toString();
            }

        } else if (sameMonth && now.get(Calendar.WEEK_OF_MONTH) - smsTime.get(Calendar.WEEK_OF_MONTH) == 1) {
            if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                if (smsTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    //last Sunday
                    return context.getResources().getString(R.string.last) + DateFormat.format(shortweekDay, smsTime).toString();
                } else {
                    return DateFormat.format(shortweekDay, smsTime).toString();
                }
            } else {
                return context.getResources().getString(R.string.last) + DateFormat.format(shortweekDay, smsTime).toString();
            }

        } else if (sameYear && now.get(Calendar.MONTH) - smsTime.get(Calendar.MONTH) == 1) {
            return DateFormat.format(monthFormat, smsTime).toString();
        } else {
            // Anything older, and any time from another year, gets the full date.
            return DateFormat.format(yearFormat, smsTime).toString();
        }
    }

    /**
     * The Chinese pattern ends with a space and uses the formatter's default locale. The English
     * one starts with a space and names Locale.getDefault explicitly, which has the same effect.
     */
    public static String getYearMonthDay(long timeMillis) {
        SimpleDateFormat simpleDateFormat;
        if (isChinese()) {
            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 ");
        } else {
            simpleDateFormat = new SimpleDateFormat(" MMM d, yyyy", Locale.getDefault());
        }
        String time = simpleDateFormat.format(new Date(timeMillis));
        return time;
    }

    /**
     * Uses the 24-hour HH field in both forms; the English pattern puts a comma with no space
     * before the time.
     */
    public static String getYearMonthDayHourMinute(long timeMillis) {
        SimpleDateFormat simpleDateFormat;
        if (isChinese()) {
            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat(" MMM d, yyyy,HH:mm", Locale.getDefault());
        }
        String time = simpleDateFormat.format(new Date(timeMillis));
        return time;
    }


    public static String getYearMonthDayHourMinuteIn12Hour(long timeMillis) {
        // amPmString is empty in 24-hour mode, yet both patterns below keep hh, so the hour is
        // still printed on the 12-hour scale.
        String amPmString = getTimeAmPm(ZHealthyApplication.getInstance(), timeMillis);
        SimpleDateFormat simpleDateFormat;
        if (isChinese()) {
            // For Chinese, the period word is placed inside the pattern text, directly before the
            // 12-hour time.
            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日 " + amPmString + " hh:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat(" MMM d, yyyy,hh:mm", Locale.getDefault());
        }
        String time;
        if (isChinese()) {
            time = simpleDateFormat.format(new Date(timeMillis));
        } else {
            // For other languages, the AM/PM text is appended after a space instead.
            time = simpleDateFormat.format(new Date(timeMillis)) + " " + amPmString;
        }
        return time;
    }

    /**
     * Converts a yyyyMMdd string into the localized display form of getYearMonthDay, formatted
     * from the parsed local midnight.
     */
    public static String getStringYearMonthDayToSting(String day) {
        String dayStr = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date dt2 = null;
        try {
            dt2 = sdf.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dayStr = getYearMonthDay(dt2.getTime());

        return dayStr;
    }

    /**
     * Returns an hourly calorie figure per sport. Walking, running and cycling come from
     * SportsUtil's MET lookup, each with its own fixed second argument. Indoor running reuses the
     * running lookup with the same argument as outdoor running. Type 1025 is a fixed 5.9, and any
     * other type is passed to KcalUtil with 0 as the first argument.
     */
    public static double getKcalBySportType(int sportType) {
        double kcal;
        switch (sportType) {
            case Constants.MOTION_TYPE_WALKING:
                kcal = SportsUtil.getMetsBySport(Constants.MOTION_TYPE_WALKING, 5.0)
                        .getKcalh();
                break;
            case Constants.MOTION_TYPE_RUNNING:
                kcal = SportsUtil.getMetsBySport(Constants.MOTION_TYPE_RUNNING, 11.5)
                        .getKcalh();
                break;
            case Constants.MOTION_TYPE_CYCLING:
                kcal = SportsUtil.getMetsBySport(Constants.MOTION_TYPE_CYCLING, 19.0)
                        .getKcalh();
                break;

            case 1025:
                // 固定的每小时卡路里值
                kcal = 5.9;
                break;
            case Constants.MOTION_TYPE_RUNINDOOR:
                kcal = SportsUtil
                        .getMetsBySport(Constants.MOTION_TYPE_RUNNING, 11.5).getKcalh();
                break;
            default:
                kcal = KcalUtil.getKcalBySportType(0, sportType);
                break;
        }
        return kcal;
    }

    /**
     * Maps a list position 0–20 to a sport type code, and getSportTypeToPos is its exact inverse,
     * so adding or reordering an entry means editing both switches together. Positions outside
     * 0–20 return -1.
     */
    public static int getPosToSportType(int Pos) {
        int type = -1;
        switch (Pos) {
            case 0:
                type = Constants.MOTION_TYPE_WALKING;
                break;
            case 1:
                type = Constants.MOTION_TYPE_RUNNING;
                break;
            case 2:
                type = Constants.MOTION_TYPE_CYCLING;
                break;
            case 3:
                type = 1003;
                break;
            case 4:
                type = Constants.MOTION_TYPE_RUNINDOOR;
                break;
            case 5:
                type = 1025;
                break;
            case 6:
                type = 1004;
                break;
            case 7:
                type = 1013;
                break;
            case 8:
                type = 1002;
                break;
            case 9:
                type = 1001;
                break;
            case 10:
                type = 1000;
                break;
            case 11:
                type = 1014;
                break;
            case 12:
                type = 1005;
                break;
            case 13:
                type = 1006;
                break;
            case 14:
                type = 1007;
                break;
            case 15:
                type = 1008;
                break;
            case 16:
                type = 1009;
                break;
            case 17:
                type = 1010;
                break;
            case 18:
                type = 1011;
                break;
            case 19:
                type = 1012;
                break;
            case 20:
                type = 5;
                break;
            default:
                break;
        }
        return type;

    }

    /**
     * Reverses getPosToSportType; a type not listed returns -1, which is not a valid position.
     */
    public static int getSportTypeToPos(int sportType) {
        int pos = -1;
        switch (sportType) {
            case Constants.MOTION_TYPE_WALKING:
                pos = 0;
                break;
            case Constants.MOTION_TYPE_RUNNING:
                pos = 1;
                break;
            case Constants.MOTION_TYPE_CYCLING:
                pos = 2;
                break;
            case 1003:
                pos = 3;
                break;
            case Constants.MOTION_TYPE_RUNINDOOR:
                pos = 4;
                break;
            case 1025:
                pos = 5;
                break;
            case 1004:
                pos = 6;
                break;
            case 1013:
                pos = 7;
                break;
            case 1002:
                pos = 8;
                break;
            case 1001:
                pos = 9;
                break;
            case 1000:
                pos = 10;
                break;
            case 1014:
                pos = 11;
                break;
            case 1005:
                pos = 12;
                break;
            case 1006:
                pos = 13;
                break;
            case 1007:
                pos = 14;
                break;
            case 1008:
                pos = 15;
                break;
            case 1009:
                pos = 16;
                break;
            case 1010:
                pos = 17;
                break;
            case 1011:
                pos = 18;
                break;
            case 1012:
                pos = 19;
                break;
            case 5:
                pos = 20;
                break;
            default:
                break;
        }
        return pos;
    }

    /**
     * The resting and sport variants of heart rate collapse to position 0, and those of blood
     * oxygen to position 1. Both combined heart-rate-plus-blood-oxygen types share position 4.
     */
    public static int getHealthyTypeToPos(int healthyType) {
        int Pos = -1;
        switch (healthyType) {
            case Constants.HEALTH_TYPE_HEART_RATE_PEACE:
            case Constants.HEALTH_TYPE_HEART_RATE_SPORT:
                Pos = 0;
                break;
            case Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE:
            case Constants.HEALTH_TYPE_BLOOD_OXYGEN_SPORT:
                Pos = 1;
                break;
            case Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_SPORT:
            case Constants.HEALTH_TYPE_HEART_RATE__BLOOD_OXYGEN_PEACE:
                Pos = 4;
                break;
            case Constants.HEALTH_TYPE_WEIGHT:
                Pos = 2;
                break;
            case Constants.HEALTH_TYPE_PRESSURE:
                Pos = 3;
                break;
            default:
                break;
        }
        return Pos;
    }

    /**
     * Maps back only to the resting variants. A sport type sent through getHealthyTypeToPos and
     * back therefore returns as its resting type, and position 4 has no case and yields -1.
     */
    public static int getPosToHealthyType(int pos) {
        int healthyType = -1;
        switch (pos) {
            case 0:
                healthyType = Constants.HEALTH_TYPE_HEART_RATE_PEACE;
                break;
            case 1:
                healthyType = Constants.HEALTH_TYPE_BLOOD_OXYGEN_PEACE;
                break;
            case 2:
                healthyType = Constants.HEALTH_TYPE_WEIGHT;
                break;
            case 3:
                healthyType = Constants.HEALTH_TYPE_PRESSURE;
                break;
            default:
                break;
        }
        return healthyType;

    }


    /**
     * 根据出生日期计算年龄
     */
    public static int formatBitrhdayToAge(long birthday) {
        // Both calendars use the default time zone; a birthday instant in the future gives an age
        // of 0 or less.
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTimeInMillis(birthday);
        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);
        // A year counts only once the birthday has passed. Someone born in December and checked the
        // next January is 0.
        int age = currentYear - birthDate.get(Calendar.YEAR);
        if (currentDate.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                || (currentDate.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && currentDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * At 00:30 the calendar rolls back into the previous day and this returns 23.
     */
    public static int getLastHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static int getCurrentHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Same computation as getCurrentHour.
     */
    public static int getHourFromTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Returns how far into its hour endTime lies, as a fraction of an hour: 15:45:30 gives 45/60 +
     * 30/3600 ≈ 0.758. Milliseconds are ignored.
     */
    public static double getValidDuration(long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        int minutes = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return (double) minutes / 60 + (double) second / 60 / 60;
    }

    /**
     * An input of 2 maps to 0; 1 and every other value, including 0, map to 1.
     */
    public static int getGender(int g) {
        int gender = 1;
        if (g == 1) {
            gender = 1;
        } else if (g == 2) {
            gender = 0;
        }
        return gender;
    }

    // 获取当前系统时间的下一个整点的时间戳(毫秒)
    public static long getNextHourMillisecond() {
        Calendar calendar = Calendar.getInstance();
        // Adding the hour first lets Calendar roll over the day, month and year, so at 23:20 the
        // result is midnight of the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Rebuilding the time from its fields and parsing it back drops minutes, seconds and
        // milliseconds, so 14:37:12 becomes 15:00:00. The unpadded month and day are accepted by
        // the numeric parse.
        String hourlyTime = year + "-" + month + "-" + day + " " + hour + ":00:00";
        L.e(TAG, "getNextHourMillisecond:: hourlyTime = " + hourlyTime, true);
        long time;
        try {
            Date date = simpleDateFormat.parse(hourlyTime);
            time = date.getTime();
        } catch (ParseException e) {
            L.e(TAG, "getNextHourMillisecond:: ");
            // On a parse failure, 0 is returned instead of throwing.
            time = 0;
        }
        return time;
    }

    // 获取当前时间的前一个整点的时间戳(毫秒)
    public static long getCurrentHourMillisecond() {
        // Same field rebuild as getNextHourMillisecond without the added hour, giving the start of
        // the current hour: 14:37:12 becomes 14:00:00.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String hourlyTime = year + "-" + month + "-" + day + " " + hour + ":00:00";
        long time;
        try {
            Date date = simpleDateFormat.parse(hourlyTime);
            time = date.getTime();
        } catch (ParseException e) {
            L.e(TAG, "getCurrentHourMillisecond:: ");
            time = 0;
        }
        return time;
    }

    /**
     * These hold the objects from the latest triggerHourlyAlarmManager call. cancelAlarmManager
     * relies on them and does nothing while they are still null in this process.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    public static void triggerHourlyAlarmManager(long triggerAtMillis) {
        // set next Hourly Trigger time
        L.d(TAG, "triggerHourlyAlarmManager:: triggerAtMillis = " + triggerAtMillis, true);
        alarmManager = (AlarmManager) ZHealthyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(ZHealthyApplication.getInstance(), SportsServiceReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call.
        // Scheduling with it replaces the previously set alarm rather than adding another.
        pendingIntent = PendingIntent.getBroadcast(ZHealthyApplication.getInstance(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // API 23 and later use setExactAndAllowWhileIdle so the broadcast still fires in Doze. API
        // 19–22 need setExact because plain set became inexact there, and older releases treat set
        // as exact. Each call schedules only one alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    public static void cancelAlarmManager() {
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Rounds half-up to two decimals through a BigDecimal built from the float's exact binary
     * value, so 22.857 gives 22.86, then converts back to float.
     */
    public static float getDecimalFormat(float bmi) {
        return new BigDecimal(bmi).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }


    /*
    1	10~40岁8000
        40~60岁6000
        60岁以上5000

    2	bmi24~28：-1000
        > bmi28：-2000
    */
    public static int getRecommendedSteps(long birthday, float weight, float height) {
        // Starts from an age band: 8000 for ages 10–39, 6000 for 40–59, and 5000 for everyone
        // else, including under 10. BMI then reduces it.
        int age = formatBitrhdayToAge(birthday);
        int setps;
        // Weight is divided by 1000 and height by 100 before squaring: weight 70000 and height 175
        // give 70 / 3.0625 ≈ 22.9, which takes no reduction.
        float bmi = ((weight / 1000) / ((height / 100) * (height / 100)));
        Log.d(TAG, "bmi:" + bmi);
        if (10 <= age && 40 > age) {
            setps = 8000;
        } else if (40 <= age && 60 > age) {
            setps = 6000;
        } else {
            setps = 5000;
        }
        // A bmi from 24 up to but not including 28 subtracts 1000, and above 28 subtracts 2000;
        // exactly 28 matches neither test. For example, age 45 with bmi 26 gives 6000 - 1000 =
        // 5000.
        if (24 <= bmi && 28 > bmi) {
            setps = setps - 1000;
        } else if (28 < bmi) {
            setps = setps - 2000;
        }
        return setps;

    }

    public static boolean isSystem24Hour() {
        // Reads the setting through the application instance rather than a Context passed by the
        // caller.
        return DateFormat.is24HourFormat(ZHealthyApplication.getInstance());

    }

    public static boolean isHaveheartRateSenser(Context context) {
        boolean haveSerser = false;
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        // Scans every sensor without stopping early and reports true if any one has type 0x642 or
        // the exact name "HeartRate Sensor".
        for (Sensor sensor : sensorList) {
            // hr seser
            if (sensor.getType() == 0x642 || "HeartRate Sensor".equals(sensor.getName())) {
                haveSerser = true;
            }

        }
        return haveSerser;

    }

    //mm:ss to millis
    public static long getMinuteSecondInMillis(long time) {
        // Keeps only the minute and second of the instant in the default zone and returns them as
        // milliseconds, dropping hours and milliseconds: 10:07:30.500 gives (7*60 + 30) * 1000 =
        // 450000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return (minute * 60 + second) * 1000L;
    }


}
