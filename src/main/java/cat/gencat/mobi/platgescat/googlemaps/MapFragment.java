/*
 * Base map page that loads a Google Map from its child map fragment and restricts the camera. It
 * offers subclasses helpers to move, zoom and fit the camera, build markers and track the device
 * location. The map arrives asynchronously in onMapReady, so mMap is null until then and each
 * helper that reads it must run afterwards. setLocationManager creates a LocationManager, and
 * onLocationInfoReceived stores the location it reports. A ripple is drawn at that location after
 * a two-second delay. onPause stops the ripple and detaches the location listener, and onResume
 * reattaches the listener.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.base.util.IconLoader;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.MarkerDataObject;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import com.arsy.maps_library.MapRipple;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public class MapFragment extends BasePageFragment implements OnMapReadyCallback, LocationManager.LocationListener {

  private static final String TAG = MapFragment.class.getSimpleName();

  /**
   * Passed to setLatLngBoundsForCameraTarget in onMapReady, so the camera's center can never leave
   * this box.
   */
  private static final LatLngBounds MAP_LIMITS = new LatLngBounds(new LatLng(39.41437816012691, 0.114729143679142), new LatLng(42.90766278738582, 4.2208658922679));

  /**
   * Null until onMapReady runs.
   */
  protected GoogleMap mMap;
  /**
   * Null until the first onLocationInfoReceived call; each helper that uses it checks for null,
   * except updateUserAnimationLocation.
   */
  protected Location mLocation;
  private IconLoader mIconLoader;
  /**
   * Once created it is never cleared, and notReadyForAnimation treats a non-null value as "already
   * started".
   */
  private MapRipple mMapRipple;
  private LocationManager mLocationManager;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // onCreateView can run again when the view is recreated; the map is requested only while none
    // has been delivered.
    if (mMap == null) {
      getMap();
    }

    if (mIconLoader == null) {
      mIconLoader = new IconLoader();
    }

    return mRootView;
  }

  @Override
  public void onPause() {
    stopUserLocationAnimation();
    super.onPause();
    // The updates stop here and start again in onResume.
    disconnectLocationManager();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Non-null only if setLocationManager ran with the location preference enabled.
    if (mLocationManager != null) {
      mLocationManager.setLocationListener();
    }
    startUserLocationAnimation();
  }

  private void disconnectLocationManager() {
    if (mLocationManager != null) {
      mLocationManager.removeLocationListener();
    }
  }

  private void getMap() {
    // If the layout has no child fragment with this id, onMapReady is never called and mMap stays
    // null.
    SupportMapFragment mapSupportFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    if (mapSupportFragment != null) {
      mapSupportFragment.getMapAsync(this);
    }
  }

  /**
   * setMyLocationEnabled needs location permission; the lint warning for that call is suppressed
   * here.
   */
  @SuppressLint("MissingPermission")
  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    mMap.getUiSettings().setMapToolbarEnabled(false);
    // Hides the map's built-in toolbar and my-location button.
    mMap.getUiSettings().setMyLocationButtonEnabled(false);
    mMap.setLatLngBoundsForCameraTarget(MAP_LIMITS);
    mMap.setMinZoomPreference(7.1939745f);
    // The blue location dot follows the app preference read at this moment.
    mMap.setMyLocationEnabled(AppPreferences.getInstance().isDeviceLocationEnabled(getActivity()));

    // Every camera move is routed to onMapCameraMove so subclasses can override it.
    mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
      @Override
      public void onCameraMove() {
        onMapCameraMove();
      }
    });
  }

  protected void setLocationManager() {
    if (AppPreferences.getInstance().isDeviceLocationEnabled(getActivity())) {
      // Created once and reused. The fragment is passed as the listener whose
      // onLocationInfoReceived stores the location.
      if (mLocationManager == null) {
        mLocationManager = new LocationManager(getActivity(), this);
      }
      mLocationManager.getLastLocation();

      // The ripple is posted 2 s later and is drawn only if mLocation has been set by then.
      startUserLocationAnimation();
    }
  }

  protected void onMapCameraMove() {
    CameraPosition cameraPosition = mMap.getCameraPosition();
    LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
  }

  /**
   * Animates to the new position, whereas positionMapIn jumps there instantly.
   */
  protected void moveMapTo(double latitude, double longitude, float zoom) {
    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(createNewPosition(latitude, longitude, zoom)));
  }

  @NonNull
  private CameraPosition createNewPosition(double latitude, double longitude, float zoom) {
    return new CameraPosition.Builder()
        .target(new LatLng(latitude, longitude))
        .zoom(zoom)
        .build();
  }

  /**
   * Keeps the current camera target and changes only the zoom, with no animation.
   */
  protected void setZoom(float zoom) {
    CameraPosition cameraPosition = mMap.getCameraPosition();
    positionMapIn(cameraPosition.target.latitude, cameraPosition.target.longitude, zoom);
  }

  protected void positionMapIn(double latitude, double longitude, float zoom) {
    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(createNewPosition(latitude, longitude, zoom)));
  }

  /**
   * mIconLoader is created in onCreateView, so this must not be called before then.
   */
  protected Bitmap getIcon(String icon) {
    return mIconLoader.getBitmapIcon(icon);
  }

  /**
   * The anchor centers the bitmap on the point. An empty name yields a null title, which
   * CustomClusterManager.isClickable then leaves to its cluster check. name itself must be
   * non-null.
   */
  protected MarkerOptions createMarker(Bitmap icon, MarkerDataObject markerDataObject) {
    return new MarkerOptions()
        .position(new LatLng(markerDataObject.lat, markerDataObject.lng))
        .icon(icon != null ? BitmapDescriptorFactory.fromBitmap(icon) : null)
        .anchor(0.5f, 0.5f)
        .title(!markerDataObject.name.isEmpty() ? Translations.getInstance().get(markerDataObject.name) : null);
  }

  /**
   * Keeps the current zoom, whereas moveToCurrentLocation zooms to 12.
   */
  protected void centerCurrentLocation() {
    if (!deviceIsInMapBounds()) {
      return;
    }

    moveMapTo(mLocation.getLatitude(), mLocation.getLongitude(), mMap.getCameraPosition().zoom);
  }

  protected void moveToCurrentLocation() {
    if (!deviceIsInMapBounds()) {
      return;
    }

    moveMapTo(mLocation.getLatitude(), mLocation.getLongitude(), 12f);
  }

  /**
   * True only for a known location strictly inside a fixed box, which is separate from MAP_LIMITS.
   * For example, (41.0, 2.0) passes, but longitude 3.5 fails even though it lies inside
   * MAP_LIMITS, and a value exactly on an edge fails too.
   */
  protected boolean deviceIsInMapBounds() {
    boolean isInMapBounds = false;

    boolean isValidLocation = mLocation != null;

    LatLng deviceLatLng = getDeviceLatLng();
    boolean allowedLocation = deviceLatLng != null
        && deviceLatLng.latitude > 40.5131879
        && deviceLatLng.latitude < 42.8781807
        && deviceLatLng.longitude > -0.0086756
        && deviceLatLng.longitude < 3.3349613;

    if (isValidLocation && allowedLocation) {
      isInMapBounds = true;
    }

    return isInMapBounds;
  }

  /**
   * With an empty list and no device position, building the bounds throws in setMinBounds.
   * adjustCameraToBounds catches and prints it, and the camera does not move.
   */
  protected void adjustToBounds(Collection<ClusterItem> clusterItemList, int mapPadding) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();

    for (ClusterItem clusterItem : clusterItemList) {
      builder.include(clusterItem.getPosition());
    }

    // Include current location only if the device is inside the map bounds
    if (deviceIsInMapBounds()) {
      includeDevicePosition(builder);
    }

    adjustCameraToBounds(mapPadding, builder);
  }

  protected LatLng getDeviceLatLng() {
    return mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
  }

  protected void includeDevicePosition(LatLngBounds.Builder builder) {
    // At zoom 11 or below the device point is left out, even when deviceIsInMapBounds is true.
    if (mLocation != null && mMap.getCameraPosition().zoom > 11f) {
      builder.include(getDeviceLatLng());
    }
  }

  protected void adjustCameraToBounds(int mapPadding, LatLngBounds.Builder builder) {
    try {
      // Any exception from building the bounds or the camera update is printed, and the camera
      // stays where it is.
      mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(setMinBounds(builder), mapPadding));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Widens the bounds to at least 0.004 degrees per axis around their center. A single item at
   * (41.0, 2.0) gives corners (40.998, 1.998) and (41.002, 2.002).
   */
  private LatLngBounds setMinBounds(LatLngBounds.Builder builder) {
    LatLng center = builder.build().getCenter();
    float minCoord = 0.002f;

    builder.include(new LatLng(center.latitude - minCoord, center.longitude - minCoord));
    builder.include(new LatLng(center.latitude + minCoord, center.longitude + minCoord));

    return builder.build();
  }

  @Override
  public void onLocationInfoReceived(Location location) {
    // Only stores the location; setUserLocationAnimation is what moves the ripple.
    mLocation = location;
  }

  /**
   * The first call schedules the ripple's creation, and later calls move the existing ripple.
   * mLocation must be non-null for the update branch.
   */
  protected void setUserLocationAnimation() {
    if (mMapRipple == null) {
      startUserLocationAnimation();
    } else {
      updateUserAnimationLocation();
    }
  }

  protected void startUserLocationAnimation() {
    // Runs after 2000 ms. At that point the checks below decide whether the ripple is created at
    // all.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (notReadyForAnimation()) {
          return;
        }

        if (mLocation != null) {
          // One ripple 1000 units wide, repeating every 1500 ms, with a blue fill and a black
          // 1-pixel stroke at 0.85 transparency.
          mMapRipple = new MapRipple(mMap, new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), getActivity());
          mMapRipple.withNumberOfRipples(1);
          mMapRipple.withFillColor(Color.BLUE);
          mMapRipple.withStrokeColor(Color.BLACK);
          mMapRipple.withDistance(1000.0);
          mMapRipple.withStrokewidth(1);
          mMapRipple.withRippleDuration(1500);
          mMapRipple.withTransparency(0.85f);
          initAnimation();
        }
      }
    }, 2000);
  }

  private boolean notReadyForAnimation() {
    // Ready only when no ripple exists yet, the map has arrived and the fragment is attached.
    return mMapRipple != null || mMap == null || !isAdded();
  }

  private void initAnimation() {
    // Ripple animation only runs on API levels above N
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
      return;
    }

    if (!mMapRipple.isAnimationRunning()) {
      mMapRipple.startRippleMapAnimation();
    }
  }

  protected void updateUserAnimationLocation() {
    mMapRipple.withLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
    initAnimation();
  }

  protected void stopUserLocationAnimation() {
    // Stops only a running animation; the ripple object is kept for later updates.
    if (mMapRipple != null && mMapRipple.isAnimationRunning()) {
      mMapRipple.stopRippleMapAnimation();
    }
  }

}
