/*
 * Hosts the main beach map: it builds the clustering setup when the map is ready, asks its
 * presenter for beaches, and shows the clustered items, weather markers and floating buttons that
 * the presenter and the layer panel drive. Presenters load data on worker threads and call back
 * into the view methods here, which check isAdded and move to the UI thread before touching the
 * map. Location fixes compute the nearest beach, the camera is framed around it, and when the
 * nearest-beach render listener is active that marker is clicked and its info window is opened
 * once it is rendered.
 */
package cat.gencat.mobi.platgescat.mainmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.BaseActivity;
import cat.gencat.mobi.platgescat.base.activity.DetailActivity;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.beaches.BeachesFragment;
import cat.gencat.mobi.platgescat.beaches.FavoriteBeachesFragment;
import cat.gencat.mobi.platgescat.googlemaps.BeachClusterRenderer;
import cat.gencat.mobi.platgescat.googlemaps.ClusterAlgorithm;
import cat.gencat.mobi.platgescat.googlemaps.CustomClusterManager;
import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.googlemaps.MapFragment;
import cat.gencat.mobi.platgescat.googlemaps.MapLayersButtons;
import cat.gencat.mobi.platgescat.googlemaps.MarkerInfoAdapter;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainMapFragment extends MapFragment implements MapContract.View, View.OnClickListener,
        MapLayersButtons.OnLayerButtonClickListener, BeachClusterRenderer.OnMarkerRenderListener,
        GoogleMap.OnInfoWindowCloseListener {

    /**
     * Argument key for the map type, kept in the fragment arguments so setUpPresenter can build
     * the same presenter again when the fragment is recreated.
     */
    private static final String MAP_TYPE = MainMapFragment.class.getName() + "mapType";
    private static final String TAG = "MainMapFragment";
    public static final double INITIAL_LAT = 41.46087431135207;
    public static final double INITIAL_LNG = 1.8434829264879227;
    /**
     * Starting camera; displayClustered also treats a camera still exactly at this zoom as the
     * signal to fit the shown beaches.
     */
    public static final float INITIAL_ZOOM = 7.1939745f;

    /**
     * One-shot request, set by the location button or by the first location fix, to open the
     * nearest beach's info window the next time its marker is rendered; onMarkerRendered resets
     * it.
     */
    private boolean mLocationFabClicked;

    private CustomClusterManager<ClusterItem> mClusterManager;
    private MarkerInfoAdapter mMarkerInfoAdapter;
    private BeachClusterRenderer mBeachClusterRenderer;

    private MainMapPresenter mPresenter;
    /**
     * Filled on presenter worker threads and read on the UI thread, so it is a synchronized list
     * and is also locked explicitly while it is iterated.
     */
    private List<MarkerOptions> mWeatherMarkersOptions = Collections.synchronizedList(new ArrayList<>());
    private List<Marker> mWeatherMarkers = new ArrayList<>();
    private MapLayersButtons mLayersButtons;
    private LatLng mNearestBeachLocation;
    private Marker mNearestBeach;
    /**
     * Becomes true on the second fix that finds a nearest beach already stored; after that
     * onLocationInfoReceived stops after the location animation.
     */
    private boolean mNearestBeachShowed;
    /**
     * Stays set until any info window closes, so re-renders of the nearest marker reopen its
     * window in the meantime.
     */
    private boolean mIsShowingNearestBeach;
    private float mZoom;

    public static MainMapFragment newInstance(MainMapPresenterFactory.Type mapType) {

        Bundle args = new Bundle();
        args.putSerializable(MAP_TYPE, mapType);
        MainMapFragment instance = new MainMapFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setUpPresenter();
    }

    private void setUpPresenter() {

        mPresenter = MainMapPresenterFactory.getPresenter(this,
                (MainMapPresenterFactory.Type)getArguments().getSerializable(MAP_TYPE));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The location manager and layout are set before the parent builds the view, and mRootView
        // is read only after super.onCreateView.
        setLocationManager();
        setContentView(R.layout.fragment_googlemap);

        super.onCreateView(inflater, container, savedInstanceState);
        sendScreenToAnalytics("Mapa");
        
        if(mLayersButtons == null) {
            mLayersButtons = new MapLayersButtons(getActivity(), mRootView);
        }

        mLayersButtons.init();

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_layers:

                mLayersButtons.toggleLayersSheet();

                return true;

            case R.id.action_search:

                // Outside a detail activity this case falls through to the default, and the parent
                // handles the search item.
                if(isDetail()) {

                    getActivity().onBackPressed();
                    return true;
                }

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private boolean isDetail() {
        return getActivity() instanceof DetailActivity;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // The cluster manager and renderer must exist before setUpMap hands map events to them,
        // and beaches are requested last so displayClustered finds the renderer in place.
        setUpClusterManager();
        setUpMap();

        mLayersButtons.setListener(this);
        initMapPosition();
        setMapButtonsListeners();
        mPresenter.getBeaches();
    }

    private boolean isLocationAvailable() {

        // If the activity or the location manager is missing, the NullPointerException is logged
        // and location is reported as available.
        try {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean locationEnabled = AppPreferences.getInstance().isDeviceLocationEnabled(getActivity());

            return gpsEnabled && locationEnabled;
        } catch (NullPointerException e) {
            Log.d(TAG, e.getLocalizedMessage());
            return true;

        }
    }

    @Override
    public void initMapPosition() {

        positionMapIn(INITIAL_LAT, INITIAL_LNG, INITIAL_ZOOM);
    }

    @Override
    public void displayUserPosition() {

        // Marks the nearest-beach framing so onMarkerRendered opens the nearest marker's info
        // window when it renders.
        mIsShowingNearestBeach = true;
        moveToCurrentLocation();
    }

    @Override
    protected void moveToCurrentLocation() {

        // Skipped unless deviceIsInMapBounds holds; needs mNearestBeachLocation, which
        // onLocationInfoReceived sets from a location fix.
        if(deviceIsInMapBounds()) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(mNearestBeachLocation);
            builder.include(getDeviceLatLng());
            // Adding the device position mirrored across the nearest beach makes the bounds
            // symmetric around the beach, so what adjustCameraToBounds receives is centred on the
            // beach with the user inside.
            builder.include(oppositeBound());
            adjustCameraToBounds(120, builder);
            
            startUserLocationAnimation();
        }
    }

    /**
     * Example: device at (41.0, 2.0) and nearest beach at (41.2, 2.1) give (41.4, 2.2), the same
     * distance past the beach on the far side.
     */
    private LatLng oppositeBound() {

        double lat = getOpposite(getDeviceLatLng().latitude, mNearestBeachLocation.latitude);
        double lng= getOpposite(getDeviceLatLng().longitude, mNearestBeachLocation.longitude);

        return new LatLng(lat, lng);
    }

    // Reflects t1 across t2, so bounds built from both stay centred on t2
    private double getOpposite(double t1, double t2) {

        double dist = t2 - t1;
        return t2 + dist;
    }

    @Override
    protected void onMapCameraMove() {
        super.onMapCameraMove();
        mZoom = mMap.getCameraPosition().zoom;
        mLayersButtons.setZoom(mZoom);
    }

    @Override
    public void onMarkerRendered(ClusterItem clusterItem, Marker marker) {

        // Fires only while the render listener is this fragment, which
        // displayClusteredBeachesAndShowNearest sets; the other displays pass null.
        if(isNearestBeach(clusterItem) && (mLocationFabClicked || mIsShowingNearestBeach)) {

            // Cleared first so a later render of the same marker does not repeat the selection
            // made for one location-button press.
            mLocationFabClicked = false;
            mNearestBeach = marker;

            // Passes the marker through the cluster manager's click handling, as a tap would,
            // before the adapter is given the item and the window is shown; the camera then
            // recentres at the current zoom.
            mClusterManager.onMarkerClick(mNearestBeach);
            mMarkerInfoAdapter.setBeach(clusterItem);
            mNearestBeach.showInfoWindow();

            moveMapTo(
                    mNearestBeach.getPosition().latitude,
                    mNearestBeach.getPosition().longitude,
                    mMap.getCameraPosition().zoom);
        }

    }

    private float getInfoWindowAnchor() {

        LatLng latLng = new LatLng(
                mNearestBeach.getPosition().latitude,
                mNearestBeach.getPosition().longitude);

        Point mapPosition = mMap.getProjection().toScreenLocation(latLng);

        WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        return 1;
    }

    private boolean isNearestBeach(ClusterItem clusterItem) {

        LatLng latlng = clusterItem.getPosition();

        // Exact double comparison: only an item at the very same coordinates as the stored nearest
        // location matches, and nothing matches before a fix has produced one.
        return mNearestBeachLocation != null && mNearestBeachLocation.latitude == latlng.latitude &&
               mNearestBeachLocation.longitude == latlng.longitude;
    }

    private void setUpClusterManager() {
        // A new info adapter is made on every map-ready call, while the cluster manager and
        // renderer are kept once created.
        mMarkerInfoAdapter = new MarkerInfoAdapter(getActivity());

        if(mClusterManager == null) {
            mClusterManager = new CustomClusterManager<>(getActivity(), mMap);
        }

        if(mBeachClusterRenderer == null){
            mBeachClusterRenderer = new BeachClusterRenderer(getActivity(), mMap, mClusterManager);
        }

        mClusterManager.setRenderer(mBeachClusterRenderer);
        mClusterManager.setAlgorithm(new ClusterAlgorithm<ClusterItem>());
        // One adapter handles item clicks, info window contents and info window clicks, so the
        // same object serves all three.
        mClusterManager.setOnClusterItemClickListener(mMarkerInfoAdapter);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(mMarkerInfoAdapter);
        mClusterManager.setOnClusterItemInfoWindowClickListener(mMarkerInfoAdapter);
        mMap.setOnInfoWindowCloseListener(this);
    }

    @SuppressLint("MissingPermission")
    private void setUpMap() {

        // Camera-idle, marker-click, info-window content and info-window click events from the map
        // are all handed to the cluster manager and its marker manager.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mMap.setOnInfoWindowClickListener(mClusterManager);
    }

    private void setMapButtonsListeners() {

        prepareFab((FloatingActionButton)getActivity().findViewById(R.id.favoritesFab));
        prepareFab((FloatingActionButton)getActivity().findViewById(R.id.listFab));
        prepareFab((FloatingActionButton)getActivity().findViewById(R.id.forecastFab));
        prepareFab((FloatingActionButton)getActivity().findViewById(R.id.myLocationFab));
    }

    private void prepareFab(FloatingActionButton fab) {

        fab.setOnClickListener(this);
        // The tag holds the active state; setting it true and then toggling leaves each prepared
        // button in the inactive colour with its tag false.
        fab.setTag(Boolean.valueOf(true));
        setFabStatus(fab);
    }

    @Override
    public void setFavoritesFabStatus(int iconResId)
    {

    }

    @Override
    public void setMarkerSelectionEnabled(boolean enabled) {

        if(mClusterManager != null) {
            mClusterManager.setMarkerSelectionEnabled(enabled);
        }
    }

    @Override
    public void clearMap() {

        if(mMap != null) {
            mMap.clear();
        }
    }


    @Override
    public synchronized void displayWeatherForecast(List<WeatherForecast.Forecast> forecast) {

        // Called from a presenter thread; a fragment that is no longer attached drops the
        // forecast.
        if(!isAdded()) {
            return;
        }

        // The options are rebuilt under their lock, then marker creation is posted to the UI
        // thread, where Google Maps markers have to be added and removed.
        synchronized (mWeatherMarkersOptions) {
            mWeatherMarkersOptions.clear();

            for (WeatherForecast.Forecast f : forecast) {

                mWeatherMarkersOptions.add(createMarker(getIcon(f.icon), f));
            }

            addWeatherMarkers();
        }
    }

    private synchronized void addWeatherMarkers() {

        // Old forecast markers are removed before the new options are drawn, so a new forecast
        // replaces the previous one.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                clearWeatherMarkers();
                displayWeatherMarkers();
            }
        });
    }

    /**
     * Runs before new forecast markers are drawn, when beaches are redisplayed, when the weather
     * buttons close and when the presenter drops the layer.
     */
    @Override
    public synchronized void clearWeatherMarkers() {

        synchronized (mWeatherMarkers) {

            for(Marker weatherMarker : mWeatherMarkers) {
                weatherMarker.remove();
            }

            mWeatherMarkers.clear();
        }
    }

    private void displayWeatherMarkers() {

        // Locks are taken in the order markers first, then options.
        synchronized (mWeatherMarkers) {

            // The options' lock keeps a forecast arriving meanwhile from clearing and refilling
            // them while they are read.
            synchronized (mWeatherMarkersOptions) {
                for(MarkerOptions markerOptions : mWeatherMarkersOptions) {
                    mWeatherMarkers.add(mMap.addMarker(markerOptions));
                }
            }
        }
    }

    @Override
    public void displayClusteredBeaches(List<ClusterItem> beaches) {

        if(!isAdded())
            return;

        displayClustered(beaches, null);
    }

    private void displayClustered(final List<ClusterItem> beaches, final BeachClusterRenderer.OnMarkerRenderListener renderListener) {

        // Beaches that arrive before onMapReady has created the renderer are dropped; onMapReady
        // requests beaches itself afterwards.
        if(mBeachClusterRenderer == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Switching beach sets also removes forecast markers, and the render listener is
                // replaced so the nearest-beach highlight applies only when this fragment passed
                // itself.
                clearWeatherMarkers();
                mBeachClusterRenderer.setOnMarkerRenderListener(renderListener);

                mClusterManager.clearItems();
                mClusterManager.addItems(beaches);
                mClusterManager.cluster();

                // Only while the camera is still exactly at the starting zoom is adjustToBounds
                // run over all shown beaches with 80; any other zoom is left alone.
                if(mMap.getCameraPosition().zoom == INITIAL_ZOOM) {
                    adjustToBounds(beaches, 80);
                }
            }
        });
    }

    @Override
    public void displayClusteredBeachesAndShowNearest(final List<ClusterItem> beaches) {

        if(!isAdded())
            return;

        displayClustered(beaches, this);
    }

    @Override
    public void displayList()
    {
        if(!isAdded())
            return;

        mLayersButtons.hideMapFabs();

        // The list matches the map: a favourites map opens the favourites list, any other map the
        // beaches list.
        BaseFragment fragment = isFavoritesMap()
                ? FavoriteBeachesFragment.newInstance()
                : BeachesFragment.newInstance();

        ((BaseActivity)getActivity()).launchFragment(fragment);
    }

    private boolean isFavoritesMap() {
        return mPresenter instanceof MainMapFavoriteBeachesPresenter;
    }

    @Override
    public void showForecastButtons() {
        mLayersButtons.toggleForecastButtons();
    }

    @Override
    public void hideForecastButtons() {
        mLayersButtons.hideForecastButtons();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {

            case R.id.favoritesFab:
                setFabStatus(view);
                initMapPosition();
                switchFavorites();

                break;

            case R.id.forecastFab:
                setFabStatus(view);
                showForecastButtons();
                break;

            case R.id.listFab:
                mPresenter.requestList();

                break;

            case R.id.zoomInFab:
                incrementZoom(1);
                break;

            case R.id.zoomOutFab:
                incrementZoom(-1);
                break;

            case R.id.myLocationFab:

                // The flag makes the nearest beach's info window open when its marker next
                // renders; the camera stays put if the device is outside the map bounds.
                mLocationFabClicked = true;
                moveToCurrentLocation();

                break;
            default:
        }
    }

    private void setFabStatus(View view) {
        FloatingActionButton fab = (FloatingActionButton)view;

        boolean active = (boolean)fab.getTag();

        if(active) {

            fab.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorInactiveFab));
            fab.setTag(Boolean.valueOf(false));
        } else {

            fab.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorActiveFab));
            fab.setTag(Boolean.valueOf(true));
        }
    }

    /**
     * A favourites map switches to listed beaches and any other map to favourites, so a map opened
     * as ALL never returns to all beaches. The new presenter starts with no icon getter, so a
     * selected layer is dropped, and it registers itself as the beaches listener.
     */
    private void switchFavorites() {

        if(isFavoritesMap()) {
            mPresenter = new MainMapListedBeachesPresenter(this);
        } else {
            mPresenter = new MainMapFavoriteBeachesPresenter(this);
        }

        mPresenter.getBeaches();
    }


    private void incrementZoom(int toAdd) {
        CameraUpdate cu = CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + toAdd);
        mMap.animateCamera(cu, 350, null);
    }

    @Override
    public void onLayerSelected(int layerId) {
        mPresenter.changeToLayer(layerId);
    }

    @Override
    public void onWeatherButtonClick(int day, String hour, int zoomLevel) {
        mPresenter.getWeatherForecast(day, hour, zoomLevel);
    }

    @Override
    public void onWeatherButtonsClose() {
        clearWeatherMarkers();
    }

    @Override
    public void onLocationInfoReceived(Location location) {

        super.onLocationInfoReceived(location);

        if(mLayersButtons != null) {
            // Runs before the null check, so a null fix is reported to the layer buttons too.
            mLayersButtons.setHasLocation(mLocation != null);
        }

        if (mLocation == null) {
            return;
        }

        setUserLocationAnimation();

        // Trace: the first fix, with no stored nearest beach, leaves the flag false, stores the
        // nearest beach and calls initMap and updateLocation; the second fix finds it stored, sets
        // the flag, recomputes it and calls only updateLocation; later fixes stop here after the
        // animation.
        if (mNearestBeachShowed) {
            return;
        }

        mNearestBeachShowed = mNearestBeachLocation != null;
        mNearestBeachLocation = Beaches.getInstance().getNearestBeachLocation(mLocation);

        if(!mNearestBeachShowed) {

            // Arms the one-shot selection so the nearest beach's info window opens when its marker
            // renders.
            mLocationFabClicked = true;
            // initMap centres on the user only when location services are on and the device is
            // inside the map bounds.
            boolean inBounds = isLocationAvailable() && deviceIsInMapBounds();
            mPresenter.initMap(inBounds);
        }

        // Frames the nearest beach and the user through displayUserPosition on both the first and
        // second fix.
        mPresenter.updateLocation();
    }

    @Override
    public void onInfoWindowClose(Marker marker) {

        // Closing any info window ends the nearest-beach framing, so later renders of that marker
        // leave it closed unless the location button is pressed.
        if(mIsShowingNearestBeach) {
            mIsShowingNearestBeach = false;
        }
    }
}
