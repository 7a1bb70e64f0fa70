/*
 * Reads a delete-sport reply: the base class parses the shared result fields, then the raw "data"
 * value is kept as a string for getData, or an empty string when it is missing.
 */
package com.syteza.zhealthy.model.delsportdata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class DelSportDataResponseModel extends BaseResultResModel {
	
	private String data;
	
	@Override
	public void parserResult(JSONObject json) {
		super.parserResult(json);
		this.data = json.optString("data");
	}

	public String getData() {
		return data;
	}
	
}
