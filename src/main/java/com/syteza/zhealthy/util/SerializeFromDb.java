/*
 * Collects the locally stored records still waiting for upload and packs them into one JSON object
 * of the form {"data": {...}} with eight sections. serialize calls one private getter per section.
 * Each getter asks its DAO for pending rows, converts each row (mostly through a request model's
 * transformModel and serialJsonObject) and returns a JSONArray. That array is empty when the DAO
 * returns null or an empty list. User and target data come only from the row with _id 1 and go in
 * as single objects; the other six sections stay arrays.
 */
package com.syteza.zhealthy.util;

import android.content.Context;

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
import com.syteza.zhealthy.model.binddevice.BindDeviceRequestModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataRequestItemModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataRequestModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataItemRequestModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitRequestItemModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataRequestItemModel;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列化数据类
 */
public class SerializeFromDb {
	private static final String TAG = "SerializeFromDb";

	/**
	 * 生成jsonObject
	 */
	public static JSONObject serialize(Context context) {
		JSONObject json = new JSONObject();
		JSONObject jsonData = new JSONObject();
		JSONArray userJson = getUserData();
		JSONArray targetJson = getTargetData();
		JSONArray sportArray = getSportData();
		JSONArray measureArray = getMesureData();
		JSONArray locationArray = getLocationData(context);
		JSONArray hourArray = getHourdata();
		JSONArray ryfitArray = getHealthData();
		JSONArray deviceInfoArray = getDeviceInfoData();

		// Every section is logged in full before assembly, so with many pending rows these log
		// lines can be long.
		L.d(TAG, "Save Local Data::", true);
		L.d(TAG, hourArray.toString(), true);
		L.d(TAG, measureArray.toString(), true);
		L.d(TAG, ryfitArray.toString(), true);
		L.d(TAG, sportArray.toString(), true);
		L.d(TAG, userJson.toString(), true);
		L.d(TAG, targetJson.toString(), true);
		L.d(TAG, deviceInfoArray.toString(), true);
		L.d(TAG, locationArray.toString(), true);

		// If any put throws, the method still returns the outer object, but without the data key,
		// since that key is added last.
		try {
			// The restore parses these two as single objects; put drops the key when there is none.
			jsonData.put("userData", userJson.optJSONObject(0));
			jsonData.put("targetData", targetJson.optJSONObject(0));
			jsonData.put("sportData", sportArray);
			jsonData.put("measureData", measureArray);
			jsonData.put("positionData", locationArray);
			jsonData.put("hourData", hourArray);
			jsonData.put("ryfitData", ryfitArray);
			jsonData.put("deviceData", deviceInfoArray);
			json.put("data", jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return json;
	}


    /**
     * Emits one BindDeviceRequestModel object per device whose upload status is 0. Any exception,
     * from conversion or serialization, ends the loop, and the devices converted before it stay in
     * the array.
     */
    private static JSONArray getDeviceInfoData() {
        JSONArray array = new JSONArray();
        List<Device> deviceList = DeviceInfoDao.getInstance().findByUploadStatus(0);
        if (null == deviceList || deviceList.isEmpty()) {
            return array;
        }
        Device mDevice;
        try {
            for (Iterator<Device> itr = deviceList.iterator(); itr.hasNext(); ) {
                mDevice = itr.next();
                L.d(TAG, mDevice.toString());
                BindDeviceRequestModel itemModel = new BindDeviceRequestModel();
                itemModel.transformModel(mDevice);
                array.put(itemModel.serialJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

	/**
	 * 获取数据库内未上传的目标数据
	 */
	private static JSONArray getTargetData() {
		// Of the pending target rows, only the one with _id 1 is used and the rest are skipped. If
		// no pending row has that id, the array comes back empty and serialize leaves targetData
		// out.
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		List<TargetDataInfo> targetList = TargetDataDao.getInstance().findByUploadStatus(0);
		if (null == targetList || targetList.isEmpty()) {
			return array;
		}
		TargetDataInfo info = null;
		try {
			for (Iterator<TargetDataInfo> itr = targetList.iterator(); itr.hasNext(); ) {
				info = itr.next();
				if(1 != info._id) {
					continue;
				}
				// putOpt skips a key whose value is null, so null fields do not appear in the
				// object.
				json.putOpt("targetCalories", info.targetCalories);
				json.putOpt("targetStepCount", info.targetStepCount);
				json.putOpt("targetWeight", info.targetWeight);
				json.putOpt("activeDuration", info.activeDuration);
				array.put(json);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Builds the user section the same way as getTargetData: only the pending row with _id 1
	 * counts, which gives an array of zero or one object.
	 */
	private static JSONArray getUserData() {
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		List<UserInfo> userList = UserInfoDao.getInstance().findByUploadStatus(0);
		if (null == userList || userList.isEmpty()) {
			return array;
		}
        UserInfo info = null;
		try {
			for (Iterator<UserInfo> itr = userList.iterator(); itr.hasNext(); ) {
				info = itr.next();
				if(1 != info._id) {
					continue;
				}
				json.putOpt("sex", info.gender);
                json.putOpt("skin", info.skin);
				// The stored birthday goes through Utils.getDateString. updatetime is stamped with
				// the time of serialization rather than a stored value.
				json.putOpt("birthday", Utils.getDateString(info.birthday));
				json.putOpt("height", info.height);
				json.putOpt("weight", info.weight);
				json.putOpt("stepWidth", info.getStepWidthCM());
                // extraInfo is sent here under the key ryfitTag; getHealthData sends the same
                // field as each item's location.
                json.putOpt("ryfitTag", info.extraInfo);
				json.putOpt("updatetime", Utils.getFormatDayString(System.currentTimeMillis()));
				array.put(json);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Each pending hour row becomes its own object. Its calories, step_cnts and activeness are
	 * one-entry maps keyed by the hour, so a row for hour 9 with 120 calories gives "calories":
	 * {"9": 120} next to its "day". Rows are not merged per day, so one day can appear many times.
	 */
	private static JSONArray getHourdata() {
		JSONArray array = new JSONArray();
		List<HourDataInfo> hourList = HourDataDao.getInstance().findHourDataByUploadStatus(String.valueOf(0));
		if (null == hourList || hourList.isEmpty()) {
			return array;
		}
		try {
			for (Iterator<HourDataInfo> itr = hourList.iterator(); itr.hasNext(); ) {
				CommitHourDataRequestItemModel itemModel = new CommitHourDataRequestItemModel();
				itemModel.transformModel(itr.next());
				JSONObject json = new JSONObject();
				JSONObject cal = new JSONObject();
				cal.putOpt(String.valueOf(itemModel.hour), itemModel.calorie);
				json.putOpt("calories", cal);
				JSONObject step = new JSONObject();
				step.putOpt(String.valueOf(itemModel.hour), itemModel.step);
				json.putOpt("step_cnts", step);
				JSONObject activeness = new JSONObject();
				activeness.putOpt(String.valueOf(itemModel.hour), itemModel.activeness);
				json.putOpt("activeness", activeness);
				json.putOpt("day", itemModel.date);
				array.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Selects every health row whose upload status is anything but 1, not only those at 0. Each
	 * item carries its own isUpload value.
	 */
	private static JSONArray getHealthData() {
		JSONArray array = new JSONArray();
		// User row 1 is read once before the loop. Its height feeds every item's conversion, or
		// 0.0 when no such user exists, and its extraInfo becomes each item's location.
		UserInfo mUserInfo = UserInfoDao.getInstance().findById(1);
		List<HealthData> healthList = HealthDataDao.getInstance().findHealthDataByUploadStatusExcept(String.valueOf(1));
		if (null == healthList || healthList.isEmpty()) {
			return array;
		}
		HealthData mHealthData;
		try {
			for (Iterator<HealthData> itr = healthList.iterator(); itr.hasNext(); ) {
				mHealthData = itr.next();
				CommitRyFitRequestItemModel itemModel = new CommitRyFitRequestItemModel();
				itemModel.transformModel(mHealthData, mUserInfo == null ? 0.0 : mUserInfo.height);
				if(mUserInfo != null) {
					itemModel.location = mUserInfo.extraInfo;
				}
				JSONObject jb = itemModel.serialJsonObject();
				// Any exception in conversion or put ends the loop, and items added before it stay
				// in the array.
				jb.put("isUpload", mHealthData.isUpload);
				array.put(jb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}


	/**
	 * Follows the same pattern as getHealthData for measurements: every row whose status is not 1
	 * is sent, with its isUpload value added to the model's JSON.
	 */
	private static JSONArray getMesureData() {
		JSONArray array = new JSONArray();
		List<MeasurementsInfo> measureList = MeasurementsDao.getInstance().findSportsDataByUploadStatusExcept(String.valueOf(1));
		if (null == measureList || measureList.isEmpty()) {
			return array;
		}
		MeasurementsInfo mHealthData;
		try {
			for (Iterator<MeasurementsInfo> itr = measureList.iterator(); itr.hasNext(); ) {
				mHealthData = itr.next();
				CommitMeasureDataRequestModel itemModel = new CommitMeasureDataRequestModel();
				itemModel.transformModel(mHealthData);
				JSONObject jb = itemModel.serialJsonObject();
				jb.putOpt("isUpload", mHealthData.isUpload);
				array.put(jb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * Follows the same pattern for sports rows: status anything but 1, with isUpload appended to
	 * each serialized item.
	 */
	private static JSONArray getSportData() {
		JSONArray array = new JSONArray();
		List<SportsDataInfo> sportsList = SportsDataDao.getInstance().findSportsDataByUploadStatusExcept(String.valueOf(1));
		if (null == sportsList || sportsList.isEmpty()) {
			return array;
		}
		SportsDataInfo sport;
		try {
			for (Iterator<SportsDataInfo> itr = sportsList.iterator(); itr.hasNext(); ) {
				sport = itr.next();
				CommitSportDataRequestItemModel itemModel = new CommitSportDataRequestItemModel();
				itemModel.transformModel(sport);
				JSONObject jb = itemModel.serialJsonObject();
				jb.putOpt("isUpload", sport.isUpload);
				array.put(jb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}


	/**
	 * Unlike the other DAOs, the location DAO needs the Context to get its instance. Rows with
	 * status 0 are converted one by one with no extra fields added.
	 */
	private static JSONArray getLocationData(Context context) {
		JSONArray array = new JSONArray();
		List<LocationDataInfo> locationList = LocationDataDao.getInstance(context).
				getLocationDataByUploadStatus(0);
		if (null == locationList || locationList.isEmpty()) {
			return array;
		}
		try {
			for (Iterator<LocationDataInfo> itr = locationList.iterator(); itr.hasNext(); ) {
				CommitPositionDataItemRequestModel itemModel = new CommitPositionDataItemRequestModel();
				itemModel.transformModel(itr.next());
				array.put(itemModel.serialJsonObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
}
