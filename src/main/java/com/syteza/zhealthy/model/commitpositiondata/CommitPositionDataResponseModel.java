/*
 * Reads the location-upload reply: the base class handles the common result fields, then "data" is
 * stored as a string, empty if absent.
 */
package com.syteza.zhealthy.model.commitpositiondata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

/**
 * 上传定位数据返回Model
 */
public class CommitPositionDataResponseModel extends BaseResultResModel {

    private String data;

    @Override
    public void parserResult(JSONObject jsonObj) {
        super.parserResult(jsonObj);
        data = jsonObj.optString("data");
    }

    public String getData() {
        return data;
    }

}
