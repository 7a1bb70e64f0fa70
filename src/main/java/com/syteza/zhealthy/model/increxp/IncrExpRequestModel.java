/*
 * Holds the fields of an add-experience request: uid, st and exp_flag, all public and assigned
 * directly, since no constructor is declared; toString prints all three.
 */
package com.syteza.zhealthy.model.increxp;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

/**
 * Des: 添加经验实体类
 */
public class IncrExpRequestModel extends BaseReqestModel {

    public long uid;
    public String st;
    public int exp_flag;

    @Override
    public String toString() {
        return "IncrExpRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", exp_flag='" + exp_flag + '\'' +
                '}';
    }
}
