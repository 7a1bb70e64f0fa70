package com.syteza.cloud.weather;

import org.json.JSONObject;

/**
 * Hands a locally built weather answer to the listener on the handler's thread.
 */
class DeliverResponse implements Runnable {
    final WeatherCloudRequester requester;
    final WeatherCloudListener listener;
    final JSONObject result;

    DeliverResponse(WeatherCloudRequester requester, WeatherCloudListener listener, JSONObject result) {
        this.requester = requester;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResponse(result.toString());
        }
    }
}
