/*
 * Holds one body-composition measurement and converts it between a scale result, a database
 * cursor, a Parcel and display values. The scale constructor parses each string reading, lets the
 * User attach its id, then divides six ratio fields by 100 so they are kept as fractions.
 * getItemValue multiplies those back to percentages and getItemValueStr formats them for display.
 * isValid requires every reading except the health index to be nonzero, and getTimeInMillis
 * exposes the start time so mixed records can be ordered by time.
 */
package com.syteza.zhealthy.domain;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.chronocloud.ryfibluetoothlibrary.entity.TestDataInfo;
import com.syteza.zhealthy.domain.interfaces.MixSortData;
import com.syteza.zhealthy.domain.interfaces.User;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户健康数据
 */
public class HealthData implements Parcelable, MixSortData {
    /**
     * Item indexes 1 to 11 shared by getItemValue, getItemValueStr and isValid; any other number
     * yields 0.0 or an empty string.
     */
    public static final int INDEX_WEIGHT = 1;
    public static final int INDEX_BF = 2;
    public static final int INDEX_WATER = 3;
    public static final int INDEX_MUSCLE = 4;
    public static final int INDEX_BONE = 5;
    public static final int INDEX_BMR = 6;
    public static final int INDEX_S_FAT = 7;
    public static final int INDEX_IN_FAT = 8;
    public static final int INDEX_BODY_AGE = 9;
    public static final int INDEX_BMI = 10;
    public static final int INDEX_HEALTH_INDEX = 11;

    public static final Creator<HealthData> CREATOR = new Creator<HealthData>() {
        @Override
        public HealthData createFromParcel(Parcel in) {
            return new HealthData(in);
        }

        @Override
        public HealthData[] newArray(int size) {
            return new HealthData[size];
        }
    };
    /**
     * -1 marks a record that was not read from the database.
     */
    public long id = -1;
    public double weight;
    /**
     * 开始测量时间
     */
    public long start_time; // UNIX时间戳(Epoch Unix Timestamp:毫秒)
    public double bf; // ratio
    public double water;
    public double muscle_ratio;
    public double bone_mass;
    public double bmr;
    public double subcutaneous_fat;
    public double visceral_fat;
    public int body_age;
    public double bmi;
    public double health_index;
    /**
     * Owner ids; the scale constructor lets the User set its own id through inflateExtraId, and a
     * Guest fills guest_id.
     */
    public long user_id;
    public long guest_id;
    /**
     * 是否已经上传
     */
    public int isUpload;

    /**
     * 无参构造体
     */
    public HealthData() {
    }

    /**
     * 根据光标创建对象
     *
     * @param cursor 光标对象
     */
    public HealthData(Cursor cursor) {
        // Reads through getFloat, so values are narrowed to float precision before widening to
        // double; the body_fat column maps to bf, and ratio fields are taken as stored with no
        // division by 100.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        weight = cursor.getFloat(cursor.getColumnIndex("weight"));
        start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
        bf = cursor.getFloat(cursor.getColumnIndex("body_fat"));
        water = cursor.getFloat(cursor.getColumnIndex("water"));
        muscle_ratio = cursor.getFloat(cursor.getColumnIndex("muscle_ratio"));
        bone_mass = cursor.getFloat(cursor.getColumnIndex("bone_mass"));
        bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
        subcutaneous_fat = cursor.getFloat(cursor.getColumnIndex("subcutaneous_fat"));
        visceral_fat = cursor.getFloat(cursor.getColumnIndex("visceral_fat"));
        body_age = cursor.getInt(cursor.getColumnIndex("body_age"));
        bmi = cursor.getFloat(cursor.getColumnIndex("bmi"));
        health_index = cursor.getFloat(cursor.getColumnIndex("health_index"));
        user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
        guest_id = cursor.getLong(cursor.getColumnIndex("guest_id"));
        isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
    }

    /**
     * Read order must mirror writeToParcel, including isUpload coming before user_id and guest_id.
     */
    protected HealthData(Parcel in) {
        id = in.readLong();
        weight = in.readDouble();
        start_time = in.readLong();
        bf = in.readDouble();
        water = in.readDouble();
        muscle_ratio = in.readDouble();
        bone_mass = in.readDouble();
        bmr = in.readDouble();
        subcutaneous_fat = in.readDouble();
        visceral_fat = in.readDouble();
        body_age = in.readInt();
        bmi = in.readDouble();
        health_index = in.readDouble();
        isUpload = in.readInt();
        user_id = in.readLong();
        guest_id = in.readLong();
    }

