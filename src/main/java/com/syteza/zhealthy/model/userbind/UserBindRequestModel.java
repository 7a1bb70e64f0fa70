/*
 * Request for binding a user with uid, st and a body profile. The full constructor fills every
 * field declared here except deviceBrand, and it also fills deviceId1, which this class assigns
 * but inherits. deviceBrand has to be set after construction.
 */
package com.syteza.zhealthy.model.userbind;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

/**
 * Des: 用户绑定请求实体类
 */

public class UserBindRequestModel extends BaseReqestModel {

    public long uid;
    public String st;
    /**
     * 性别
     */
    public int sex;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 身高
     */
    public float height;
    /**
     * 体重
     */
    public float weight;
    public String ryfitTag;
    /**
     * 步幅
     */
    public int stepWidth;
    public int skin;

    public String deviceBrand;


    public UserBindRequestModel() {
    }

    /**
     * @param uid         用户ID
     * @param st          密钥
     * @param deviceId1   设备ID
     * @param sex         性别
     * @param birthday    生日
     * @param height      身高
     * @param weight      体重
     * @param stepWidth   步幅
     */
    public UserBindRequestModel(long uid, String st, String deviceId1, int sex, float height, float weight, String birthday, int stepWidth, int skin, String ryfitTag) {
        // The arguments run sex, height, weight, birthday, stepWidth, skin, ryfitTag, which is not
        // the order of the notes above. Height and weight are neighbouring floats, so swapping
        // them still compiles.
        this.uid = uid;
        this.st = st;
        this.deviceId1 = deviceId1;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.birthday = birthday;
        this.stepWidth = stepWidth;
        this.skin = skin;
        this.ryfitTag = ryfitTag;
    }


    /**
     * Also prints the inherited rom, and deviceBrand, which stays null unless it is assigned
     * directly.
     */
    @Override
    public String toString() {
        return "UserBindRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", deviceId1='" + deviceId1 + '\'' +
                ", rom='" + rom + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", sex=" + sex +
                ", height=" + height +
                ", weight=" + weight +
                ", birthday='" + birthday + '\'' +
                ", stepWidth=" + stepWidth +
                ", skin=" + skin +
                ", ryfitTag='" + ryfitTag + '\'' +
                '}';
    }

}
