/*
 * Parses one ryfit measurement entry: a nested "data" object goes into a RyFitItemDataModel built
 * with this object, and the device code, location, measure time, uid and upload flag are read as
 * flat fields.
 */
package com.syteza.zhealthy.model.getryfitdata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;
import com.syteza.zhealthy.model.commitryfit.RyFitItemDataModel;

import org.json.JSONObject;

public class GetRyFitDataResponseDataListItemModel implements ParserJSONObject {
    /**
     *         data	JSONObject		 R		人体指数	查看人体指数data参数
     devCode	String		 R	Assist	 设备型号
     location	long		 R	Assist	Android 人体指数
     measureTime	String		 R	Assist	 测量时间
     uid	String		 R	Assist号	用户id
     isUpload	long		 R	Assist已上传	  0：cloud未上传  1：已上传
     */

    private RyFitItemDataModel data = new RyFitItemDataModel();
    private String devCode;
    /**
     * Read with optInt, which truncates a fractional value, so 3.9 becomes 3.
     */
    private int location;
    private String measureTime;
    private String uid;
    private int isUpload;

    @Override
    public void parserJSONObject(JSONObject jsonObject) {
        if(jsonObject != null){
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A missing or non-object "data" leaves the nested model as it was constructed, while
            // the flat fields below are still read.
            if(dataObject != null){
                data.parserJSONObject(dataObject);
            }
            devCode = jsonObject.optString("devCode","");
            location = jsonObject.optInt("location",0);
            // Kept as text, unlike the long seconds value in the measure-data item.
            measureTime = jsonObject.optString("measureTime","");
            uid = jsonObject.optString("uid","");
            // No default is given, so a missing "isUpload" reads as 0.
            isUpload = jsonObject.optInt("isUpload");
        }
    }

    public int getIsUpload() {
        return isUpload;
    }

    public RyFitItemDataModel getData() {
        return data;
    }

    public String getDevCode() {
        return devCode;
    }

    public int getLocation() {
        return location;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // The string includes the nested data through its own toString but leaves out isUpload.
        return "GetRyFitDataResponseDataListItemModel{" +
                "data=" + data.toString() +
                ", devCode='" + devCode + '\'' +
                ", location=" + location +
                ", measureTime='" + measureTime + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
