/*
 * Form-encoded Volley POST that fetches one sid range of a collection. The range is read from the
 * owner's retryCount when Volley builds the body. The body states which sids of that range the
 * device holds or lacks.
 */
package com.syteza.cloud.collection;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cloud.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

class CollectionSyncRequest extends StringRequest {
	final CollectionUpdateRequest owner;

	CollectionSyncRequest(CollectionUpdateRequest collectionUpdateRequest,
			int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.owner = collectionUpdateRequest;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// retryCount must index an existing range here; fetchNextRange sends only while retryCount
		// is below the range count, and the cursor moves only after this request's reply.
		CollectionSidRange range = owner.checkResult.sidRanges.get(owner.retryCount);
		int begin = range.begin;
		int end = range.end;
		params.put("collectionId", owner.collectionId);
		params.put("begin", Integer.toString(begin));
		params.put("end", Integer.toString(end));
		owner.fillSidList(begin, end, params);
		owner.addDeviceParams(params);
		// The signature is computed last, over every field already in the map, so a field added
		// after this line would be outside it.
		params.put("sign", DeviceInfo.signParams(owner.context, params, DeviceInfo.getFixedKey()));
        Log.d("XUICollectionRequest", "[" + begin + ", " + end + "]");
        for(String key : params.keySet()) {
            Log.d("XUICollectionRequest", key + "=" + params.get(key));
        }
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		header.put("Accept-Encoding", "gzip,deflate");
		return header;
	}
}