    /**
     * 测量数据结果
     *
     * @param testDataInfo 测量指标参数
     * @param user         用户
     */
    public HealthData(TestDataInfo testDataInfo, User user) {
        // The scale time is expected as year-month-day hour:minute:second text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String time = testDataInfo.getTime();
        if (time == null || "".equals(time)) {
            date = new Date();
        } else {
            // Parsing with a ParsePosition returns null instead of throwing on bad text; the next
            // step then falls back to the current time.
            date = simpleDateFormat.parse(time, new ParsePosition(0));
        }
        start_time = date != null ? date.getTime() : System.currentTimeMillis();

        String str = testDataInfo.getWeight();
        if (str == null || "".equals(str)) {
            weight = 0;
        } else {
            // Only null and empty text become 0; other non-numeric text makes Double.valueOf throw
            // NumberFormatException.
            weight = Double.valueOf(str);
        }

        str = testDataInfo.getBf();
        if (str == null || "".equals(str)) {
            bf = 0;
        } else {
            bf = Double.valueOf(str);
        }

        str = testDataInfo.getMuscle();
        if (str == null || "".equals(str)) {
            muscle_ratio = 0;
        } else {
            muscle_ratio = Double.valueOf(str);
        }

        str = testDataInfo.getWatrer();
        if (str == null || "".equals(str)) {
            water = 0;
        } else {
            water = Double.valueOf(str);
        }

        str = testDataInfo.getBone();
        if (str == null || "".equals(str)) {
            bone_mass = 0;
        } else {
            bone_mass = Double.valueOf(str);
        }

        str = testDataInfo.getBmr();
        if (str == null || "".equals(str)) {
            bmr = 0;
        } else {
            bmr = Double.valueOf(testDataInfo.getBmr());
        }

        str = testDataInfo.getSfat();
        if (str == null || "".equals(str)) {
            subcutaneous_fat = 0;
        } else {
            subcutaneous_fat = Double.valueOf(str);
        }
        str = testDataInfo.getInfat();
        if (str == null || "".equals(str)) {
            visceral_fat = 0;
        } else {
            visceral_fat = Double.valueOf(str);
        }

        str = testDataInfo.getBodyage();
        if (str == null || "".equals(str)) {
            body_age = 0;
        } else {
            // Body age is parsed as an integer, so text such as "35.0" throws
            // NumberFormatException.
            body_age = Integer.parseInt(str);
        }

        str = testDataInfo.getBmi();
        if (str == null || "".equals(str)) {
            bmi = 0;
        } else {
            bmi = Double.valueOf(str);
        }

        str = testDataInfo.getRyfitIndex();
        if (str == null || "".equals(str)) {
            health_index = 0;
        } else {
            health_index = Double.valueOf(str);
        }
        // Runs before formatData so the owner id is set on the record before the ratios are
        // scaled.
        user.inflateExtraId(this);
        // Must run only once per object: a second call would divide the ratios by 100 again.
        formatData();
    }

    /**
     * 将直接输入的体脂数据转换为百分比
     *
     */
    private void formatData() {
        // Turns percentages into fractions, for example 22.5 into 0.225; weight, bmr, body_age,
        // bmi and health_index are left as read.
        bf /= 100;
        water /= 100;
        muscle_ratio /= 100;
        bone_mass /= 100;
        subcutaneous_fat /= 100;
        visceral_fat /= 100;
    }

