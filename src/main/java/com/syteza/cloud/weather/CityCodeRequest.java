/*
 * Volley JSON request for the city-code call that sends only its own two headers.
 * WeatherCloudRequester creates it as a GET with no body and adds it to the shared queue.
 */
package com.syteza.cloud.weather;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JsonObjectRequest for the city-code endpoint, built by WeatherCloudRequester.buildCityCodeRequest.
 */
class CityCodeRequest extends JsonObjectRequest {

    final WeatherCloudRequester requester;

    CityCodeRequest(WeatherCloudRequester requester,
                    int method, String url, JSONObject shuffleData,
                    Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, shuffleData, listener, errorListener);
        this.requester = requester;
    }

    /**
     * Builds a new map on each call, so the request carries exactly these Accept and
     * Accept-Encoding values and nothing else from this class.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}
