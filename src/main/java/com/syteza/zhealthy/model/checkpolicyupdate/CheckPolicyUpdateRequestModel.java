/*
 * Request to check for a policy update, sending a fixed policy id and the client's version with
 * the base device fields.
 */
package com.syteza.zhealthy.model.checkpolicyupdate;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class CheckPolicyUpdateRequestModel extends BaseReqestModel {

    /**
     * As a public declared field, this constant is included in generateSign.
     */
    public final String policyId = "zhealth_commit";

    //AppVersion：客户端使用的版本号（混合加载部分的小版本）
    public int version;

    public CheckPolicyUpdateRequestModel() {
        super();
    }

    @Override
    public String toString() {
        return "CheckPolicyUpdateRequestModel{" +
                "model='" + model + '\'' +
                ", policyId='" + policyId + '\'' +
                ", version=" + version +
                ", deviceId1='" + deviceId1 + '\'' +
                '}';
    }
}
