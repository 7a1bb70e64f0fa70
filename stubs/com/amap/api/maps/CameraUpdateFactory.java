/* Stand-in for the AMap SDK's CameraUpdateFactory: the camera changes the app asks for. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                // The position is taken as given, with its zoom unclamped, whereas the SDK's map
                // keeps zoom within its limits.
                return position;
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, AMap.clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, AMap.clampZoom(current.zoom + amount), current.tilt,
                        current.bearing);
            }
        };
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit inside the view less the
     * padding; before the view has a size only the centre changes.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                if (bounds.southwest == null || bounds.northeast == null) {
                    return current;
                }
                double west = AMap.worldX(bounds.southwest.longitude, 0);
                double east = AMap.worldX(bounds.northeast.longitude, 0);
                double north = AMap.worldY(bounds.northeast.latitude, 0);
                double south = AMap.worldY(bounds.southwest.latitude, 0);
                LatLng center = new LatLng(AMap.latitudeOf((north + south) / 2, 0),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                float zoom = current.zoom;
                int usableWidth = width - 2 * padding;
                int usableHeight = height - 2 * padding;
                if (usableWidth > 0 && usableHeight > 0) {
                    double scale = Math.min(usableWidth / Math.max(east - west, 1e-9),
                            usableHeight / Math.max(south - north, 1e-9));
                    zoom = AMap.clampZoom((float) (Math.log(scale) / Math.log(2)));
                }
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}
