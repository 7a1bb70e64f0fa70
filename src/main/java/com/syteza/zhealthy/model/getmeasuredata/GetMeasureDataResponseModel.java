/*
 * Parses a measure-data response: the base fields first, then "data" into a page model created up
 * front, so getData never returns null and holds an empty list when "data" is absent.
 */
package com.syteza.zhealthy.model.getmeasuredata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetMeasureDataResponseModel extends BaseResultResModel {
    private GetMeasureDataResponseItemModel data = new GetMeasureDataResponseItemModel();
    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if(jsonObjectData != null){
            data.parserJSONObject(jsonObjectData);
        }
    }

    public GetMeasureDataResponseItemModel getData() {
        return data;
    }
}
