/*
 * Shared colours and stroke width for the polylines drawn on the map.
 */
package com.syteza.zhealthy.location;

import android.graphics.Color;

public class MapConstants {
    public static final int PUALSE_POLYLINE_COLOR = Color.RED;
    public static final int POLYLINE_COLOR = 0xFFFF6600;
    public static final int SENSOR_POLYLINE_COLOR = Color.GREEN;

    public static final float POLYLINE_WIDTH = 18f;
}
