/*
 * Drives the favourites page, drawer item 5 of the main activity, through two openings. The first
 * opening has no favourites and must show the empty message. The test then saves three beaches as
 * favourites, grants location and gives a position fix. It opens item 5 again to get a new page.
 * On that page it checks the rows and the count in the title, both sort buttons, the detail intent
 * a row starts, and the markers on the map that the map button opens.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteBeachesFragmentTest extends AppTestCase {

    @Test
    public void favouritesShowTheMessageOrTheirCountSortOpenTheMapAndTheDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer item and the 7 beaches both arrive asynchronously after setup, so the page is
        // opened only once both are present.
        waitFor(() -> drawer.getMenu().findItem(5) != null && Beaches.getInstance().getCount() == 7);
        drawer.getMenu().performIdentifierAction(5, 0);
        waitFor(() -> main.findViewById(R.id.noDataMessage) != null);
        TextView message = (TextView) main.findViewById(R.id.noDataMessage);
        waitFor(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().equals("You have no favourite beaches yet."));

        // The empty page is kept so the wait below can tell when tapping item 5 again has put a
        // different fragment in the container; until then the old page would pass any check on the
        // container.
        Fragment empty = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Pont del Petroli, Barceloneta and La Llosa are marked as favourites on their detail.
        for (long id : new long[]{1003, 1001, 1007}) {
            FavoriteBeaches.getInstance().save(Beaches.getInstance().get(id));
        }
        // Both location permissions are granted before the fix and before the page is reopened, so
        // the new page can read the user's position when it starts.
        shadowOf(main).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user is in Cambrils, next to La Llosa; the page opened later starts from that fix.
        giveFix(41.07, 1.05);
        drawer.getMenu().performIdentifierAction(5, 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) != empty
                && main.getSupportFragmentManager().findFragmentById(R.id.main_container).isResumed());
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        ListView beaches = (ListView) screen.findViewById(R.id.listView);
        TextView title = (TextView) screen.findViewById(R.id.titleTextView);
        // Before any sort, the rows follow the order 1003, 1001, 1007 in which the beaches were
        // saved, and the title appends the count of 3 in parentheses with no space.
        waitFor(() -> rows(beaches).equals("Pont del Petroli Beach|Barceloneta Beach|La Llosa Beach|"));
        waitFor(() -> title.getText().toString().equals("Favourite beaches(3)"));

        View nearest = screen.findViewById(R.id.nearestFab);
        View alphabetical = screen.findViewById(R.id.alphabeticalFab);
        waitFor(() -> nearest.getVisibility() == View.VISIBLE);
        // From the fix at 41.07, 1.05 in Cambrils, La Llosa is nearest, then Barceloneta, then
        // Pont del Petroli further up the coast.
        nearest.performClick();
        waitFor(() -> rows(beaches).equals("La Llosa Beach|Barceloneta Beach|Pont del Petroli Beach|"));
        waitFor(() -> alphabetical.getVisibility() == View.VISIBLE);
        alphabetical.performClick();
        waitFor(() -> rows(beaches).equals("Barceloneta Beach|La Llosa Beach|Pont del Petroli Beach|"));

        // After the alphabetical sort, row 1 is La Llosa, so the started detail intent must carry
        // its id 1007.
        beaches.performItemClick(beaches.getChildAt(1), 1, beaches.getItemIdAtPosition(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1007L, detail.getLongExtra(BeachDetailActivity.BEACH_ID, 0));

        // The map button swaps the page for MainMapFragment, whose SupportMapFragment child
        // appears later; getMapAsync is called only after that child exists.
        screen.findViewById(R.id.mapButton).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainMapFragment);
        Fragment map = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> map.getChildFragmentManager().findFragmentById(R.id.map) != null);
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap::set);
        // The map is expected to hold exactly the three favourites' positions, compared as one
        // joined string.
        waitFor(() -> googleMap.get() != null && positions(googleMap.get()).equals("41.063,1.043|41.3784,2.1925|41.444,2.239|"));
    }
}
