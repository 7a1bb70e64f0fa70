/*
 * Reads the commit response: after the base class parses its part, the data entry is kept as text,
 * or as an empty string when absent.
 */
package com.syteza.zhealthy.model.commitryfit;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class CommitRyFitResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject jsonResultObj) {
        super.parserResult(jsonResultObj);
        data = jsonResultObj.optString("data");
    }

    public String getData() {
        return data;
    }

}
