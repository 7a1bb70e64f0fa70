/*
 * Request for setting a user's targets. Fill it through the full constructor, or create it empty,
 * call transformModel to copy the four targets from a TargetDataInfo, and set uid and st
 * separately. serialJsonObject then builds a JSON object of just the four targets, leaving uid and
 * st out.
 */
package com.syteza.zhealthy.model.setusertargetday;

import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;

import org.json.JSONObject;

/**
 * Des: 用户设置目标日实体类
 */
public class SetUserTargetDayRequestModel extends BaseReqestModel implements SerialJsonObject {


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


    public SetUserTargetDayRequestModel(long uid, String st, int targetCalories, int targetStepCount, float targetWeight, int activeDuration) {
        this.uid = uid;
        this.st = st;
        this.targetCalories = targetCalories;
        this.targetStepCount = targetStepCount;
        this.targetWeight = targetWeight;
        this.activeDuration = activeDuration;
    }

    public SetUserTargetDayRequestModel() {
    }

    @Override
    public String toString() {
        return "SetUserTargetDayRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", targetCalories=" + targetCalories +
                ", targetStepCount=" + targetStepCount +
                ", targetWeight=" + targetWeight +
                ", activeDuration=" + activeDuration +
                '}';
    }

    /**
     * putOpt skips only null values, and these boxed primitives are never null, so all four keys
     * are always written, zeros included.
     */
    @Override
    public JSONObject serialJsonObject() throws Exception {
        JSONObject json = new JSONObject();
        json.putOpt("targetCalories", this.targetCalories);
        json.putOpt("targetStepCount", this.targetStepCount);
        json.putOpt("targetWeight", this.targetWeight);
        json.putOpt("activeDuration", this.activeDuration);
        return json;
    }

    /**
     * The casts narrow calories and step count to int, so a floating value such as 2000.7 becomes
     * 2000; weight and duration are copied unchanged, and a null argument throws
     * NullPointerException.
     */
    public void transformModel(TargetDataInfo mTargetDataInfo) {
        this.targetCalories =( int)mTargetDataInfo.targetCalories;
        this.targetStepCount =(int) mTargetDataInfo.targetStepCount;
        this.targetWeight = mTargetDataInfo.targetWeight;
        this.activeDuration = mTargetDataInfo.activeDuration;
    }
}
