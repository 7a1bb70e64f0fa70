package com.syteza.cloud.file;

/**
 * Result of a file update check: code 1 with the update's data JSON, code 0 with "" when there is
 * nothing newer, or an error code.
 */
public interface FileCloudListener {

    void onResponse(int stateCode, String response);

    void onError(int errorCode, String errorMessage);
}
