package com.syteza.cloud.weather;

import com.syteza.cloud.base.XUICloudListener;

/**
 * Receives a weather answer as a JSON string, or an error code.
 */
public interface WeatherCloudListener extends XUICloudListener {
}
