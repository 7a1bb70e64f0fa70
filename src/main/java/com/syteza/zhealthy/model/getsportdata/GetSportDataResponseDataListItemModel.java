/*
 * Maps one JSON sport record onto private fields, which are then read only through getters.
 * parserJSONObject fills every field in one pass. Each numeric key that is missing falls back to
 * 0, and each string key that is missing falls back to an empty string.
 * GetSportDataResponseItemModel builds one instance per element of its dataList array.
 */
package com.syteza.zhealthy.model.getsportdata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

public class GetSportDataResponseDataListItemModel implements ParserJSONObject {
	private String uid;
	private int type;
	private int auto;
	private long stime;
	private long etime;
	private int step_cnt;
	private double distance;
	private int times;
	private double speed;
	private String pace;
	private int step_freq;
	private double calorie;

	private double upHeight;
	private double downHeight;

	private String heartRate;
	private long duration;
	private String ext;
	private long record_time;
	private String date;
	private long subId;
	private int isUpload;

	@Override
	public void parserJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			uid = jsonObject.optString("uid", "");
			// The type field is read from the "sport_name" key, not from a "type" key, so getType
			// returns that value.
			type = jsonObject.optInt("sport_name", 0);
			auto = jsonObject.optInt("auto", 0);
			stime = jsonObject.optLong("stime", 0);
			etime = jsonObject.optLong("etime", 0);
			step_cnt = jsonObject.optInt("step_cnt", 0);
			distance = jsonObject.optDouble("distance", 0);
			times = jsonObject.optInt("times", 0);
			speed = jsonObject.optDouble("speed", 0);
			pace = jsonObject.optString("pace", "");
			step_freq = jsonObject.optInt("step_freq", 0);
			calorie = jsonObject.optDouble("calorie", 0);
			upHeight = jsonObject.optDouble("upHeight", 0);
			downHeight = jsonObject.optDouble("downHeight", 0);
			// Unlike the other strings, no default is passed here. The org.json single-argument
			// optString still yields "" when the key is absent.
			heartRate = jsonObject.optString("heartRate");

			// The duration field is read from the "during" key. The single-argument optLong gives
			// 0 when the key is missing.
			duration = jsonObject.optLong("during");

			subId = jsonObject.optLong("subId", 0);
			// ext is always set to an empty string and never read from the JSON, so getExt returns
			// "" after any parse of a non-null object.
			ext = "";
			record_time = jsonObject.optLong("record_time", 0);
			date = jsonObject.optString("date", "");
			// No default is passed, so the single-argument optInt gives 0 when the key is missing.
			isUpload = jsonObject.optInt("isUpload");
		}

	}

	public int getType() {
		return type;
	}

	public long getSubId() {
		return subId;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public long getStime() {
		return stime;
	}

	public long getEtime() {
		return etime;
	}

	public int getStep_cnt() {
		return step_cnt;
	}

	public double getDistance() {
		return distance;
	}

	public double getSpeed() {
		return speed;
	}

	public int getStep_freq() {
		return step_freq;
	}

	public double getCalorie() {
		return calorie;
	}

	public double getUpHeight() {
		return upHeight;
	}

	public String getExt() {
		return ext;
	}

	public String getUid() {
		return uid;
	}

	public long getRecord_time() {
		return record_time;
	}

	public String getDate() {
		return date;
	}

	public int getAuto() {
		return auto;
	}

	public double getDownHeight() {
		return downHeight;
	}

	public String getHeartRate() {
		return heartRate;
	}

	public long getDuration() {
		return duration;
	}

	public int getTimes() {
		return times;
	}

	public String getPace() {
		return pace;
	}

	@Override
	public String toString() {
		return "GetSportDataResponseDataListItemModel{" + "uid='" + uid + '\''
				+ ", type=" + type + ", auto=" + auto + ", stime=" + stime
				+ ", etime=" + etime + ", step_cnt=" + step_cnt + ", distance="
				+ distance + ", times=" + times + ", speed=" + speed
				+ ", pace='" + pace + '\'' + ", step_freq=" + step_freq
				+ ", calorie=" + calorie + ", upHeight=" + upHeight
				+ ", downHeight=" + downHeight + ", heartRate='" + heartRate
				+ '\'' + ", duration=" + duration + ", ext='" + ext + '\''
				+ ", record_time=" + record_time + ", date='" + date + '\''
				+ ", subId=" + subId + ", isUpload=" + isUpload + '}';
	}
}
