/*
 * Builds and queues the signed GET requests for the v1 and v2 wallpaper latest and history
 * endpoints. Each public request method first checks that a server domain is configured. If none
 * is, it reports code 6004 to the listener and sends nothing. Otherwise a build method fills a
 * parameter map, adds the common device parameters, appends a signature over that map and wraps
 * the URL in a typed JsonObjectRequest. Its listeners adapt results to the DesktopCloudListener,
 * and every request is queued with this singleton as tag, which cancelRequests uses.
 */
package com.syteza.cloud.desktop;

import android.content.Context;

import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.base.CloudErrorListener;
import com.syteza.cloud.base.CloudResponseListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.cloud.util.LogHelper;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DesktopCloudRequester
{
  private static final String tag = DesktopCloudRequester.class.getSimpleName();
  
  /**
   * Static context captured by the first getInstance call; ApiUrls reads it too, so server URLs
   * always come from that first context.
   */
  private static Context context = null;
  private static volatile DesktopCloudRequester instance;
  
  private DesktopCloudRequester(Context context)
  {
    DesktopCloudRequester.context = context;
  }
  
  public static DesktopCloudRequester getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (DesktopCloudRequester.class)
      {
        if (instance == null)
        {
          instance = new DesktopCloudRequester(context);
        }
      }
    }
    
    return instance;
  }
  
  /**
   * Adapts Volley's JSONObject result to the caller's listener; the listener is handed over even
   * when null, so null handling is left to CloudResponseListener.
   */
  private Response.Listener<JSONObject> createSuccessListener(DesktopCloudListener listener)
  {
    return new CloudResponseListener(listener);
  }
  
  private Request<?> buildHistoryV2Request(int fromid, int pn, int width, int height, int category, DesktopCloudListener listener)
  {
    // Ints become decimal strings, e.g. fromid 0, pn 2, width 1080 give "0", "2", "1080"; category
    // is the one field the v1 history request lacks.
    Map<String, String> params = new HashMap<String, String>();
    params.put("fromid", Integer.toString(fromid));
    params.put("pn", Integer.toString(pn));
    params.put("width", Integer.toString(width));
    params.put("height", Integer.toString(height));
    params.put("category", Integer.toString(category));
    // Common parameters enter the same map before signing and before the query string is built, so
    // they are both sent and covered by the signature.
    DeviceInfo.fillCommonParams(context, params);
    // The URL is the endpoint path, "?", the encoded map, then the sign parameter computed over
    // that same map with the fixed key.
    String historyURL = ApiUrls.historyV2Url() + "?" + DeviceInfo.toQueryString(params) + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
    LogHelper.log(tag, "historyURL = " + historyURL);
    // Method 0 is Volley's Request.Method.GET and the body is null, so every parameter travels in
    // the URL.
    WallPaperHistoryV2Request v2Request = new WallPaperHistoryV2Request(this, 0
      , historyURL, null, createSuccessListener(listener), createErrorListener(listener));
    return v2Request;
  }
  
  
  /**
   * Same steps as the v2 history builder, against the v1 path and without category.
   */
  private Request<?> buildHistoryRequest(int fromid, int pn, int width, int height, DesktopCloudListener listener)
  {
    Map<String, String> params = new HashMap<String, String>();
    params.put("fromid", Integer.toString(fromid));
    params.put("pn", Integer.toString(pn));
    params.put("width", Integer.toString(width));
    params.put("height", Integer.toString(height));
    DeviceInfo.fillCommonParams(context, params);
    String historyURL = ApiUrls.historyUrl() + "?" + DeviceInfo.toQueryString(params) + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
    LogHelper.log(tag, "historyURL = " + historyURL);
    WallPaperHistoryRequest request = new WallPaperHistoryRequest(this, 0
      , historyURL, null, createSuccessListener(listener), createErrorListener(listener));
    return request;
  }
  
  /**
   * Failure counterpart of createSuccessListener, routing Volley errors to the same
   * DesktopCloudListener.
   */
  private Response.ErrorListener createErrorListener(DesktopCloudListener listener)
  {
    return new CloudErrorListener(listener);
  }
  
  /**
   * Sends the uptime, width and height in the query string.
   */
  private Request<?> buildLatestRequest(String uptime, int width, int height, DesktopCloudListener listener)
  {
    Map<String, String> params = new HashMap<String, String>();
    params.put("uptime", uptime);
    params.put("width", Integer.toString(width));
    params.put("height", Integer.toString(height));
    DeviceInfo.fillCommonParams(context, params);
    String latestURL = ApiUrls.latestUrl() + "?" + DeviceInfo.toQueryString(params) + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
    LogHelper.log(tag, "latestURL = " + latestURL);
    WallPaperLatestRequest request = new WallPaperLatestRequest(this, 0
      , latestURL, null, createSuccessListener(listener), createErrorListener(listener));
    return request;
  }
  
  
  private Request<?> buildLatestV2Request(String uptime, int width, int height, DesktopCloudListener listener)
  {
    Map<String, String> params = new HashMap<String, String>();
    params.put("uptime", uptime);
    params.put("width", Integer.toString(width));
    params.put("height", Integer.toString(height));
    DeviceInfo.fillCommonParams(context, params);
    String latestURL = ApiUrls.latestV2Url() + "?" + DeviceInfo.toQueryString(params) + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
    LogHelper.log(tag, "latestURL = " + latestURL);
    WallPaperLatestV2Request request = new WallPaperLatestV2Request(this, 0
      , latestURL, null, createSuccessListener(listener), createErrorListener(listener));
    return request;
  }
  
  public void cancelRequests()
  {
    // Cancels by this singleton as tag, the same tag each request method passes to addRequest.
    CloudRequests.cancelAll(this);
  }
  
  public void requestHistoryV2(int fromid, int pn, int width, int height, int category, DesktopCloudListener listener)
  {
    // Checked before any URL is built. With no domain, the listener, if present, gets 6004
    // synchronously on the calling thread, and nothing is queued.
    if (!ServerDomainConfig.getInstance(context).hasServerDomain())
    {
      if (listener != null)
      {
        listener.onError(6004, "the server domain is empty");
      }
      return;
    }
    CloudRequests.addRequest(buildHistoryV2Request(fromid, pn, width, height, category, listener), this);
  }
  
  public void requestHistory(int fromid, int pn, int width, int height, DesktopCloudListener listener)
  {
    if (!ServerDomainConfig.getInstance(context).hasServerDomain())
    {
      if (listener != null)
      {
        listener.onError(6004, "the server domain is empty");
      }
      return;
    }
    CloudRequests.addRequest(buildHistoryRequest(fromid, pn, width, height, listener), this);
  }
  
  /**
   * Same domain guard; uptime goes into the map as given, unlike the int parameters, which are
   * converted.
   */
  public void requestLatest(String uptime, int width, int height, DesktopCloudListener listener)
  {
    if (!ServerDomainConfig.getInstance(context).hasServerDomain())
    {
      if (listener != null)
      {
        listener.onError(6004, "the server domain is empty");
      }
      return;
    }
    CloudRequests.addRequest(buildLatestRequest(uptime, width, height, listener), this);
  }
  
  public void requestLatestV2(String uptime, int width, int height, DesktopCloudListener listener)
  {
    if (!ServerDomainConfig.getInstance(context).hasServerDomain())
    {
      if (listener != null)
      {
        listener.onError(6004, "the server domain is empty");
      }
      return;
    }
    CloudRequests.addRequest(buildLatestV2Request(uptime, width, height, listener), this);
  }
  
  /**
   * Each endpoint is resolved at call time from getServerUrl, so the next request picks up a
   * changed domain without rebuilding anything.
   */
  private static class ApiUrls
  {
    public static String historyUrl()
    {
      return ServerDomainConfig.getInstance(DesktopCloudRequester.context).getServerUrl() + "/api/v1/wallpaper/history";
    }
    
    public static String latestUrl()
    {
      return ServerDomainConfig.getInstance(DesktopCloudRequester.context).getServerUrl() + "/api/v1/wallpaper/latest";
    }
    
    public static String historyV2Url()
    {
      return ServerDomainConfig.getInstance(DesktopCloudRequester.context).getServerUrl() + "/api/v2/wallpaper/history";
    }
    
    public static String latestV2Url()
    {
      return ServerDomainConfig.getInstance(DesktopCloudRequester.context).getServerUrl() + "/api/v2/wallpaper/latest";
    }
  }
}
