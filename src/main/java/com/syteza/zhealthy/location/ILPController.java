/*
 * Contract for a location back end: set it up with a request and callback, then start, stop, or
 * pull recent fixes.
 */
package com.syteza.zhealthy.location;

public interface ILPController {

    void setUpService(PositionRequset positionRequset, IPositionCallback callback);

    void startLocate();

    void stopLocate();

    void getRecentLocations();

    boolean isPositioning();

    interface IPositionCallback {
        void locationChanged(LocationContainer locationContainer);
    }
}
