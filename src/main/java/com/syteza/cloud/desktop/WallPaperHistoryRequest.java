/*
 * Volley JSON request for the v1 wallpaper history query, built by DesktopCloudRequester. It keeps
 * a reference to that requester and sends its own fixed headers in place of the defaults.
 */
package com.syteza.cloud.desktop;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WallPaperHistoryRequest extends JsonObjectRequest
{
  final DesktopCloudRequester requester;

  WallPaperHistoryRequest(DesktopCloudRequester requester, int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
  {
    super(method, url, body, listener, errorListener);
    this.requester = requester;
  }

  @Override
  public Map<String, String> getHeaders()
    throws AuthFailureError
  {
    // A new map on each call, holding only a JSON Accept header and gzip/deflate Accept-Encoding;
    // no superclass headers are merged in.
    HashMap<String, String> headers = new HashMap<String, String>();
    headers.put("Accept", "application/json;");
    headers.put("Accept-Encoding", "gzip,deflate");
    return headers;
  }
}
