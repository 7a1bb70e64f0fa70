package com.syteza.zhealthy.healthy.measure.weight;

import com.syteza.zhealthy.domain.Device;
import com.syteza.zhealthy.domain.HealthData;

/**
 * Connection and measurement callbacks for the scale. WeightActivity implements them.
 */
public interface ScaleListener {
    void onConnectSuccess();

    void onConnectTimeout(Device scale);

    void onSelectUserScaleSuccess();

    void reConnect();

    void onSelectUserScaleTimeOut();

    void onScaleSuccess(HealthData healthData);

    /**
     * WeightActivity shows the measuring screen on the first locked reading
     * (DefaultRyFitScaleCallback.RESULT_CODE_WEIGHT_LOCKED).
     */
    void onWeight(int isLocked, double weight);
}
