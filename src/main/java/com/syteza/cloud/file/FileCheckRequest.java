/*
 * Volley JSON request that carries a file update check for a FileUpdateRequest, keeping that
 * request as owner and sending a fixed header pair instead of the defaults.
 */
package com.syteza.cloud.file;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FileCheckRequest extends JsonObjectRequest {
    final FileUpdateRequest owner;

    FileCheckRequest(FileUpdateRequest request, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map per call with only JSON Accept and gzip/deflate Accept-Encoding; superclass
        // headers are not merged.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json;");
        headers.put("Accept-Encoding", "gzip,deflate");
        return headers;
    }
}
