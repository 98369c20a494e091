/*
 * Exercises the main map of beaches end to end: markers, info windows and the detail screen,
 * clustering by coast, late translations, location fixes, marker layers, the forecast overlay and
 * the favourites and list buttons. openMap fetches the main data and icons, waits for the seven
 * beaches and any named icon files, then builds the main activity. findMap then captures the
 * GoogleMap of the container's map fragment once it shows seven markers. The mActivity and mMap
 * fields are shared by every helper, so openMap must run before any marker lookup, and findMap
 * again after the fragment is replaced. Markers are found by position or by an open info window,
 * and icons are compared pixel by pixel.
 */
package cat.gencat.mobi.platgescat.mainmap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.beaches.BeachesFragment;
import cat.gencat.mobi.platgescat.beaches.FavoriteBeachesFragment;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.googlemaps.BeachClusterItem;
import cat.gencat.mobi.platgescat.googlemaps.ClusterAlgorithm;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.IconsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.TranslationsRequest;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMapFragmentTest extends AppTestCase {

    /**
     * markerAt compares LatLng with equals, so these must be exactly the stored beaches'
     * coordinates, not merely close to them.
     */
    private static final LatLng BARCELONETA = new LatLng(41.3784, 2.1925);
    private static final LatLng NOVA_ICARIA = new LatLng(41.3908, 2.2045);
    private static final LatLng MIRACLE = new LatLng(41.1105, 1.2585);
    private static final LatLng LLOSA = new LatLng(41.063, 1.043);

    /**
     * Set by openMap; mMap is cleared and reassigned by findMap whenever the map fragment may have
     * been replaced.
     */
    private MainActivity mActivity;
    private GoogleMap mMap;

    /**
     * What the splash and the main screen fetch (the data and the icons, waiting for the given
     * ones), then the main screen with its map of all beaches.
     */
    private void openMap(String... icons) throws Exception {
        // Both requests complete asynchronously, so the beach count and icon files are polled for
        // instead of being read straight after.
        RestFactory.getInstance().requestMainData();
        RestFactory.getInstance().request(new IconsRequest());
        waitFor(() -> Beaches.getInstance().getCount() == 7);
        // Each named icon must be readable from storage before the activity starts, so markers
        // drawn from it can be compared with it later.
        for (String icon : icons) {
            // An icon being written can't be read yet.
            waitFor(() -> {
                try {
                    return ImagesUtil.getBitmapFromStorage(icon) != null;
                } catch (RuntimeException e) {
                    return false;
                }
            });
        }
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        findMap();
    }

    private void findMap() throws Exception {
        Fragment map = mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Cleared first so the wait below only passes on the map delivered by this fragment's
        // callback, not on one left from an earlier fragment.
        mMap = null;
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> mMap = ready);
        waitFor(() -> mMap != null && mMap.getMarkers().size() == 7);
    }

    /**
     * Uses exact position equality and returns null when no marker is at that point, which the
     * hasIcon and shows helpers treat as false.
     */
    private Marker markerAt(LatLng position) {
        return mMap.getMarkers().stream().filter(marker -> marker.getPosition().equals(position)).findFirst().orElse(null);
    }

    /**
     * Finds the selected beach whatever its position; null while no info window is open.
     */
    private Marker markerWithInfoWindow() {
        return mMap.getMarkers().stream().filter(Marker::isInfoWindowShown).findFirst().orElse(null);
    }

    /**
     * Forecast markers are told apart from beach markers by their title.
     */
    private List<Marker> weatherMarkers() {
        return mMap.getMarkers().stream().filter(marker -> "weatherforecast".equals(marker.getTitle())).collect(Collectors.toList());
    }

    private static boolean hasIcon(Marker marker, int drawable) {
        // Decodes the resource afresh and compares pixels with sameAs, so the check holds whatever
        // Bitmap instance the marker was given. A null marker yields false.
        Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return marker != null && marker.getIcon().getBitmap().sameAs(icon);
    }

    private static boolean hasIcon(Marker marker, String storedIcon) {
        // Same pixel comparison, against the marker icon that ImagesUtil loads from storage under
        // that file name.
        return marker != null && marker.getIcon().getBitmap().sameAs(ImagesUtil.getMarkerIconFromStorage(storedIcon));
    }

    /**
     * True only when the marker sits at the position and that position lies inside the camera's
     * visible bounds, that is, the map has moved to show it.
     */
    private boolean shows(Marker marker, LatLng position) {
        return marker != null && marker.getPosition().equals(position)
                && mMap.getProjection().getVisibleRegion().latLngBounds.contains(position);
    }

    @Test
    public void tapOnABeachSelectsItShowsItsInfoWindowAndOpensItsDetail() throws Exception {
        openMap();
        // Saved as favourite before the tap so the info window shows the favourite button in its
        // on state.
        FavoriteBeaches.getInstance().save(Beaches.getInstance().get(1001));

        // Zoomed out, beaches group by coast; a coast of up to four beaches is drawn as its beaches.
        assertEquals("[3, 4]", clusterSizes(Beaches.getInstance().getAllClusterBeaches(null), mMap.getCameraPosition().zoom));
        Marker barceloneta = markerAt(BARCELONETA);
        // Unselected markers use the off icon, and the click below swaps it for the selected one.
        assertTrue(hasIcon(barceloneta, R.drawable.ic_default_marker_off));

        mMap.clickMarker(barceloneta);
        assertTrue(hasIcon(barceloneta, R.drawable.ic_default_marker));
        View window = barceloneta.getInfoWindowView();
        assertEquals("Barceloneta Beach", ((TextView) window.findViewById(R.id.titleTextView)).getText().toString());
        // Visibility is switched on the flag icon's container, so the parent view is checked
        // rather than the icon.
        assertEquals(View.VISIBLE, ((View) window.findViewById(R.id.flagIcon).getParent()).getVisibility());
        ImageView favorite = window.findViewById(R.id.favoriteFab);
        assertEquals(R.drawable.ic_favorite_on, shadowOf(favorite.getDrawable()).getCreatedFromResId());

        mMap.clickInfoWindow(barceloneta);
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 1001 is the beach saved as favourite above, passed to the detail as BEACH_ID.
        assertEquals(1001L, detail.getLongExtra(BeachDetailActivity.BEACH_ID, 0));
    }

    /**
     * Runs the app's clustering algorithm directly on the items at the given zoom and returns the
     * cluster sizes sorted ascending. Sorting makes the result independent of the order clusters
     * come out in. For example, two coast-2 beaches and one coast-3 beach give [1, 2].
     */
    private static String clusterSizes(List<ClusterItem> beaches, double zoom) {
        ClusterAlgorithm<ClusterItem> algorithm = new ClusterAlgorithm<>();
        algorithm.addItems(beaches);
        List<Integer> sizes = new ArrayList<>();
        for (Cluster<ClusterItem> cluster : algorithm.getClusters(zoom)) {
            sizes.add(cluster.getSize());
        }
        sizes.sort(null);
        return sizes.toString();
    }

    /** Beaches 1 km apart from north to south, of the given coasts. */
    private static List<ClusterItem> beachesOfCoasts(long... coasts) {
        List<ClusterItem> beaches = new ArrayList<>();
        for (long coast : coasts) {
            Beaches.Beach beach = Beaches.getInstance().new Beach();
            beach.coastId = coast;
            // Each beach lies 0.01 degrees of latitude south of the previous one: indices 0, 1 and
            // 2 sit at 41.4, 41.39 and 41.38.
            beach.lat = 41.4 - beaches.size() * 0.01;
            beach.lng = 2.2;
            beaches.add(new BeachClusterItem(beach, null));
        }
        return beaches;
    }

    @Test
    public void zoomedInNearBeachesOfTwoCoastsGroupEachWithItsOwnCoast() {
        // Whichever comes first, the two of coast 2 make one cluster and the one of coast 3 stays alone.
        assertEquals("[1, 2]", clusterSizes(beachesOfCoasts(2, 3, 2), 10));
        // In this order the two coast-2 beaches are neighbours at 41.39 and 41.38, while in the
        // first case they lie at 41.4 and 41.38 with the coast-3 beach between them.
        assertEquals("[1, 2]", clusterSizes(beachesOfCoasts(3, 2, 2), 10));
    }

    @Test
    public void translationsThatArriveAfterTheBeachesNameTheBeachesOnTheMap() throws Exception {
        openMap();
        // As when the beaches are read before the translations have arrived.
        Translations.getInstance().deleteAll();
        // Notifying listeners makes the map rebuild its markers from beaches whose names now lack
        // a translation, so the untranslated tag shows.
        Beaches.getInstance().notifyChanges();
        waitFor(() -> nameOnTap(BARCELONETA).equals("_PLATJA_BARCELONETA_"));

        // Fetching the translations again must rename the existing markers without reopening the
        // map.
        RestFactory.getInstance().request(TranslationsRequest.locatedTraslationsRequest());
        waitFor(() -> nameOnTap(BARCELONETA).equals("Barceloneta Beach"));
    }

    /** The name that a tap on the beach's marker shows, "" while the beach has no marker. */
    private String nameOnTap(LatLng position) {
        Marker marker = markerAt(position);
        // While markers are rebuilt there may briefly be none at the point, and the empty result
        // lets the caller's wait retry.
        if (marker == null) return "";
        mMap.clickMarker(marker);
        View window = marker.getInfoWindowView();
        return window == null ? "" : ((TextView) window.findViewById(R.id.titleTextView)).getText().toString();
    }

    @Test
    public void aFixShowsTheNearestBeachAndTheMyLocationButtonShowsItAgain() throws Exception {
        openMap();
        // The user allows the location asked for when the map opened.
        String[] permissions = shadowOf(mActivity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Fragment askingMap = mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        mActivity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_LOCATION, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The permission result replaces the map fragment in the container, so the test waits for
        // a different instance and then recaptures its map.
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container) != askingMap);
        findMap();

        // North of Barceloneta but nearer Nova Icària (2.96 km against 3.67 km).
        giveFix(41.41, 2.18);
        // The camera must frame the user's position as well as the nearest beach, as the assertion
        // below checks.
        LatLng user = new LatLng(41.41, 2.18);
        waitFor(() -> shows(markerWithInfoWindow(), NOVA_ICARIA));
        assertTrue(mMap.getProjection().getVisibleRegion().latLngBounds.contains(user));
        View window = markerWithInfoWindow().getInfoWindowView();
        assertEquals("Nova Icària Beach", ((TextView) window.findViewById(R.id.titleTextView)).getText().toString());

        // Closing the window means the later wait only passes once the button reopens it.
        markerWithInfoWindow().hideInfoWindow();
        // The user zooms in elsewhere and looks for a while, then taps the my-location button.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(MIRACLE).zoom(10).build()));
        // Two seconds of wall-clock time pass before the button's visibility is checked.
        long looked = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > looked);
        View myLocation = mActivity.findViewById(R.id.myLocationFab);
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        myLocation.performClick();
        waitFor(() -> shows(markerWithInfoWindow(), NOVA_ICARIA));
        assertTrue(mMap.getProjection().getVisibleRegion().latLngBounds.contains(user));
    }

    @Test
    public void aLayerRedrawsTheMarkersWithItsIconsAndPickingItAgainGoesBack() throws Exception {
        // The flag layer draws with these two stored icons, so the test waits for their files
        // before the map opens.
        openMap("bandera_verda.png", "bandera_groga.png");
        shadowOf(mActivity).clickMenuItem(R.id.action_layers);
        RecyclerView sheet = mActivity.findViewById(R.id.top_sheet_recyclerView);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // Five layers are offered, and position 1 is the flag layer used below.
        assertEquals(5, sheet.getAdapter().getItemCount());

        // The row's view holder only exists after the recycler has laid out, which happens
        // asynchronously.
        waitFor(() -> sheet.findViewHolderForAdapterPosition(1) != null);
        View flagLayer = sheet.findViewHolderForAdapterPosition(1).itemView;
        flagLayer.performClick();
        // Beaches with a flag take its stored icon, while Llosa keeps the default off marker.
        waitFor(() -> hasIcon(markerAt(BARCELONETA), "bandera_verda.png")
                && hasIcon(markerAt(NOVA_ICARIA), "bandera_groga.png")
                && hasIcon(markerAt(LLOSA), R.drawable.ic_default_marker_off));

        // Picking the same layer again restores the default off icon on all seven markers.
        flagLayer.performClick();
        waitFor(() -> mMap.getMarkers().size() == 7
                && mMap.getMarkers().stream().allMatch(marker -> hasIcon(marker, R.drawable.ic_default_marker_off)));
    }

    @Test
    public void theForecastButtonShowsTheCurrentSlotAndAnotherButtonShowsItsSlot() throws Exception {
        openMap("cel_sol.png", "cel_nuvol.png", "cel_pluja.png");
        mActivity.findViewById(R.id.forecastFab).performClick();

        // Today's morning until 13:00, today's afternoon after; both on the zoomed-out level.
        boolean afternoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 13;
        String sky = afternoon ? "cel_nuvol.png" : "cel_sol.png";
        waitFor(() -> weatherMarkers().size() == 2 && weatherMarkers().stream().allMatch(marker -> hasIcon(marker, sky)));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.top_sheet_weatherButtons).getVisibility());
        View current = mActivity.findViewById(afternoon ? R.id.forecastButtonEvening : R.id.forecastButtonNow);
        int white = ContextCompat.getColor(mActivity, R.color.white);
        // The selected slot button is the one with a white background.
        assertEquals(white, ((ColorDrawable) current.getBackground()).getColor());

        View tomorrowAfternoon = mActivity.findViewById(R.id.forecastButtonTomorrowEvening);
        tomorrowAfternoon.performClick();
        waitFor(() -> weatherMarkers().size() == 2 && weatherMarkers().stream().allMatch(marker -> hasIcon(marker, "cel_pluja.png")));
        assertEquals(white, ((ColorDrawable) tomorrowAfternoon.getBackground()).getColor());
    }

    @Test
    public void theFavouritesButtonSwitchesTheMapAndTheListButtonOpensTheMatchingList() throws Exception {
        openMap();
        // The only favourite lies at El Miracle, so the favourites map shows a single marker
        // there.
        FavoriteBeaches.getInstance().save(Beaches.getInstance().get(1005));
        View favorites = mActivity.findViewById(R.id.favoritesFab);
        View list = mActivity.findViewById(R.id.listFab);

        // The favourites button toggles the map between favourites and all beaches. The list
        // button opens the list matching the current mode.
        favorites.performClick();
        waitFor(() -> mMap.getMarkers().size() == 1 && markerAt(MIRACLE) != null);
        list.performClick();
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FavoriteBeachesFragment);

        // Back returns to the map. A second tap on favourites restores all seven markers, after
        // which the list button opens the full beach list.
        mActivity.onBackPressed();
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMapFragment);
        favorites.performClick();
        waitFor(() -> mMap.getMarkers().size() == 7);
        list.performClick();
        waitFor(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof BeachesFragment);
    }
}
