/*
 * Request to bind a device: inherits the device fields and signing, and adds the user and device
 * fields. transformModel copies the values from a Device. serialJsonObject then builds the JSON
 * body from the device fields only.
 */
package com.syteza.zhealthy.model.binddevice;

import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;

import org.json.JSONObject;

public class BindDeviceRequestModel extends BaseReqestModel implements SerialJsonObject {
    public long uid;
    public String st;
    public String devName;
    public String macAddress;
    public String info;
    public int company;
    public int type;

    public BindDeviceRequestModel() {
        super();
    }

    /**
     * Calls the parent constructor implicitly, so the device and app fields are filled here as
     * well.
     */
    public BindDeviceRequestModel(long uid, String st, String devName, String macAddress, String info, int company, int type) {
        this.uid = uid;
        this.st = st;
        this.devName = devName;
        this.macAddress = macAddress;
        this.info = info;
        this.company = company;
        this.type = type;
    }

    @Override
    public String toString() {
        return "DelRyfitDataRequestModel{" +
                "uid=" + uid +
                ", st='" + st + '\'' +
                ", devName='" + devName + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", info='" + info + '\'' +
                ", company='" + company + '\'' +
                ", type=" + type +
                '}';
    }

    public void transformModel(Device mDevice){
        this.devName = mDevice.name;
        this.macAddress = mDevice.identifier;
        // info is cleared on each call, so a value set earlier is not sent with the copied device.
        this.info = "";
        this.company = mDevice.company;
        this.type = mDevice.type;
    }

    /**
     * uid and st are left out of the body, but as public declared fields they still go into
     * generateSign. putOpt skips null values, so a null devName, macAddress or info adds no key at
     * all.
     */
    @Override
    public JSONObject serialJsonObject() throws Exception {
            JSONObject jsonModel = new JSONObject();
                jsonModel.putOpt("devName", devName);
                jsonModel.putOpt("macAddress", macAddress);
                jsonModel.putOpt("info", info);
                jsonModel.putOpt("company", company);
                jsonModel.putOpt("type", type);
            return jsonModel;
    }
}
