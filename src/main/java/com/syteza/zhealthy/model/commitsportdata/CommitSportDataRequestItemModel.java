/*
 * Maps one sports session to the JSON item sent in a sport-data upload. transformModel copies a
 * SportsDataInfo record into the fields. serialJsonObject writes them under the server's keys,
 * several of which differ from the field names: type goes out as sport_name and duration as
 * during.
 */
package com.syteza.zhealthy.model.commitsportdata;

import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;
import com.syteza.zhealthy.util.Utils;

import org.json.JSONObject;

public class CommitSportDataRequestItemModel implements SerialJsonObject {

    public int type;
    public int auto;

    public double calorie;
    public long stime;
    public long etime;
    public long step_cnt;
    public double distance;
    public int times;
    public double speed;
    public String pace;
    public int step_freq;
    public long subId;
    public double upHeight;
    public double downHeight;
    public long duration;
    public String heartRate;
    public JSONObject ext;

    public String date;
    public long record_time;

    public CommitSportDataRequestItemModel() {
    }

    @Override
    public JSONObject serialJsonObject() throws Exception {
        JSONObject jsonOBj = new JSONObject();
        jsonOBj.putOpt("sport_name", type);
        jsonOBj.putOpt("auto", auto);
        jsonOBj.putOpt("stime", stime);
        jsonOBj.putOpt("etime", etime);
        jsonOBj.putOpt("during", duration);
        jsonOBj.putOpt("step_cnt", step_cnt);
        jsonOBj.putOpt("distance", distance);
        jsonOBj.putOpt("times", times);
        // subId is always sent as 0, whatever the field holds.
        jsonOBj.putOpt("subId", 0);
        jsonOBj.putOpt("speed", speed);//速度
        // putOpt omits the key when pace is null; the same holds for heartRate and ext below.
        jsonOBj.putOpt("pace", pace);//配速
        jsonOBj.putOpt("step_freq", step_freq);
        jsonOBj.putOpt("calorie", calorie);
        jsonOBj.putOpt("upHeight", upHeight);
        jsonOBj.putOpt("downHeight", downHeight);
        jsonOBj.putOpt("heartRate", heartRate);
        jsonOBj.putOpt("ext", ext);
        // record_time and date both come from stime here, not from the fields of the same names.
        jsonOBj.putOpt("record_time", stime);
        jsonOBj.putOpt("date", Utils.getDateString(stime));
        return jsonOBj;
    }

    /**
     * 根据带过来的参数来装配实体实例数据
     *
     * @param sportDataInfo
     */
    public void transformModel(SportsDataInfo sportDataInfo) {
        this.type = sportDataInfo.type;
        this.auto = sportDataInfo.auto;
        this.calorie = sportDataInfo.calories;
        this.stime = sportDataInfo.startTime;
        this.etime = sportDataInfo.endTime;
        // If stepCount is floating-point, the cast drops the fraction, e.g. 1234.9 becomes 1234.
        this.step_cnt = (long) sportDataInfo.stepCount;
        this.distance = sportDataInfo.distance;
        this.times = sportDataInfo.times;
        this.speed = sportDataInfo.avgVelocity;
        this.pace = sportDataInfo.pace;
        this.upHeight = sportDataInfo.upHeight;
        this.duration = sportDataInfo.duration;
        this.downHeight = sportDataInfo.downHeight;
        this.heartRate = sportDataInfo.heartRate;
        // ext is reset to an empty object on every call, so it serializes as {}.
        this.ext = new JSONObject();
        // Must follow the stime assignment above, since the date is computed from the new start
        // time.
        this.date = Utils.getDateString(stime);
    }
}
