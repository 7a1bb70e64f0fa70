/*
 * Parses a device-info response: the base fields first, then the "data" object into an item
 * created up front, so getData never returns null.
 */
package com.syteza.zhealthy.model.getdeviceinfo;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

public class GetDeviceInfoResponseModel extends BaseResultResModel {
    private GetDeviceInfoResponseItemModel data = new GetDeviceInfoResponseItemModel();
    @Override
    public void parserResult(JSONObject jsonObject) {
        super.parserResult(jsonObject);
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        // If "data" is absent or not an object, the item is never parsed and its strings stay null
        // rather than empty.
        if(jsonObjectData != null){
            data.parserJSONObject(jsonObjectData);
        }
    }

    public GetDeviceInfoResponseItemModel getData() {
        return data;
    }
}
