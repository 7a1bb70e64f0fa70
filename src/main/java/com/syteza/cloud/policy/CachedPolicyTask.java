/*
 * Answers a policy request from a cached entry when run through the request's execute call,
 * reporting the cached content only if it is newer than the caller's timestamp.
 */
package com.syteza.cloud.policy;

import com.syteza.cloud.base.Cache;

class CachedPolicyTask implements Runnable {
    final PolicyRequest request;
    final Cache.CacheEntry entry;

    CachedPolicyTask(PolicyRequest request, Cache.CacheEntry entry) {
        this.request = request;
        this.entry = entry;
    }

    @Override
    public void run() {
        // Equal versions count as no update, so code 0 is reported.
        if (entry.version > request.timestamp) {
            if (null != request.listener) {
                request.listener.onResponse(1, entry.version, new String(entry.content));
            }
        } else {
            if (null != request.listener) {
                request.listener.onResponse(0, request.timestamp, "");
            }
        }
    }
}
