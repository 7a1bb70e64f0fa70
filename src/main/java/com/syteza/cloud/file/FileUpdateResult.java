package com.syteza.cloud.file;

/**
 * Parsed answer of the check-file-update call.
 */
class FileUpdateResult {
    byte[] rawResponse;
    int status;
    String errorMessage;
    long accessInterval;
    long expiresAt;
    long ttl;
    long timestamp;
    boolean hasUpdate;
    String fileId;
    long version;
    String downloadCondition;
    final Download diff = new Download();
    final Download whole = new Download();

    /**
     * Where one form of the update (the diff or the whole file) is downloaded from.
     */
    static class Download {
        boolean encrypted;
        String md5;
        String url;
        boolean zipped;
    }
}
