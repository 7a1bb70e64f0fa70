/*
 * Response model holding a preferred value and a fallback value, each read as a string.
 */
package com.syteza.zhealthy.model.checkpolicyupdate;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class PolicyUrlResponseModel extends BaseResultResModel {

    //优先使用
    private String priority;
    //备选使用
    private String another;

    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        // When the key is missing, the fixed fallback strings are used instead of an empty string,
        // so the getters do not return null after a parse.
        this.priority = jsonObject.optString("priority","0-4");
        this.another = jsonObject.optString("another","8-12");
    }

    public String getPriority() {
        return priority;
    }

    public String getAnother() {
        return another;
    }
}
