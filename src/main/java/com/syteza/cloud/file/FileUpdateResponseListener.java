/*
 * Adapts the network result of a FileUpdateRequest to its FileCloudListener. It forwards errors
 * unchanged and maps a reply to one of three outcomes: an error, a newer version, or no update. It
 * also decides what goes into the owner's shared cache.
 */
package com.syteza.cloud.file;

import com.syteza.cloud.base.XUICloudListener;

import org.json.JSONException;
import org.json.JSONObject;

class FileUpdateResponseListener implements XUICloudListener
{
  final FileUpdateRequest owner;

  FileUpdateResponseListener(FileUpdateRequest request)
  {
    owner = request;
  }

  @Override
  public void onError(int errorCode, String message)
  {
    if (owner.listener != null)
    {
      owner.listener.onError(errorCode, message);
    }
  }

  @Override
  public void onResponse(String raw)
  {
    // A null result covers both unparsable text and a reply without status.
    FileUpdateResult result = owner.parseResponse(raw);
    if (result == null)
    {
      if (owner.listener != null)
      {
        owner.listener.onError(6002, "no json format");
      }
    }
    else if (result.status != 0)
    {
      if (owner.listener != null)
      {
        owner.listener.onError(6002, result.errorMessage);
      }

      // After a server error the raw reply may still be cached for accessInterval seconds, so
      // repeat checks are answered from the cache until it expires.
      owner.storeAccessCache(result);
    }
    else if (result.hasUpdate && result.version > owner.timestamp)
    {
      if ((result.version > owner.timestamp))
      {
        // With owner timestamp 100, hasUpdate true and version 120 takes this path; version 100
        // falls through to the type 0 branch.
        owner.cacheEntry.version = result.version;
        // With accessInterval 0, expiresAt equals the reply time, so isExpired treats this entry
        // as stale from the next millisecond.
        owner.cacheEntry.expiry = result.expiresAt;

        if (owner.listener != null)
        {
          JSONObject keyJson = null;
          try
          {
            JSONObject newJson = new JSONObject(raw);
            keyJson = newJson.getJSONObject("data");
          }
          catch (JSONException exception)
          {
            exception.printStackTrace();
          }
          if (keyJson != null)
          {
            owner.cacheEntry.data = keyJson.toString().getBytes();
            // Only the data object is cached here, and only when a listener exists and the data
            // object parses.
            owner.cache.put(owner.getKey(), owner.cacheEntry);

            owner.listener.onResponse(1, keyJson.toString());
          }
        }
      }
    }
    else
    {
      if (owner.listener != null)
      {
        owner.listener.onResponse(0, "");
      }
      // Cached only for a positive accessInterval, so a later check within that window is answered
      // from the cache.
      owner.storeAccessCache(result);
    }
  }
}
