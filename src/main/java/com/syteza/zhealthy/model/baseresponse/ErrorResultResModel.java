/*
 * Response model that also keeps the raw "data" string of an error reply.
 */
package com.syteza.zhealthy.model.baseresponse;

import org.json.JSONObject;

public class ErrorResultResModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        // Runs after the base parse. A missing "data" key gives an empty string, and a null
        // jsonObject would throw here.
        data = jsonObject.optString("data", "");
    }

    public String getData() {
        return data;
    }
}
