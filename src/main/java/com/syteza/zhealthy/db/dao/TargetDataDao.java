/*
 * Reads and writes rows of the TargetData table as TargetDataInfo objects through one lazily
 * created shared instance. Lookups pass a column name or id to inherited queries. The list insert
 * tries an update by _id for each item and inserts only when no row matched, all inside one
 * database transaction.
 */
package com.syteza.zhealthy.db.dao;

import android.content.ContentValues;

import com.syteza.zhealthy.domain.TargetDataInfo;

import java.util.List;

/**
 * TargetData DAO
 */
public class TargetDataDao extends BaseDao<TargetDataInfo> {
    /**
     * Table name handed to the base class and also used directly in update, so both refer to the
     * same table.
     */
    private static String mTableName = "TargetData";
    private static TargetDataDao mInstance = null;

    /**
     * 构造体
     */
    private TargetDataDao() {
        super(mTableName, TargetDataInfo.class);
    }

    /**
     * 单例模式
     *
     * @return 返回单例对象
     */

    public static TargetDataDao getInstance() {
        // Created on first call; every later call returns the same object and so the same database
        // handle.
        if (mInstance == null) {
            mInstance = new TargetDataDao();
        }
        return mInstance;
    }

    /**
     * 获取默认目标身体数据
     */
    public TargetDataInfo queryDefaultTarget() {
        // The default target is the row with id 1.
        return findById(1);
    }

    /**
     * 通过日期获取当天目标身体数据
     *
     * @param date    当天日期
     * @return 当天目标身体数据
     */
    public List<TargetDataInfo> findTargetDataByDay(String date) {
        return findSportsDataByColumn("day", new String[]{date});
    }

    public List<TargetDataInfo> findByUploadStatus(int status) {
        // The int status is passed as its decimal string because selection arguments are strings.
        return findSportsDataByColumn("isUpload", new String[]{String.valueOf(status)});
    }

    /**
     * 插入目标数据
     *
     * @param targetDataList 目标数据集合
     */
    public void insert(List<TargetDataInfo> targetDataList) {
        if (targetDataList == null || targetDataList.isEmpty()) {
            return;
        }
        // All upserts share one transaction; if any update or insert throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls every
        // row back.
        mDatabase.beginTransaction();
        try {
        for (TargetDataInfo mTargetDataInfo : targetDataList) {
            // update returns how many rows matched the item's _id, so 0 means the row does not
            // exist yet; an item with _id 5 and no row 5 is inserted instead.
            long result = update(mTargetDataInfo);
            if (result == 0) {
                insert(mTargetDataInfo);
            }
        }
        mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * 更新默认目标身体数据
     *
     * @param info 用户目标数据
     */
    public long update(TargetDataInfo info) {
        ContentValues values = new ContentValues();
        values.put("targetStepCount", info.targetStepCount);
        values.put("targetCalories", info.targetCalories);
        values.put("targetWeight", info.targetWeight);
        values.put("activeDuration", info.activeDuration);
        values.put("isUpload", info.isUpload);

        // Writes only the five target and upload columns to the row chosen by _id and returns the
        // count of rows changed.
        return mDatabase.update(mTableName, values, "_id = ?", new String[]{String.valueOf(info._id)});
    }
}
