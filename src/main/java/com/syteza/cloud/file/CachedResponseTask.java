/*
 * Runnable that answers a FileUpdateRequest from a cache entry instead of the network, comparing
 * the cached version with the version the caller already holds.
 */
package com.syteza.cloud.file;

import com.syteza.cloud.base.Cache.CacheEntry;
import com.syteza.cloud.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class CachedResponseTask implements Runnable {
    final FileUpdateRequest owner;
    final CacheEntry entry;

    CachedResponseTask(FileUpdateRequest request, CacheEntry ent) {
        owner = request;
        entry = ent;
    }

    @Override
    public void run() {
        // Strictly newer only: with timestamp 5, cached version 6 delivers type 1 with the cached
        // JSON, while version 5 delivers type 0 and "".
        if (entry.version > owner.timestamp) {
            if (owner.listener != null) {
                try {
                    // Bytes decode with the platform default charset; if they are not a JSON
                    // object, the error is only logged and the listener gets no call.
                    JSONObject jsonObject = new JSONObject(new String(entry.data));
                    owner.listener.onResponse(1, jsonObject.toString());
                } catch (JSONException exception) {
                    LogHelper.log("XUIFileRequest", "JSONException....");
                    exception.printStackTrace();
                }
            }
        } else if (owner.listener != null) {
            owner.listener.onResponse(0, "");
        }
    }
}
