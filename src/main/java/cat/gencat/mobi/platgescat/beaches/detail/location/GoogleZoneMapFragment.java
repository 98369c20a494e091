/*
 * Shows one beach on a map: a marker at the beach's coordinates, then a marker for each of its
 * services. Once the map is ready, onMapReady reads the beach id from the arguments, sets the map
 * type and buttons, and asks ZoneMapPresenter for services. The presenter calls displayServices on
 * its own worker thread, which builds the marker options there and then posts adding them to the
 * UI thread. The location button stays hidden until location is available, and that is checked
 * again each time location info arrives.
 */
package cat.gencat.mobi.platgescat.beaches.detail.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.googlemaps.MapFragment;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.MapBeachesServices;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleZoneMapFragment extends MapFragment implements MapContract.ZoneView, View.OnClickListener {
    private ZoneMapPresenter mPresenter;
    private FloatingActionButton mLocationFab;
    private BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    public static GoogleZoneMapFragment newInstance(Context context,
                                                    long beachId){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE,context.getString(R.string.zone_map));
        args.putLong(BeachDetailActivity.BEACH_ID,beachId);
        GoogleZoneMapFragment fragment = new GoogleZoneMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ZoneMapPresenter(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_google_zone_map);
        super.onCreateView(inflater,container,savedInstanceState);
        setLocationManager();
        mLocationFab = (FloatingActionButton) mRootView.findViewById(R.id.myLocationFab);
        // The button starts hidden. setFabsListener shows it only when location is usable, and its
        // visibility also serves as the flag that setup is done.
        mLocationFab.setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registering here pairs with the unregister in onPause, so broadcasts reach the receiver
        // only while the fragment is resumed.
        getActivity().registerReceiver(mUpdateBroadcastReceiver,new UpdateBeachesIntentFilter());
    }

    @Override
    public void onPause(){
        super.onPause();
        try{
            getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setMapType();
        setFabsListener();
        final long beachId = getArguments().getLong(BeachDetailActivity.BEACH_ID);
        Beaches.Beach beach = Beaches.getInstance().get(beachId);

        // The beach's own marker uses the default marker drawable decoded from resources. It is
        // added before the service markers, which come later from the presenter's thread.
        mMap.addMarker(new MarkerOptions().position( new LatLng(beach.lat,beach.lng)).title(beach.name).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(App.getContext().getResources(),R.drawable.ic_default_marker))));
        moveMapTo(beach.lat,beach.lng,17);
        // Returns at once. The services come back through displayServices on a background thread.
        mPresenter.getServices(beachId);
    }
    private void setMapType(){
        // Uses satellite tiles when the network is available and the normal map otherwise. The
        // plane button can switch between them later.
        if(AppPreferences.getInstance().isNetworkAvailble()){
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else{
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }
    private void setFabsListener(){
        //Aqui fem el setUp dels btns sempre i quan no estiguin ja formatejats
        if(mLocationFab.getVisibility() == View.VISIBLE){
            return;
        }
        // Both checks must pass: the app's device-location setting for this activity and
        // LocationManager's own flag.
        if(AppPreferences.getInstance().isDeviceLocationEnabled(getActivity()) &&
                LocationManager.isLocationEnabled()){
            mLocationFab.setOnClickListener(this);
            mLocationFab.show();
        }
        findViewById(R.id.planeFab).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.myLocationFab:
                centerCurrentLocation();
                break;
            case R.id.planeFab:
                // Only the satellite type switches to normal. Any other type, including normal,
                // switches to satellite.
                if(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE){
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }else{
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
        }
    }

    @Override
    public void displayServices(List<MapBeachesServices.MapBeachService> services) {
        //Si esta no afegit sortim
        if(!isAdded()){
            return;
        }
        //Cal definir per a cada punt un marcador amb una imatge
        List<MarkerOptions> markers = new ArrayList<>();
        // This loop runs on the presenter's worker thread, so icon bitmaps are built off the UI
        // thread. An empty list adds no markers.
        for(MapBeachesServices.MapBeachService service:services){
            //Generate Marker
            Bitmap icon = getIcon(service.icon);
            MarkerOptions mark = createMarker(icon,service);
            markers.add(mark);
        }
        addMarkers(markers);
    }

    /**
     * The check is repeated because the fragment may have been detached while the icons were being
     * built. Without it, getActivity() could return null.
     */
    private void addMarkers(final List<MarkerOptions> markerOptionsList){
        if(!isAdded()){
            return;
        }
        // GoogleMap must be changed on the main thread, so marker adding is posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MarkerOptions markerOption:markerOptionsList){
                    mMap.addMarker(markerOption);
                }
            }
        });
    }

    @Override
    public void onLocationInfoReceived(Location location) {
        super.onLocationInfoReceived(location);
        // mLocation, held by MapFragment, may still be null here. The animation runs only once it
        // is set.
        if(mLocation != null){
            setUserLocationAnimation();
        }
        // Running setup again lets the location button appear when location becomes available
        // after the map has loaded.
        setFabsListener();
    }
}
