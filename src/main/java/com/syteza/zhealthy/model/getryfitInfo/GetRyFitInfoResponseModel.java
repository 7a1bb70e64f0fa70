/*
 * Parses a ryfit-info response: the base fields first, then the "data" object into the item
 * created with the model, so getData never returns null.
 */
package com.syteza.zhealthy.model.getryfitInfo;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;

import org.json.JSONObject;

    public class GetRyFitInfoResponseModel extends BaseResultResModel {
        private GetRyFitInfoResponseItemModel data = new GetRyFitInfoResponseItemModel();

        @Override
        public void parserResult(JSONObject jsonObject) {
            super.parserResult(jsonObject);
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            if (jsonObjectData != null) {
                GetRyFitInfoResponseItemModel ryfitInfo = new GetRyFitInfoResponseItemModel();
                // The item is parsed in place; with no "data" object, its date and suggestions
                // stay null and its index stays 0.
                data.parserJSONObject(jsonObjectData);
            }
        }

        public GetRyFitInfoResponseItemModel getData() {
            return data;
        }
    }
