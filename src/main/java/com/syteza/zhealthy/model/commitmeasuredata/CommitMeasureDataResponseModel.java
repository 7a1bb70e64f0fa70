/*
 * Reads the measurement-upload reply: common result fields via the base class, then "data" as a
 * string, empty if the key is missing.
 */
package com.syteza.zhealthy.model.commitmeasuredata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class CommitMeasureDataResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject jsonObj) {
        super.parserResult(jsonObj);
        data = jsonObj.optString("data");
    }

    public String getData() {
        return data;
    }
}
