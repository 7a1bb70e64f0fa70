/*
 * Carries the parameters of a device-info request as public fields: user id, st, device name and
 * type, filled in directly or through the four-argument constructor.
 */
package com.syteza.zhealthy.model.getdeviceinfo;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class GetDeviceInfoRequestModel extends BaseReqestModel {
    public long uid;
    public String st;
    public String devName;
    public int type;

    /**
     * Leaves uid and type at 0 and st and devName null until they are assigned.
     */
    public GetDeviceInfoRequestModel() {
    }

    public GetDeviceInfoRequestModel(long uid, String st, String devName, int type) {
        this.uid = uid;
        this.st = st;
        this.devName = devName;
        this.type = type;
    }

    @Override
    public String toString() {
        return "CommitAllDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", devName='" + devName + '\'' +
                ", type=" + type +
                '}';
    }
}
