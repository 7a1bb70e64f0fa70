package com.syteza.zhealthy.domain.interfaces;

import com.syteza.zhealthy.domain.HealthData;

/**
 * Someone the scale can weigh: the signed-in user or a guest.
 */
public interface User {

    long getId();

    int getHeightCM();

    int getAge();

    int getGender();

    /**
     * @return the user's position on the scale
     */
    String getScalePosition();

    /**
     * Writes this user's id into the matching id field of the health data.
     */
    void inflateExtraId(HealthData healthData);
}
