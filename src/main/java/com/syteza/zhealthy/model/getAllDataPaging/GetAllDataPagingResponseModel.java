/*
 * Turns one page of an all-data reply into typed lists. parserResult reads the paging fields of
 * the "data" object, then parses each array or object into its own list of item models. Hourly
 * values arrive per day as objects keyed by hour: each key becomes one record in originHourData,
 * and records that share a date and hour are folded into hourData, keeping the larger calories and
 * step count. addAll appends another page's lists onto this one, so a caller can gather pages into
 * one model. getNewestUpdateUserItem and getNewestUpdateTargetItem then pick the entries with the
 * highest updatetime.
 */
package com.syteza.zhealthy.model.getAllDataPaging;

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

public class GetAllDataPagingResponseModel extends BaseResultResModel {

    /**
     * Paging values are copied from the reply's data object. The numbers stay 0 and the strings
     * stay null when data is absent, and addAll keeps this page's values.
     */
    private int page;
    private int pageSize;
    private String pageBeginDate;
    private String pageEndDate;

    /**
     * Every list starts empty, and parserResult and addAll append to it. Parsing the same model
     * twice therefore duplicates entries, except in the two hour lists, which are cleared first
     * when hourData is present.
     */
    private List<GetMeasureDataResponseDataListItemModel> measureData = new ArrayList<>();
    private List<GetRyFitDataResponseDataListItemModel> ryfitData = new ArrayList<>();
    private List<GetSportDataResponseDataListItemModel> sportData = new ArrayList<>();
    private List<GetHourDataResponseListItemModel> hourData = new ArrayList<>();
    /**
     * Per-hour records before merging, one entry per hour key per day object, so the same date and
     * hour can appear several times; addAll does not carry this list over.
     */
    private List<GetHourDataResponseListItemModel> originHourData = new ArrayList<>();
    /**
     * userData and targetData get at most one entry per parse because the reply sends each as a
     * single object; more entries arrive only through addAll.
     */
    private List<GetUserInfoResponseItemModel> userData = new ArrayList<>();
    private List<GetUserTargetDayResponseItemModel> targetData = new ArrayList<>();
    private List<GetDeviceInfoResponseItemModel> deviceData = new ArrayList<>();
    private List<CommitPositionDataItemRequestModel> locationData = new ArrayList<>();

