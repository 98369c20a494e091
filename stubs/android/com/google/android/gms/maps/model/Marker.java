// Stand-in for play-services-maps' Marker (the real package can't run here); draws nothing, it
// keeps its options and its info-window state.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    /** Stand-in only: the map that made the marker (GoogleMap implements it privately). */
    public interface Host {
        /** The info window's view from the map's adapter (getInfoWindow, else getInfoContents), or null. */
        View infoWindowView(Marker marker);

        /** Told when the marker's info window opens or closes. */
        void onInfoWindowShown(Marker marker, boolean shown);

        void remove(Marker marker);
    }

    private final Host mHost;
    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;
    private View mInfoWindowView;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /** Stand-in only (no such getter in the real API): the icon given last, null for the default one. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    /**
     * Asks the map's adapter for the view; with no view and no title nothing opens, as with the
     * real default window. Opening it closes any other marker's window.
     */
    public void showInfoWindow() {
        View view = mHost.infoWindowView(this);
        if (view == null && mTitle == null) {
            return;
        }
        mHost.onInfoWindowShown(this, true);
        mInfoWindowView = view;
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (mInfoWindowShown) {
            mInfoWindowShown = false;
            mInfoWindowView = null;
            mHost.onInfoWindowShown(this, false);
        }
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** Stand-in only: the adapter's view kept while the info window is shown (null for the default window). */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }

    public void remove() {
        hideInfoWindow();
        mHost.remove(this);
    }
}
