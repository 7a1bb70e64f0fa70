/*
 * Parses one daily target record: calories, step count, weight, active duration, the target's day
 * and an update time, plus the base class's device data. Utils helpers turn the date strings into
 * milliseconds. GetUserTargetDayResponseModel builds one of these for each array element and
 * compares them by update time.
 */
package com.syteza.zhealthy.model.getusertargetday;

import com.syteza.zhealthy.model.baseresponse.BaseResultHeaderModel;
import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;
import com.syteza.zhealthy.util.Utils;

import org.json.JSONObject;

public class GetUserTargetDayResponseItemModel extends BaseResultHeaderModel implements ParserJSONObject {
	private long date;
	private int targetCalories;
	private int targetStepCount;
	private float targetWeight;
	private int activeDuration;
	private long updatetime;

	@Override
	public void parserJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			targetCalories = jsonObject.optInt("targetCalories");
			targetStepCount = jsonObject.optInt("targetStepCount");
			// The single-argument optDouble gives NaN for a missing key, so targetWeight can be
			// NaN rather than 0.
			targetWeight = (float) jsonObject.optDouble("targetWeight");
			activeDuration = jsonObject.optInt("activeDuration");
			// The target's day arrives as "yyyy-MM-dd"; 0 when missing.
			date = Utils.getMiliFromDate(jsonObject.optString("date"));
			String updatetime1 = jsonObject.optString("updatetime");
			// This value is what getNewestUpdateItem in GetUserTargetDayResponseModel compares.
			updatetime = Utils.getTimeInMillis(updatetime1);
			// Device fields come from the same JSON object. The response model calls
			// parserDeviceData again afterwards.
			parserDeviceData(jsonObject);
		}
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public int getActiveDuration() {
		return activeDuration;
	}

	public long getDate() {
		return date;
	}

	public int getTargetCalories() {
		return targetCalories;
	}

	public int getTargetStepCount() {
		return targetStepCount;
	}

	public float getTargetWeight() {
		return targetWeight;
	}

	@Override
	public String toString() {
		// date is printed as raw milliseconds, while updatetime goes through
		// Utils.getFormatDayString.
		return "GetUserTargetDayResponseItemModel{" + "date=" + date + ", targetCalories=" + targetCalories
				+ ", targetStepCount=" + targetStepCount + ", targetWeight=" + targetWeight + ", activeDuration="
				+ activeDuration + ", updatetime=" + Utils.getFormatDayString(updatetime) + ", deviceData="
				+ super.toString() + '}';
	}
}
