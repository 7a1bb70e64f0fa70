/*
 * Drives the app's remote data interface by hand from one screen. Each button builds a request
 * from fixed sample values, starts TransferDataService with an action, or calls the account SDK,
 * and sends requests through DataInterface with the two shared handlers. onSucess and onFault
 * receive every reply, print it into the answer view, and switch on the result code to cast the
 * reply to its response type and log or toast its fields. Two kinds of reply write back to local
 * storage: a commit-all result drives updateUploadedDataStatus, and a paging result is stored
 * through insertDownloadData and triggers the request for the next page. onClick drops repeated
 * taps before dispatching by view id.
 */
package com.syteza.zhealthy;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.syteza.zhealthy.db.dao.DeviceInfoDao;
import com.syteza.zhealthy.db.dao.HealthDataDao;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.MeasurementsDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.db.dao.TargetDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.MeasurementsInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.domain.TargetDataInfo;
import com.syteza.zhealthy.domain.UHealthSettings;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.lenovosdk.LenovoSdkTool;
import com.syteza.zhealthy.lenovosdk.Write2File;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.binddevice.BindDeviceRequestModel;
import com.syteza.zhealthy.model.binddevice.BindDeviceResponseModel;
import com.syteza.zhealthy.model.binddeviceslot.BindDeviceSlotRequestModel;
import com.syteza.zhealthy.model.binddeviceslot.BindDeviceSlotResponseModel;
import com.syteza.zhealthy.model.checkpolicyupdate.CheckPolicyUpdateResponseModel;
import com.syteza.zhealthy.model.commitalldata.CommitAllDataRequestModel;
import com.syteza.zhealthy.model.commitalldata.CommitAllDataResponseModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataRequestItemModel;
import com.syteza.zhealthy.model.commithourdata.CommitHourDataRequestModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataRequestModel;
import com.syteza.zhealthy.model.commitmeasuredata.CommitMeasureDataResponseModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataItemRequestModel;
import com.syteza.zhealthy.model.commitpositiondata.CommitPositionDataRequestModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitRequestItemModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitRequestModel;
import com.syteza.zhealthy.model.commitryfit.CommitRyFitResponseModel;
import com.syteza.zhealthy.model.commitryfit.RyFitItemDataModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataRequestItemModel;
import com.syteza.zhealthy.model.commitsportdata.CommitSportDataRequestModel;
import com.syteza.zhealthy.model.delmeasuredata.DelMeasureDataRequestModel;
import com.syteza.zhealthy.model.delmeasuredata.DelMeasureDataResponseModel;
import com.syteza.zhealthy.model.delryfitdata.DelRyfitDataRequestModel;
import com.syteza.zhealthy.model.delryfitdata.DelRyfitDataResponseModel;
import com.syteza.zhealthy.model.delsportdata.DelSportDataRequestModel;
import com.syteza.zhealthy.model.delsportdata.DelSportDataResponseModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingRequestModel;
import com.syteza.zhealthy.model.getAllDataPaging.GetAllDataPagingResponseModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataRequestModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataResponseListItemModel;
import com.syteza.zhealthy.model.getHourData.GetHourDataResponseModel;
import com.syteza.zhealthy.model.getalldata.GetAllDataResponseModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoRequestModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoResponseItemModel;
import com.syteza.zhealthy.model.getdeviceinfo.GetDeviceInfoResponseModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataRequestModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseItemModel;
import com.syteza.zhealthy.model.getmeasuredata.GetMeasureDataResponseModel;
import com.syteza.zhealthy.model.getryfitInfo.GetRyFitInfoRequestModel;
import com.syteza.zhealthy.model.getryfitInfo.GetRyFitInfoResponseItemModel;
import com.syteza.zhealthy.model.getryfitInfo.GetRyFitInfoResponseModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataRequestModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getryfitdata.GetRyFitDataResponseModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataRequestModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseDataListItemModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseItemModel;
import com.syteza.zhealthy.model.getsportdata.GetSportDataResponseModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoRequestModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseItemModel;
import com.syteza.zhealthy.model.getuserinfo.GetUserInfoResponseModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseItemModel;
import com.syteza.zhealthy.model.getusertargetday.GetUserTargetDayResponseModel;
import com.syteza.zhealthy.model.increxp.IncrExpRequestModel;
import com.syteza.zhealthy.model.increxp.IncrexpResponseObject;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayRequestModel;
import com.syteza.zhealthy.model.setusertargetday.SetUserTargetDayResponseModel;
import com.syteza.zhealthy.model.updateusertargetday.UpdateUserTargetDayRequestModel;
import com.syteza.zhealthy.model.updateusertargetday.UpdateUserTargetDayResponseModel;
import com.syteza.zhealthy.model.userbind.UserBindRequestModel;
import com.syteza.zhealthy.model.userbind.UserBindResponseModel;
import com.syteza.zhealthy.model.userupdate.UserUpdateRequestModel;
import com.syteza.zhealthy.model.userupdate.UserUpdateResponseModel;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.zhealthy.service.TransferDataService;
import com.syteza.zhealthy.service.TransferDataServiceUtils;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.SPUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every button registered in onCreate lands in onClick
 * and is told apart only by its view id.
 */
public class TestInterfaceActivity extends Activity implements View.OnClickListener {
	private static final String TAG = TestInterfaceActivity.class
			.getSimpleName();
	SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * updateUploadedDataStatus reads only the ids and lists held here. An id of -1 or an empty list
	 * means that table is skipped, both on success and on partial failure.
	 */
	final CommitAllDataRequestModel commitAll = new CommitAllDataRequestModel();

