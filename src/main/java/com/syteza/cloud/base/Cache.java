package com.syteza.cloud.base;

/**
 * Response cache keyed by a request's key (policy, collection or file id).
 */
public interface Cache {

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    /**
     * One cached answer. data is the server's check response (for a file update, its data
     * object), content the downloaded policy content; version is the cached version and expiry
     * the time in milliseconds after which the entry is stale.
     */
    public static class CacheEntry {
        public String key;
        public long version;
        public long expiry;
        public byte[] data;
        public byte[] content;
    }
}
