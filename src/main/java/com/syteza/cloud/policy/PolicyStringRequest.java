/*
 * Volley string request that downloads the policy content for a PolicyRequest.
 */
package com.syteza.cloud.policy;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PolicyStringRequest extends StringRequest {

    final PolicyRequest request;

    PolicyStringRequest(PolicyRequest request,int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "identity");
        return headers;
    }
}
