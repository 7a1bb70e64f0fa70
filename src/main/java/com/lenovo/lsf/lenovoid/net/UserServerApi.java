/*
 * Sends user-account requests to the "uss" service, whose base URL comes from
 * ServerAddressResolver. getUserInfoByToken always returns a UserInfo2 and reports failure through
 * its remark, while checkLogState returns null on success and an error code string otherwise.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.device.DeviceIdentifier;
import com.lenovo.lsf.lenovoid.device.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 约定需要用户信息的操作，均由此处处理连接、解析等细节
 *
 */
public final class UserServerApi {

	public static UserInfo2 getUserInfoByToken(Context context, String token, String realm) {
		String[] params = { "lang", DeviceIdentifier.getLocaleTag(context), "realm", realm, "lpsust", token };
		UserInfo2 result = new UserInfo2();

		// A null URL is reported as "USS-0x0203", the same code used for a transport failure
		// below.
		String serverUrl = ServerAddressResolver.getServerUrl(context, "uss");

		if (null == serverUrl) {
			result.setRemark("USS-0x0203");
			return result;
		}

		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse2 hr;
		try {
			hr = HttpClient.request(HttpMethod.GET, serverUrl, "verifyst/1.2/getuserinfo", params, null);
		} catch (HttpException e) {
			LogUtil.logException("LenovoIdServerApi", "getUserInfoByToken", e);
			result.setRemark("USS-0x0203");
			return result;
		}

		if (hr.statusCode == 200) {
			// The parser's return value replaces result, so the object passed in need not be the
			// one returned.
			result = JsonResponseParser.parseIdentity(hr, result);
		} else {
			String error = JsonResponseParser.parseError(hr);
			// A non-200 reply with no parseable error code gets the generic "USS-0x0200".
			if (TextUtils.isEmpty(error)) {
				result.setRemark("USS-0x0200");
			} else {
				result.setRemark(error);
			}
		}

		return result;
	}

	/**
	 * 执行验证操作，包括验证邮箱和手机号
	 *
	 */
	public static String checkLogState(final Context context, String userName, String password, String realm,
			String locationId) {
		String retStr = null;
		String deviceId = DeviceIdentifier.getDeviceId(context);

		// Without a device id the call fails before resolving the server or sending anything.
		if (null == deviceId) {
			retStr = "USS-0x0201";
			return retStr;
		}
		String lang = DeviceIdentifier.getLocaleTag(context);
		String source = DeviceIdentifier.getAppVersionTag(context);
		String[] params = { "deviceid", deviceId, "deviceidtype", DeviceIdentifier.getIdType(context), "lpsust",
				locationId, "password", password, "source", source, "lang", lang, "realm", realm };
		String[] param = new String[2];
		// A null username, or one without "@", is sent as msisdn.
		if (userName != null && userName.contains("@")) { // 根据是否为邮箱使用不同的id类型
			param[0] = "email";
		} else {
			param[0] = "msisdn";
		}
		param[1] = userName;

		String serverUrl = ServerAddressResolver.getServerUrl(context, "uss");
		if (null == serverUrl) {
			return "USS-0x1000";
		}
		// The identity pair goes in the query string of the path, while the remaining fields are
		// passed as params.
		String apiUri = "authen/1.2/user/checkLgState?" + HttpClient.buildQuery(param);
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse2 hr;
		try {
			hr = HttpClient.request(HttpMethod.POST, serverUrl, apiUri, params, head);
		} catch (HttpException e) {
			LogUtil.logException("LenovoIdServerApi", "checkLogState", e);
			return "USS-0x0203";
		}

		if (hr.statusCode != 200) {
			int statusCode = hr.statusCode;

			retStr = XmlResponseParser.parseError(hr);

			LogUtil.log("HttpUtil", "handleErrorRetStr code : " + retStr);
			// Server codes starting with "USS" in any letter case are kept as they are; anything
			// else becomes "USS-0xh" plus the status, so a 404 with no such code gives
			// "USS-0xh404".
			if (retStr != null && retStr.regionMatches(true, 0, "USS", 0, 3)) {
			} else {
				retStr = "USS-0xh" + statusCode;
			}

			LogUtil.log("HttpUtil", "handleErrorRetStr : " + retStr);
		} else {
			retStr = null;
		}

		return retStr;
	}

}
