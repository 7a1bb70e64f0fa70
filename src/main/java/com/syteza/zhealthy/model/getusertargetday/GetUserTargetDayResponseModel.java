/*
 * Parses a daily-target reply whose "data" is an array of target records. It turns each element
 * into a GetUserTargetDayResponseItemModel and can return the record with the latest update time.
 */
package com.syteza.zhealthy.model.getusertargetday;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserTargetDayResponseModel extends BaseResultResModel {
	private List<GetUserTargetDayResponseItemModel> data;

	public GetUserTargetDayResponseModel() {
		data = new ArrayList<GetUserTargetDayResponseItemModel>();
	}

	@Override
	public void parserResult(JSONObject jsonObject) {
		super.parserResult(jsonObject);
		JSONArray dataJson = jsonObject.optJSONArray("data");
		if (dataJson != null) {
			for (int i = 0; i < dataJson.length(); i++) {
				final GetUserTargetDayResponseItemModel data1 = new GetUserTargetDayResponseItemModel();
				// optJSONObject returns null for an element that is not an object, and
				// parserJSONObject then leaves every field at its default. No JSONException can
				// come from this line, so no try block is used.
				data1.parserJSONObject(dataJson.optJSONObject(i));
				data1.parserDeviceData(dataJson.optJSONObject(i));
				data.add(data1);
			}
		}
	}

	public List<GetUserTargetDayResponseItemModel> getData() {
		return data;
	}


	/**
	 * Returns null for an empty list. Because the comparison is strict, the first record among
	 * those with equal update times wins. For example, update times [3, 7, 7] yield index 1.
	 */
	public GetUserTargetDayResponseItemModel getNewestUpdateItem() {
		GetUserTargetDayResponseItemModel resultItem = null;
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
		return "GetUserTargetDayResponseModel{" + "data=" + data.toString() + '}';
	}
}
