/*
 * Carries uid, st and the same four targets as the set-target request, but has no
 * SerialJsonObject, no transformModel and no empty constructor. toString prints every field, st
 * included.
 */
package com.syteza.zhealthy.model.updateusertargetday;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

/**
 * Des: 用户更新目标日实体类
 */
public class UpdateUserTargetDayRequestModel extends BaseReqestModel {


    /**
     * 用户ID
     */
    public long uid;
    /**
     * 密钥
     */
    public String st;

    /**
     * 目标卡路里
     */
    public int targetCalories;
    /**
     * 目标步数
     */
    public int targetStepCount;
    /**
     * 目标体重
     */
    public float targetWeight;
    /**
     * 目标活跃时长
     */
    public int activeDuration;


    /**
     * This is the only constructor, so every instance needs all six values up front, and
     * Class.newInstance cannot create one.
     */
    public UpdateUserTargetDayRequestModel(long uid, String st, int targetCalories, int targetStepCount, float targetWeight, int activeDuration) {
        this.uid = uid;
        this.st = st;
        this.targetCalories = targetCalories;
        this.targetStepCount = targetStepCount;
        this.targetWeight = targetWeight;
        this.activeDuration = activeDuration;
    }

    @Override
    public String toString() {
        return "UpdateUserTargetDayRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", targetCalories=" + targetCalories +
                ", targetStepCount=" + targetStepCount +
                ", targetWeight=" + targetWeight +
                ", activeDuration=" + activeDuration +
                '}';
    }
}
