/*
 * Carries one measurement for upload: type, value, secondary value, timestamp, derived date,
 * linked sport ID and measurement mode. It is filled either by the six-argument constructor or by
 * transformModel from a MeasurementsInfo, then serialJsonObject emits those fields. uid and st are
 * held but never written into the JSON.
 */
package com.syteza.zhealthy.model.commitmeasuredata;

import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;
import com.syteza.zhealthy.util.Utils;

import org.json.JSONObject;

public class CommitMeasureDataRequestModel extends BaseReqestModel implements SerialJsonObject {

	public long uid;// 用户id
	public String st;
	public int type;//测量数据类别
	public double data;//测量数据值
	public double typeValueOther;//其他测量数据值
	public long measureTime;//测量时间
	public String date;//测量日期
	public long sportdata_id;//运动数据的ID
	public int auto;//测量方式

	@Override
	public String toString() {
		return "CommitMeasureDataRequestModel{" +
				"uid=" + uid +
				", st='" + st + '\'' +
				", type=" + type +
				", data=" + data +
				", typeValueOther=" + typeValueOther +
				", measureTime=" + measureTime +
				", date='" + date + '\'' +
				", sportdata_id=" + sportdata_id +
				", auto=" + auto +
				'}';
	}

	public CommitMeasureDataRequestModel(){}

	public CommitMeasureDataRequestModel(int type,double data,double other,long measureTime,int auto,long sportId)
	{
		this.type = type;
		this.data = data;
		this.typeValueOther = other;
		this.measureTime = measureTime;
		// The date string is derived from measureTime both here and in transformModel, so the two
		// stay consistent.
		date = Utils.getDateString(measureTime);
		sportdata_id = sportId;
		this.auto = auto;
	}

	public void transformModel(MeasurementsInfo info){
		type = info.getType();
		data = info.getType_value();
		typeValueOther = info.getType_value_other();
		sportdata_id = info.getSport_id();
		measureTime = info.getStartTime();
		date = Utils.getDateString(measureTime);
		auto = info.getAuto();
	}

	@Override
	public JSONObject serialJsonObject() throws Exception {

		JSONObject jsonObject = new JSONObject();

		jsonObject.putOpt("type", type);
		jsonObject.putOpt("data", data);
		jsonObject.putOpt("typeValueOther", typeValueOther);
		jsonObject.putOpt("measureTime", measureTime);
		// The date is recomputed from measureTime rather than read from the date field, so
		// changing date alone has no effect on the output.
		jsonObject.putOpt("date", Utils.getDateString(measureTime));
		jsonObject.putOpt("sportdata_id", sportdata_id);
		jsonObject.putOpt("auto", auto);

		return jsonObject;
	}
}
