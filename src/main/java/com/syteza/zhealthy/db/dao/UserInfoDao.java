/*
 * Manages UserInfo rows in the UserInfo table through one lazily created shared instance. Callers
 * look up, update or delete users by alias, _id or upload status, and each write returns the
 * number of rows it touched. The list insert runs in a single transaction and sends each item to
 * insert or to the update for id 1, depending on whether row 1 exists. insertOrUpdateGuest builds
 * its values from getContentValues and chooses insert or update from the user's _id.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;

import com.syteza.zhealthy.domain.UserInfo;

import java.util.List;

/**
 * UserInfo DAO
 */
public class UserInfoDao extends BaseDao<UserInfo> {
    private static UserInfoDao mInstance;
    /**
     * Table name passed to the base class and used by every direct update, delete and insert here.
     */
    private static String mTableName = "UserInfo";

    /**
     * 构造函数
     */
    private UserInfoDao() {
        super(mTableName, UserInfo.class);
    }

    /**
     * 单例模式 创建用户数据库DAO
     *
     * @return 返回单例对象
     */
    public static UserInfoDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoDao();
        }
        return mInstance;
    }

    /**
     * 获取主用户信息
     */
    public UserInfo queryMasterUserInfo() {
        // The master user is the row with id 1.
        return findById(1);
    }

    /**
     * 通过别名查询用户信息
     */
    public List<UserInfo> findUserByAlias(String alias) {
        return findSportsDataByColumn("alias", new String[]{alias});
    }

    /**
     * 通过别名更新用户信息
     */
    public int updateByAlias(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        fillContentValues(values, userInfo);
        // Matches on alias and returns the number of rows changed: 0 when no user has that alias,
        // more than one when aliases repeat.
        return mDatabase.update(mTableName, values, "alias=?", new String[]{userInfo.alias});
    }

    /**
     * 通过ID更新用户信息
     */
    public int updateById(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        fillContentValues(values, userInfo);
        // The id is converted to a string because selection arguments are strings.
        return mDatabase.update(mTableName, values, "_id=?", new String[]{String.valueOf(userInfo._id)});
    }

    /**
     * 通过别名删除用户信息
     */
    public int deleteByAlias(String alias) {
        // Returns the number of deleted rows, 0 when the alias is not present.
        return mDatabase.delete(mTableName, "alias=?", new String[]{alias});
    }

    /**
     * 通过上传状态查询用户信息
     */
    public List<UserInfo> findByUploadStatus(int status) {
        return findSportsDataByColumn("isUpload", new String[]{String.valueOf(status)});
    }

    /**
     * 插入用户数据
     *
     * @param userDataList 用户数据集合
     */
    public void insert(List<UserInfo> userDataList) {
        if (userDataList == null || userDataList.isEmpty()) {
            return;
        }
        // The loop and its writes run in one transaction; an exception skips
        // setTransactionSuccessful, so endTransaction rolls all of them back.
        mDatabase.beginTransaction();
        try {
        for (UserInfo userInfo : userDataList) {
            // findById(1) runs again for every item, so an insert made for an earlier item can
            // send later items to the update branch.
            UserInfo info = findById(1);
            if (info == null) {
                insert(userInfo);
            } else {
                updateById(userInfo, 1);
            }
        }
        mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    public long insertOrUpdateGuest(UserInfo userInfo) {
        ContentValues contentValues = getContentValues(userInfo);
        // An _id of 1 selects insert, which returns the new row id; any other _id updates the row
        // with that _id and returns the count of rows changed.
        return (1L == userInfo._id) ? mDatabase.insert(mTableName, null, contentValues) :
                    mDatabase.update(mTableName, contentValues, "_id=?", new String[] {String.valueOf(userInfo._id)});
    }

    /**
     * Copies the nine writable user columns; _id is left out, so an update never changes the key.
     */
    private ContentValues getContentValues(UserInfo userInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", userInfo.alias);
        contentValues.put("gender", userInfo.gender);
        contentValues.put("skin", userInfo.skin);
        contentValues.put("birthday", userInfo.birthday);
        contentValues.put("height", userInfo.height);
        contentValues.put("weight", userInfo.weight);
        contentValues.put("headPortrait", userInfo.headPortrait);
        contentValues.put("extraInfo", userInfo.extraInfo);
        contentValues.put("isUpload", userInfo.isUpload);
        return contentValues;
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        // Closes the database handle this DAO writes through.
        mDatabase.close();
    }
}
