/*
 * Response to the user-bind request. The base class parses the reply, then "data" is kept as text,
 * empty when absent.
 */
package com.syteza.zhealthy.model.userbind;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

/**
 * Des: 用户绑定回应实体类
 */
public class UserBindResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        data = json.optString("data");
    }

    public String getData() {
        return data;
    }


    /**
     * Prints only data and leaves out super.toString(), so nothing the base class holds appears in
     * the output.
     */
    @Override
    public String toString() {
        return "UserBindResponseModel{" +
                "data='" + data + '\'' +
                '}';
    }



}
