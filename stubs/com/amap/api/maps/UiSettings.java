/* Stand-in for the AMap SDK's UiSettings: keeps whether zoom controls are wanted (the stand-in map draws none). */
package com.amap.api.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
