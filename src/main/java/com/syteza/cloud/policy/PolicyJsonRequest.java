/*
 * Volley JSON request used for the policy update check, holding the PolicyRequest it belongs to.
 */
package com.syteza.cloud.policy;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PolicyJsonRequest extends JsonObjectRequest {
    /**
     * Kept with the network request; not read within this class.
     */
    final PolicyRequest request ;

    PolicyJsonRequest(PolicyRequest request,int method, String url,
            JSONObject jsonRequest, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.request = request;
    }

    /**
     * Replaces Volley's default headers entirely, asking for JSON and allowing gzip or deflate
     * compressed replies.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}
