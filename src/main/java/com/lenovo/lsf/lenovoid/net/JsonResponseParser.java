/*
 * Reads JSON response bodies from HttpClient: parseError pulls the code from an Error object, and
 * parseIdentity copies the fields of an IdentityInfo object into a caller-supplied UserInfo2. Both
 * decode the body with bodyAsString first.
 */
package com.lenovo.lsf.lenovoid.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.device.LogUtil;

public final class JsonResponseParser {
	
	/**
	 * Returns null if the body is not JSON or has no Error object; optString gives an empty string
	 * when Error has no Code.
	 */
	public static String parseError(final HttpResponse2 httpResponse) {
		
		String errorCode = null;
		
		try {
			final String body = httpResponse.bodyAsString();
			LogUtil.debug("HttpJsonParser", "parseError:"+body);
			errorCode = parseErrorCode(body);
		} catch(final Exception e) {
			e.printStackTrace();
		}
		
		return errorCode;
	}
	
	/**
	 * Changes and returns the same userInfo. AccountID, Username and verified are required: if one
	 * is missing, the fields set before it stay, the remark becomes USS-0x0200, and the remaining
	 * fields are skipped. Only JSONException is caught, so other failures reach the caller.
	 */
	public static UserInfo2 parseIdentity(final HttpResponse2 httpResponse, final UserInfo2 userInfo) {
		
		try {
			final String body = httpResponse.bodyAsString();
			final JSONObject identityInfoObject = new JSONObject(body).getJSONObject("IdentityInfo");
			userInfo.setUserId(identityInfoObject.getString("AccountID"));
			userInfo.setUsername(identityInfoObject.getString("Username"));
			if(identityInfoObject.has("DeviceID")) {
				userInfo.setDeviceId(identityInfoObject.getString("DeviceID"));
			}
			final String verified = identityInfoObject.getString("verified");
			// Only the exact string "1" marks the user verified; "true" or "0" give false.
			if((verified != null) && verified.equals("1")) {
				userInfo.setVerified(true);
			} else {
				userInfo.setVerified(false);
			}
			
			if(identityInfoObject.has("location")) {
				userInfo.setLocation(identityInfoObject.getString("location"));
			}
			
			if(identityInfoObject.has("Alias")) {
				// Only the first alias entry is used, and an empty array leaves the bound account
				// unset.
				final JSONArray userAlias = identityInfoObject.getJSONArray("Alias");
				LogUtil.debug("HttpJsonParser", "HHHHHHHH jsonArray = " + userAlias);
				if (userAlias != null && userAlias.length() > 0) {
					LogUtil.debug("HttpJsonParser", "HHHHHHHH jsonArray.length = " + userAlias.length());
					final JSONObject aliasInfoObject = userAlias.getJSONObject(0);
					final AliasInfo aliasInfo = new AliasInfo();
					aliasInfo.setAliasName(aliasInfoObject.getString("AliasName"));
					aliasInfo.setAliasVerified(aliasInfoObject.getString("AliasVerified"));
					userInfo.setBindAccountInfo(aliasInfo);
				}
			}
		} catch(final JSONException e) {
			e.printStackTrace();
			userInfo.setRemark("USS-0x0200");
		}
		
		return userInfo;
	}

	private static String parseErrorCode(final String body) {
		
		String errorCode = null;
		
		try {
			errorCode = new JSONObject(body).getJSONObject("Error").optString("Code");
		} catch(final Exception e) {
			e.printStackTrace();
		}
		
		return errorCode;
	}
	
}
