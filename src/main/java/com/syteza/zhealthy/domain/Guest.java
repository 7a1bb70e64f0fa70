/*
 * Holds a guest user's profile and reads and writes it through a ContentResolver against the
 * provider's guest table. Rows come back through the Cursor constructor and go in through
 * getContentValues, and the object also crosses process boundaries as a Parcel in a fixed field
 * order. As a User it supplies height, age, gender and a fixed scale position to measurement code.
 * Its inflateExtraId stamps its id into a HealthData record, which ties the reading to this guest.
 */
package com.syteza.zhealthy.domain;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.provider.UHealthProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 游客信息
 */
public class Guest implements Parcelable, User {
    /**
     * Marks a guest that has not been stored; it stays until the field is set from a cursor or
     * Parcel.
     */
    public static final long INVALID_ID = -1;

    public long id = INVALID_ID;
    public String alias;
    public int gender;
    public long birthday;
    public int height; // cm
    public float weight; // g
    public Uri portrait;


    public Guest() {
    }

    protected Guest(Parcel in) {
        id = in.readLong();
        alias = in.readString();
        gender = in.readInt();
        birthday = in.readLong();
        height = in.readInt();
        weight = in.readFloat();
        portrait = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Expects every Column name in the cursor; Uri.parse throws on a null string, which is why
     * getContentValues stores an empty string in place of a null portrait.
     */
    public Guest(Cursor c) {
        id = c.getLong(c.getColumnIndex(Column.ID));
        alias = c.getString(c.getColumnIndex(Column.ALIAS));
        gender = c.getInt(c.getColumnIndex(Column.GENDER));
        birthday = c.getLong(c.getColumnIndex(Column.BIRTHDAY));
        height = c.getInt(c.getColumnIndex(Column.HEIGHT));
        weight = c.getFloat(c.getColumnIndex(Column.WEIGHT));
        portrait = Uri.parse(c.getString(c.getColumnIndex(Column.PORTRAIT)));
    }

    public static final Creator<Guest> CREATOR = new Creator<Guest>() {
        @Override
        public Guest createFromParcel(Parcel in) {
            return new Guest(in);
        }

        @Override
        public Guest[] newArray(int size) {
            return new Guest[size];
        }
    };

    /**
     * 获取指定id游客在数据库中的信息
     *
     * @param cr resolver
     * @return 游客信息, 无此游客时为null
     */
    public static Guest query(ContentResolver cr, long id) {
        Guest result = null;
        // Selects by the id column; only the first matching row is used, and the cursor is closed
        // in finally even when building the Guest throws.
        Cursor cursor = cr.query(UHealthProvider.GUEST_URI, null, Column.ID + "=?", new String[]{String.valueOf(id)}, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = new Guest(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取所有游客在数据库中的信息
     *
     */
    public static List<Guest> queryAll(ContentResolver cr) {
        List<Guest> result = new ArrayList<>();
        Cursor cursor = cr.query(UHealthProvider.GUEST_URI, null, null, null, null, null);
        try {
            // moveToFirst is false for an empty result, so when no guests exist the method returns
            // an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new Guest(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 插入游客数据到游客表中
     *
     * @param cr resolver
     */
    public Uri insert(ContentResolver cr) {
        ContentValues contentValues = getContentValues();
        // Returns the Uri the provider gives for the new row; id is not written, so the key comes
        // from the provider and this object's id stays as it was.
        return cr.insert(UHealthProvider.GUEST_URI, contentValues);
    }

    /**
     * 更新游客数据到游客表中
     *
     * @param cr resolver
     * @return 更新状态
     */
    public int update(ContentResolver cr) {
        ContentValues contentValues = getContentValues();
        // Matches the row on this object's id and returns the count of rows the provider reports
        // as changed.
        return cr.update(UHealthProvider.GUEST_URI, contentValues, Column.ID + "=?", new String[]{String.valueOf(id)});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(alias);
        dest.writeInt(gender);
        dest.writeLong(birthday);
        dest.writeInt(height);
        dest.writeFloat(weight);
        dest.writeParcelable(portrait, flags);
    }

    /**
     * Leaves out id, so inserts and updates never write the key column.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Column.ALIAS, alias);
        contentValues.put(Column.GENDER, gender);
        contentValues.put(Column.BIRTHDAY, birthday);
        contentValues.put(Column.HEIGHT, height);
        contentValues.put(Column.WEIGHT, weight);
        contentValues.put(Column.PORTRAIT, (portrait == null) ? "" : portrait.toString());

        return contentValues;
    }


    /**
     * 获取游客年龄
     *
     * @return 游客年龄
     * @Param time: 当前时间
     */
    public int getAge(Calendar time) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        // Subtracts one year when the birthday has not yet come this year: born 15 June 1990 and
        // measured 10 June 2024 gives 34, then day 10 before 15 makes it 33.
        int age = time.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (time.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (time.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && time.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public double calculateBMI() {
        // Weight is stored in grams and height in centimetres: 70000 g and 175 cm give 70 / (1.75
        // × 1.75), about 22.86; a height of 0 gives Infinity or NaN from float division.
        float w = this.weight / 1000.0F;
        float h = this.height / 100.0F;
        return w / (h * h);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getHeightCM() {
        return height;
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
        // Every guest reports this same fixed position string.
        return "09";
    }

    @Override
    public void inflateExtraId(HealthData healthData) {
        // Sets guest_id rather than user_id, so a measurement built for a guest carries the
        // guest's row id.
        healthData.guest_id = this.id;
    }

    /**
     * 游客表列名称
     *
     */
    public static class Column {
        public static final String ID = "id";
        public static final String ALIAS = "alias";
        public static final String GENDER = "gender";
        public static final String BIRTHDAY = "birthday";
        public static final String HEIGHT = "height";
        public static final String WEIGHT = "weight";
        public static final String PORTRAIT = "portrait";
    }
}
