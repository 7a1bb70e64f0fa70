/*
 * Response to the add-experience request. parserResult lets the base class parse the reply first,
 * then keeps "data" as text, which is empty when absent because optString is used. toString adds
 * that text to the base class's own output.
 */
package com.syteza.zhealthy.model.increxp;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

/**
 * Des: 添加经验回应实体类
 */
public class IncrExpResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        data = json.optString("data");
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "IncrExpResponseModel{" +
                super.toString() +
                "data='" + data + '\'' +
                '}';
    }
}
