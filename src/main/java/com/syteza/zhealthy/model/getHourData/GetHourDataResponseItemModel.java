/*
 * Parses the "data" object of the hour-data reply. It reads page and pageSize, then expands each
 * day entry of "dataList" into one GetHourDataResponseListItemModel per key of that day's calories
 * object. Each row takes the day string as its date and the key as its hour, and reads the same
 * key from the calories, step_cnts and activeness objects. Rows are appended to dataList, which
 * the getter returns directly.
 */
package com.syteza.zhealthy.model.getHourData;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHourDataResponseItemModel implements ParserJSONObject {
    public int pageSize, page;
    public List<GetHourDataResponseListItemModel> dataList = new ArrayList<>();
    public int getPageSize() {
        return pageSize;
    }

    public int getPage() {
        return page;
    }

    public List<GetHourDataResponseListItemModel> getDataList() {
        return dataList;
    }

    @Override
    public void parserJSONObject(JSONObject json) {
        // A null object leaves page, pageSize and dataList as they were.
        if (json != null) {
            // optInt yields 0 when the key is missing.
            page = json.optInt("page");
            pageSize = json.optInt("pageSize");
            JSONArray list = json.optJSONArray("dataList");

            // getJSONObject throws JSONException when an element is not an object; that stops the
            // loop, and rows added before it stay in dataList.
            try {
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject jsonObject = list.getJSONObject(i);
                    JSONObject calories = jsonObject.optJSONObject("calories");
                    JSONObject step_cnts = jsonObject.optJSONObject("step_cnts");
                    JSONObject activeness = jsonObject.optJSONObject("activeness");
                    // A day without a non-empty calories object produces no rows, even if it has
                    // steps or activeness.
                    if (calories == null || calories.length() <= 0) {
                        continue;
                    }
                    Iterator<String> keys = calories.keys();

                    while (keys.hasNext()) {
                        String hourKey = keys.next();
                        GetHourDataResponseListItemModel model = new GetHourDataResponseListItemModel();
                        model.setDate(jsonObject.optString("day"));
                        model.setHour(Integer.parseInt(hourKey));
                        // optInt drops the fraction of a decimal value (12.7 becomes 12), even
                        // though the row stores calories as a double.
                        model.setCalories(calories.optInt(hourKey));
                        if (step_cnts != null)
                            model.setStep_cnts(step_cnts.optInt(hourKey));
                        if (activeness != null)
                            model.setActiveness(activeness.optInt(hourKey));
                        dataList.add(model);
                    }

                }
            } catch (JSONException e) {

            }
        }

    }


}
