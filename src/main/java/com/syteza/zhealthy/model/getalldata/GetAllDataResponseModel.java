/*
 * Turns the reply of the fetch-everything call into typed lists of measure, band sensor, sport,
 * user, target, device, position and hour data. parserResult reads the "data" object. For each
 * array present, it builds one item per element by handing that element to the item's own
 * parserJSONObject. Hour data gets extra work: each day entry is expanded into one row per hour
 * key in originHourData, and rows sharing a date and hour are then merged into hourData. Two
 * helpers pick the user and target entries with the largest update time, and the getters return
 * the lists directly.
 */
package com.syteza.zhealthy.model.getalldata;

import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataItemRequestModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataResponseListItemModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoResponseItemModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseItemModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseItemModel;
import com.syteza.zhealthy.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部数据接口返回的数据格式
 */

public class GetAllDataResponseModel extends BaseResultResModel {
    private static final String UID = "uid";
    // 测量数据
    private List<GetMeasureDataResponseDataListItemModel> measureData = new ArrayList<>();
    // 获取手环实时数据接口返回的数据格式
    private List<GetRyFitDataResponseDataListItemModel> ryfitData = new ArrayList<>();
    // 获取日运动数据接口返回的数据格式
    private List<GetSportDataResponseDataListItemModel> sportData = new ArrayList<>();
    // 获取小时数据数据接口返回的数据格式
    private List<GetHourDataResponseListItemModel> hourData = new ArrayList<>();
    // 获取小时数据数据接口返回的数据格式
    private List<GetHourDataResponseListItemModel> originHourData = new ArrayList<>();
    private List<GetUserInfoResponseItemModel> userData = new ArrayList<>();
    private List<GetUserTargetDayResponseItemModel> targetData = new ArrayList<>();
    private List<GetDeviceInfoResponseItemModel> deviceData = new ArrayList<>();
    /**
     * Filled from the "positionData" array of the reply.
     */
    private List<CommitPositionDataItemRequestModel> locationData = new ArrayList<>();

