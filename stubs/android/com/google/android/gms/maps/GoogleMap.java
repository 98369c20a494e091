// Stand-in for play-services-maps' GoogleMap (the real package can't run here, see
// shared/ANDROID-BUILD.md). It draws nothing: it keeps its markers, camera, listeners, adapter,
// map type and settings so that the app's code reads them back.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Marker.Host mHost = new Marker.Host() {
        @Override
        public View infoWindowView(Marker marker) {
            if (mInfoWindowAdapter == null) {
                return null;
            }
            View view = mInfoWindowAdapter.getInfoWindow(marker);
            return view != null ? view : mInfoWindowAdapter.getInfoContents(marker);
        }

        @Override
        public void onInfoWindowShown(Marker marker, boolean shown) {
            if (shown) {
                if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
                    mInfoWindowMarker.hideInfoWindow();
                }
                mInfoWindowMarker = marker;
            } else if (mInfoWindowMarker == marker) {
                mInfoWindowMarker = null;
                if (mOnInfoWindowCloseListener != null) {
                    mOnInfoWindowCloseListener.onInfoWindowClose(marker);
                }
            }
        }

        @Override
        public void remove(Marker marker) {
            mMarkers.remove(marker);
        }
    };

    View mView;
    private CameraPosition mCameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private float mMinZoomPreference = MIN_ZOOM;
    private LatLngBounds mCameraTargetBounds;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private Marker mInfoWindowMarker;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnInfoWindowCloseListener mOnInfoWindowCloseListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(View view) {
        mView = view;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, mView.getWidth(), mView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update, null);
    }

    /** The animation ends at once: the camera is set now, the callback told after the listeners. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        setCamera(update, callback);
    }

    /**
     * Applies the update within the minimum zoom and the camera target bounds; the move and idle
     * listeners (then the callback) are told through the main looper, as the real map does after
     * the change.
     */
    private void setCamera(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition position = update.mMove.from(mCameraPosition, mView.getWidth(), mView.getHeight());
        LatLng target = position.target;
        if (mCameraTargetBounds != null) {
            target = new LatLng(
                    clamp(target.latitude, mCameraTargetBounds.southwest.latitude, mCameraTargetBounds.northeast.latitude),
                    clamp(target.longitude, mCameraTargetBounds.southwest.longitude, mCameraTargetBounds.northeast.longitude));
        }
        float zoom = (float) clamp(position.zoom, mMinZoomPreference, MAX_ZOOM);
        mCameraPosition = new CameraPosition.Builder().target(target).zoom(zoom).build();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraMoveListener != null) {
                    mOnCameraMoveListener.onCameraMove();
                }
                if (mOnCameraIdleListener != null) {
                    mOnCameraIdleListener.onCameraIdle();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public void setMinZoomPreference(float minZoomPreference) {
        mMinZoomPreference = minZoomPreference;
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        mCameraTargetBounds = bounds;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mHost, options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Like the real one, enabling it throws SecurityException without a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && ContextCompat.checkSelfPermission(mView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mView.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        mOnInfoWindowCloseListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    // ---- Stand-in only (no such methods in the real API): what a user's taps would do.

    /** The markers on the map now (a live, read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /**
     * A tap on the marker: tells the marker click listener; unless it returns true, the map does
     * its default, moving the camera to the marker and showing its info window.
     */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(marker.getPosition()).zoom(mCameraPosition.zoom).build()));
            marker.showInfoWindow();
        }
    }

    /** A tap on the marker's info window: tells the info-window click listener if the window is shown. */
    public void clickInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown() && mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Only because android-maps-utils' MarkerManager implements it; this map never drags. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
