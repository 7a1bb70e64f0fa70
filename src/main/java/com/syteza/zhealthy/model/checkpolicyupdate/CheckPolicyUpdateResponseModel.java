/*
 * Parses a policy-check response: after the base fields it reads the status fields and, when
 * present, the nested "data" object. That object goes to a CheckPolicyUpdateResponseItemModel.
 * getData returns null when the response carried no item.
 */
package com.syteza.zhealthy.model.checkpolicyupdate;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class CheckPolicyUpdateResponseModel extends BaseResultResModel {

    private String errorMessage;
    private String timestamp;
    private int accessInterval;
    private boolean hasUpdate;
    private CheckPolicyUpdateResponseItemModel data;

    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        errorMessage = jsonObject.optString("errorMessage", "");
        timestamp = jsonObject.optString("timestamp", "");
        accessInterval = jsonObject.optInt("accessInterval",0);
        hasUpdate = jsonObject.optBoolean("hasUpdate", false);
        // optJSONObject gives null when "data" is missing or is not an object.
        JSONObject jsonItemModel = jsonObject.optJSONObject("data");
        if(jsonItemModel != null){
            data = new CheckPolicyUpdateResponseItemModel();
            data.parserJSONObject(jsonItemModel);
        }else{
            // Reset on purpose, so parsing into a reused instance does not keep the item from an
            // earlier response.
            data = null;
        }
    }

    public CheckPolicyUpdateResponseItemModel getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CheckPolicyUpdateResponseModel{" +
                "errorMessage='" + errorMessage + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", accessInterval=" + accessInterval +
                ", hasUpdate=" + hasUpdate +
                ", data=" + data +
                '}';
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getAccessInterval() {
        return accessInterval;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }
}
