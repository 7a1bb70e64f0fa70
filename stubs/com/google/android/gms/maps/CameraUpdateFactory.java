/* Stand-in for Google Maps' CameraUpdateFactory: the camera changes the app asks for. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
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
                return new CameraPosition(current.target, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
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
                double west = GoogleMap.worldX(bounds.southwest.longitude, 0);
                double east = GoogleMap.worldX(bounds.northeast.longitude, 0);
                double north = GoogleMap.worldY(bounds.northeast.latitude, 0);
                double south = GoogleMap.worldY(bounds.southwest.latitude, 0);
                LatLng center = new LatLng(GoogleMap.latitudeOf((north + south) / 2, 0),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                float zoom = current.zoom;
                int usableWidth = width - 2 * padding;
                int usableHeight = height - 2 * padding;
                // With no usable view size this stub keeps the zoom and only moves the centre,
                // while Google Maps throws an IllegalStateException for bounds moves made before
                // the map has been laid out.
                if (usableWidth > 0 && usableHeight > 0) {
                    double scale = Math.min(usableWidth / Math.max(east - west, 1e-9),
                            usableHeight / Math.max(south - north, 1e-9));
                    zoom = GoogleMap.clampZoom((float) (Math.log(scale) / Math.log(2)));
                }
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}
