/*
 * Collects every locally stored record waiting to be sent (hourly, measurement, health, sport,
 * location, user, target and device data) and the records queued for server-side deletion, and
 * packs them into one JSON payload for a single upload request. prepareData calls one getter per
 * category; each getter reads its DAO, serialises items through the matching per-item request
 * model and records which rows it included in the public id, time or MAC lists. Rows are picked by
 * upload status: 0 feeds the upload sections and 2 feeds the deletion sections. generateSign and
 * genGzipGetParam then build the signed query string that goes with the payload.
 */
package com.syteza.zhealthy.model.commitalldata;

import android.content.Context;
import android.text.TextUtils;

import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baserequest.BaseReqestModel;
import com.syteza.zhealthy.model.baserequest.GzipGetParamInterface;
import com.syteza.zhealthy.model.binddevice.BindDeviceRequestModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataRequestItemModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataRequestModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataItemRequestModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitRequestItemModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataRequestItemModel;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.Utils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitAllDataRequestModel extends BaseReqestModel implements
        GzipGetParamInterface {

    private static final String TAG = "CommitAllDataRequestModel";

    /**
     * Matches the toString() of a JSONObject with no keys, which is how prepareData spots an empty
     * user or target section.
     */
    private static final String emptyJsonStr = "{}";
    public long uid;
    /**
     * st and uid are the two request fields this class adds to the signed and query-string field
     * sets.
     */
    public String st;
    /**
     * JSON text of the whole payload, set only by prepareData when there is something to send.
     */
    public String dataList;

    /**
     * Each id list holds the row ids that went into the last built payload for one category; the
     * getters clear and refill them on each prepareData call.
     */
    public List<Long> hourIdList = new ArrayList<Long>();
    public List<Long> measureIdList = new ArrayList<Long>();
    public List<Long> healthIdList = new ArrayList<Long>();
    public List<Long> sportsIdList = new ArrayList<Long>();
    public List<Long> locationIdList = new ArrayList<Long>();

    /**
     * Start times of the records sent for deletion, filled by the getDel* methods in step with the
     * comma lists they return.
     */
    public List<Long> delMeasureTimeList = new ArrayList<Long>();
    public List<Long> delSportStartTimeList = new ArrayList<Long>();
    public List<Long> delHealthTimeList = new ArrayList<Long>();

    /**
     * -1 means the user or target section was left out; set to the row's _id (1) when that section
     * is filled.
     */
    public Long userInfoId = -1L;
    public Long targetInfoId = -1L;
    public List<String> deviceInfoMacList = new ArrayList<String>();
    public List<String> delDeviceInfoMacList = new ArrayList<String>();

    /**
     * Resets every record list and both ids to -1 so a new batch starts with no leftover entries;
     * dataList is left as it was.
     */
    public void clearAllData() {
        hourIdList.clear();
        measureIdList.clear();
        healthIdList.clear();
        sportsIdList.clear();
        locationIdList.clear();
        delMeasureTimeList.clear();
        delSportStartTimeList.clear();
        delHealthTimeList.clear();
        deviceInfoMacList.clear();
        delDeviceInfoMacList.clear();
        userInfoId = -1L;
        targetInfoId = -1L;
    }

    /**
     * Builds all sections first, because each getter also fills its tracking list, then returns
     * false without touching dataList when every section is empty. Otherwise it writes all twelve
     * keys, empty ones included, into one object and stores its text in dataList. For example, a
     * single pending hour record with nothing else gives a payload whose hourData holds one object
     * while the other arrays are empty, targetData and userData are {} and the del fields are
     * empty strings.
     */
    public boolean prepareData(String deviceId, Context context) {
        JSONObject object = new JSONObject();

        JSONArray hourdata = getHourdata();
        JSONArray measureData = getMesureData();
        JSONArray healthData = getHealthData();
        JSONArray sportData = getSportData();
        JSONArray locationData = getLocationData(context);
        JSONObject userData = getUserData(deviceId);
        JSONObject targetData = getTargetData();
        JSONArray deviceInfoData = getDeviceInfoData();
        String delMeasureIds = getDelMeasureIds();
        String delRyfitIds = getDelRyfitIds();
        String delSportIds = getDelSportIds();
        String delThirdDeviceMacs = getDelThirdDeviceMac();

        boolean uploadFlag = true;

        // nothing to upload when every part is empty
        if ((hourdata == null || hourdata.length() == 0)
                && (measureData == null || measureData.length() == 0)
                && (healthData == null || healthData.length() == 0)
                && (sportData == null || sportData.length() == 0)
                && (locationData == null || locationData.length() == 0)
                && (emptyJsonStr == null || emptyJsonStr.equals(userData
                        .toString()))
                && (emptyJsonStr == null || emptyJsonStr.equals(targetData
                        .toString()))
                && (deviceInfoData == null || deviceInfoData.length() == 0)
                && ("".equals(delMeasureIds))
                && ("".equals(delRyfitIds))
                && ("".equals(delSportIds))
                && ("".equals(delThirdDeviceMacs))) {
            uploadFlag = false;
        } else {
            // A JSONException here is only printed, so dataList may still be set from a partly
            // filled object.
            try {
                object.put("hourData", hourdata);
                object.put("measureData", measureData);
                object.put("ryfitData", healthData);
                object.put("sportData", sportData);
                object.put("userData", userData);
                object.put("targetData", targetData);
                object.put("deviceData", deviceInfoData);
                object.put("delMeasureData", delMeasureIds);
                object.put("delRyfitData", delRyfitIds);
                object.put("delSportData", delSportIds);
                object.put("positionData", locationData);
                object.put("delThirdDeviceData", delThirdDeviceMacs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataList = object.toString();
            uploadFlag = true;
        }
        return uploadFlag;
    }

    /**
     * Joins the start times of sport records with upload status 2 with commas, e.g. start times
     * 100 and 200 give "100,200", and appends each time to delSportStartTimeList; a null or empty
     * list gives "".
     */
    private String getDelSportIds() {
        StringBuffer sb = new StringBuffer();
        List<SportsDataInfo> delSportsList = SportsDataDao.getInstance()
                .findSportsDataByUploadStatus(String.valueOf(2));
        if (delSportsList != null) {
            for (int i = 0; i < delSportsList.size(); i++) {
                // The comma goes before every item after the first, so there is no leading or
                // trailing comma.
                if (i != 0)
                    sb.append(",");
                sb.append(delSportsList.get(i).getStartTime());
                delSportStartTimeList.add(delSportsList.get(i).getStartTime());
            }
        }
        return sb.toString();
    }

    /**
     * Same comma-joined format, but built from the identifier of each device with upload status 2,
     * also appended to delDeviceInfoMacList.
     */
    private String getDelThirdDeviceMac() {
        StringBuffer sb = new StringBuffer();
        List<Device> delThirdDeviceList = DeviceInfoDao.getInstance()
                .findByUploadStatus(2);
        if (delThirdDeviceList != null) {
            for (int i = 0; i < delThirdDeviceList.size(); i++) {
                if (i != 0)
                    sb.append(",");
                sb.append(delThirdDeviceList.get(i).identifier);
                delDeviceInfoMacList.add(delThirdDeviceList.get(i).identifier);
            }
        }

        return sb.toString();
    }

    /**
     * Lists the start_time of each health record with upload status 2, joined by commas and
     * mirrored into delHealthTimeList; the result is sent as delRyfitData.
     */
    private String getDelRyfitIds() {
        StringBuffer sb = new StringBuffer();
        List<HealthData> delHealthList = HealthDataDao.getInstance()
                .findHealthDataByUploadStatus(String.valueOf(2));

        L.d(TAG, "healthList==null" + (delHealthList == null));
        if (delHealthList != null) {
            for (int i = 0; i < delHealthList.size(); i++) {
                if (i != 0)
                    sb.append(",");

                sb.append(delHealthList.get(i).start_time);
                delHealthTimeList.add(delHealthList.get(i).start_time);
            }
        }

        return sb.toString();
    }

    /**
     * Uses the measurement DAO query by upload status 2 and joins each record's start time,
     * mirroring them into delMeasureTimeList.
     */
    private String getDelMeasureIds() {
        StringBuffer sb = new StringBuffer();
        List<MeasurementsInfo> delMeasureList = MeasurementsDao.getInstance()
                .findSportsDataByUploadStatus(String.valueOf(2));
        if (delMeasureList != null) {
            for (int i = 0; i < delMeasureList.size(); i++) {
                if (i != 0)
                    sb.append(",");
                sb.append(delMeasureList.get(i).getStartTime());
                delMeasureTimeList.add(delMeasureList.get(i).getStartTime());
            }
        }

        return sb.toString();
    }

    /**
     * Serialises each device with upload status 0 through BindDeviceRequestModel and keeps its
     * identifier in deviceInfoMacList. An exception stops the loop, so the array and the list keep
     * only the devices handled before it.
     */
    private JSONArray getDeviceInfoData() {
        JSONArray array = new JSONArray();
        List<Device> deviceList = DeviceInfoDao.getInstance()
                .findByUploadStatus(0);
        L.d(TAG, "deviceList==null" + (deviceList == null));
        deviceInfoMacList.clear();
        if (deviceList != null && !deviceList.isEmpty()) {
            try {
                for (Device mDevice : deviceList) {
                    deviceInfoMacList.add(mDevice.identifier);
                    BindDeviceRequestModel itemModel = new BindDeviceRequestModel();
                    itemModel.transformModel(mDevice);
                    JSONObject object = itemModel.serialJsonObject();
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return array;
    }

    /**
     * Only the target row whose _id is 1 is used, even if the query returns more rows; without it
     * the object stays empty and targetInfoId stays -1.
     */
    private JSONObject getTargetData() {
        JSONObject object = new JSONObject();

        List<TargetDataInfo> targetDataList = TargetDataDao.getInstance()
                .findByUploadStatus(0);
        L.d(TAG, "targetList==null" + (targetDataList == null));
        if (targetDataList == null || targetDataList.isEmpty()) {
            return object;
        }
        try {
            for (TargetDataInfo forData : targetDataList) {
                if (forData._id == 1) {
                    // putOpt leaves out a key whose value is null, so null fields are missing from
                    // the JSON rather than sent as null.
                    object.putOpt("targetCalories", forData.targetCalories);
                    object.putOpt("targetStepCount", forData.targetStepCount);
                    object.putOpt("targetWeight", forData.targetWeight);
                    object.putOpt("activeDuration", forData.activeDuration);
                    targetInfoId = forData._id;
                    break;

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Sends the profile of the user row with _id 1 only, together with the given device id and the
     * ROM version. If no such row has upload status 0, it returns an empty object and prepareData
     * treats the user section as empty.
     */
    private JSONObject getUserData(String deviceId) {
        JSONObject object = new JSONObject();

        List<UserInfo> userList = UserInfoDao.getInstance().findByUploadStatus(
                0);
        L.d(TAG, "userList==null" + (userList == null));
        if (userList == null || userList.isEmpty()) {
            return object;
        }
        try {
            for (UserInfo mInfo : userList) {
                if (1L == mInfo._id) {
                    object.putOpt("deviceId1", deviceId);
                    object.putOpt("rom", DeviceInfo.getRomVersion());
                    // deviceBrand is always sent as an empty string.
                    object.putOpt("deviceBrand", "");
                    object.putOpt("sex", mInfo.gender);
                    object.putOpt("height", mInfo.height);
                    object.putOpt("weight", mInfo.weight);
                    // The birthday is sent as the string Utils.getDateString makes from the stored
                    // value, not as the raw field.
                    object.putOpt("birthday",
                            Utils.getDateString(mInfo.birthday));
                    object.putOpt("stepWidth", mInfo.getStepWidthCM());

                    object.putOpt("skin", mInfo.skin);

                    object.putOpt("ryfitTag", mInfo.extraInfo);

                    userInfoId = mInfo._id;
                    break;

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Signs the request by sorting the base fields (without sign) together with st and uid by
     * name, then joining each name with its value, adding a fixed suffix and taking the MD5. For
     * example, if the only fields were st="abc" and uid=7, the hashed text would be "stabcuid7"
     * plus the suffix, since "st" sorts before "uid". The result is also stored in the inherited
     * sign field.
     */
    @Override
    public String generateSign() {
        StringBuilder sb = new StringBuilder();
        try {
            // getDeclaredField looks only at this class, which is where st and uid are declared;
            // base fields come from getBaseFieldListWithoutSign.
            Field st = getClass().getDeclaredField("st");
            Field uid = getClass().getDeclaredField("uid");
            List<Field> list = getBaseFieldListWithoutSign();
            list.add(st);
            list.add(uid);
            // sign over the fields sorted by name
            Collections.sort(list, new Comparator<Field>() {
                @Override
                public int compare(Field lhs, Field rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            for (Field field : list) {
                try {
                    sb.append(field.getName());
                    // A field that can't be read is logged and skipped, so its name and value drop
                    // out of the signed text.
                    sb.append(field.get(this));
                } catch (IllegalAccessException e) {
                    L.d(TAG,
                            "generateSign() IllegalAccessException error",
                            true);
                }
            }
        } catch (NoSuchFieldException e) {
            L.d(TAG, "generateSign() NoSuchFieldException error", true);
        }
        sb.append("YOUR_SIGN_SALT");
        sign = DeviceInfo.md5(sb.toString());
        return sign;
    }

    @Override
    public String toString() {
        return "CommitAllDataRequestModel{" + "uid=" + uid + ", st='" + st
                + '\'' + ", dataList='" + dataList + '\'' + '}';
    }

    /**
     * Serialises each hour record with upload status 0 and keeps its _id in hourIdList; an
     * exception ends the loop, keeping the records handled so far.
     */
    private JSONArray getHourdata() {
        JSONArray array = new JSONArray();
        hourIdList.clear();
        List<HourDataInfo> waitUploadList = HourDataDao.getInstance()
                .findHourDataByUploadStatus(String.valueOf(0));
        if (waitUploadList != null && !waitUploadList.isEmpty()) {
            try {
                for (HourDataInfo hourInfo : waitUploadList) {
                    hourIdList.add(hourInfo._id);
                    CommitHourDataRequestItemModel itemModel = new CommitHourDataRequestItemModel();
                    itemModel.transformModel(hourInfo);
                    JSONObject object = itemModel.serialJsonObject();
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * The user row with _id 1 supplies the height passed to each health item (0 when there is no
     * user) and the devCode and location fields.
     */
    private JSONArray getHealthData() {
        JSONArray array = new JSONArray();
        healthIdList.clear();
        UserInfo mUserInfo = UserInfoDao.getInstance().findById(1);
        List<HealthData> healthList = HealthDataDao.getInstance()
                .findHealthDataByUploadStatus(String.valueOf(0));
        if (healthList != null && !healthList.isEmpty()) {
            try {
                for (HealthData mHealthData : healthList) {
                    healthIdList.add(mHealthData.id);

                    CommitRyFitRequestItemModel itemModel = new CommitRyFitRequestItemModel();
                    itemModel.transformModel(mHealthData, mUserInfo == null ? 0
                            : mUserInfo.height);

                    // extraInfo holds "devCode#location"
                    if (mUserInfo != null) {
                        if (TextUtils.isEmpty(mUserInfo.extraInfo)) {
                            itemModel.location = "";
                            itemModel.devCode = "";
                        } else {
                            String[] splitStr = mUserInfo.extraInfo.split("#");
                            if (splitStr != null && splitStr.length > 1) {
                                itemModel.location = splitStr[1];
                                itemModel.devCode = splitStr[0];
                            } else {
                                itemModel.location = "";
                                itemModel.devCode = "";
                            }
                        }

                    }

                    array.put(itemModel.serialJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Measurement rows with upload status 0 are serialised through CommitMeasureDataRequestModel,
     * and their _id values go into measureIdList.
     */
    private JSONArray getMesureData() {
        JSONArray array = new JSONArray();
        measureIdList.clear();
        List<MeasurementsInfo> measureList = MeasurementsDao.getInstance()
                .findSportsDataByUploadStatus(String.valueOf(0));
        if (measureList != null && !measureList.isEmpty()) {
            try {
                for (MeasurementsInfo info : measureList) {
                    measureIdList.add(info._id);

                    CommitMeasureDataRequestModel itemModel = new CommitMeasureDataRequestModel();
                    itemModel.transformModel(info);
                    array.put(itemModel.serialJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Sport rows with upload status 0 are serialised one per item, and their _id values go into
     * sportsIdList.
     */
    private JSONArray getSportData() {
        JSONArray array = new JSONArray();
        sportsIdList.clear();
        List<SportsDataInfo> sportsList = SportsDataDao.getInstance()
                .findSportsDataByUploadStatus(String.valueOf(0));
        if (sportsList != null && !sportsList.isEmpty()) {
            try {
                for (SportsDataInfo sport : sportsList) {
                    sportsIdList.add(sport._id);

                    CommitSportDataRequestItemModel itemModel = new CommitSportDataRequestItemModel();
                    itemModel.transformModel(sport);
                    array.put(itemModel.serialJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Unlike the other DAOs, the location DAO needs the Context. The value stored in
     * locationIdList for each row is its getSportId(), not a row id.
     */
    private JSONArray getLocationData(Context context) {
        JSONArray array = new JSONArray();
        locationIdList.clear();
        List<LocationDataInfo> locationList = LocationDataDao.getInstance(
                context).getLocationDataByUploadStatus(0);
        if (locationList != null && !locationList.isEmpty()) {
            try {
                for (LocationDataInfo location : locationList) {
                    locationIdList.add(location.getSportId());
                    CommitPositionDataItemRequestModel itemModel = new CommitPositionDataItemRequestModel();
                    itemModel.transformModel(location);
                    array.put(itemModel.serialJsonObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Builds the query string: uid and st first, then "&name=value" for each base field with the
     * value URL-encoded as UTF-8, then the sign. For example, uid=7, st="abc" and one base field
     * a="x y" give "uid=7&st=abc&a=x+y&sign=…". uid and st are not encoded here.
     */
    @Override
    public String genGzipGetParam() {
        List<Field> fieldlist = getBaseFieldListWithoutSign();
        StringBuffer baseSB = new StringBuffer();
        int i;
        for (i = 0; i < fieldlist.size(); i++) {
            try {
                baseSB.append("&");
                baseSB.append(fieldlist.get(i).getName())
                        .append("=")
                        .append(URLEncoder.encode(
                                String.valueOf(fieldlist.get(i).get(this)),
                                "utf-8"));
            } catch (Exception e) {
                // A field that fails to read or encode keeps the "&" already appended but loses
                // its "name=value" pair.
                L.d(TAG, "genGzipGetParam error", true);
            }
        }
        return "uid=" + uid + "&st=" + st + baseSB.toString() + "&sign="
                + generateSign();
    }
}
