package com.syteza.zhealthy.domain;

import android.database.Cursor;

import com.syteza.zhealthy.db.UserInfoColums;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseItemModel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The signed-in user's profile, a row of the UserInfo table; the master user is the row with _id 1,
 * which is why _id starts at 1. Each field is the column of the same name (see UserInfoColums),
 * read and written by BaseDao through reflection. It declares no serialVersionUID, which BaseDao
 * would copy as a column.
 */
public class UserInfo implements Serializable, User {
    public long _id = 1;
    public String alias;
    public int gender;
    public int skin;
    public long birthday;
    public float height; // cm
    public float weight; // g
    public String headPortrait;
    public int stepWidth; // cm, 0 when not set
    /**
     * The bound RyFit scale as "mac#position", "" when none is bound.
     */
    public String extraInfo;
    public int isUpload;

    public UserInfo() {
    }

    /**
     * Reads one row of a UserInfo cursor that has all columns.
     */
    public UserInfo(Cursor c) {
        _id = c.getLong(c.getColumnIndex(UserInfoColums._ID));
        alias = c.getString(c.getColumnIndex(UserInfoColums.ALIAS));
        gender = c.getInt(c.getColumnIndex(UserInfoColums.GENDER));
        skin = c.getInt(c.getColumnIndex(UserInfoColums.SKIN));
        birthday = c.getLong(c.getColumnIndex(UserInfoColums.BIRTHDAY));
        height = c.getFloat(c.getColumnIndex(UserInfoColums.HEIGHT));
        weight = c.getFloat(c.getColumnIndex(UserInfoColums.WEIGHT));
        headPortrait = c.getString(c.getColumnIndex(UserInfoColums.HEAD_PORTRAIT));
        stepWidth = c.getInt(c.getColumnIndex(UserInfoColums.STEP_WIDTH));
        extraInfo = c.getString(c.getColumnIndex(UserInfoColums.EXTRA_INFO));
        isUpload = c.getInt(c.getColumnIndex(UserInfoColums.ISUPLOAD));
    }

    /**
     * The profile the server keeps; its ryfitTag is the scale binding. _id stays 1 and isUpload
     * is left to the caller.
     */
    public UserInfo(GetUserInfoResponseItemModel item) {
        gender = item.getSex();
        height = item.getHeight();
        weight = item.getWeight();
        birthday = item.getBirthday();
        stepWidth = item.getStepWidth();
        skin = item.getSkin();
        extraInfo = item.getRyfitTag();
    }

    /**
     * The step width set for the user, or else one estimated as 41.5% of the height.
     */
    public int getStepWidthCM() {
        return stepWidth > 0 ? stepWidth : (int) (height * 0.415f);
    }

    public double getStepWidthM() {
        return getStepWidthCM() / 100.0;
    }

    /**
     * weight is in grams and height in centimeters: 70000 g and 175 cm give about 22.9.
     */
    public double calculateBMI() {
        float w = weight / 1000.0F;
        float h = height / 100.0F;
        return w / (h * h);
    }

    /**
     * Age in whole calendar years at the given time.
     */
    public int getAge(Calendar time) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = time.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (month < birthMonth || (month == birthMonth
                && time.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * @return the MAC address of the bound scale, or "" when none is bound (callers look it up as
     * it is, and no device has an empty address)
     */
    public String getRyFitScaleMac() {
        String[] parts = splitExtraInfo();
        return parts == null ? "" : parts[0];
    }

    /**
     * @return the user's position on the bound scale, or null when none is bound
     */
    public String getRyFitScalePosition() {
        String[] parts = splitExtraInfo();
        return parts == null ? null : parts[1];
    }

    /**
     * Records the bound scale and the user's position on it; a null mac clears the binding. The
     * cleared value is "" rather than null so that an update writes it.
     */
    public void setRyFitScalePosition(String mac, String position) {
        extraInfo = (mac == null) ? "" : mac + "#" + position;
    }

    private String[] splitExtraInfo() {
        if (extraInfo == null) {
            return null;
        }
        int index = extraInfo.indexOf('#');
        return index < 0 ? null
                : new String[]{extraInfo.substring(0, index), extraInfo.substring(index + 1)};
    }

    @Override
    public long getId() {
        return _id;
    }

    @Override
    public int getHeightCM() {
        return (int) height;
    }

    @Override
    public int getAge() {
        return getAge(Calendar.getInstance());
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getScalePosition() {
        return getRyFitScalePosition();
    }

    @Override
    public void inflateExtraId(HealthData healthData) {
        healthData.user_id = _id;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "_id=" + _id +
                ", alias='" + alias + '\'' +
                ", gender=" + gender +
                ", skin=" + skin +
                ", birthday=" + birthday +
                ", height=" + height +
                ", weight=" + weight +
                ", headPortrait='" + headPortrait + '\'' +
                ", stepWidth=" + stepWidth +
                ", extraInfo='" + extraInfo + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
