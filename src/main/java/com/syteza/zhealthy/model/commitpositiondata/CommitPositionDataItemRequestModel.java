/*
 * Represents one location segment of a sport session: sport ID, segment index, action, positioning
 * and sport types, start and stop times, duration, distance, coordinates and description.
 * transformModel copies it from a LocationDataInfo, and serialJsonObject writes it out.
 * parserJSONObject reads it back using the same keys, so an item can round-trip through JSON. The
 * request model collects these items into its dataList array.
 */
package com.syteza.zhealthy.model.commitpositiondata;

import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;
import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

/**
 * 上传定位数据子Item请求model
 */
public class CommitPositionDataItemRequestModel implements SerialJsonObject,ParserJSONObject{

    public long sportId;
    public int dataIndex;
    public int actionType;
    public int positioningType;
    public int sportType;
    public long stime;
    public long etime;
    public long duration;
    public double distance;
    public String coordinates;
    public String description;

    @Override
    public JSONObject serialJsonObject() throws Exception {

        JSONObject jsonObject = new JSONObject();

        // putOpt skips null values, so a null coordinates or description is omitted from the
        // object. A NaN or infinite distance makes it throw a JSONException instead.
        jsonObject.putOpt("sportId", sportId);
        jsonObject.putOpt("dataIndex", dataIndex);
        jsonObject.putOpt("actionType", actionType);
        jsonObject.putOpt("positioningType", positioningType);
        jsonObject.putOpt("sportType", sportType);
        jsonObject.putOpt("stime", stime);
        jsonObject.putOpt("etime", etime);
        jsonObject.putOpt("duration", duration);
        jsonObject.putOpt("distance", distance);
        jsonObject.putOpt("coordinates", coordinates);
        jsonObject.putOpt("description", description);

        return jsonObject;
    }

    public void transformModel(LocationDataInfo locationDataInfo){
        sportId = locationDataInfo.getSportId();
        dataIndex = locationDataInfo.getDataIndex();
        actionType = locationDataInfo.getActionType();
        positioningType = locationDataInfo.getPositioningType();
        sportType = locationDataInfo.getSportType();
        // Start and stop times map to the shorter stime and etime keys. duration is copied as
        // given, not recomputed from them.
        stime = locationDataInfo.getStartTime();
        etime = locationDataInfo.getStopTime();
        duration = locationDataInfo.getDuration();
        distance = locationDataInfo.getDistance();
        coordinates = locationDataInfo.getCoordinates();
        description = locationDataInfo.getDescription();
    }

    /**
     * A null object leaves all fields unchanged. Missing keys give 0 for numbers and an empty
     * string for text.
     */
    @Override
    public void parserJSONObject(JSONObject jsonData) {
        // After a round trip, a null coordinates becomes "": serialJsonObject omitted it and
        // optString then supplies the empty default. An omitted distance likewise comes back as
        // 0.0.
        if (jsonData != null){
            sportId = jsonData.optLong("sportId");
            dataIndex = jsonData.optInt("dataIndex");
            actionType = jsonData.optInt("actionType");
            positioningType = jsonData.optInt("positioningType");
            sportType = jsonData.optInt("sportType");
            stime = jsonData.optLong("stime");
            etime = jsonData.optLong("etime");
            duration = jsonData.optLong("duration");
            distance = jsonData.optDouble("distance", 0);
            coordinates = jsonData.optString("coordinates");
            description = jsonData.optString("description");
        }
    }

    @Override
    public String toString() {
        return "CommitPositionDataItemRequestModel{" +
                "sportId=" + sportId +
                ", dataIndex=" + dataIndex +
                ", actionType=" + actionType +
                ", positioningType=" + positioningType +
                ", sportType=" + sportType +
                ", stime=" + stime +
                ", etime=" + etime +
                ", duration=" + duration +
                ", distance=" + distance +
                ", coordinates='" + coordinates + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
