/*
 * Parses one page of measure-data results: page, pageSize and each "dataList" object as an item
 * appended to the list that getDataList returns directly.
 */
package com.syteza.zhealthy.model.getmeasuredata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMeasureDataResponseItemModel implements ParserJSONObject {
    private int page;//第几页
    private int pageSize;
    /**
     * Created empty and never cleared, so parsing twice on one instance appends to the earlier
     * entries.
     */
    private List<GetMeasureDataResponseDataListItemModel> dataList = new ArrayList<>();

    @Override
    public void parserJSONObject(JSONObject data) {
        if(data != null){
            page  = data.optInt("page",0);
            pageSize = data.optInt("pageSize",0);
            JSONArray arrayList = data.optJSONArray("dataList");
            if(arrayList != null){
                // getJSONObject throws when an element is not an object, and the catch sits
                // outside the loop, so parsing stops there while items already added stay; a
                // five-element array whose third element is a number yields two items.
                try {
                    for(int i = 0;i<arrayList.length();i++){
                        GetMeasureDataResponseDataListItemModel getMeasureDataResponseDataListItemModel = new GetMeasureDataResponseDataListItemModel();
                        getMeasureDataResponseDataListItemModel.parserJSONObject(arrayList.getJSONObject(i));
                        dataList.add(getMeasureDataResponseDataListItemModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<GetMeasureDataResponseDataListItemModel> getDataList() {
        return dataList;
    }
}
