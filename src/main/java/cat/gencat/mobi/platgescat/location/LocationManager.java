/*
 * Keeps a device location and hands every fix to one LocationListener, both from periodic
 * fused-provider updates and from a single read of the provider's last known fix. The constructor
 * builds the request and the callback, then requests updates at once. setLocationListener and
 * removeLocationListener start and stop the updates with the same callback. A missing location
 * permission makes those requests throw SecurityException, which is caught and printed, so nothing
 * is delivered. isLocationEnabled is static and only asks whether the system GPS provider is
 * switched on, through the App context.
 */
package cat.gencat.mobi.platgescat.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import cat.gencat.mobi.platgescat.base.App;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Locale;

/**
 * Wraps the fused location provider. Updates are requested as soon as an instance is built, and
 * each fix goes to the listener until removeLocationListener; setLocationListener requests them
 * again.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";
    /**
     * Obtained once in the constructor. Every request and removal goes through this client.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Written on each update, so it holds the newest fix delivered through the callback.
     */
    private Location mLastLocation;
    /**
     * Built once in the constructor by createLocationRequest. It is reused each time updates are
     * requested again.
     */
    private LocationRequest mLocationRequest;
    /**
     * One callback instance serves every request, so removeLocationUpdates can later find and stop
     * the same registration.
     */
    private LocationCallback mLocationCallback;
    private LocationListener mListener;

    public LocationManager(Context context,LocationListener listener){
        mListener = listener;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = createLocationRequest();
        mLocationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // One result can carry several fixes. Each non-null one is stored and passed to
                // the listener in list order, so after the loop mLastLocation is the last of them.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        mLastLocation = location;
                        Log.d("Location LocationRequ", String.format(Locale.US,"%s -- %s", latitude, longitude));
                        mListener.onLocationInfoReceived(location);
                    }
                }
            }
        };
        // Updates start inside the constructor, so the listener must be ready to receive fixes as
        // soon as the instance is built.
        setLocationListener();
    }
    public static boolean isLocationEnabled() {
        // Uses the platform LocationManager, written with its full name because this class has the
        // same simple name.
        android.location.LocationManager locationManager = (android.location.LocationManager)App.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device that has only network location turned on
        // reports false.
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
    public LocationRequest createLocationRequest() {

        LocationRequest locationRequest = LocationRequest.create();
        // Times are in milliseconds: updates are asked for every 60 s, but may arrive as often as
        // every 30 s when other apps request location.
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(30000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
    public void setLocationListener() {

        try {
            // With a null Looper, the callbacks run on the looper of the calling thread. When
            // permission is missing, the SecurityException is printed and no updates are
            // registered, so this has to be called again once permission is granted.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
        } catch (SecurityException e){
            e.printStackTrace();
        }
    }
    public void removeLocationListener() {
        // Stops only the registration made with mLocationCallback.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
    public LocationManager getLastLocation(){
        try {
            // The fix known already, if any, goes to the listener like one from the updates.
            // Without location permission this throws SecurityException, as the updates do.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The provider yields null when it has no cached fix, and then the listener is
                    // not called.
                    if (location != null) {
                        mListener.onLocationInfoReceived(location);
                    }
                }
            });
        } catch (SecurityException e){
            e.printStackTrace();
        }
        // Returns this so calls can be chained. The fix itself arrives later, through the
        // listener.
        return this;
    }

    /**
     * Called on the thread that delivers the location, for update fixes and for the single
     * last-known fix alike.
     */
    public interface LocationListener{
        void onLocationInfoReceived(Location location);
    }
}
