/*
 * Holds one ryfit result (a date, an integer index and a suggestions text), filled from JSON by
 * parserJSONObject and read back through getters.
 */
package com.syteza.zhealthy.model.getryfitInfo;

import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

public class GetRyFitInfoResponseItemModel implements ParserJSONObject {
    private String date;//日期	时间，秒单位
    private int ryfitIndex;//人体指数
    private String suggestions;//建议

    public String getDate() {
        return date;
    }

    public int getRyfitIndex() {
        return ryfitIndex;
    }

    public String getSuggestions() {
        return suggestions;
    }

    @Override
    public void parserJSONObject(JSONObject ryfitIndexObj) {
        // Null input assigns nothing, leaving both strings null and the index 0; otherwise missing
        // keys become "" or 0.
        if(ryfitIndexObj != null){
            // date is read as text, so a numeric value such as 1600 arrives as "1600".
            date = ryfitIndexObj.optString("date","");
            ryfitIndex = ryfitIndexObj.optInt("ryfitIndex", 0);
            suggestions = ryfitIndexObj.optString("suggestions","");
        }
    }

    @Override
    public String toString() {
        return "GetRyFitInfoResponseItemModel{" +
                "date='" + date + '\'' +
                ", ryfitIndex=" + ryfitIndex +
                ", suggestions='" + suggestions + '\'' +
                '}';
    }
}
