/*
 * Carries one body-composition measurement for the upload request. The nested data is held as
 * already-serialized JSON. It is built either from a RyFitItemDataModel in the constructor or from
 * a HealthData record in transformModel. serialJsonObject then wraps it with the measure time,
 * device code and location.
 */
package com.syteza.zhealthy.model.commitryfit;

import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;

import org.json.JSONObject;

public class CommitRyFitRequestItemModel implements SerialJsonObject {

    /**
     * Stored as JSON, so later edits to the source model do not reach the request.
     */
    public JSONObject data;
    public long measureTime;
    public String devCode;
    public String location;

    public CommitRyFitRequestItemModel() {
    }

    public CommitRyFitRequestItemModel(RyFitItemDataModel data, long measureTime,
            String devCode, String location) {
        this.data = data.serialJsonObject();
        this.measureTime = measureTime;
        this.devCode = devCode;
        this.location = location;
    }

    @Override
    public JSONObject serialJsonObject() throws Exception {
        JSONObject jsonObj = new JSONObject();
        // putOpt drops any key whose value is null, so an unset devCode or location is left out of
        // the JSON rather than sent as null.
        jsonObj.putOpt("data", data);
        jsonObj.putOpt("measureTime", measureTime);
        jsonObj.putOpt("devCode", devCode);
        jsonObj.putOpt("location", location);
        return jsonObj;
    }

    /**
     * Fills only data and measureTime, so devCode and location keep whatever was set before.
     * Height comes from the caller, not from the HealthData record.
     */
    public void transformModel(HealthData mHealthData, double heightValue) {
        RyFitItemDataModel dataModel = new RyFitItemDataModel();
        dataModel.height = heightValue;
        dataModel.weight = mHealthData.weight;
        dataModel.fat = mHealthData.bf;
        dataModel.skinFat = mHealthData.subcutaneous_fat;
        dataModel.offalFat = mHealthData.visceral_fat;
        dataModel.muscle = mHealthData.muscle_ratio;
        dataModel.metabolism = mHealthData.bmr;
        dataModel.water = mHealthData.water;
        dataModel.bone = mHealthData.bone_mass;
        dataModel.bodyAge = mHealthData.body_age;
        dataModel.bmi = mHealthData.bmi;
        dataModel.healthIndex = mHealthData.health_index;
        data = dataModel.serialJsonObject();
        measureTime = mHealthData.start_time;
    }
}
