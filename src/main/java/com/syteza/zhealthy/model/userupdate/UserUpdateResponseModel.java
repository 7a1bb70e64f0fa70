/*
 * Response to the profile-update request. The base class parses the reply, then "data" is kept as
 * text, empty when absent.
 */
package com.syteza.zhealthy.model.userupdate;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

/**
 * Des: 更新用户信息回应实体类
 */
public class UserUpdateResponseModel extends BaseResultResModel {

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