    @Override
    public void parserResult(JSONObject json) {
        super.parserResult(json);
        // Without a data object, nothing beyond the base result is parsed and all lists stay as
        // they were.
        JSONObject js = json.optJSONObject("data");
        if (js != null) {
            this.page = js.optInt("page");
            this.pageSize = js.optInt("pageSize");
            this.pageBeginDate = js.optString("pageBeginDate");
            this.pageEndDate = js.optString("pageEndDate");
            // Each array element becomes one item, in array order; optJSONObject gives null for a
            // non-object element, and that null is still handed to parserJSONObject.
            JSONArray measureDataJson = js.optJSONArray("measureData");
            if (measureDataJson != null) {
                for (int i = 0; i < measureDataJson.length(); i++) {
                    GetMeasureDataResponseDataListItemModel item = new GetMeasureDataResponseDataListItemModel();
                    item.parserJSONObject(measureDataJson.optJSONObject(i));
                    this.measureData.add(item);
                }
            }

            JSONArray ryfitDataJson = js.optJSONArray("ryfitData");
            if (ryfitDataJson != null) {
                for (int i = 0; i < ryfitDataJson.length(); i++) {
                    GetRyFitDataResponseDataListItemModel item = new GetRyFitDataResponseDataListItemModel();
                    item.parserJSONObject(ryfitDataJson.optJSONObject(i));
                    this.ryfitData.add(item);
                }
            }

            JSONArray sportDataJson = js.optJSONArray("sportData");
            if (sportDataJson != null) {
                for (int i = 0; i < sportDataJson.length(); i++) {
                    GetSportDataResponseDataListItemModel item = new GetSportDataResponseDataListItemModel();
                    item.parserJSONObject(sportDataJson.optJSONObject(i));
                    this.sportData.add(item);
                }
            }

            // Read as one object, not an array; a missing or non-object value adds nothing.
            JSONObject userDataJson = js.optJSONObject("userData");
            if (userDataJson != null) {
                GetUserInfoResponseItemModel item = new GetUserInfoResponseItemModel();
                item.parserJSONObject(userDataJson);
                this.userData.add(item);
            }

            JSONObject targetDataJson = js.optJSONObject("targetData");
            if (targetDataJson != null) {
                GetUserTargetDayResponseItemModel item = new GetUserTargetDayResponseItemModel();
                item.parserJSONObject(targetDataJson);
                this.targetData.add(item);
            }

            JSONArray deviceDataJson = js.optJSONArray("deviceData");
            if (deviceDataJson != null) {
                for (int i = 0; i < deviceDataJson.length(); i++) {
                    GetDeviceInfoResponseItemModel item = new GetDeviceInfoResponseItemModel();
                    item.parserJSONObject(deviceDataJson.optJSONObject(i));
                    this.deviceData.add(item);
                }
            }

            // The reply key is positionData but the items go into locationData, reusing the
            // position commit model as the parse target.
            JSONArray locationDataJson = js.optJSONArray("positionData");
            if (locationDataJson != null) {
                for (int i = 0; i < locationDataJson.length(); i++) {
                    CommitPositionDataItemRequestModel item = new CommitPositionDataItemRequestModel();
                    item.parserJSONObject(locationDataJson.optJSONObject(i));
                    this.locationData.add(item);
                }
            }

            JSONArray hourDataJson = js.optJSONArray("hourData");
            if (hourDataJson != null) {
                // Unlike the other lists, both hour lists are reset here, so a second parse that
                // carries hour data replaces them rather than appending.
                originHourData.clear();
                hourData.clear();

                try {
                    for (int i = 0; i < hourDataJson.length(); i++) {
                        // getJSONObject throws JSONException on a non-object element, which jumps
                        // to the catch and skips the merge, leaving hourData empty for this parse.
                        JSONObject jsonObject = hourDataJson.getJSONObject(i);
                        JSONObject calories = jsonObject.optJSONObject("calories");
                        JSONObject step_cnts = jsonObject.optJSONObject("step_cnts");
                        JSONObject activeness = jsonObject.optJSONObject("activeness");

                        // Calories drive the loop: an hour found only in step_cnts or activeness
                        // yields no record, and a day without calories yields none at all.
                        if (calories != null && calories.length() > 0) {
                            Iterator<String> keys = calories.keys();
                            while (keys.hasNext()) {
                                String hourKey = keys.next();
                                GetHourDataResponseListItemModel model = new GetHourDataResponseListItemModel();
                                // Each record first copies the day object's device fields, then
                                // gets its own date, hour and values.
                                model.parserDeviceData(jsonObject);
                                String day = jsonObject.optString("day");
                                // The day string is parsed and reformatted through the Utils
                                // helpers, and the Calendar only relays the time in milliseconds
                                // to the formatter.
                                Date date = Utils.getDateFromYMDMinusString(day);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                model.setDate(Utils.getDateStringOther(cal.getTimeInMillis()));
                                // Hour keys are parsed as integers; for example, key "9" gives
                                // hour 9 and calories.optDouble("9"). optInt returns 0 for a key
                                // that is missing from step_cnts or activeness.
                                model.setHour(Integer.parseInt(hourKey));
                                model.setCalories(calories.optDouble(hourKey));
                                if (step_cnts != null) {
                                    model.setStep_cnts(step_cnts.optInt(hourKey));
                                }
                                if (activeness != null) {
                                    model.setActiveness(activeness.optInt(hourKey));
                                }
                                originHourData.add(model);
                            }
                        }
                    }
                    // leftData starts as a copy of every record and shrinks as groups are merged.
                    // deleteIndex holds the positions in leftData that match the current item's
                    // date and hour.
                    List<Integer> deleteIndex = new ArrayList<>();
                    List<GetHourDataResponseListItemModel> leftData = new ArrayList<>();
                    leftData.addAll(originHourData);

                    // Merge entries sharing the same date and hour, keeping the maximum values.
                    for (GetHourDataResponseListItemModel item : originHourData) {
                        deleteIndex.clear();
                        String tmpDate = item.getDate();
                        int tmpHour = item.getHour();
                        // An item starts a group only while leftData still contains it, as decided
                        // by the item model's equals. Because the group is removed below, later
                        // members of the same group are skipped.
                        if (leftData.contains(item)) {
                            for (int i = 0; i < leftData.size(); i++) {
                                GetHourDataResponseListItemModel item1 = leftData.get(i);
                                if (tmpDate.equals(item1.getDate()) && tmpHour == item1.getHour()) {
                                    deleteIndex.add(i);
                                }
                            }

                            // merged starts as a fresh model, so the first comparison is against
                            // its initial values. Example: two records for hour 9 with calories
                            // 30.5 and 42.0, steps 500 and 300 and activeness 0 and 1 give 42.0,
                            // 500 and 1, provided the initial values are not larger.
                            GetHourDataResponseListItemModel merged = new GetHourDataResponseListItemModel();
                            if (deleteIndex.size() > 0) {
                                for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                                    double mergedCalories = merged.getCalories();
                                    double leftDataCalories = leftData.get(deleteIndex.get(i)).getCalories();
                                    mergedCalories = leftDataCalories > mergedCalories ? leftDataCalories : mergedCalories;
                                    merged.setCalories(mergedCalories);
                                    int mergedStepCount = merged.getStep_cnts();
                                    int leftDataStepCount = leftData.get(deleteIndex.get(i)).getStep_cnts();
                                    mergedStepCount = leftDataStepCount > mergedStepCount ? leftDataStepCount : mergedStepCount;
                                    merged.setStep_cnts(mergedStepCount);
                                    // Activeness becomes 1 if any record in the group has 1,
                                    // otherwise 0, so every other value collapses to 0.
                                    if (merged.getActiveness() == 1 || leftData.get(deleteIndex.get(i)).getActiveness() == 1) {
                                        merged.setActiveness(1);
                                    } else {
                                        merged.setActiveness(0);
                                    }
                                    // All records in the group share the same date and hour, so
                                    // setting them on each pass leaves the same result; fields set
                                    // by parserDeviceData are not copied onto merged.
                                    merged.setDate(leftData.get(deleteIndex.get(i)).getDate());
                                    merged.setHour(leftData.get(deleteIndex.get(i)).getHour());
                                }

                                hourData.add(merged);

                                // Indexes are removed from the highest down so the lower ones
                                // still point at the right elements; going upward would shift them
                                // and remove the wrong records. intValue selects remove(int)
                                // rather than remove(Object).
                                for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                                    leftData.remove(deleteIndex.get(i).intValue());
                                }

                            } else {
                                // Reached only when no leftData entry matched the item's date and
                                // hour, so the record is kept as it is.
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
     * Returns the merged hour records; originHourData has no getter and appears only in toString.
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

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Keeps the entry with the largest updatetime; on a tie the earlier entry stays, and an empty
     * list gives null. The scan starts at index 0, so the first entry is compared with itself,
     * which changes nothing.
     */
    public GetUserInfoResponseItemModel getNewestUpdateUserItem() {

        GetUserInfoResponseItemModel resultItem = null;
        if (userData != null && !userData.isEmpty()) {
            resultItem = userData.get(0);

            for (int i = 0; i < userData.size(); i++) {
                if (userData.get(i).getUpdatetime() > resultItem.getUpdatetime()) {
                    resultItem = userData.get(i);
                }
            }
        }

        return resultItem;
    }

    /**
     * Same rule as getNewestUpdateUserItem, applied to targetData.
     */
    public GetUserTargetDayResponseItemModel getNewestUpdateTargetItem() {
        GetUserTargetDayResponseItemModel resultItem = null;
        if (targetData != null && !targetData.isEmpty()) {
            resultItem = targetData.get(0);

            for (int i = 0; i < targetData.size(); i++) {
                if (targetData.get(i).getUpdatetime() > resultItem.getUpdatetime()) {
                    resultItem = targetData.get(i);
                }
            }
        }
        return resultItem;
    }

    public String getPageBeginDate() {
        return pageBeginDate;
    }

    public String getPageEndDate() {
        return pageEndDate;
    }

    /**
     * Appends each list of model after this one's own, keeping page order. Hour records from
     * different pages are not merged even when they share a date and hour. The paging fields and
     * originHourData are left untouched, and a null model does nothing.
     */
    public void addAll(GetAllDataPagingResponseModel model) {
        if (model != null) {
            if (this.measureData != null)
                this.measureData.addAll(model.getMeasureData());
            if (this.ryfitData != null)
                this.ryfitData.addAll(model.getRyfitData());
            if (this.sportData != null)
                this.sportData.addAll(model.getSportData());
            if (this.hourData != null)
                this.hourData.addAll(model.getHourData());
            if (this.userData != null)
                this.userData.addAll(model.getUserData());
            if (this.targetData != null)
                this.targetData.addAll(model.getTargetData());
            if (this.deviceData != null)
                this.deviceData.addAll(model.getDeviceData());
            if (this.locationData != null)
                this.locationData.addAll(model.getLocationData());
        }
    }

    @Override
    public String toString() {
        // Includes originHourData, the only place the unmerged records are exposed, but leaves out
        // pageBeginDate and pageEndDate.
        return "GetAllDataPagingResponseModel{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", measureData=" + measureData +
                ", ryfitData=" + ryfitData +
                ", sportData=" + sportData +
                ", hourData=" + hourData +
                ", originHourData=" + originHourData +
                ", userData=" + userData +
                ", targetData=" + targetData +
                ", deviceData=" + deviceData +
                ", locationData=" + locationData +
                '}';
    }
}
