/*
 * One file update check, driven through cache and network by the CacheDispatcher it is added to. A
 * cached entry keyed by fileId is replayed by CachedResponseTask when the key matches. Otherwise
 * fetchFromNetwork sends a signed GET check whose reply FileUpdateResponseListener passes back
 * through parseResponse. Depending on the result, the reply updates cacheEntry and the shared
 * cache. applyAccessInterval turns the server's accessInterval into the absolute expiry that
 * isExpired compares against the clock.
 */
package com.syteza.cloud.file;

import android.text.TextUtils;

import com.syteza.cloud.CloudRequests;
import com.syteza.cloud.base.Cache;
import com.syteza.cloud.base.Cache.CacheEntry;
import com.syteza.cloud.base.CloudErrorListener;
import com.syteza.cloud.base.CloudRequest;
import com.syteza.cloud.base.CloudResponseListener;
import com.syteza.cloud.base.XUICloudListener;
import com.android.volley.Response;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.cloud.util.LogHelper;
import com.syteza.cloud.util.ServerDomainConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUpdateRequest extends CloudRequest
{
  public FileCloudListener listener;
  public Cache cache;
  public String fileId;
  /**
   * One entry per request object, reused by every write, so its version survives between the
   * update path and storeAccessCache.
   */
  public CacheEntry cacheEntry = new CacheEntry();
  public String checkUrl;

  private void sendCheckRequest(XUICloudListener listener)
  {
    Map<String, String> params = new HashMap<String, String>();
    params.put("fileId", fileId);
    // The caller's known version goes out as "version", the value the server's newer version is
    // compared with.
    params.put("version", Long.toString(timestamp));
    params.put("channel", name);
    DeviceInfo.fillCommonParams(context, params);
    // Built here, once the requester has set the context.
    checkUrl = ServerDomainConfig.getInstance(context).getServerUrl() + "/api/v1/check-file-update";
    String requestFileCheck = checkUrl + "?" + DeviceInfo.toQueryString(params) + DeviceInfo.getSignParam(context, params, DeviceInfo.getFixedKey());
    LogHelper.log("XUIFileRequest", "requestFileCheck = " + requestFileCheck);
    FileCheckRequest testRequest = new FileCheckRequest(this, 0, requestFileCheck, null, createSuccessListener(listener), createErrorListener(listener));
    // Volley's own response cache is bypassed, so each check reaches the server; reuse goes
    // through Cache and accessInterval instead.
    testRequest.setShouldCache(false);
    CloudRequests.addRequest(testRequest, tag);
  }

  private void applyAccessInterval(JSONObject jsonObject, FileUpdateResult checkResult)
  {
    // Read once, before parsing, so expiresAt is measured from when the reply is handled.
    long millis = System.currentTimeMillis();
    try
    {
      if (!jsonObject.isNull("accessInterval"))
      {
        checkResult.accessInterval = jsonObject.getInt("accessInterval");
      }
      else
      {
        checkResult.accessInterval = 0L;
      }
      // accessInterval is in seconds and multiplied as a long, e.g. now 1,000,000 ms with interval
      // 60 gives 1,060,000; interval 0 gives expiresAt equal to now.
      checkResult.expiresAt = (millis + checkResult.accessInterval * 1000L);
      checkResult.ttl = checkResult.expiresAt;
      return;
    }
    catch (JSONException exception)
    {
      // A non-integer accessInterval lands here, leaving expiresAt and ttl unchanged.
      exception.printStackTrace();
    }
  }

  FileUpdateResult parseResponse(String response)
  {
    FileUpdateResult checkResult = null;
    try
    {
      // Text that is not a JSON object throws here, before checkResult exists, so the method
      // returns null, the same result as a missing status.
      JSONObject jsonObject = new JSONObject(response);
      checkResult = new FileUpdateResult();
      checkResult.rawResponse = response.getBytes();
      if (jsonObject.isNull("status"))
      {
        return null;
      }
      checkResult.status = jsonObject.getInt("status");
      // Any non-zero status returns early with a message, "unknown error" by default, and its
      // access interval, skipping all update fields.
      if (checkResult.status != 0)
      {
        if (!jsonObject.isNull("errorMessage"))
        {
          checkResult.errorMessage = jsonObject.getString("errorMessage");
        }
        else
        {
          checkResult.errorMessage = "unknown error";
        }

        applyAccessInterval(jsonObject, checkResult);
        return checkResult;
      }
      applyAccessInterval(jsonObject, checkResult);

      if (!jsonObject.isNull("timestamp"))
      {
        checkResult.timestamp = DeviceInfo.parseDateMillis(jsonObject.getString("timestamp"));
      }

      if (!jsonObject.isNull("hasUpdate"))
      {
        checkResult.hasUpdate = jsonObject.getBoolean("hasUpdate");

        if (checkResult.hasUpdate)
        {
          if (!jsonObject.isNull("data"))
          {
            JSONObject jo = jsonObject.getJSONObject("data");
            if (!jo.isNull("fileId"))
            {
              checkResult.fileId = jo.getString("fileId");
            }

            if (!jo.isNull("version"))
            {
              checkResult.version = jo.getLong("version");
            }

            if (!jo.isNull("downloadCondition"))
            {
              checkResult.downloadCondition = jo.getString("downloadCondition");
            }

            // A missing key inside diff or whole throws, is caught below, and returns checkResult
            // filled only up to that point instead of null.
            if (!jo.isNull("diff"))
            {
              JSONObject dj = jo.getJSONObject("diff");
              checkResult.diff.encrypted = dj.getBoolean("encrypted");
              checkResult.diff.url = dj.getString("url");
            }

            if (!jo.isNull("whole"))
            {
              JSONObject wj = jo.getJSONObject("whole");
              checkResult.whole.encrypted = wj.getBoolean("encrypted");
              checkResult.whole.md5 = wj.getString("md5");
              checkResult.whole.url = wj.getString("url");
              checkResult.whole.zipped = wj.getBoolean("zipped");
            }
          }
        }
      }
      return checkResult;
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    return checkResult;
  }

  private Response.Listener<JSONObject> createSuccessListener(XUICloudListener listener)
  {
    return new CloudResponseListener(listener);
  }

  private Response.ErrorListener createErrorListener(XUICloudListener listener)
  {
    return new CloudErrorListener(listener);
  }

  private Runnable createCacheTask(CacheEntry entry)
  {
    return new CachedResponseTask(this, entry);
  }

  @Override
  public String getKey()
  {
    return fileId;
  }

  @Override
  public void deliverCachedResponse(CacheEntry cache)
  {
    LogHelper.log("XUIFileRequest", "Send cache......");
    // A cached entry under another key is not replayed: the request goes to the network first, and
    // then the entry is dropped from the shared cache.
    if (!TextUtils.equals(cache.key, fileId))
    {
      fetchFromNetwork();
      this.cache.remove(cache.key);
      return;
    }
    execute(createCacheTask(cache));
  }

  public void storeAccessCache(FileUpdateResult checkResult)
  {
    // Only a positive interval is stored, and the whole raw reply is stored, not just its data
    // object; with interval 0, nothing is cached.
    if (checkResult.accessInterval > 0L)
    {
      cacheEntry.data = checkResult.rawResponse;
      cacheEntry.expiry = checkResult.expiresAt;
      this.cache.put(getKey(), cacheEntry);
    }
  }

  @Override
  public void fetchFromNetwork()
  {
    // The network reply goes to FileUpdateResponseListener, which parses it through this request
    // and writes the cache.
    sendCheckRequest(new FileUpdateResponseListener(this));
  }

  @Override
  public boolean isExpired(CacheEntry cache)
  {
    LogHelper.log("XUIFileRequest", "TTL= " + cache.expiry + " currenttime= " + System.currentTimeMillis());
    // Expired only once expiry is strictly past: expiry 1,060,000 is still fresh at exactly
    // 1,060,000 ms.
    return cache.expiry < System.currentTimeMillis();
  }
}
