/*
 * Holds one parsed policy check answer in package-private fields that only this package can set or
 * read.
 */
package com.syteza.cloud.policy;

/**
 * Parsed answer of the check-policy-update call.
 */
class PolicyResponse {
    byte[] rawData;
    int status;
    String errorMessage;
    long accessInterval;
    long expireTime;
    long accessTime;
    long timestamp;
    boolean hasUpdate;
    String policyId;
    String url;
    String md5;
    boolean encrypted;
    long version;
    String downloadCondition;
}
