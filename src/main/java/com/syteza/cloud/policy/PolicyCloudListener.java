package com.syteza.cloud.policy;

/**
 * Result of a policy update: code 1 with the new version and content, code 0 with the caller's
 * version and "" when there is nothing newer, or an error code.
 */
public interface PolicyCloudListener {

    void onResponse(int stateCode, long version, String response);

    void onError(int errorCode, String errorMessage);
}
