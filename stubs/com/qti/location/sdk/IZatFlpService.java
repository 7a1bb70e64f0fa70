/* Stand-in for Qualcomm's IZat FLP service types the app names; IZatManager never hands out a service here. */
package com.qti.location.sdk;

import android.location.Location;

public interface IZatFlpService {

    IZatFlpSessionHandle startFlpSession(IFlpLocationCallback callback, IzatFlpRequest request);

    void stopFlpSession(IZatFlpSessionHandle handle);

    interface IFlpLocationCallback {
        void onLocationAvailable(Location[] locations);
    }

    interface IZatFlpSessionHandle {
        void pullLocations();
    }

    /** Time and distance between batched fixes, for a foreground or background session. */
    class IzatFlpRequest {
        private final boolean mBackground;
        private long mTimeInterval;
        private int mDistanceInterval;

        private IzatFlpRequest(boolean background) {
            mBackground = background;
        }

        public static IzatFlpRequest getForegroundFlprequest() {
            return new IzatFlpRequest(false);
        }

        public static IzatFlpRequest getBackgroundFlprequest() {
            return new IzatFlpRequest(true);
        }

        public void setTimeInterval(long timeInterval) {
            mTimeInterval = timeInterval;
        }

        public void setDistanceInterval(int distanceInterval) {
            mDistanceInterval = distanceInterval;
        }

        public boolean isRunningInBackground() {
            return mBackground;
        }
    }
}
