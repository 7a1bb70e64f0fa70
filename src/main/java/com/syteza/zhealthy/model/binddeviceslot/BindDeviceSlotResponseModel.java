/*
 * Response to a bind-slot request, keeping "data" as a string.
 */
package com.syteza.zhealthy.model.binddeviceslot;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class BindDeviceSlotResponseModel extends BaseResultResModel {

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