	/**
	 * One handler instance goes with every request, so the code argument is the only thing that
	 * tells replies apart. Codes with no case here (10, 16, 26 or any other) reach default and
	 * show only in the answer view that showAnswer fills before the switch.
	 */
	final OnSuccessHandler onSucess = new OnSuccessHandler() {

		@Override
		public void onSuccess(BaseResultResModel obj, int code) {
			showAnswer(code + ": " + obj);
			switch (code) {
			// Code 0 is a user bind reply; after a generic success toast, status, message and data
			// each get their own toast.
			case 0: {
				UserBindResponseModel res = (UserBindResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this, "success",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, res.getData(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				GetUserInfoResponseModel res = (GetUserInfoResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();

				// Only the first entry of the data list is read, so the reply must hold at least
				// one user record for the log lines below to run.
				GetUserInfoResponseItemModel userInfo = res.getData().get(0);
				Log.d(TAG, "Uid=" + userInfo.getUid());
				Log.d(TAG, "DeviceId1=" + userInfo.getDeviceId1());
				Log.d(TAG, "sex=" + userInfo.getSex());
				Log.d(TAG, "Height=" + userInfo.getHeight());
				Log.d(TAG, "Weight=" + userInfo.getWeight());
				Log.d(TAG, "Birthday=" + userInfo.getBirthday());
				Log.d(TAG, "stepWidth=" + userInfo.getStepWidth());
				Log.d(TAG, "skin=" + userInfo.getSkin());
				Log.d(TAG, "ryfitTag=" + userInfo.getRyfitTag());
				break;
			}
			// Code 2 is a user update reply, shown as three toasts without the generic success
			// toast.
			case 2: {
				UserUpdateResponseModel res = (UserUpdateResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, res.getData(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Codes 3, 4 and 5 share one shape: a success toast followed by status, message and
			// data toasts, for set target, update target and RyFit commit replies.
			case 3: {
				SetUserTargetDayResponseModel res = (SetUserTargetDayResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this, "success",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();

				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, res.getData(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				UpdateUserTargetDayResponseModel res = (UpdateUserTargetDayResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this, "success",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, res.getData(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 5: {
				CommitRyFitResponseModel res = (CommitRyFitResponseModel) obj;
				Toast.makeText(TestInterfaceActivity.this, "success",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this,
						String.valueOf(res.getStatus()), Toast.LENGTH_SHORT)
						.show();

				Toast.makeText(TestInterfaceActivity.this, res.getMsg(),
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, res.getData(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 6:
				// invoke when commit sport data success
				L.d(TAG, "sportdata success");
				break;
			case 7:
				// invoke when commit hour data success
				L.d(TAG, "hourdata success");
				break;
			// Code 8 answers getHourData; each entry of data.dataList is logged through its
			// toString.
			case 8:
				L.d(TAG, "GET hour data success");
				GetHourDataResponseModel hourModel = (GetHourDataResponseModel) obj;
				List<GetHourDataResponseListItemModel> list = hourModel
						.getData().dataList;
				for (GetHourDataResponseListItemModel ii : list) {
					L.d(TAG, ii.toString());
				}
				break;
			// Code 9 carries a RyFit info reply whose data part is a single item rather than a
			// list.
			case 9:
				L.d(TAG, "BIND_DEVICE data success");
				GetRyFitInfoResponseModel ryFitInfoResponse = (GetRyFitInfoResponseModel) obj;
				L.d(TAG, "Status=" + ryFitInfoResponse.getStatus());
				L.d(TAG, "Msg=" + ryFitInfoResponse.getMsg());
				GetRyFitInfoResponseItemModel data2 = ryFitInfoResponse.getData();
				L.d(TAG, "Data=\n" + data2.toString());
				break;
			// Code 11 casts the measure commit reply but only logs a fixed line; nothing is read
			// from it.
			case 11:
				L.d(TAG, "MEASURE data success");
				CommitMeasureDataResponseModel model = (CommitMeasureDataResponseModel) obj;
				break;
			// Logs page, page size and every measurement entry. The printed index comes from
			// indexOf, so when two entries are equal both lines show the position of the first.
			case 12:
				L.d(TAG, "GET MEASURE data success");
				GetMeasureDataResponseModel measureDataResponse = (GetMeasureDataResponseModel) obj;
				GetMeasureDataResponseItemModel data = measureDataResponse.getData();
				L.d(TAG, "data.getPage()=" + data.getPage());
				L.d(TAG, "data.getPageSize()=" + data.getPageSize());
				List<GetMeasureDataResponseDataListItemModel> dataList = data
						.getDataList();
				for (GetMeasureDataResponseDataListItemModel m : dataList) {
					L.d(TAG, "" + (dataList.indexOf(m)));
					L.d(TAG, m.toString());
				}
				break;
			// Code 13 follows the same page, page size and item pattern for sport data.
			case 13:
				L.d(TAG, "GET SPORT data success");
				GetSportDataResponseModel sportDataResponse = (GetSportDataResponseModel) obj;
				GetSportDataResponseItemModel data1 = sportDataResponse.getData();
				L.d(TAG, "data.getPage()=" + data1.getPage());
				L.d(TAG, "data.getPageSize()=" + data1.getPageSize());
				List<GetSportDataResponseDataListItemModel> dataList1 = data1
						.getDataList();
				for (GetSportDataResponseDataListItemModel m : dataList1) {
					L.d(TAG, "" + (dataList1.indexOf(m)));
					L.d(TAG, "dataList.[].getType()" + m.toString());
				}
				break;
			// Code 14 logs status, message and data of a device bind reply.
			case 14:
				L.d(TAG, "BIND_DEVICE data success");
				BindDeviceResponseModel bindDeviceResponse = (BindDeviceResponseModel) obj;
				L.d(TAG, "Status=" + bindDeviceResponse.getStatus());
				L.d(TAG, "Msg=" + bindDeviceResponse.getMsg());
				L.d(TAG, "Data=" + bindDeviceResponse.getData());
				break;
			// The whole policy reply is always logged, while its data part is optional and logged
			// only when present.
			case 15:
				L.d(TAG, "CHECK_POLICY success");
				CheckPolicyUpdateResponseModel policyResponse = (CheckPolicyUpdateResponseModel) obj;
				L.d(TAG, "aa\n" + policyResponse.toString());
				if (policyResponse.getData() != null)
					L.d(TAG, "bb=\n" + policyResponse.getData().toString());
				break;
			// The device info reply's data is logged as one string through its toString.
			case 17:
				L.d(TAG, "GET_DEVICE_INFO success");
				GetDeviceInfoResponseModel deviceInfoResponse = (GetDeviceInfoResponseModel) obj;
				L.d(TAG, "DEVICE_INFO\n" + deviceInfoResponse.getData().toString());
				break;
			// Code 18 logs status, message and data of a device slot bind reply.
			case 18:
				L.d(TAG, "BIND_DEVICE SLOT success");
				BindDeviceSlotResponseModel bindSlotResponse = (BindDeviceSlotResponseModel) obj;
				L.d(TAG, "Status=" + bindSlotResponse.getStatus());
				L.d(TAG, "Msg=" + bindSlotResponse.getMsg());
				L.d(TAG, "Data=" + bindSlotResponse.getData());
				break;
			// Code 19 logs page and page size, then each RyFit data entry; getData must be present
			// since it is read three times without a check.
			case 19:
				L.d(TAG, "GET_RYFIT_DATA success");
				GetRyFitDataResponseModel ryFitDataResponse = (GetRyFitDataResponseModel) obj;
				L.d(TAG, "Status=" + ryFitDataResponse.getStatus());
				L.d(TAG, "Msg=" + ryFitDataResponse.getMsg());
				L.d(TAG, "Data=" + ryFitDataResponse.getData().getPage());
				L.d(TAG, "Data=" + ryFitDataResponse.getData().getPageSize());
				for (GetRyFitDataResponseDataListItemModel jjd : ryFitDataResponse
						.getData().getDataList()) {
					L.d(TAG, "11111111111=" + jjd.toString());
				}
				break;
			case 20:
				L.d(TAG, "GET_ALL_DATA success");
				GetAllDataResponseModel model1 = (GetAllDataResponseModel) obj;

				break;
			// The empty list means no table code is excluded, so every table for which commitAll
			// records an id or a non-empty list is marked uploaded and every pending delete list
			// is applied.
			case 21:
				L.d(TAG, "COMMIT_ALL_DATA success");

				CommitAllDataResponseModel commitAllRes = (CommitAllDataResponseModel) obj;
				updateUploadedDataStatus(new ArrayList<Integer>());
				L.d(TAG, "Status=" + commitAllRes.getStatus());
				L.d(TAG, "Msg=" + commitAllRes.getMsg());
				L.d(TAG, "Data=" + commitAllRes.getData());

				break;
			// Calories, step count and weight are read from the first target record only.
			case 22:

				GetUserTargetDayResponseModel res = (GetUserTargetDayResponseModel) obj;
				L.d(TAG,
						res.getData().get(0).getTargetCalories()
								+ "getTargetCalories");
				L.d(TAG,
						res.getData().get(0).getTargetStepCount()
								+ "getTargetStepCount");
				L.d(TAG,
						res.getData().get(0).getTargetWeight()
								+ "getTargetWeight");
				break;
			// Codes 23, 24 and 25 are delete replies for sport, measurement and RyFit data; each
			// logs its data string.
			case 23:
				DelSportDataResponseModel resDel = (DelSportDataResponseModel) obj;
				L.d(TAG, resDel.getData());
				L.d(TAG, "DEL_SPORT success");
				break;
			case 24:

				DelMeasureDataResponseModel resDelM = (DelMeasureDataResponseModel) obj;
				L.d(TAG, "DEL_MEASURE success");
				L.d(TAG, resDelM.getData());
				break;
			case 25:

				DelRyfitDataResponseModel resDelR = (DelRyfitDataResponseModel) obj;
				L.d(TAG, "DEL_RYFIT success");
				L.d(TAG, resDelR.getData());
				break;
			// getObj is cast to IncrexpResponseObject, the same type that onClick builds and
			// passes to incrExp alongside the request.
			case 27:
				L.d(TAG, "INCREXP success");
				IncrexpResponseObject growthRecord = (IncrexpResponseObject) obj
						.getObj();
				L.d(TAG, growthRecord.toString());
				break;
			case 28: {
				L.d(TAG, "Get all data Paging success!");
				GetAllDataPagingResponseModel pagingRes = (GetAllDataPagingResponseModel) obj;
				// getObj returns the original paging request. That request is mutated to the next
				// page and sent again with the same two handlers, so the chain re-enters this case
				// once per page. Each page is stored through insertDownloadData as downloaded data
				// before the next page is requested. The chain stops when the returned page number
				// reaches getPageSize().
				GetAllDataPagingRequestModel request = (GetAllDataPagingRequestModel) obj
						.getObj();
				// Trace: a reply with page 1 and page size 3 sets request.page to 2 and resends;
				// page 2 leads to 3; page 3 is not below 3, so the chain stops. A reply whose page
				// size is 0 or 1 stores its data and stops at once.
				int currentPage = pagingRes.getPage();
				int totalPageSize = pagingRes.getPageSize();
				// Storing runs before the page check, so the last page is stored too. The flag is
				// always true, so rows are written as already uploaded wherever insertDownloadData
				// honours it.
				insertDownloadData(pagingRes, true);
				if (currentPage < totalPageSize) {
					request.page = currentPage + 1;
					DataInterface.getInstance(ZHealthyApplication.getInstance())
							.getAllDataPaging(request, onSucess, onFault);
				}
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * Marks rows that the server has accepted as uploaded (status 1) and applies the pending
	 * deletes. failedList holds the table codes the server rejected: 1 hour, 2 measure, 3 health,
	 * 4 sports, 5 user, 6 target, 7 device, 8 measure deletes, 9 health deletes and 10 sport
	 * deletes. A table is touched only when its code is absent and commitAll records something for
	 * it, meaning an id other than -1 or a non-empty list.
	 */
	private void updateUploadedDataStatus(List<Integer> failedList) {
		// Single-row tables use -1 for nothing recorded; list tables use emptiness. Code 5 is user
		// info and 6 is target, each updated by its one id.
		if (!failedList.contains(5) && commitAll.userInfoId != -1) {
			UserInfoDao.getInstance().updateUploadStatusById(
					commitAll.userInfoId, 1);
		}
		if (!failedList.contains(6) && commitAll.targetInfoId != -1) {
			TargetDataDao.getInstance().updateUploadStatusById(
					commitAll.targetInfoId, 1);
		}
		// Health, hour, measurement and sport rows are updated by id list in one DAO call each,
		// and device rows by their MAC list.
		if (!failedList.contains(3) && !commitAll.healthIdList.isEmpty()) {
			HealthDataDao.getInstance().updateUploadStatusByIds(
					commitAll.healthIdList, 1);
		}
		if (!failedList.contains(1) && !commitAll.hourIdList.isEmpty()) {
			HourDataDao.getInstance().updateUploadStatusByIds(
					commitAll.hourIdList, 1);
		}

		if (!failedList.contains(2) && !commitAll.measureIdList.isEmpty()) {
			MeasurementsDao.getInstance().updateUploadStatusByIds(
					commitAll.measureIdList, 1);
		}

		if (!failedList.contains(4) && !commitAll.sportsIdList.isEmpty()) {
			SportsDataDao.getInstance().updateUploadStatusByIds(
					commitAll.sportsIdList, 1);
		}

		if (!failedList.contains(7) && !commitAll.deviceInfoMacList.isEmpty()) {
			DeviceInfoDao.getInstance().updateUploadStatusByMacs(
					commitAll.deviceInfoMacList, 1);
		}

		// Each recorded time becomes one delete call with that time bound as a string parameter,
		// so three recorded times issue three deletes, and a time matching no row removes nothing.
		if (!failedList.contains(8) && !commitAll.delMeasureTimeList.isEmpty()) {
			for (int i = 0; i < commitAll.delMeasureTimeList.size(); i++) {
				MeasurementsDao
						.getInstance()
						.delete("startTime=?",
								new String[] { String
										.valueOf(commitAll.delMeasureTimeList
												.get(i)) });
			}

		}

		// Health rows are matched on start_time, the column insertDownloadData fills for health
		// data, while measurements and sports are matched on startTime.
		if (!failedList.contains(9) && !commitAll.delHealthTimeList.isEmpty()) {
			for (int i = 0; i < commitAll.delHealthTimeList.size(); i++) {
				HealthDataDao.getInstance().delete(
						"start_time=?",
						new String[] { String
								.valueOf(commitAll.delHealthTimeList.get(i)) });
			}

		}
		if (!failedList.contains(10) && !commitAll.delSportStartTimeList.isEmpty()) {
			for (int i = 0; i < commitAll.delSportStartTimeList.size(); i++) {
				SportsDataDao.getInstance().delete(
						"startTime=?",
						new String[] { String
								.valueOf(commitAll.delSportStartTimeList.get(i)) });
			}

		}
	}

	/**
	 * Every fault is printed into the answer view first; codes 21, 27 and 28 get their own
	 * handling and any other code shows two toasts.
	 */
	final OnFaultHandler onFault = new OnFaultHandler() {

		@Override
		public void onFault(RemoteException r) {
			showAnswer(r.toString());

			switch (r.getResCode()) {
			case 21:
				L.d(TAG, "Commit all data onFault");
				// Only a result-fail fault is read for a list of rejected tables; any other fault
				// type with code 21 only logs and leaves the local tables as they are.
				if (r.getType() == RemoteException.EXCEPTIONTYPE_RESULT_FAIL) {
					String data = r.getData();
					L.d(TAG, data);
					List<Integer> failedList = new ArrayList<>();

					try {
						// The failure body is read as a JSON array of table codes. For example,
						// [2,8] leaves measurements not uploaded and skips the measurement
						// deletes, while every other table recorded in commitAll is still updated.
						// optInt turns a non-numeric entry into 0, which matches no table code. If
						// the body is not a JSON array, no table is marked or deleted.
						JSONArray array = new JSONArray(data);
						// An empty array leaves failedList empty, so updateUploadedDataStatus then
						// treats no table as failed.
						if (array != null && array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								failedList.add(array.optInt(i));
							}
						}
					} catch (JSONException e) {
						L.d(TAG,
								"Commit all data fail, fail to get failed table info");
						return;
					}
					updateUploadedDataStatus(failedList);
				}
				break;
			case 27:
				L.d(TAG, "Fail, CODE_INCREXP");
				// The fault carries the same increment record through getObj, which is logged as
				// it stands.
				IncrexpResponseObject obj = (IncrexpResponseObject) r.getObj();
				L.d(TAG, obj.toString());
				break;
			// A paging fault only logs, so no further page is requested and the chain started in
			// onSucess ends at the last stored page.
			case 28:
				L.d(TAG, "Fail, get data Paging");
				break;
			// Codes without a case show a fixed fault toast and then the error text from the
			// exception.
			default:
				L.e(TAG, "onFault");
				Toast.makeText(TestInterfaceActivity.this, "onFault",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(TestInterfaceActivity.this, r.getError(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Binds every button of the layout to onClick, so a button added to the layout needs its own
	 * line here and a case there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_interface);
		findViewById(R.id.userBind).setOnClickListener(this);
		findViewById(R.id.getUserInfo).setOnClickListener(this);
		findViewById(R.id.userUpdate).setOnClickListener(this);
		findViewById(R.id.setUserTargetDay).setOnClickListener(this);
		findViewById(R.id.updateUserTargetDay).setOnClickListener(this);
		findViewById(R.id.commitRyFit).setOnClickListener(this);
		findViewById(R.id.commitHourData).setOnClickListener(this);
		findViewById(R.id.commitSportData).setOnClickListener(this);
		findViewById(R.id.getHourData).setOnClickListener(this);
		findViewById(R.id.commitMeasureData).setOnClickListener(this);
		findViewById(R.id.getMeasureData).setOnClickListener(this);
		findViewById(R.id.getSportData).setOnClickListener(this);
		findViewById(R.id.bindDevice).setOnClickListener(this);
		findViewById(R.id.getRyFitInfo).setOnClickListener(this);
		findViewById(R.id.checkPolicyUpdate).setOnClickListener(this);
		findViewById(R.id.getDeviceInfo).setOnClickListener(this);
		findViewById(R.id.bindDeviceSlot).setOnClickListener(this);
		findViewById(R.id.getRyFitData).setOnClickListener(this);
		findViewById(R.id.getAllData).setOnClickListener(this);
		findViewById(R.id.commitAllData).setOnClickListener(this);
		findViewById(R.id.getUserTargetDay).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.testpath).setOnClickListener(this);
		findViewById(R.id.savedata).setOnClickListener(this);
		findViewById(R.id.recoverydata).setOnClickListener(this);
		findViewById(R.id.delSportData).setOnClickListener(this);
		findViewById(R.id.delMeasureData).setOnClickListener(this);
		findViewById(R.id.delRyfitData).setOnClickListener(this);
		findViewById(R.id.updateUploadTime).setOnClickListener(this);
		findViewById(R.id.startUploadService).setOnClickListener(this);
		findViewById(R.id.downloadService).setOnClickListener(this);
		findViewById(R.id.commitPositionData).setOnClickListener(this);
		findViewById(R.id.getToken).setOnClickListener(this);
		findViewById(R.id.saveUnCommittedData).setOnClickListener(this);
		findViewById(R.id.recoverData).setOnClickListener(this);
		findViewById(R.id.loginNamePass).setOnClickListener(this);
		findViewById(R.id.loginOneKey).setOnClickListener(this);
		findViewById(R.id.testRegister).setOnClickListener(this);
		findViewById(R.id.testIncrExp).setOnClickListener(this);
		findViewById(R.id.testCountStep).setOnClickListener(this);
		findViewById(R.id.policy_growth).setOnClickListener(this);
		findViewById(R.id.getAllDataPaging).setOnClickListener(this);
		findViewById(R.id.checkUploadInterval).setOnClickListener(this);

		// Sets the stored connection flag and both first-start markers, one in preferences and one
		// in UHealthSettings, so code reading them afterwards sees a first start.
		SPUtil.saveBool(this, "SplashActivity", "isConnected", true);

		SPUtil.saveBool(this, "SplashActivity", "isFirstStart", true);
		UHealthSettings.setValue(this, "is_first_start", 1);

	}

	/**
	 * Asks the account SDK for ST data for this package with one-key login allowed through the
	 * auto_onekey_login flag; the answer arrives in onFinished, which toasts either the value or
	 * an error with it.
	 */
	private void getStOneKeyApk() {
		OnAuthenListener callback = new OnAuthenListener() {
			@Override
			public void onFinished(boolean ret, String st) {
				Log.d("devtester", "getStOneKeyApk().onFinished()");
				// A null value is shown as an empty string, so the toast reads "St:" or "St
				// error:" with nothing after it.
				if (st == null) {
					st = "";
				}
				if (ret) {
					Toast.makeText(TestInterfaceActivity.this, "St:" + st,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TestInterfaceActivity.this,
							"St error:" + st, Toast.LENGTH_SHORT).show();
				}
			}
		};
		Bundle params = new Bundle();
		params.putBoolean("auto_onekey_login", true);
		LenovoIDApi.getStData(this, "com.syteza.zhealthy", callback, true, params);
	}

	/**
	 * Shows the last answer, success or fault, above the buttons.
	 */
	private void showAnswer(String answer) {
		((TextView) findViewById(R.id.interface_answer)).setText(answer);
	}

	/**
	 * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
	 * passes the 500 ms check.
	 */
	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long timeNow = System.currentTimeMillis();
		// ignore clicks that follow the previous one within 500 ms
		if (timeNow - lastClickTime > 500) {
			// This second reading of the clock is used only by commitPositionData, as the base for
			// its ids, times and coordinate stamps.
			long timeNowN = System.currentTimeMillis();
			// Only accepted clicks move lastClickTime. Trace with taps 300 ms apart: a tap at 1000
			// passes, 1300 is dropped, 1600 passes because 600 exceeds 500, so every other tap
			// gets through.
			lastClickTime = timeNow;
			switch (v.getId()) {
			case R.id.userBind:

				long timeNow1 = System.currentTimeMillis();
				Calendar cal1 = Calendar.getInstance();
				cal1.setTimeInMillis(timeNow1);
				// Calendar months count from zero, so MONTH 5 is June and the birthday becomes 16
				// June 1989 while the time of day stays at the current clock.
				cal1.set(Calendar.YEAR, 1989);
				cal1.set(Calendar.MONTH, 5);
				cal1.set(Calendar.DAY_OF_MONTH, 16);

				// The request mixes fixed sample values with the device IMEI from DeviceInfo and
				// the birthday string from Utils.getDateString.
				UserBindRequestModel userBindRequest = new UserBindRequestModel(
						0, null, DeviceInfo.getImei(this), 1, 175f,
						75000f, Utils.getDateString(cal1.getTimeInMillis()),
						75, 0, "");
				Log.d(TAG, userBindRequest.toString());
				DataInterface.getInstance(this).userBind(userBindRequest,
						onSucess, onFault);

				break;
			case R.id.getUserInfo: {
				GetUserInfoRequestModel request = new GetUserInfoRequestModel();
				DataInterface.getInstance(this).getUserInfo(request,
						onSucess, onFault);
				break;
			}
			case R.id.userUpdate: {
				UserUpdateRequestModel request = new UserUpdateRequestModel(
						0, null, DeviceInfo.getImei(this), 0, 170f, 150f,
						"1992-02-08", 65, 0, "6i");
				Log.d(TAG, request.toString());
				DataInterface.getInstance(this).userUpdate(request,
						onSucess, onFault);
				break;
			}
			case R.id.setUserTargetDay:
				SetUserTargetDayRequestModel setTargetRequest = new SetUserTargetDayRequestModel(
						0, null, 550, 20100, 78200f, 8);
				// Serialising here serves only the log line; any exception it throws is swallowed,
				// so the request is still sent.
				try {
					L.d(TAG, setTargetRequest.serialJsonObject().toString());
				} catch (Exception e) {
				}
				DataInterface.getInstance(this).setUserTargetDay(
						setTargetRequest, onSucess, onFault);
				break;
			case R.id.updateUserTargetDay:
				UpdateUserTargetDayRequestModel updateTargetRequest = new UpdateUserTargetDayRequestModel(
						0, null, 2222, 666666, 66.66f, 5);
				DataInterface.getInstance(this).updateUserTargetDay(
						updateTargetRequest, onSucess, onFault);
				break;
			case R.id.commitRyFit: {
				List<CommitRyFitRequestItemModel> listFit = new ArrayList<CommitRyFitRequestItemModel>();
				RyFitItemDataModel itemDataModel1 = new RyFitItemDataModel(
						76.9d, 175d, 25.6d, 23.1d, 7d, 47.2d, 2.3d, 3.2d,
						7.7d, 1, 1.8d, 1.9d);
				CommitRyFitRequestItemModel itemModel1 = new CommitRyFitRequestItemModel(
						itemDataModel1, System.currentTimeMillis(), "001", "1");
				RyFitItemDataModel itemDataModel2 = new RyFitItemDataModel(
						78.9d, 170d, 25.6d, 23.1d, 7d, 45.2d, 2.8d, 3.9d, 8.9d,
						2, 1.88d, 1.99d);
				// The second item is stamped 5000 ms after the first, so the two RyFit entries
				// carry different times.
				CommitRyFitRequestItemModel itemModel2 = new CommitRyFitRequestItemModel(
						itemDataModel2, System.currentTimeMillis() + 5000,
						"001", "2");
				listFit.add(itemModel1);
				listFit.add(itemModel2);
				CommitRyFitRequestModel modelFit = new CommitRyFitRequestModel();

				// serialJsonArray fills the model's dataList from the two items; that list is
				// logged, the model text is written through Write2File under the name commitRyFit,
				// and then the model is sent.
				modelFit.serialJsonArray(listFit);
				L.d(TAG, modelFit.dataList);
				Write2File.writeFile(modelFit.toString(), "commitRyFit");
				DataInterface.getInstance(this).commitRyFit(modelFit, onSucess,
						onFault);

				break;
			}
			case R.id.commitHourData: {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
				Date date = null;
				try {
					// The fixed day is parsed with the compact pattern and later formatted with
					// the dashed one, so "20160229" becomes "2016-02-29" for both hour items.
					date = formatter1.parse("20160229");
				} catch (ParseException e) {

					e.printStackTrace();
				}
				CommitHourDataRequestModel request = new CommitHourDataRequestModel();
				List<CommitHourDataRequestItemModel> listHour = new ArrayList<CommitHourDataRequestItemModel>();
				CommitHourDataRequestItemModel firstHour = new CommitHourDataRequestItemModel();
				firstHour.calorie = 888d;
				firstHour.step = 25555L;
				firstHour.hour = 13;
				firstHour.date = formatter.format(date);
				firstHour.activeness = 1;
				listHour.add(firstHour);
				CommitHourDataRequestItemModel secondHour = new CommitHourDataRequestItemModel();
				secondHour.calorie = 999d;
				secondHour.step = 22222L;
				secondHour.hour = 15;
				secondHour.date = formatter.format(date);
				secondHour.activeness = 1;
				listHour.add(secondHour);
				// The items are serialised into the request before sending; items added to
				// listHour after this call would not be sent.
				request.serialJsonArray(listHour);
				DataInterface.getInstance(this).commitHourData(request,
						onSucess, onFault);
				break;
			}
			case R.id.commitSportData:
				// Two sport records with fixed values and empty ext objects are serialised into
				// the request, which is then logged and sent.
				CommitSportDataRequestModel sportDataRequest = new CommitSportDataRequestModel();
				List<CommitSportDataRequestItemModel> list = new ArrayList<CommitSportDataRequestItemModel>();
				CommitSportDataRequestItemModel model1 = new CommitSportDataRequestItemModel();
				model1.type = 0;
				model1.auto = 0;
				model1.stime = 1457884800777L;
				model1.etime = 1455897601009L;
				model1.step_cnt = 12333L;
				model1.distance = 111111.11d;
				model1.times = 1;
				model1.speed = 3d;
				model1.pace = "17";
				model1.step_freq = 5;
				model1.calorie = 900.22d;
				model1.upHeight = 1.2d;
				model1.ext = new JSONObject();
				model1.record_time = 1457884800777L;
				model1.date = "2016-03-14";
				list.add(model1);
				CommitSportDataRequestItemModel model2 = new CommitSportDataRequestItemModel();
				model2.type = 1;
				model2.auto = 1;
				model2.stime = 1457884800066L;
				model2.etime = 1457884800177L;
				model2.step_cnt = 55555L;
				model2.distance = 12000.55d;
				model2.times = 333;
				model2.speed = 5.03d;
				model2.pace = "pace19";
				model2.step_freq = 14;
				model2.calorie = 1200.88d;
				model2.upHeight = 10.3d;
				model2.ext = new JSONObject();
				model2.record_time = 1457884800066L;
				model2.date = "2016-03-14";
				list.add(model2);
				sportDataRequest.serialJsonArray(list);
				L.d(TAG, sportDataRequest.toString());
				DataInterface.getInstance(this).commitSportData(sportDataRequest,
						onSucess, onFault);
				break;
			case R.id.getHourData: {
				GetHourDataRequestModel request = new GetHourDataRequestModel(
						0, null, "2016-02-29", "2016-02-29", 1);
				L.d(TAG, request.toString());
				DataInterface.getInstance(this).getHourData(request,
						onSucess, onFault);
				break;
			}
			case R.id.commitMeasureData: {
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cal2 = Calendar.getInstance();
				try {
					cal2.setTime(sd.parse("2016-02-19"));
				} catch (ParseException e) {

					e.printStackTrace();
				}

				// One clock reading is passed for two constructor arguments, so both carry the
				// same millisecond value.
				long time11 = System.currentTimeMillis();
				CommitMeasureDataRequestModel request = new CommitMeasureDataRequestModel(
						102, 23.9d, 0.49d, time11, 1, time11);
				DataInterface.getInstance(this).commitMeasureData(
						request, onSucess, onFault);
				break;
			}
			case R.id.getMeasureData: {
				GetMeasureDataRequestModel request = new GetMeasureDataRequestModel(
						0, null, "2016-04-09", "2016-04-09", 1);
				DataInterface.getInstance(this).getMeasureData(request,
						onSucess, onFault);
				break;
			}
			case R.id.getSportData: {
				GetSportDataRequestModel request = new GetSportDataRequestModel(
						0, null, "2016-02-01", "2016-03-14", 1);
				DataInterface.getInstance(this).getSportData(request,
						onSucess, onFault);
				break;
			}
			case R.id.bindDevice: {
				BindDeviceRequestModel request = new BindDeviceRequestModel(
						0, null, "devnamename1", "mac2222222", "des213", 1, 1);
				DataInterface.getInstance(this).bindDevice(request,
						onSucess, onFault);
				break;
			}
			case R.id.getRyFitInfo:
				GetRyFitInfoRequestModel ryFitInfoRequest = new GetRyFitInfoRequestModel(
						0, null, "2016-03-11", "2016-03-14");
				DataInterface.getInstance(this).getRyFitInfo(ryFitInfoRequest,
						onSucess, onFault);
				break;
			case R.id.checkPolicyUpdate: {
				// Service buttons send explicit intents to TransferDataService; the action string
				// alone selects what the service does.
				Intent intentUpdatePolicy = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				intentUpdatePolicy
						.setAction("com.zhealthy.checkPolicy");
				startService(intentUpdatePolicy);
				break;
			}
			case R.id.getDeviceInfo: {
				GetDeviceInfoRequestModel request = new GetDeviceInfoRequestModel(
						0, null, "devnamename1", 1);
				DataInterface.getInstance(this).getDeviceInfo(
						request, onSucess, onFault);
				break;
			}
			case R.id.bindDeviceSlot: {
				BindDeviceSlotRequestModel request = new BindDeviceSlotRequestModel(
						0, null, "000001", "3");
				DataInterface.getInstance(this).bindDeviceSlot(
						request, onSucess, onFault);
				break;
			}
			case R.id.getRyFitData:
				GetRyFitDataRequestModel ryFitDataRequest = new GetRyFitDataRequestModel(
						0, null, "2016-03-11", "2016-03-14", 1);
				GetRyFitDataResponseModel ryFitDataResponse = new GetRyFitDataResponseModel();
				DataInterface.getInstance(this).getRyFitData(ryFitDataRequest,
						onSucess, onFault);
				break;
			case R.id.getAllData:
				Intent getAllDataIntent = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				getAllDataIntent
						.setAction("com.zhealthy.downloaddata");
				startService(getAllDataIntent);
				break;
			case R.id.commitAllData:

				// Committing all data goes through TransferDataServiceUtils, not through a request
				// built here.
				TransferDataServiceUtils.commitAllData();
				break;
			case R.id.getUserTargetDay:
				GetUserTargetDayRequestModel getTargetRequest = new GetUserTargetDayRequestModel();
				DataInterface.getInstance(this).getUserTargetDay(
						getTargetRequest, onSucess, onFault);
				break;
			case R.id.login:
				// The login page result is only logged as a boolean.
				LenovoSdkTool.getInstance().showLoginPage(this,
						new OnAuthenListener() {

							@Override
							public void onFinished(boolean b, String s) {
								L.d(TAG, "longin.b===" + b);
							}
						});
				break;
			case R.id.testpath:
				// Logs the absolute path of the zhealthy.db database file as resolved by the
				// application context.
				L.d(
						TAG,
						"path===="
								+ this.getApplicationContext()
										.getDatabasePath(
												"zhealthy.db")
										.getPath());
				break;
			case R.id.savedata: {

				Intent intentA = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				intentA.setAction("com.zhealthy.clearDBSharedPreferenceData");
				startService(intentA);
				break;
			}
			case R.id.recoverydata:

				break;
			case R.id.delSportData:

				DelSportDataRequestModel delSport = new DelSportDataRequestModel();
				// Ids for each delete request are millisecond values joined by commas into one
				// string.
				delSport.sportIds = "1457884800000,1455984000000";
				DataInterface.getInstance(this).delSportData(delSport,
						onSucess, onFault);
				break;
			case R.id.delMeasureData:

				DelMeasureDataRequestModel delMeasure = new DelMeasureDataRequestModel();
				delMeasure.measureIds = "1457941855247,1457942209630";
				DataInterface.getInstance(this).delMeasureData(delMeasure,
						onSucess, onFault);
				break;
			case R.id.delRyfitData:

				DelRyfitDataRequestModel delRyfit = new DelRyfitDataRequestModel();
				delRyfit.ryfitIds = "1457938368539,1457938363539";
				DataInterface.getInstance(this).delRyfitData(delRyfit,
						onSucess, onFault);
				break;
			case R.id.updateUploadTime: {
				Intent intentUpdate = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				intentUpdate
						.setAction("com.zhealthy.updateUploadTime");
				startService(intentUpdate);
			}
				break;
			case R.id.startUploadService: {
				Intent intentStart = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				// This intent has no action, so the service starts with its default handling.
				startService(intentStart);
			}
				break;
			case R.id.downloadService:

				TransferDataServiceUtils.downloadAllData();
				break;
			case R.id.commitPositionData: {
				CommitPositionDataRequestModel commitPosition = new CommitPositionDataRequestModel();
				List<CommitPositionDataItemRequestModel> listPosition = new ArrayList<CommitPositionDataItemRequestModel>();
				CommitPositionDataItemRequestModel positionModel1 = new CommitPositionDataItemRequestModel();
				// Position ids and times are derived from timeNowN; the second record below is
				// offset from the same base so the two never share a sportId.
				positionModel1.sportId = timeNowN;
				positionModel1.dataIndex = 1;
				positionModel1.actionType = 1;
				positionModel1.positioningType = 1;
				positionModel1.sportType = 1;
				positionModel1.stime = timeNowN;
				positionModel1.etime = timeNowN + 10000;
				positionModel1.duration = 1111L;
				positionModel1.distance = 111.11d;
				positionModel1.coordinates = "";
				// Builds ten entries joined by "#", each the fixed number pair, a comma and a
				// stamp. With timeNowN = 1000 the stamps run 1000 to 1009 and only the last entry
				// has no trailing "#".
				for (int i = 0; i < 10; i++) {
					if (i != 9) {
						positionModel1.coordinates += ("40.05388,116.299749"
								+ "," + (i + timeNowN) + "#");
					} else {
						positionModel1.coordinates += ("40.05388,116.299749"
								+ "," + (i + timeNowN));
					}

				}
				positionModel1.description = "description1";
				listPosition.add(positionModel1);

				CommitPositionDataItemRequestModel positionModel2 = new CommitPositionDataItemRequestModel();
				// Offsets for the second record: sportId base plus 222, times base plus 20500 and
				// 21000, and coordinate stamps base plus 22 up to base plus 31.
				positionModel2.sportId = timeNowN + 222;
				positionModel2.dataIndex = 2;
				positionModel2.actionType = 2;
				positionModel2.positioningType = 2;
				positionModel2.sportType = 2;
				positionModel2.stime = timeNowN + 20000 + 500;
				positionModel2.etime = timeNowN + 20000 + 1000;
				positionModel2.duration = 2222L;
				positionModel2.distance = 222.22d;
				positionModel2.coordinates = "";
				for (int i = 0; i < 10; i++) {
					if (i != 9) {
						positionModel2.coordinates += ("40.05388,116.299749"
								+ "," + (timeNowN + 22 + i) + "#");
					} else {
						positionModel2.coordinates += ("40.05388,116.299749"
								+ "," + (timeNowN + 22 + i));
					}

				}
				positionModel2.description = "description2";
				listPosition.add(positionModel2);
				// Serialising and sending share one try block, so an exception in either is
				// printed and no request goes out.
				try {
					commitPosition.serialJsonArray(listPosition);
					DataInterface.getInstance(this).commitPositionData(
							commitPosition, onSucess, onFault);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case R.id.getToken:
				LenovoSdkTool.getInstance().getUserIDAndToken(this,
						new LenovoSdkTool.UserIdAndTokenCallBack() {
							@Override
							public void onCallBack(Map<String, String> infos) {
								// The callback receives a map; the user id is read under the key
								// userid and the token under token.
								L.d(TAG, "Uid == " + infos.get("userid"));
								String token = infos.get("token");
								// the token itself is a credential and is not written to the log
								L.d(TAG, "Token == " + (token == null ? "null" : "***"));
							}
						});
				break;
			case R.id.saveUnCommittedData: {
				Intent saveUnCommittedData = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				saveUnCommittedData
						.setAction("com.zhealthy.saveAndCleardata");
				startService(saveUnCommittedData);
			}
				break;
			case R.id.recoverData: {
				Intent recoverData = new Intent(TestInterfaceActivity.this,TransferDataService.class);
				recoverData.setAction("com.zhealthy.recoverData");
				startService(recoverData);
			}
				break;
			case R.id.loginNamePass:
				// The three login buttons check the SDK login status first and, when already
				// logged in, only log a line.
				if (!LenovoSdkTool.getInstance().getLoginStatus(
						TestInterfaceActivity.this)) {
					// Login and register screens are opened by implicit intent actions, so
					// whichever activity declares them handles the request.
					Intent intentLogin = new Intent("android.intent.action.USERLOGIN");
					startActivity(intentLogin);
				} else {
					Log.d("devtester", "Already logged in!");
				}
				break;
			case R.id.loginOneKey:
				if (!LenovoSdkTool.getInstance().getLoginStatus(
						TestInterfaceActivity.this)) {
					// getStOneKeyApk runs on a new thread so the SDK call does not run inside the
					// click handler.
					new Thread() {
						@Override
						public void run() {
							super.run();
							Log.d("devtester", "getStOneKeyApk() started");
							getStOneKeyApk();
						}
					}.start();
				} else {
					Log.d("devtester", "Already logged in!");
				}

				break;
			case R.id.testRegister:
				if (!LenovoSdkTool.getInstance().getLoginStatus(
						TestInterfaceActivity.this)) {
					 Intent registerIntent = new Intent(
								"android.intent.action.USERREGISTER");
                     startActivity(registerIntent);
				} else {
					Log.d("devtester", "Already logged in!");
				}
				break;
			case R.id.testIncrExp: {

				IncrExpRequestModel incrModel = new IncrExpRequestModel();
				// The same exp_flag value goes into the request and into the IncrexpResponseObject
				// passed with it, so reply and fault handlers see a record matching the request.
				incrModel.exp_flag = 3;
				DataInterface.getInstance(this).incrExp(incrModel, onSucess,
						onFault, new IncrexpResponseObject(incrModel.exp_flag,
								15000, System.currentTimeMillis()));
				break;
			}
			case R.id.testCountStep:

				// The start and end times bracket one getStepCountDay query for a fixed day, so
				// their difference in the log is the query's duration.
				L.d("devtester", "timeStart==" + System.currentTimeMillis(), false);
				L.d("devtester",
						String.valueOf(HourDataDao.getInstance()
								.getStepCountDay("20160624")),
						false);
				L.d(
						"devtester",
						"timeEnd=="
								+ System.currentTimeMillis(),
						false);
				break;
			case R.id.policy_growth:
				// Sends a policy check and then runs the same timed step-count query as
				// testCountStep; the reply arrives later through the shared handlers.
				DataInterface.getInstance(this).checkPolicyUpdate(onSucess,
						onFault);
				L.d("devtester", "timeStart==" + System.currentTimeMillis(), false);
				L.d("devtester",
						String.valueOf(HourDataDao.getInstance()
								.getStepCountDay("20160624")),
						false);
				L.d(
						"devtester",
						"timeEnd=="
								+ System.currentTimeMillis(),
						false);
				break;
			case R.id.getAllDataPaging:
				// Starts the same download through TransferDataServiceUtils as the downloadService
				// button.
				TransferDataServiceUtils.downloadAllData();

				break;
			case R.id.checkUploadInterval:
				DataInterface.getInstance(this).checkUploadIntervalPolicyUpdate(
						onSucess, onFault);
				break;
			}

		}

	}

	/**
	 * Turns one page of downloaded data into local rows in a fixed order: users, target, devices,
	 * hours, measurements, health, sports, locations. Each block logs its items, builds a list and
	 * passes it, possibly empty, to that table's DAO insert. When isDownload is true, rows are
	 * marked uploaded. When it is false, target, device, hour and location rows get 0,
	 * measurement, health and sport rows copy the server's flag, and user rows are marked 1 either
	 * way.
	 */
	private void insertDownloadData(GetAllDataPagingResponseModel allData,
			boolean isDownload) {
		// get user data info
		List<GetUserInfoResponseItemModel> userData = allData.getUserData();
		L.d(TAG, "userData:");
		for (GetUserInfoResponseItemModel item : userData) {
			L.d(TAG, item.toString(), true);
		}
		List<UserInfo> userDataList = new ArrayList<>();

		if (!userData.isEmpty()) {
			for (GetUserInfoResponseItemModel item : userData) {
				UserInfo userInfo = new UserInfo(item);
				// User rows ignore isDownload and are always stored as uploaded.
				userInfo.isUpload = 1;
				userDataList.add(userInfo);
			}

		}
		UserInfoDao.getInstance().insert(userDataList);

		// get target data info
		List<GetUserTargetDayResponseItemModel> targetData = allData
				.getTargetData();
		L.d(TAG, "targetData:");
		for (GetUserTargetDayResponseItemModel item : targetData) {
			L.d(TAG, item.toString(), true);
		}
		List<TargetDataInfo> targetDataList = new ArrayList<>();
		if (!targetData.isEmpty()) {
			// Only the newest target item is stored, always as a single row with _id 1 and a fixed
			// activeDuration of 12, however many target records the page holds.
			GetUserTargetDayResponseItemModel newestUpdateTargetItem = allData
					.getNewestUpdateTargetItem();
			if (newestUpdateTargetItem != null) {
				TargetDataInfo mTargetDataInfo = new TargetDataInfo();
				mTargetDataInfo._id = 1;
				mTargetDataInfo.activeDuration = 12;
				mTargetDataInfo.targetCalories = newestUpdateTargetItem
						.getTargetCalories();
				mTargetDataInfo.targetStepCount = newestUpdateTargetItem
						.getTargetStepCount();
				// The cast drops the fraction, so a target weight of 66.66 is stored as 66.
				mTargetDataInfo.targetWeight = (int) newestUpdateTargetItem
						.getTargetWeight();
				mTargetDataInfo.day = newestUpdateTargetItem.getDate();
				mTargetDataInfo.isUpload = isDownload ? 1 : 0;
				targetDataList.add(mTargetDataInfo);

			}

		}
		TargetDataDao.getInstance().insert(targetDataList);
		// get device data info
		List<GetDeviceInfoResponseItemModel> deviceData = allData
				.getDeviceData();
		L.d(TAG, "deviceData:");
		for (GetDeviceInfoResponseItemModel item : deviceData) {
			L.d(TAG, item.toString(), true);
		}
		// Row ids come from the clock but never fall to or below the last id stored under this
		// table's key. Trace: last id 5000 and clock 4000 gives a base of 5001, so three devices
		// get ids 5001, 5002 and 5003.
		long lastDeviceTime = ZHealthySpUtil.getLong(this,
				"last_time_device_id", 0);
		long timeDevice = System.currentTimeMillis();
		// With a clock of 6000 and last id 5000 the clock wins and the base stays 6000; a stored 0
		// is treated as never set.
		if (lastDeviceTime != 0 && lastDeviceTime >= timeDevice) {
			timeDevice = lastDeviceTime + 1;
		}
		List<Device> deviceDataList = new ArrayList<>();
		if (!deviceData.isEmpty()) {
			for (int i = 0; i < deviceData.size(); i++) {
				Device mDeviceDataInfo = new Device();
				mDeviceDataInfo.id = timeDevice + i;
				mDeviceDataInfo.name = deviceData.get(i).getDevName();
				mDeviceDataInfo.identifier = deviceData.get(i)
						.getMac_address();
				mDeviceDataInfo.type = deviceData.get(i).getType();
				mDeviceDataInfo.company = deviceData.get(i).getCompany();
				mDeviceDataInfo.isUpload = isDownload ? 1 : 0;
				deviceDataList.add(mDeviceDataInfo);
				// The last id used is saved only after the final item, so an empty list leaves the
				// stored value unchanged for the next page.
				if (i == deviceData.size() - 1) {
					ZHealthySpUtil.setLong(this,
							"last_time_device_id", timeDevice + i);
				}
			}

		}
		DeviceInfoDao.getInstance().insert(deviceDataList);
		// get hour data info
		List<GetHourDataResponseListItemModel> hourData = allData.getHourData();
		L.d(TAG, "hourData:");
		for (GetHourDataResponseListItemModel item : hourData) {
			L.d(TAG, item.toString(), true);
		}
		// Hour rows use the same clock-based id scheme with their own key, so ids are only unique
		// within a table, not across tables.
		long lastHourTime = ZHealthySpUtil.getLong(this,
				"last_time_hour_id", 0);
		long timeHour = System.currentTimeMillis();
		if (lastHourTime != 0 && lastHourTime >= timeHour) {
			timeHour = lastHourTime + 1;
		}
		List<HourDataInfo> hourDataList = new ArrayList<HourDataInfo>();
		if (!hourData.isEmpty()) {
			for (int i = 0; i < hourData.size(); i++) {
				HourDataInfo hourinfo = new HourDataInfo();
				hourinfo._id = timeHour + i;
				hourinfo.date = hourData.get(i).getDate();
				hourinfo.hour = hourData.get(i).getHour();
				hourinfo.currentHourCalorie = hourData.get(i).getCalories();
				hourinfo.currentHourStepCount = hourData.get(i).getStep_cnts();
				hourinfo.activeness = hourData.get(i).getActiveness();
				hourinfo.isUpload = isDownload ? 1 : 0;
				hourDataList.add(hourinfo);
				if (i == hourData.size() - 1) {
					ZHealthySpUtil.setLong(this,
							"last_time_hour_id", timeHour + i);
				}
			}

		}
		HourDataDao.getInstance().insert(hourDataList);

		// get measure data info
		List<GetMeasureDataResponseDataListItemModel> measureData = allData
				.getMeasureData();
		L.d(TAG, "measureData:");
		for (GetMeasureDataResponseDataListItemModel item : measureData) {
			L.d(TAG, item.toString(), true);
		}
		long lastMeasureTime = ZHealthySpUtil.getLong(this,
				"last_time_measure_id", 0);
		long timeMeasure = System.currentTimeMillis();
		if (lastMeasureTime != 0 && lastMeasureTime >= timeMeasure) {
			timeMeasure = lastMeasureTime + 1;
		}
		List<MeasurementsInfo> measureDataList = new ArrayList<MeasurementsInfo>();
		if (!measureData.isEmpty()) {
			for (int i = 0; i < measureData.size(); i++) {
				MeasurementsInfo measureInfo = new MeasurementsInfo();
				measureInfo._id = timeMeasure + i;
				measureInfo.type = measureData.get(i).getType();
				// The measure time fills both startTime and time, and startTime is the column that
				// measurement deletes match on.
				measureInfo.startTime = measureData.get(i).getMeasureTime();
				measureInfo.time = measureData.get(i).getMeasureTime();
				measureInfo.sport_id = measureData.get(i).getSportdata_id();
				measureInfo.type_value = measureData.get(i).getData();
				measureInfo.type_value_other = measureData.get(i)
						.getTypeValueOther();
				measureInfo.auto = measureData.get(i).getAuto();
				measureInfo.isUpload = isDownload ? 1 : measureData.get(i)
						.getIsUpload();
				measureDataList.add(measureInfo);
				if (i == measureData.size() - 1) {
					ZHealthySpUtil.setLong(this,
							"last_time_measure_id", timeMeasure
									+ i);
				}
			}

		}
		// The DAO also receives isDownload, so its insert can treat downloaded rows differently
		// from local ones.
		MeasurementsDao.getInstance().insert(measureDataList, isDownload);

		// get health data info
		List<GetRyFitDataResponseDataListItemModel> ryfitData = allData
				.getRyfitData();
		L.d(TAG, "ryfitData:");
		for (GetRyFitDataResponseDataListItemModel healthItem : ryfitData) {
			L.d(TAG, healthItem.toString(), true);
		}
		// Health rows are built as raw ContentValues keyed by column name rather than a domain
		// object, so the column names here must match the table's.
		List<ContentValues> list = new ArrayList<>();
		long lastHealthTime = ZHealthySpUtil.getLong(this,
				"last_time_ryfit_id", 0);
		long timeHealth = System.currentTimeMillis();
		if (lastHealthTime != 0 && lastHealthTime >= timeHealth) {
			timeHealth = lastHealthTime + 1;
		}
		if (!ryfitData.isEmpty()) {
			for (int i = 0; i < ryfitData.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("_id", (timeHealth + i));
				L.d(TAG, String.valueOf(values.get("_id")));
				values.put("weight", ryfitData.get(i).getData().weight);
				values.put("start_time", ryfitData.get(i).getMeasureTime());
				values.put("body_fat", ryfitData.get(i).getData().fat);
				values.put("water", ryfitData.get(i).getData().water);
				values.put("muscle_ratio", ryfitData.get(i).getData().muscle);
				values.put("bone_mass", ryfitData.get(i).getData().bone);
				values.put("bmr", ryfitData.get(i).getData().metabolism);
				values.put("subcutaneous_fat", ryfitData.get(i).getData().skinFat);
				values.put("visceral_fat", ryfitData.get(i).getData().offalFat);
				values.put("body_age", ryfitData.get(i).getData().bodyAge);
				values.put("bmi", ryfitData.get(i).getData().bmi);
				values.put("health_index", ryfitData.get(i).getData().healthIndex);
				// Every health row is tied to user id 1.
				values.put("user_id", 1L);
				values.put("isUpload", isDownload ? 1 : ryfitData.get(i)
						.getIsUpload());

				list.add(values);
				if (i == ryfitData.size() - 1) {
					ZHealthySpUtil.setLong(this,
							"last_time_ryfit_id", timeHealth + i);
				}
			}

		}
		HealthDataDao.getInstance().insert(list, isDownload);

		// get sport data info
		List<GetSportDataResponseDataListItemModel> sportData = allData
				.getSportData();
		L.d(TAG, "sportData:");
		for (GetSportDataResponseDataListItemModel item : sportData) {
			L.d(TAG, item.toString(), true);
		}
		List<SportsDataInfo> sportDataList = new ArrayList<SportsDataInfo>();
		long lastSportTime = ZHealthySpUtil.getLong(this,
				"last_time_sport_id", 0);
		long timeSport = System.currentTimeMillis();
		if (lastSportTime != 0 && lastSportTime >= timeSport) {
			timeSport = lastSportTime + 1;
		}
		if (!sportData.isEmpty()) {
			for (int i = 0; i < sportData.size(); i++) {
				SportsDataInfo sportInfo = new SportsDataInfo();
				sportInfo._id = timeSport + i;
				sportInfo.type = sportData.get(i).getType();
				sportInfo.auto = sportData.get(i).getAuto();
				sportInfo.stepCount = sportData.get(i).getStep_cnt();
				sportInfo.endTime = sportData.get(i).getEtime();
				sportInfo.startTime = sportData.get(i).getStime();
				sportInfo.calories = sportData.get(i).getCalorie();
				sportInfo.distance = sportData.get(i).getDistance();
				sportInfo.upHeight = sportData.get(i).getUpHeight();
				// subId is narrowed to int, dropping any bits above 32 from the downloaded value.
				sportInfo.subId = (int) sportData.get(i).getSubId();
				sportInfo.avgVelocity = sportData.get(i).getSpeed();
				sportInfo.pace = sportData.get(i).getPace();
				sportInfo.times = sportData.get(i).getTimes();
				sportInfo.duration = sportData.get(i).getDuration();
				sportInfo.downHeight = sportData.get(i).getDownHeight();
				sportInfo.heartRate = sportData.get(i).getHeartRate();
				sportInfo.isUpload = isDownload ? 1 : sportData.get(i)
						.getIsUpload();
				sportDataList.add(sportInfo);
				if (i == sportData.size() - 1) {
					ZHealthySpUtil.setLong(this,
							"last_time_sport_id", timeSport + i);
				}
			}
		}
		SportsDataDao.getInstance().insert(sportDataList, isDownload);

		// get location data info
		List<CommitPositionDataItemRequestModel> locationData = allData
				.getLocationData();
		L.d(TAG, "locationData:");
		for (CommitPositionDataItemRequestModel item : locationData) {
			L.d(TAG, item.toString(), true);
		}
		List<LocationDataInfo> locationDataList = new ArrayList<LocationDataInfo>();
		// Location rows get no generated id; every field is copied one to one from the downloaded
		// item, including its sportId.
		if (!locationData.isEmpty()) {
			for (Iterator iterator = locationData.iterator(); iterator
					.hasNext();) {
				CommitPositionDataItemRequestModel model = (CommitPositionDataItemRequestModel) iterator
						.next();
				LocationDataInfo locationInfo = new LocationDataInfo();
				locationInfo.setSportId(model.sportId);
				locationInfo.setDataIndex(model.dataIndex);
				locationInfo.setActionType(model.actionType);
				locationInfo.setPositioningType(model.positioningType);
				locationInfo.setSportType(model.sportType);
				locationInfo.setStartTime(model.stime);
				locationInfo.setStopTime(model.etime);
				locationInfo.setDuration(model.duration);
				locationInfo.setDistance(model.distance);
				locationInfo.setCoordinates(model.coordinates);
				locationInfo.setDescription(model.description);
				locationInfo.setIsUpload(isDownload ? 1 : 0);
				locationDataList.add(locationInfo);

			}
		}
		// Unlike the other DAOs, the location DAO is obtained with this activity as context.
		LocationDataDao.getInstance(this).insert(locationDataList);

	}
}
