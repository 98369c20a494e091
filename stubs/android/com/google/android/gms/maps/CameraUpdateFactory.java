// Stand-in for play-services-maps' CameraUpdateFactory (the real package can't run here); draws
// nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height) -> cameraPosition);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition.Builder().target(current.target).zoom(zoom).build());
    }

    /**
     * Centres the bounds (in Web Mercator) and takes the largest zoom at which they fit the view
     * less padding on each side; like the real one, fails before the view has a size.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height) -> {
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't"
                        + " be 0. Most likely, layout has not yet occured for the map view.");
            }
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            if (east < west) {
                east += Projection.TILE;
            }
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double scale = Math.min((width - 2.0 * padding) / (east - west), (height - 2.0 * padding) / (south - north));
            return new CameraPosition.Builder()
                    .target(new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2)))
                    .zoom((float) (Math.log(Math.max(scale, 0)) / Math.log(2)))
                    .build();
        });
    }
}
