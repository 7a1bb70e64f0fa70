/*
 * Parses one user profile record: sex, height, weight, birthday, step width, skin, a tag and an
 * update time. It also parses the base class's device data from the same JSON object. Dates arrive
 * as strings and are turned into millisecond values by Utils helpers. GetUserInfoResponseModel
 * creates one of these for each element of its "data" array and picks the newest of them by update
 * time.
 */
package com.syteza.zhealthy.model.getuserinfo;

import com.syteza.zhealthy.model.baseresponse.BaseResultHeaderModel;
import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;
import com.syteza.zhealthy.util.Utils;

import org.json.JSONObject;

public class GetUserInfoResponseItemModel extends BaseResultHeaderModel
		implements ParserJSONObject {

	private long uid;
	private String rom;
	private int sex;
	private float height;
	private float weight;
	private long birthday;
	private int stepWidth;
	private int skin; // 皮肤数据
	private String ryfitTag;
	private long updatetime;

	@Override
	public void parserJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			uid = jsonObject.optLong("uid");
			sex = jsonObject.optInt("sex");
			// With no default given, the org.json optDouble returns NaN for a missing key, and the
			// cast to float keeps NaN. Height and weight can therefore be NaN, not 0.
			height = (float) jsonObject.optDouble("height");
			weight = (float) jsonObject.optDouble("weight");
			String tmpbirthday = jsonObject.optString("birthday");
			birthday = Utils.getMiliFromDate(tmpbirthday);
			stepWidth = jsonObject.optInt("stepWidth");
			skin = jsonObject.optInt("skin");
			ryfitTag = jsonObject.optString("ryfitTag");
			String updatetime1 = jsonObject.optString("updatetime");
			// getNewestUpdateItem in GetUserInfoResponseModel compares records by this millisecond
			// value.
			updatetime = Utils.getTimeInMillis(updatetime1);
			// The device fields defined in the base class are filled from the same object.
			// GetUserInfoResponseModel then calls parserDeviceData a second time on each item.
			parserDeviceData(jsonObject);
		}
	}

	@Override
	public long getUid() {
		return uid;
	}

	/**
	 * Returns deviceId1, a field inherited from BaseResultHeaderModel and set by parserDeviceData.
	 */
	@Override
	public String getDeviceId1() {
		return deviceId1;
	}

	public int getStepWidth() {
		return stepWidth;
	}

	@Override
	public String getRom() {
		return super.getRom();
	}

	public String getRyfitTag() {
		return ryfitTag;
	}

	public int getSex() {
		return sex;
	}

	public float getHeight() {
		return height;
	}

	public float getWeight() {
		return weight;
	}

	public long getBirthday() {
		return birthday;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public int getSkin() {
		return skin;
	}

	@Override
	public String toString() {
		// updatetime is printed through Utils.getFormatDayString rather than as raw milliseconds.
		// The base class's toString is appended as deviceData.
		return "GetUserInfoResponseItemModel{" + "uid=" + uid + ", rom='" + rom + '\'' + ", sex=" + sex + ", height="
				+ height + ", weight=" + weight + ", birthday=" + birthday + ", stepWidth=" + stepWidth + ", skin="
				+ skin + ", ryfitTag='" + ryfitTag + '\'' + ", updatetime='" + Utils.getFormatDayString(updatetime)
				+ '\'' + ", deviceData='" + super.toString() + '\'' + '}';
	}
}
