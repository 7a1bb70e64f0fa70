package com.syteza.cloud.desktop;

import com.syteza.cloud.base.XUICloudListener;

/**
 * Receives a wallpaper answer as a JSON string, or an error code.
 */
public interface DesktopCloudListener extends XUICloudListener {
}