    /**
     * Runs the base parsing first. If "data" is missing or is not an object, every list keeps its
     * current contents.
     */
    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        JSONObject js = json.optJSONObject("data");
        if (js != null) {

            // 日常测量数据
            JSONArray measureDataJson = js.optJSONArray("measureData");
            // A missing array leaves its list untouched. optJSONObject(i) gives null for an
            // element that is not an object, and that null is passed on to the item parser.
            if (measureDataJson != null) {
                for (int i = 0; i < measureDataJson.length(); i++) {
                    GetMeasureDataResponseDataListItemModel item = new GetMeasureDataResponseDataListItemModel();
                    item.parserJSONObject(measureDataJson.optJSONObject(i));
                    measureData.add(item);
                }
            }

            // 手环传感器数据
            JSONArray ryfitDataJson = js.optJSONArray("ryfitData");
            if (ryfitDataJson != null) {
                for (int i = 0; i < ryfitDataJson.length(); i++) {
                    GetRyFitDataResponseDataListItemModel item = new GetRyFitDataResponseDataListItemModel();
                    item.parserJSONObject(ryfitDataJson.optJSONObject(i));
                    ryfitData.add(item);
                }
            }

            // 用户运动数据
            JSONArray sportDataJson = js.optJSONArray("sportData");
            if (sportDataJson != null) {
                for (int i = 0; i < sportDataJson.length(); i++) {
                    GetSportDataResponseDataListItemModel item = new GetSportDataResponseDataListItemModel();
                    item.parserJSONObject(sportDataJson.optJSONObject(i));
                    sportData.add(item);
                }
            }

            // user信息
            JSONArray userDataJson = js.optJSONArray("userData");
            if (userDataJson != null) {
                for (int i = 0; i < userDataJson.length(); i++) {
                    GetUserInfoResponseItemModel item = new GetUserInfoResponseItemModel();
                    item.parserJSONObject(userDataJson.optJSONObject(i));
                    userData.add(item);
                }
            }
            JSONArray targetDataJson = js.optJSONArray("targetData");
            if (targetDataJson != null) {
                for (int i = 0; i < targetDataJson.length(); i++) {
                    GetUserTargetDayResponseItemModel item = new GetUserTargetDayResponseItemModel();
                    item.parserJSONObject(targetDataJson.optJSONObject(i));
                    targetData.add(item);
                }
            }
            JSONArray deviceDataJson = js.optJSONArray("deviceData");
            if (deviceDataJson != null) {
                for (int i = 0; i < deviceDataJson.length(); i++) {
                    GetDeviceInfoResponseItemModel item = new GetDeviceInfoResponseItemModel();
                    item.parserJSONObject(deviceDataJson.optJSONObject(i));
                    deviceData.add(item);
                }
            }
            // The reply key is "positionData", while the list and getter use the name location.
            JSONArray locationDataJson = js.optJSONArray("positionData");
            if (locationDataJson != null) {
                for (int i = 0; i < locationDataJson.length(); i++) {
                    CommitPositionDataItemRequestModel item = new CommitPositionDataItemRequestModel();
                    item.parserJSONObject(locationDataJson.optJSONObject(i));
                    locationData.add(item);
                }
            }
            // 小时数据
            JSONArray hourDataJson = js.optJSONArray("hourData");
            if (hourDataJson != null) {

                // Only the two hour lists are reset, so parsing again on the same instance
                // replaces the hour data but appends to every other list.
                originHourData.clear();
                hourData.clear();
                // getJSONObject throws JSONException when an element is not an object, and that
                // ends the whole hour block. Rows gathered so far stay in originHourData, but the
                // merge below never runs, so hourData stays empty.
                try {
                    for (int i = 0; i < hourDataJson.length(); i++) {
                        JSONObject jsonObject = hourDataJson.getJSONObject(i);
                        JSONObject calories = jsonObject.optJSONObject("calories");
                        JSONObject step_cnts = jsonObject.optJSONObject("step_cnts");
                        JSONObject activeness = jsonObject.optJSONObject("activeness");
                        // The keys of calories alone decide which hours exist; a day without a
                        // non-empty calories object yields no rows.
                        if (calories == null || calories.length() <= 0) {
                            continue;
                        }
                        Iterator<String> keys = calories.keys();

                        while (keys.hasNext()) {
                            String hourKey = keys.next();
                            GetHourDataResponseListItemModel model = new GetHourDataResponseListItemModel();
                            // Each row takes the device fields of its day entry through the
                            // inherited parserDeviceData.
                            model.parserDeviceData(jsonObject);
                            String day = jsonObject.optString("day");
                            // The day string is parsed and re-formatted through the Utils helpers,
                            // and the merge below compares these re-formatted strings.
                            Date date = Utils.getDateFromYMDMinusString(day);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            model.setDate(Utils.getDateStringOther(cal.getTimeInMillis()));
                            model.setHour(Integer.parseInt(hourKey));
                            // optDouble keeps fractional calories, unlike the optInt used in
                            // GetHourDataResponseItemModel.
                            model.setCalories(calories.optDouble(hourKey));
                            // An hour missing from step_cnts or activeness reads as 0 through
                            // optInt. A missing object leaves the field at its default of 0.
                            if (step_cnts != null)
                                model.setStep_cnts(step_cnts.optInt(hourKey));
                            if (activeness != null)
                                model.setActiveness(activeness.optInt(hourKey));
                            originHourData.add(model);
                        }

                    }
                    // leftData holds the rows not yet merged. For each original row still present
                    // in it, every row with that date and hour is gathered, folded into one merged
                    // row and removed from leftData. Later rows of the same hour then fail the
                    // contains test and are skipped. The result is one hourData row per distinct
                    // date and hour, in order of first appearance.
                    List<Integer> deleteIndex = new ArrayList<>();
                    List<GetHourDataResponseListItemModel> leftData = new ArrayList<>();
                    leftData.addAll(originHourData);
                    for (GetHourDataResponseListItemModel item : originHourData) {
                        deleteIndex.clear();
                        String tmpDate = item.getDate();
                        int tmpHour = item.getHour();
                        // contains goes through the model's equals, which compares only date and
                        // hour.
                        if (leftData.contains(item)) {
                            for (int i = 0; i < leftData.size(); i++) {
                                GetHourDataResponseListItemModel item1 = leftData.get(i);
                                // Indices are collected in ascending order, which the removal loop
                                // below depends on.
                                if (tmpDate.equals(item1.getDate()) && tmpHour == item1.getHour()) {
                                    deleteIndex.add(i);
                                }
                            }
                            // merged starts with zero calories and steps, so each maximum is taken
                            // against 0 first, and activeness becomes 1 if any source row has 1,
                            // else 0. Example: for hour 8, the rows (120.5 cal, 300 steps,
                            // activeness 0) and (98.0, 450, 1) merge into (120.5, 450, 1). Only
                            // date, hour, calories, steps and activeness are set on it, so device
                            // fields of the source rows are not carried over.
                            GetHourDataResponseListItemModel merged = new GetHourDataResponseListItemModel();
                            if (deleteIndex.size() > 0) {
                                for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                                    double mergedCalories = merged.getCalories();
                                    double leftDataCalories = leftData.get(deleteIndex.get(i)).getCalories();
                                    int mergedStepCount = merged.getStep_cnts();
                                    int leftDataStepCount = leftData.get(deleteIndex.get(i)).getStep_cnts();
                                    merged.setCalories(leftDataCalories > mergedCalories ? leftDataCalories : mergedCalories);
                                    merged.setStep_cnts(leftDataStepCount > mergedStepCount ? leftDataStepCount : mergedStepCount);
                                    merged.setActiveness(merged.getActiveness() == 1 || leftData.get(deleteIndex.get(i)).getActiveness() == 1 ? 1 : 0);
                                    merged.setDate(leftData.get(deleteIndex.get(i)).getDate());
                                    merged.setHour(leftData.get(deleteIndex.get(i)).getHour());
                                }
                                hourData.add(merged);
                                // remove by position, highest index first
                                for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                                    // intValue() selects remove(int index); passing the Integer
                                    // itself would call remove(Object) and look for an equal
                                    // element instead. Going from the highest index down keeps the
                                    // lower indices valid after each removal.
                                    leftData.remove(deleteIndex.get(i).intValue());
                                }
                            } else {
                                hourData.add(item);
                            }
                        }
                    }

                } catch (JSONException e) {

                }
            }


        }
    }


    public List<GetMeasureDataResponseDataListItemModel> getMeasureData() {
        return measureData;
    }

    public List<GetRyFitDataResponseDataListItemModel> getRyfitData() {
        return ryfitData;
    }

    public List<GetSportDataResponseDataListItemModel> getSportData() {
        return sportData;
    }

    /**
     * Returns the merged rows. The unmerged originHourData has no getter and appears only in
     * toString.
     */
    public List<GetHourDataResponseListItemModel> getHourData() {
        return hourData;
    }

    public List<GetUserInfoResponseItemModel> getUserData() {
        return userData;
    }

    public List<GetUserTargetDayResponseItemModel> getTargetData() {
        return targetData;
    }

    public List<GetDeviceInfoResponseItemModel> getDeviceData() {
        return deviceData;
    }

    public List<CommitPositionDataItemRequestModel> getLocationData() {
        return locationData;
    }

    /**
     * Returns the user entry with the largest update time, or null when none was parsed. On a tie
     * the earliest entry wins, because the comparison is strict. Example: update times 5, 9, 9
     * select the entry at index 1.
     */
    public GetUserInfoResponseItemModel getNewestUpdateUserItem() {
        if (userData == null || userData.isEmpty()) {
            return null;
        } else {
            GetUserInfoResponseItemModel resultItem = userData.get(0);
            for (int i = 0; i < userData.size(); i++) {
                if (userData.get(i).getUpdatetime() > resultItem.getUpdatetime()) {
                    resultItem = userData.get(i);
                }
            }
            return resultItem;
        }
    }

    /**
     * Same selection as getNewestUpdateUserItem, applied to the target entries: largest update
     * time, earliest on a tie, null when the list is empty.
     */
    public GetUserTargetDayResponseItemModel getNewestUpdateTargetItem() {
        if (targetData == null || targetData.isEmpty()) {
            return null;
        } else {
            GetUserTargetDayResponseItemModel resultItem = targetData.get(0);
            for (int i = 0; i < targetData.size(); i++) {
                if (targetData.get(i).getUpdatetime() > resultItem.getUpdatetime()) {
                    resultItem = targetData.get(i);
                }
            }
            return resultItem;
        }
    }


    @Override
    public String toString() {
        return "GetAllDataResponseModel{" +
                "measureData=" + measureData.toString() +
                ", ryfitData=" + ryfitData.toString() +
                ", sportData=" + sportData.toString() +
                ", hourData=" + hourData.toString() +
                ", originHourData=" + originHourData.toString() +
                ", userData=" + userData.toString() +
                ", targetData=" + targetData.toString() +
                ", deviceData=" + deviceData.toString() +
                ", locationData=" + locationData.toString() +
                '}';
    }
}
