/*
 * Volley JSON request for current weather conditions. WeatherCloudRequester builds it with a
 * signed GET URL, a null body and wrapped listeners, and this class contributes only its fixed
 * headers.
 */
package com.syteza.cloud.weather;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JsonObjectRequest for the realtime endpoint, built by WeatherCloudRequester.buildRealtimeRequest.
 */
class RealtimeRequest extends JsonObjectRequest {

    final WeatherCloudRequester requester;

    RealtimeRequest(WeatherCloudRequester requester,
                    int method, String url, JSONObject shuffleData,
                    Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, shuffleData, listener, errorListener);
        this.requester = requester;
    }

    /**
     * Returns a newly built map, so the only headers from this class are Accept and
     * Accept-Encoding.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}
