/*
 * Response to the set-target request. The base class parses the reply first, then "data" is kept
 * as text, empty rather than null when absent.
 */
package com.syteza.zhealthy.model.setusertargetday;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

/**
 * Des: 用户设置目标日回应实体类
 */
public class SetUserTargetDayResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        data = json.optString("data");
    }

    public String getData() {
        return data;
    }
}
