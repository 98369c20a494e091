// Stand-in for play-services-location's LocationCallback (the real package only talks to the
// Google Play services app).
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
