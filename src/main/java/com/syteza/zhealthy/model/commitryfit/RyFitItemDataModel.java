/*
 * Holds the body-composition values of one measurement and maps them to and from a flat JSON
 * object. The keys match in both directions, so for finite values the output of serialJsonObject
 * read back by parserJSONObject restores the same fields. CommitRyFitRequestItemModel builds one
 * of these and embeds its JSON as the item's data.
 */
package com.syteza.zhealthy.model.commitryfit;

import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;
import com.syteza.zhealthy.model.baseresponse.ParserJSONObject;

import org.json.JSONObject;

public class RyFitItemDataModel implements SerialJsonObject, ParserJSONObject {

    public double weight;
    public double height;
    public double fat;
    public double skinFat;
    public double offalFat;
    public double muscle;
    public double metabolism;
    public double water;
    public double bone;
    /**
     * The only integer value; parsing reads it with optInt, which drops any fraction, so 35.7
     * comes back as 35.
     */
    public int bodyAge;
    public double bmi;
    public double healthIndex;

    public RyFitItemDataModel() {
    }

    public RyFitItemDataModel(double weight, double height, double fat, double skinFat,
            double offalFat,
            double muscle, double metabolism, double water, double bone, int bodyAge, double bmi,
            double healthIndex) {
        super();
        this.weight = weight;
        this.height = height;
        this.fat = fat;
        this.skinFat = skinFat;
        this.offalFat = offalFat;
        this.muscle = muscle;
        this.metabolism = metabolism;
        this.water = water;
        this.bone = bone;
        this.bodyAge = bodyAge;
        this.bmi = bmi;
        this.healthIndex = healthIndex;
    }

    @Override
    public JSONObject serialJsonObject() {
        JSONObject jsonObj = new JSONObject();
        // org.json rejects NaN and infinite numbers, so such a value throws here. The exception is
        // swallowed and the object is returned holding only the keys put before it.
        try {
            jsonObj.putOpt("weight", weight);
            jsonObj.putOpt("height", height);
            jsonObj.putOpt("fat", fat);
            jsonObj.putOpt("skinFat", skinFat);
            jsonObj.putOpt("offalFat", offalFat);
            jsonObj.putOpt("muscle", muscle);
            jsonObj.putOpt("metabolism", metabolism);
            jsonObj.putOpt("water", water);
            jsonObj.putOpt("bone", bone);
            jsonObj.putOpt("bmi", bmi);
            jsonObj.putOpt("bodyAge", bodyAge);
            jsonObj.putOpt("healthIndex", healthIndex);
        } catch (Exception e) {
        }
        return jsonObj;
    }

    @Override
    public void parserJSONObject(JSONObject jsonObj) {
        // A null object leaves every field at its current value.
        if (jsonObj == null) {
            return;
        }
        // Each missing or non-numeric key falls back to 0 and overwrites the field, so parsing a
        // partial object resets the values it lacks.
        height = jsonObj.optDouble("height", 0);
        weight = jsonObj.optDouble("weight", 0);
        fat = jsonObj.optDouble("fat", 0);
        skinFat = jsonObj.optDouble("skinFat", 0);
        offalFat = jsonObj.optDouble("offalFat", 0);
        muscle = jsonObj.optDouble("muscle", 0);
        metabolism = jsonObj.optDouble("metabolism", 0);
        water = jsonObj.optDouble("water", 0);
        bone = jsonObj.optDouble("bone", 0);
        bodyAge = jsonObj.optInt("bodyAge", 0);
        bmi = jsonObj.optDouble("bmi", 0);
        healthIndex = jsonObj.optDouble("healthIndex", 0);
        // Logs all parsed values at once, after every field has been assigned.
        L.d("ryfit", toString());
    }

    @Override
    public String toString() {
        return "RyFitItemDataModel{" +
                "height=" + height +
                ", weight=" + weight +
                ", fat=" + fat +
                ", skinFat=" + skinFat +
                ", offalFat=" + offalFat +
                ", muscle=" + muscle +
                ", metabolism=" + metabolism +
                ", water=" + water +
                ", bone=" + bone +
                ", bodyAge=" + bodyAge +
                ", healthIndex=" + healthIndex +
                ", bmi=" + bmi +
                '}';
    }
}
