/*
 * Parses one page of ryfit-data results: page, pageSize and each "dataList" object as an entry
 * appended to the list that getDataList hands out without copying.
 */
package com.syteza.zhealthy.model.getryfitdata;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRyFitDataResponseItemModel implements ParserJSONObject {
    private int page;//第几页
    private int pageSize;
    /**
     * Never cleared, so a second parse on the same instance adds to the entries from the first.
     */
    private List<GetRyFitDataResponseDataListItemModel> dataList = new ArrayList<>();

    @Override
    public void parserJSONObject(JSONObject data) {
        if(data != null){
            page  = data.optInt("page",0);
            pageSize = data.optInt("pageSize",0);
            JSONArray arrayList = data.optJSONArray("dataList");
            if(arrayList != null){
                // One try wraps the whole loop: when getJSONObject meets a non-object element it
                // throws, the rest of the array is skipped and earlier entries stay, so [obj, obj,
                // 5, obj] yields two entries.
                try {
                    for(int i = 0;i<arrayList.length();i++){
                        GetRyFitDataResponseDataListItemModel getRyfitDataResponseDataListItemModel = new GetRyFitDataResponseDataListItemModel();
                        getRyfitDataResponseDataListItemModel.parserJSONObject(arrayList.getJSONObject(i));
                        dataList.add(getRyfitDataResponseDataListItemModel);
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

    public List<GetRyFitDataResponseDataListItemModel> getDataList() {
        return dataList;
    }
}
