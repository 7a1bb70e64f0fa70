/*
 * Lists the states of a locating session, each with an integer code, and converts a code back into
 * its state.
 */
package com.syteza.zhealthy.location;

/**
 * Title: LocationConstans.java
 * Package: com.syteza.zhealthy.location
 */
public class LocationConstans {

    public enum LocationState {
        IDLE(0), POSITIONING(1), PAUSE(2), REAL_PAUSE(3), REQUESTING(4), FAILED(5), ;
        private int mValue;

        public int getValue() {
            return mValue;
        }

        LocationState(int value) {
            mValue = value;
        }
        /**
         * Codes 0 to 5 map to their states. Any other value returns null, so callers must handle
         * null.
         */
        public static LocationState getLocationState(int value) {
            LocationState state = null;
            switch (value) {
                case 0:
                    state = IDLE;
                    break;
                case 1:
                    state = POSITIONING;
                    break;
                case 2:
                    state = PAUSE;
                    break;
                case 3:
                    state = REAL_PAUSE;
                    break;
                case 4:
                    state = REQUESTING;
                    break;
                case 5:
                    state = FAILED;
                    break;
            }
            return state;
        }
    }

}
