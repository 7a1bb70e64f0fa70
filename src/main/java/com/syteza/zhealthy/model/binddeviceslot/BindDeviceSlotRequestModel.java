/*
 * Request model for binding a device to a slot, adding user, code and tag fields to the signed
 * base fields.
 */
package com.syteza.zhealthy.model.binddeviceslot;

import com.syteza.zhealthy.model.baserequest.BaseReqestModel;

public class BindDeviceSlotRequestModel extends BaseReqestModel {

    public long uid;
    public String st;
    public String devCode;
    public String ryfitTag;

    public BindDeviceSlotRequestModel() {
        super();
    }

    /**
     * The parent constructor runs implicitly, so the device fields are filled before these four
     * values are set.
     */
    public BindDeviceSlotRequestModel(long uid, String st, String devCode, String ryfitTag) {
        this.uid = uid;
        this.st = st;
        this.devCode = devCode;
        this.ryfitTag = ryfitTag;
    }

    @Override
    public String toString() {
        return "BindDeviceSlotRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", devCode='" + devCode + '\'' +
                ", ryfitTag='" + ryfitTag + '\'' +
                '}';
    }
}
