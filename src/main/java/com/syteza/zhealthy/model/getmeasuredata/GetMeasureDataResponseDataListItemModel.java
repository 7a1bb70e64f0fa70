/*
 * Turns one JSON measurement entry into typed fields read back through getters; every key is
 * optional, and a missing one becomes 0 or an empty string.
 */
package com.syteza.zhealthy.model.getmeasuredata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

public class GetMeasureDataResponseDataListItemModel implements ParserJSONObject {
    private int type;//数据类型，运动（0-14）、心率（15-40）、血压（41-70）、血氧（71-120）、 自定义类型数据（1000~1005）；
    private double data;//measureTime日期，测量 的数值
    private long measureTime;//测量时间天时间 秒单位
    private String uid;//用户id
    private double typeValueOther;//附加信息	其他与测量数据相关的信息 typeValueOther
    private long sportdata_id;//id
    private int isUpload;//是否上传过  0：未上传  1：已上传
    private int auto;//'类型测量		0自动測量   1手動測量

    @Override
    public void parserJSONObject(JSONObject jsonObject) {
        // On a null object nothing is assigned, so the String uid stays null and the numeric
        // fields stay 0.
        if(jsonObject != null){
            type = jsonObject.optInt("type",0);
            // optDouble yields 0 when "data" is missing or not numeric; a numeric string such as
            // "72.5" is read as 72.5.
            data = jsonObject.optDouble("data",0);
            measureTime = jsonObject.optLong("measureTime",0);
            // uid is kept as text here even though the request models hold it as a long; a numeric
            // 1024 in the JSON comes back as "1024".
            uid = jsonObject.optString("uid","");
            typeValueOther = jsonObject.optDouble("typeValueOther",0);
            sportdata_id = jsonObject.optLong("sportdata_id",0);
            isUpload = jsonObject.optInt("isUpload",0);
            // The one-argument optInt also falls back to 0, so a missing "auto" cannot be told
            // apart from a 0 that was sent.
            auto = jsonObject.optInt("auto");
        }
    }

    public double getTypeValueOther() {
        return typeValueOther;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public long getSportdata_id() {
        return sportdata_id;
    }

    public double getData() {
        return data;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public int getAuto() {
        return auto;
    }

    @Override
    public String toString() {
        return "GetMeasureDataResponseDataListItemModel{" +
                "type=" + type +
                ", data=" + data +
                ", measureTime=" + measureTime +
                ", uid='" + uid + '\'' +
                ", typeValueOther=" + typeValueOther +
                ", sportdata_id=" + sportdata_id +
                ", isUpload=" + isUpload +
                ", auto=" + auto +
                '}';
    }
}