    /**
     * 写入到parcel
     *
     * @param dest  parcel
     * @param flags 内容类型标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeDouble(weight);
        dest.writeLong(start_time);
        dest.writeDouble(bf);
        dest.writeDouble(water);
        dest.writeDouble(muscle_ratio);
        dest.writeDouble(bone_mass);
        dest.writeDouble(bmr);
        dest.writeDouble(subcutaneous_fat);
        dest.writeDouble(visceral_fat);
        dest.writeInt(body_age);
        dest.writeDouble(bmi);
        dest.writeDouble(health_index);
        // isUpload sits between health_index and user_id here and in the Parcel constructor; both
        // must change together.
        dest.writeInt(isUpload);
        dest.writeLong(user_id);
        dest.writeLong(guest_id);
    }

    /**
     * 获取指标数值
     *
     * @param itemIndex INDEX_WEIGHT~INDEX_HEALTH_INDEX
     * @return 指标数值
     */
    public double getItemValue(int itemIndex) {
        // An index outside 1 to 11 matches no case and returns 0.0.
        double value = 0.0;
        switch (itemIndex) {
            case INDEX_WEIGHT:
                value = weight;
                break;
            case INDEX_BF:
                value = bf * 100; // bf is a ratio, shown as percent
                break;
            case INDEX_WATER:
                value = water * 100;
                break;
            case INDEX_MUSCLE:
                value = muscle_ratio * 100;
                break;
            case INDEX_BONE:
                value = bone_mass * 100;
                break;
            case INDEX_BMR:
                value = bmr;
                break;
            case INDEX_S_FAT:
                value = subcutaneous_fat * 100;
                break;
            case INDEX_IN_FAT:
                value = visceral_fat * 100;
                break;
            case INDEX_BODY_AGE:
                value = body_age;
                break;
            case INDEX_BMI:
                value = bmi;
                break;
            case INDEX_HEALTH_INDEX:
                value = health_index;
                break;
        }
        return value;
    }

    /**
     * 获取  INDEX_WEIGHT~INDEX_HEALTH_INDEX的指标
     *
     * @param itemIndex 指标值
     * @return 指标数值
     */
    public String getItemValueStr(int itemIndex) {
        String itemValueStr = "";
        switch (itemIndex) {
            case INDEX_WEIGHT:
                // Weight uses the raw field with one decimal in the default locale, so 70.25 gives
                // "70.3".
                itemValueStr = String.format("%.1f", weight);
                break;
            case INDEX_BMR:
            case INDEX_BMI:
                itemValueStr = String.format("%.1f", getItemValue(itemIndex));
                break;
            case INDEX_BF:
            case INDEX_WATER:
            case INDEX_MUSCLE:
            case INDEX_BONE:
            case INDEX_S_FAT:
            case INDEX_IN_FAT:
            case INDEX_HEALTH_INDEX:
                // Ratio items are scaled back and given a percent sign, so bf 0.225 gives "22.5%";
                // health_index is not scaled but also gets the sign, so 80 gives "80.0%".
                itemValueStr = String.format("%.1f%%", getItemValue(itemIndex));
                break;
            case INDEX_BODY_AGE:
                // String.valueOf on a double keeps the decimal part, so an age of 35 shows as
                // "35.0".
                itemValueStr = String.valueOf(getItemValue(itemIndex));
                break;
        }
        return itemValueStr;
    }

    public boolean isValid() {
        boolean result = true;
        // Health index is left out, so a zero health index alone does not make the record invalid.
        int[] indexArray = {INDEX_WEIGHT, INDEX_BF, INDEX_WATER, INDEX_MUSCLE, INDEX_BONE,
                INDEX_BMR, INDEX_S_FAT, INDEX_IN_FAT, INDEX_BODY_AGE, INDEX_BMI};
        for (int index : indexArray) {
            // Exact comparison with 0: a reading of 0.001 passes, while any field that was null or
            // empty in the scale data, and so became 0, fails.
            if (0 == getItemValue(index)) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "HealthData{" +
                "id=" + id +
                ", weight='" + weight + '\'' +
                ", startTime='" + start_time + '\'' +
                ", bf='" + bf + '\'' +
                ", water='" + water + '\'' +
                ", muscle='" + muscle_ratio + '\'' +
                ", bone='" + bone_mass + '\'' +
                ", bmr='" + bmr + '\'' +
                ", sFat='" + subcutaneous_fat + '\'' +
                ", inFat='" + visceral_fat + '\'' +
                ", bodyAge='" + body_age + '\'' +
                ", bmi='" + bmi + '\'' +
                ", healthIndex='" + health_index + '\'' +
                ", user_id='" + user_id + '\'' +
                ", guest_id='" + guest_id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getTimeInMillis() {
        // Mixed records are ordered by the measurement start time in epoch milliseconds.
        return start_time;
    }
}
