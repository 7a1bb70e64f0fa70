/*
 * Response to a bind-device request, keeping the "data" field as a string.
 */
package com.syteza.zhealthy.model.binddevice;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class BindDeviceResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        // optString without a default gives an empty string when "data" is missing.
        data = jsonObject.optString("data");
    }

    public String getData() {
        return data;
    }
}
