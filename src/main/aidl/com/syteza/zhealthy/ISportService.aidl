package com.syteza.zhealthy;

/** The step service's current-hour figures, for the app's screens and other apps. */
interface ISportService {
    int getCurrentHourStepCount();
    double getCurrentHourCalorie();
    int getCurrentHourActivity();
    int getCurrentStatus();
}
