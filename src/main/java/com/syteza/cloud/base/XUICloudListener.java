package com.syteza.cloud.base;

/**
 * Receives a server's JSON answer as a string, or an error code with a message.
 */
public interface XUICloudListener {

    void onResponse(String response);

    void onError(int errorCode, String errorMessage);
}
