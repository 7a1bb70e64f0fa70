/*
 * Runs one collection sync: it sorts the sids and sends a signed GET check carrying the largest
 * sid and an MD5 of the sorted list. The reply is parsed into a CollectionCheckResult, and one
 * sync request is then posted per returned sid range. retryCount is the shared cursor:
 * CollectionSyncRequest reads the range at that index, and each delivered range response advances
 * it and sends the next, so ranges go out one after another. Check results are cached under the
 * collection id.
 */
package com.syteza.cloud.collection;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.Cache.CacheEntry;
import com.syteza.cloud.base.CloudErrorListener;
import com.syteza.cloud.base.CloudRequest;
import com.syteza.cloud.base.CloudResponseListener;
import com.syteza.cloud.base.XUICloudListener;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionUpdateRequest extends CloudRequest {
	public CollectionCloudListener callback = null;
	public Cache cache = null;
	public String collectionId = null;

	public String sidMd5 = null;
	public String maxSid = null;

	public ArrayList<String> sidList = null;
	/**
	 * Index into checkResult.sidRanges of the range being synced. It is zeroed before the first
	 * range and raised by retryUpdate after each non-last reply.
	 */
	int retryCount = 0;
	/**
	 * One entry is reused for every cache write; each write overwrites its data and expiry first.
	 */
	public CacheEntry cacheEntry = new CacheEntry();

	/**
	 * Null until CollectionCheckListener stores a parsed reply, and fetchNextRange sends nothing
	 * while it is null.
	 */
	CollectionCheckResult checkResult = null;
	public String checkUrl = null;
	public String updateUrl = null;

	private Response.ErrorListener createErrorListener(
			CollectionCloudListener listener) {
		return new CollectionErrorListener(listener);
	}

	private Response.Listener<String> createResponseListener(
			CollectionCloudListener listener, boolean isLast) {
		return new CollectionResponseListener(listener, isLast);
	}

	// Sends the shorter form: the sids missing in the range (exist=0)
	// or the sids present in it (exist=1).
	final void fillSidList(int begin, int end, Map<String, String> params) {
		// Assumes sidList is sorted ascending, as sortSids leaves it, so the first sid at or above
		// begin starts the range's present sids.
		StringBuilder sb = new StringBuilder();
		ArrayList<String> canidateList = new ArrayList<String>();
		ArrayList<String> existList = new ArrayList<String>();
		// A range starting above the largest held sid contains none of them. With maxSid 50 and
		// range 51-100, this sends exist=1 and an empty sidList.
		if (begin > Integer.parseInt(maxSid)) {
			params.put("exist", "1");
			params.put("sidList", "");
			return;
		}

		int start = -1;
		for (int i = 0; i < sidList.size(); i++) {
			if (Integer.parseInt(sidList.get(i)) >= begin) {
				start = i;
				break;
			}
		}
		if (start > -1) {
			for (int i = start; i < sidList.size(); i++) {
				if (Integer.parseInt(sidList.get(i)) <= end) {
					canidateList.add(sidList.get(i));
				}
			}
		}
		// The range's sids that are not candidates are the missing sids. For example, range 1-8
		// with candidates 3,4,7 gives missing 1,2,5,6,8.
		int minSid = begin - 1;
		for (int j = 0; j < canidateList.size(); j++) {
			int currSid = Integer.parseInt(canidateList.get(j));
			int k = minSid + 1;
			while (k < currSid) {
				existList.add(Integer.toString(k));
				k++;
			}
			minSid = currSid;
		}
		// Every sid after the last candidate, up to end, is missing; with no candidates this adds
		// the whole range.
		for (int k = minSid + 1; k <= end; k++) {
			existList.add(Integer.toString(k));
		}
		// Sends the shorter list, and a tie sends the present sids. In range 1-8 with 1-7
		// present and 8 missing, this sends exist=0, sidList=8.
		if (canidateList.size() > existList.size()) {
			for (int i = 0; i < existList.size(); i++) {
				sb.append(existList.get(i));
				if (existList.size() > i + 1) {
					sb.append(",");
				}
			}
			params.put("exist", "0");
		} else {
			for (int i = 0; i < canidateList.size(); i++) {
				sb.append(canidateList.get(i));
				if (canidateList.size() > i + 1) {
					sb.append(",");
				}
			}
			params.put("exist", "1");
		}
		params.put("sidList", sb.toString());
	}

	/**
	 * Sent as a Volley GET (method 0) with all fields in the query string plus a signature over
	 * them. Outcomes reach the given listener through CloudResponseListener and
	 * CloudErrorListener.
	 */
	private void requestCollectionCheck(XUICloudListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("collectionId", collectionId);
		params.put("maxSid", maxSid);
		params.put("sidMd5", sidMd5);
		params.put("channel", name);
		DeviceInfo.fillCommonParams(context, params);
		// Both URLs are built here, once the client has set the context.
		checkUrl = ServerDomainConfig.getInstance(context).getServerUrl() + "/api/v1/check-collection-update";
		updateUrl = ServerDomainConfig.getInstance(context).getServerUrl() + "/api/v1/get-collection-update";
		String url = checkUrl + "?" + DeviceInfo.toQueryString(params)
				+ DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
		Log.d("XUICollectionRequest", "requestCollectionCheck = " + url);
		Request<JSONObject> request = new CollectionCheckRequest(this,
				0, url, null,
				createCheckResponseListener(listener),
				createCheckErrorListener(listener));
		request.setShouldCache(false);
		CloudRequests.addRequest(request, tag);
	}

	private void parseAccessInterval(JSONObject data,
			CollectionCheckResult result) {
		long currTime = System.currentTimeMillis();
		try {
			if (!data.isNull("accessInterval")) {
				result.accessInterval = data.getInt("accessInterval");
			} else {
				result.accessInterval = 0;
			}
			// accessInterval is in seconds: 60 gives now + 60000 ms, and the 1000L keeps the
			// product in long arithmetic. A missing interval gives an expiry of now.
			result.expireTime = currTime + result.accessInterval * 1000L;
			result.cacheExpiry = result.expireTime;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last range ends the chain; otherwise the cursor moves on and the next range is sent.
	 */
	private void retryUpdate(boolean isLast) {
		if (!isLast) {
			this.retryCount++;
			this.fetchNextRange();
		}
	}

	/**
	 * Returns null when the text is not JSON or lacks status. A non-zero status returns early with
	 * only errorMessage and the interval set. A JSONException after parsing began returns the
	 * partly filled result, not null.
	 */
	CollectionCheckResult parseCheckResponse(String response) {
		long currentTimeMillis = System.currentTimeMillis();
		CollectionCheckResult result = null;
		try {
			JSONObject jobj = new JSONObject(response);
			result = new CollectionCheckResult();
			result.rawBytes = response.getBytes();
			if (jobj.isNull("status")) {
				return null;
			}

			result.status = jobj.getInt("status");
			if (result.status != 0) {
				if (!jobj.isNull("errorMessage")) {
					result.errorMessage = jobj.getString("errorMessage");
				} else {
					result.errorMessage = "unknown error";
				}
				this.parseAccessInterval(jobj, result);
				return result;
			}
			this.parseAccessInterval(jobj, result);
			if (!jobj.isNull("timestamp")) {
				long serverDate = DeviceInfo.parseDateMillis(jobj
						.getString("timestamp"));
				result.timestamp = serverDate;
			}
			if (!jobj.isNull("hasUpdate")) {
				result.hasUpdate = jobj.getBoolean("hasUpdate");
				if (result.hasUpdate) {
					if (!jobj.isNull("data")) {
						JSONObject data = jobj.getJSONObject("data");
						if (!data.isNull("downloadCondition")) {
							result.downloadCondition = data
									.getString("downloadCondition");
						}
						// Each entry becomes one sync request, in array order: entries 1-100 and
						// 101-200 give two requests.
						if (!data.isNull("range")) {
							JSONArray rangeArray = data.getJSONArray("range");
							for (int i = 0; i < rangeArray.length(); i++) {
								JSONObject rangeObj = rangeArray
										.getJSONObject(i);
								CollectionSidRange range = new CollectionSidRange();
								range.begin = rangeObj.getInt("begin");
								range.end = rangeObj.getInt("end");
								result.sidRanges.add(range);
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private Response.Listener<JSONObject> createCheckResponseListener(
			XUICloudListener listener) {
		return new CloudResponseListener(listener);
	}

	/**
	 * Caches an error or no-update result only for a positive interval; with 0 the cache is left
	 * as it was.
	 */
	public void saveCheckResult(CollectionCheckResult result) {
		if (result.accessInterval > 0) {
			cacheEntry.data = (result.rawBytes);
			cacheEntry.expiry = (result.expireTime);
			cache.put(getKey(), cacheEntry);
		}
	}

	/**
	 * Unlike saveCheckResult, this writes even when the interval is 0, with an expiry equal to the
	 * parse time.
	 */
	void writeCache(CollectionCheckResult result) {
		cacheEntry.data = (result.rawBytes);
		cacheEntry.expiry = result.expireTime;
		cache.put(getKey(), cacheEntry);
	}

	/**
	 * A Volley POST (method 1). The range is not passed here but read from retryCount when
	 * CollectionSyncRequest builds its body.
	 */
	private void requestUpdate(boolean isLast) {
		Log.d("XUICollectionRequest", "" + updateUrl);
		Request<String> request = new CollectionSyncRequest(this,
				1, updateUrl,
				createResponseListener(callback, isLast),
				createErrorListener(callback));
		request.setShouldCache(false);
		CloudRequests.addRequest(request, tag);
	}

	private Response.ErrorListener createCheckErrorListener(
			XUICloudListener listener) {
		return new CloudErrorListener(listener);
	}

	private Runnable createNotifier(final CacheEntry entry) {
		return new CollectionEmptyNotifier(this);

	}

	@Override
	public String getKey() {
		return collectionId;
	}

	@Override
	public void deliverCachedResponse(CacheEntry entry) {
		Log.d("XUICollectionRequest", "Send cache......");
		if (!TextUtils.equals(entry.key, collectionId)) {
			fetchFromNetwork();
			cache.remove(entry.key);
		} else {
			execute(createNotifier(entry));
		}
	}

	final void resetRetryCount() {
		this.retryCount = 0;
	};

	/**
	 * Reports each range's raw reply with isLast, then requests the next range. With a null
	 * listener neither step runs, so no later range is requested.
	 */
	private class CollectionResponseListener implements
			Response.Listener<String> {
		private CollectionCloudListener listener = null;
		private boolean isLast = false;

		public CollectionResponseListener(CollectionCloudListener listener,
				boolean isLast) {
			this.listener = listener;
			this.isLast = isLast;
		}

		@Override
		public void onResponse(String response) {
			if (listener != null) {
				listener.onResponse(1, response,
						isLast);
				retryUpdate(isLast);
			}
		}
	}

	/**
	 * Maps Volley errors to callback codes: timeout 6000, network 6001, parse error or server
	 * error without a response 6002, auth failure 6007. A server error with a response passes its
	 * HTTP status. Other error types report nothing.
	 */
	public class CollectionErrorListener implements Response.ErrorListener {
		private CollectionCloudListener listener = null;

		public CollectionErrorListener(CollectionCloudListener listener) {
			this.listener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (listener == null || error == null) {
				return;
			}

			if (error instanceof TimeoutError) {
				listener.onError(6000,
						error.toString());
			} else if (error instanceof ServerError) {
				if (error.networkResponse != null) {
					listener.onError(error.networkResponse.statusCode, error.networkResponse.toString());
				} else {
					listener.onError(6002,
							error.toString());
				}
			} else if (error instanceof NetworkError) {
				listener.onError(6001,
						error.toString());
			} else if (error instanceof ParseError) {
				listener.onError(6002,
						error.toString());
			} else if (error instanceof AuthFailureError) {
				listener.onError(6007,
						error.toString());
			}
		}
	}

	/**
	 * Sends the range at retryCount if it exists. With 3 ranges, retryCount 2 is flagged last; at
	 * 3 nothing is sent, and an empty list sends nothing.
	 */
	@SuppressLint("NewApi")
	final void fetchNextRange() {
		if (checkResult != null) {
			boolean isLast = false;
			if (checkResult.sidRanges.size() - 1 == retryCount) {
				isLast = true;
			}
			if (checkResult.sidRanges.size() > 0
					&& retryCount < checkResult.sidRanges.size()) {
				this.requestUpdate(isLast);
			}
		}
	}

	/**
	 * Sorts the list passed to update in place by numeric value. maxSid becomes the last element,
	 * or "0" when the list is empty. sidMd5 hashes the comma-joined sorted list, so the same set
	 * in any order hashes alike.
	 */
	private void sortSids() {
		Collections.sort(sidList, new SidComparator(this));
		if (sidList.size() == 0) {
			maxSid = "0";
		} else {
			maxSid = sidList.get(sidList.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sidList.size(); i++) {
			sb.append(sidList.get(i));
			if (sidList.size() > i + 1) {
				sb.append(",");
			}
		}
		sidMd5 = DeviceInfo.md5(sb.toString());
	}

	@Override
	public void fetchFromNetwork() {
		this.sortSids();
		this.requestCollectionCheck(new CollectionCheckListener(this));
	}

	@Override
	public boolean isExpired(CacheEntry entry) {
		return entry.expiry < System.currentTimeMillis();
	}
}
