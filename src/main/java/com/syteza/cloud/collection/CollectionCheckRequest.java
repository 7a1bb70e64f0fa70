/*
 * Volley JSON request used for the collection check, sent with a fixed header set.
 */
package com.syteza.cloud.collection;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CollectionCheckRequest extends JsonObjectRequest {
	final CollectionUpdateRequest owner;

	CollectionCheckRequest(CollectionUpdateRequest collectionUpdateRequest,
			int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = collectionUpdateRequest;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> map = new HashMap<String, String>();
		map.put("Accept", "application/json;");
		map.put("Accept-Encoding", "gzip,deflate");
		return map;
	}
}
