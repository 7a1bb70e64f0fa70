/*
 * Reads the server's reply to the combined upload: the base class parses the shared result fields,
 * then the "data" string is kept for callers.
 */
package com.syteza.zhealthy.model.commitalldata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class CommitAllDataResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject object) {
        super.parserResult(object);
        // optString gives an empty string, not null, when "data" is missing.
        data = object.optString("data");
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommitAllDataResponseModel{" + "data='" + data + '\'' + '}';
    }
}
