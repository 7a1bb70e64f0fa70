/*
 * Wraps the sport-data reply. The base class parses the common result fields first, and then the
 * "data" object is handed to a GetSportDataResponseItemModel that the constructor has already
 * created.
 */
package com.syteza.zhealthy.model.getsportdata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetSportDataResponseModel extends BaseResultResModel {
	private GetSportDataResponseItemModel data;

	public GetSportDataResponseModel() {
		data = new GetSportDataResponseItemModel();
	}

	@Override
	public void parserResult(JSONObject jsonObject) {
		super.parserResult(jsonObject);
		// jsonObject must be non-null, because optJSONObject is called on it directly. If "data"
		// is missing, getData returns the empty model, with page 0 and an empty list.
		JSONObject dataJson = jsonObject.optJSONObject("data");
		if (dataJson != null) {
			data.parserJSONObject(dataJson);
		}
	}

	public GetSportDataResponseItemModel getData() {
		return data;
	}
}
