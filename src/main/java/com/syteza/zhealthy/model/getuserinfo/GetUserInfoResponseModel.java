/*
 * Parses a user-info reply whose "data" is an array of profile records. It keeps every record that
 * parses, and getNewestUpdateItem picks the record with the largest update time.
 */
package com.syteza.zhealthy.model.getuserinfo;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResponseModel extends BaseResultResModel {

	private List<GetUserInfoResponseItemModel> data;

	public GetUserInfoResponseModel() {
		data = new ArrayList<GetUserInfoResponseItemModel>();
	}

	@Override
	public void parserResult(JSONObject jsonObject) {
		super.parserResult(jsonObject);
		JSONArray dataJsonArray = jsonObject.optJSONArray("data");
		if (dataJsonArray != null) {
			// The try block sits inside the loop. A non-object element is skipped and the elements
			// after it are still parsed, unlike the sport-data list, which stops at the first bad
			// element.
			for (int i = 0; i < dataJsonArray.length(); i++) {
				GetUserInfoResponseItemModel data1 = new GetUserInfoResponseItemModel();
				try {
					data1.parserJSONObject(dataJsonArray.getJSONObject(i));
					// This is the second parserDeviceData call for the same item, since
					// parserJSONObject already makes one.
					data1.parserDeviceData(dataJsonArray.getJSONObject(i));
					data.add(data1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<GetUserInfoResponseItemModel> getData() {
		return data;
	}

	/**
	 * Returns null when there are no records. Because the comparison is strict, ties keep the
	 * earliest record. For example, update times [5, 9, 9] select index 1. Comparing the first
	 * record against itself on the first pass changes nothing.
	 */
	public GetUserInfoResponseItemModel getNewestUpdateItem() {
		GetUserInfoResponseItemModel resultItem = null;
		if (data != null && !data.isEmpty()) {
			resultItem = data.get(0);
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getUpdatetime() > resultItem.getUpdatetime()) {
					resultItem = data.get(i);
				}
			}
		}

		return resultItem;
	}

	@Override
	public String toString() {
		return "GetUserInfoResponseModel{" + "data=" + data.toString() + '}';
	}
}
