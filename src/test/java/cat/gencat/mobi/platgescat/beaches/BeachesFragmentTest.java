/*
 * Drives the beach list screen from a search result through both sorts and the map button, and
 * checks that a recreated list screen holds just one list. Each test first lets the main screen
 * load the seven sample beaches.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BeachesFragmentTest extends AppTestCase {

    @Test
    public void sortButtonsSortAlphabeticallyAndByNearestAndTheMapButtonShowsTheListedBeaches() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The list screens read beaches from the database, so the seven sample rows must be stored
        // before they open.
        waitFor(() -> Beaches.getInstance().getCount() == 7);
        // Location permission is granted before the screen opens, so that sorting by nearest can
        // read the fix given below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // A search result as SearchFragment hands it on: Barceloneta, La Ribera and La Llosa.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeachesActivity.class)
                .putExtra(BeachesActivity.BEACHES_FOUND, "(1001,1004,1007)");
        // The extra holds ids 1001, 1004 and 1007 in a bracketed list, which limits the list to
        // those three beaches.
        BeachesActivity screen = Robolectric.buildActivity(BeachesActivity.class, intent).setup().get();
        ListView beaches = (ListView) screen.findViewById(R.id.listView);
        // At first the beaches appear in the id order of the extra.
        waitFor(() -> rows(beaches).equals("Barceloneta Beach|La Ribera Beach|La Llosa Beach|"));

        // The user is in Cambrils, next to La Llosa.
        giveFix(41.07, 1.05);

        View alphabetical = screen.findViewById(R.id.alphabeticalFab);
        View nearest = screen.findViewById(R.id.nearestFab);
        alphabetical.performClick();
        waitFor(() -> rows(beaches).equals("Barceloneta Beach|La Llosa Beach|La Ribera Beach|"));
        // Clicked only once it shows.
        waitFor(() -> nearest.getVisibility() == View.VISIBLE);
        nearest.performClick();
        // From 41.07,1.05, La Llosa at 41.063,1.043 is about 0.01 degrees away, La Ribera at
        // 41.2346,1.8057 about 0.77, and Barceloneta at 41.3784,2.1925 about 1.18.
        waitFor(() -> rows(beaches).equals("La Llosa Beach|La Ribera Beach|Barceloneta Beach|"));

        screen.findViewById(R.id.mapButton).performClick();
        // The map button replaces the page in main_container, so the wait checks what that
        // container holds.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMapFragment);
        Fragment map = screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        waitFor(() -> map.getChildFragmentManager().findFragmentById(R.id.map) != null);
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap::set);
        // Exactly three sorted positions, one for each listed beach and none for the other four
        // stored.
        waitFor(() -> googleMap.get() != null && positions(googleMap.get()).equals("41.063,1.043|41.2346,1.8057|41.3784,2.1925|"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mapFabs).getVisibility());
    }

    @Test
    public void aRecreatedListScreenShowsOneList() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Beaches.getInstance().getCount() == 7);
        // recreate() destroys the screen and builds it again from saved state, as a rotation
        // would.
        BeachesActivity screen = Robolectric.buildActivity(BeachesActivity.class).setup().recreate().get();
        // A single fragment shows that the restored list was reused and no second one was added on
        // top of it.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        ListView beaches = (ListView) screen.findViewById(R.id.listView);
        // With no search extra, all seven stored beaches are listed.
        waitFor(() -> beaches.getCount() == 7);
    }
}
