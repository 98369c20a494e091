// Stand-in for the MapRipple library (com.arsy.maps_library, not served): draws no ripple; it
// keeps its settings, its position and whether it is running.
package com.arsy.maps_library;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * This stub only stores what it is given, and start and stop just flip a flag; the library's start
 * draws animated ripple circles on the GoogleMap.
 */
public class MapRipple {

    private final GoogleMap mGoogleMap;
    private final Context mContext;
    private LatLng mLatLng;
    private int mNumberOfRipples = 1;
    private int mFillColor;
    private int mStrokeColor;
    private double mDistance;
    private int mStrokeWidth;
    private long mRippleDuration;
    private float mTransparency;
    private boolean mAnimationRunning;

    public MapRipple(GoogleMap googleMap, LatLng latLng, Context context) {
        mGoogleMap = googleMap;
        mLatLng = latLng;
        mContext = context;
    }

    public MapRipple withNumberOfRipples(int numberOfRipples) {
        mNumberOfRipples = numberOfRipples;
        return this;
    }

    public MapRipple withFillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public MapRipple withStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    public MapRipple withDistance(double distance) {
        mDistance = distance;
        return this;
    }

    public MapRipple withStrokewidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    public MapRipple withRippleDuration(long rippleDuration) {
        mRippleDuration = rippleDuration;
        return this;
    }

    public MapRipple withTransparency(float transparency) {
        mTransparency = transparency;
        return this;
    }

    public MapRipple withLatLng(LatLng latLng) {
        mLatLng = latLng;
        return this;
    }

    /** Stand-in only: where the ripple is. */
    public LatLng getLatLng() {
        return mLatLng;
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void startRippleMapAnimation() {
        mAnimationRunning = true;
    }

    public void stopRippleMapAnimation() {
        mAnimationRunning = false;
    }
}
