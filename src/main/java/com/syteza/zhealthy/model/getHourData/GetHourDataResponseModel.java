/*
 * Parses the hour-data reply: after super.parserResult runs, the "data" object goes to
 * GetHourDataResponseItemModel. A missing key passes null, which that model ignores, leaving it
 * empty.
 */
package com.syteza.zhealthy.model.getHourData;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetHourDataResponseModel extends BaseResultResModel {


    private GetHourDataResponseItemModel data = new GetHourDataResponseItemModel();


    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        json.optJSONObject("data");
        data.parserJSONObject(json.optJSONObject("data"));
    }


    public GetHourDataResponseItemModel getData() {
        return data;
    }
}
