package com.syteza.zhealthy.model.getdeviceinfo;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

/**
 * One device entry read from the "data" object of the device-info response.
 */
public class GetDeviceInfoResponseItemModel implements ParserJSONObject{
    /**
     devCode	String			 R	STRING	设备型号
     subId	int			 R	INT	 子设备数量
     devName	String			 R	STRING	设备名称
     macAddress	String			 R	STRING	蓝牙MAC地址
     type	String			 R	INT	设备类型 0、主设备；1、副设备；
     company	String			 R	STRING	主设备所属企業
     companyNo	int			 R	INT	企業Id
     */
    private String devCode;
    private int subId;// 子设备数量
    private String devName;
    private String mac_address;
    private int type;//  设备类型 0、主设备；1、副设备
    private int company;// 主设备所属企業
    private int companyNo;// 企業Id

    @Override
    public void parserJSONObject(JSONObject jsonObject) {
        // A null object leaves every field at its Java default: strings null, ints 0. A missing
        // key gives "" or 0 instead.
        if(jsonObject != null){
            devCode = jsonObject.optString("devCode","");
            subId = jsonObject.optInt("subId",0);
            devName = jsonObject.optString("devName","");
            // The JSON key is "macAddress", while the field and getter use mac_address.
            mac_address = jsonObject.optString("macAddress","");
            type = jsonObject.optInt("type",0);
            companyNo = jsonObject.optInt("companyNo",0);
            // optInt with no fallback still gives 0 when the key is missing or not a number.
            company = jsonObject.optInt("company");
        }
    }

    public String getDevCode() {
        return devCode;
    }

    public String getDevName() {
        return devName;
    }

    public String getMac_address() {
        return mac_address;
    }

    public int getCompanyNo() {
        return companyNo;
    }

    public int getType() {
        return type;
    }

    public int getCompany() {
        return company;
    }

    public int getSubId() {
        return subId;
    }

    @Override
    public String toString() {
        return "GetDeviceInfoResponseItemModel{" +
                "devCode='" + devCode + '\'' +
                ", subId=" + subId +
                ", devName='" + devName + '\'' +
                ", mac_address='" + mac_address + '\'' +
                ", type=" + type +
                ", company='" + company + '\'' +
                ", companyNo=" + companyNo +
                '}';
    }
}
