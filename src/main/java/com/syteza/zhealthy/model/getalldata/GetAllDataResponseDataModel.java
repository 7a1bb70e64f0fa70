/*
 * After super.parserResult runs, stores the value under "data" as a string. Through optString, a
 * nested object or array comes back as its JSON text.
 */
package com.syteza.zhealthy.model.getalldata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetAllDataResponseDataModel extends BaseResultResModel {
    private String data;
    @Override
    public void parserResult(JSONObject json){
        super.parserResult(json);
        if(json!=null){
            json.optJSONObject("measureData");
        }
        data =json.optString("data");

    }

    public String getData() {
        return data;
    }
}
