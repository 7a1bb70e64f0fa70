/*
 * Request for updating a user's profile, with the same fields as the bind request except
 * deviceBrand. Build it empty and assign the public fields, or pass all ten values at once through
 * the full constructor, which also sets the inherited deviceId1.
 */
package com.syteza.zhealthy.model.userupdate;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

/**
 * Des: 更新用户信息请求实体类
 */
public class UserUpdateRequestModel extends BaseReqestModel {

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

    public UserUpdateRequestModel() {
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
    public UserUpdateRequestModel(long uid, String st, String deviceId1, int sex, float height, float weight, String birthday, int stepWidth, int skin, String ryfitTag) {
        // The argument order is sex, height, weight, birthday, stepWidth, skin, ryfitTag, which
        // differs from the notes above. The two adjacent floats can be swapped without a compile
        // error.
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
     * Unlike the bind request's toString, this one leaves out rom.
     */
    @Override
    public String toString() {
        return "UserUpdateRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", deviceId1='" + deviceId1 + '\'' +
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
