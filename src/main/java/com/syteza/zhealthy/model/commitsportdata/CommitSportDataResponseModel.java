/*
 * Parses the sport-data commit response: after the base class handles its part, the data entry is
 * kept as text, or as an empty string when missing.
 */
package com.syteza.zhealthy.model.commitsportdata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class CommitSportDataResponseModel extends BaseResultResModel {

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
