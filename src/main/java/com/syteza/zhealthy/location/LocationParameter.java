/*
 * Holds the process-wide locating settings as static fields: the location mode, which defaults to
 * QCFLP, and the map type, which defaults to AMAP. LPServiceProxy writes the mode in startLocate
 * and reads both settings when it converts and filters fixes.
 */
package com.syteza.zhealthy.location;

/**
 * Title: LocationParameter.java
 * Package: com.syteza.zhealthy.location
 */
public class LocationParameter {

    /** Gps Locating mode */
    public enum LP_MODE {
        LP_MODE_QCFLP(0), LP_MODE_AMAP(1);
        private int mValue;

        LP_MODE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Codes 0 and 1 map to modes. Any other value returns null.
         */
        public static LP_MODE getLPmode(int value) {
            LP_MODE lpmode = null;
            switch (value) {
                case 0:
                    lpmode = LP_MODE_QCFLP;
                    break;
                case 1:
                    lpmode = LP_MODE_AMAP;
                    break;
            }
            return lpmode;
        }
    }

    /** Finish Locate */
    public enum FINISH_LOCATE_TYPE {
        FINISH, SHOTDOWN, LOGOUT;
    }

    public enum MAP_TYPE {
        MAP_TYPE_AMAP, MAP_TYPE_GMAP
    }

    public static MAP_TYPE mMapType = MAP_TYPE.MAP_TYPE_AMAP;

    /**
     * Mutable shared state. The most recent startLocate call decides which mode every later batch
     * is processed under.
     */
    public static LP_MODE mLocationMode = LP_MODE.LP_MODE_QCFLP;

}
