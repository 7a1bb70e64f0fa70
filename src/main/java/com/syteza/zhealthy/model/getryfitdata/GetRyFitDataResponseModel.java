/*
 * Parses a ryfit-data response: the base fields first, then "data" into a page model built with
 * this object, so getData is never null and its list stays empty when "data" is absent.
 */
package com.syteza.zhealthy.model.getryfitdata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetRyFitDataResponseModel extends BaseResultResModel {
    private GetRyFitDataResponseItemModel data = new GetRyFitDataResponseItemModel();

    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if (jsonObjectData != null) {
            data.parserJSONObject(jsonObjectData);
        }
    }

    public GetRyFitDataResponseItemModel getData() {
        return data;
    }


}
