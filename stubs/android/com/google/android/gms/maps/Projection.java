// Stand-in for play-services-maps' Projection (the real package can't run here); draws nothing.
// Web Mercator for the camera and the view's size: 256-px world scaled by 2^zoom, density ignored.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE = 256;

    private final double mX;
    private final double mY;
    private final double mScale;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mX = x(camera.target.longitude);
        mY = y(camera.target.latitude);
        mScale = Math.pow(2, camera.zoom);
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round((x(location.longitude) - mX) * mScale + mWidth / 2.0),
                (int) Math.round((y(location.latitude) - mY) * mScale + mHeight / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, mHeight), fromScreen(mWidth, 0)));
    }

    private LatLng fromScreen(double x, double y) {
        return new LatLng(latitude((y - mHeight / 2.0) / mScale + mY), longitude((x - mWidth / 2.0) / mScale + mX));
    }

    /** World x (0..256 at zoom 0) of a longitude, and back. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0 * TILE;
    }

    static double longitude(double x) {
        return x / TILE * 360.0 - 180.0;
    }

    /** World y (0 at the north edge, 256 at the south one at zoom 0) of a latitude, and back. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE))));
    }
}
