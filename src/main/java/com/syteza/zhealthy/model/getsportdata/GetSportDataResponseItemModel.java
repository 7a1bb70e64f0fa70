/*
 * Holds one page of sport records: the page number, the page size, and the list of records parsed
 * from the "data" object. parserJSONObject reads the two counts and then turns each element of
 * "dataList" into a GetSportDataResponseDataListItemModel, which it appends to the list.
 */
package com.syteza.zhealthy.model.getsportdata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSportDataResponseItemModel implements ParserJSONObject {
	private int page;
	private int pageSize;
	private List<GetSportDataResponseDataListItemModel> dataList;

	/**
	 * The list is created here, so getDataList never returns null. Each parse appends to the list,
	 * so parsing twice accumulates records instead of replacing them.
	 */
	public GetSportDataResponseItemModel() {
		dataList = new ArrayList<GetSportDataResponseDataListItemModel>();
	}

	@Override
	public void parserJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			page = jsonObject.optInt("page", 0);
			pageSize = jsonObject.optInt("pageSize", 0);
			JSONArray dataListJsons = jsonObject.optJSONArray("dataList");
			if (dataListJsons != null) {
				// The try block wraps the whole loop. If any element is not a JSON object,
				// getJSONObject throws and parsing stops at that element. For example, with [obj,
				// 5, obj] only the first record is kept.
				try {
					for (int i = 0; i < dataListJsons.length(); i++) {
						GetSportDataResponseDataListItemModel model = new GetSportDataResponseDataListItemModel();
						model.parserJSONObject(dataListJsons.getJSONObject(i));
						dataList.add(model);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<GetSportDataResponseDataListItemModel> getDataList() {
		return dataList;
	}
}
