/*
 * Holds one hour's calories, steps and activeness for a date and hour. transformModel fills it
 * from a HourDataInfo, and serialJsonObject writes it as one JSON object for the hour-upload
 * array.
 */
package com.syteza.zhealthy.model.commithourdata;

import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.model.baserequest.SerialJsonObject;
import com.syteza.zhealthy.util.Utils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 上传小时数据请求单元Model
 */
public class CommitHourDataRequestItemModel implements SerialJsonObject {

    public double calorie;

    public long step;

    public int hour;

    public String date;

    public int activeness;


    @Override
    public JSONObject serialJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.putOpt("calorie", calorie);
        jsonObject.putOpt("step", step);
        jsonObject.putOpt("hour", hour);
        jsonObject.putOpt("date", date);
        jsonObject.putOpt("activeness",activeness);

        return jsonObject;
    }

    public void transformModel(HourDataInfo hourDataInfo) {
        calorie = hourDataInfo.currentHourCalorie;
        step = hourDataInfo.currentHourStepCount;

        hour = hourDataInfo.hour;

        // The stored date is parsed with Utils.getDateFromYMDString and reformatted by
        // Utils.getDateString, so the uploaded string takes the latter's format.
        Calendar cal = Calendar.getInstance();
        cal.setTime(Utils.getDateFromYMDString(hourDataInfo.date));

        date = Utils.getDateString(cal.getTimeInMillis());
        activeness = hourDataInfo.activeness;
    }
}
