/*
 * Opens the municipalities screen from the main activity's drawer, checks the list and its
 * filtering as text is typed, then follows a row into that municipality's beach list. Each step
 * waits for asynchronously loaded views and data before reading them.
 */
package cat.gencat.mobi.platgescat.municipalities;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesActivity;
import cat.gencat.mobi.platgescat.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MunicipalitiesFragmentTest extends AppTestCase {

    @Test
    public void allMunicipalitiesNarrowAsTheUserTypesAndARowOpensItsBeaches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer fills asynchronously, so item 3 may be missing at first.
        waitFor(() -> drawer.getMenu().findItem(3) != null);
        drawer.getMenu().performIdentifierAction(3, 0);

        waitFor(() -> main.findViewById(R.id.listView) != null);
        ListView municipalities = (ListView) main.findViewById(R.id.listView);
        // Six rows, of which the 320x470 screen shows five.
        waitFor(() -> municipalities.getCount() == 6 && rows(municipalities).equals("Badalona|Barcelona|Cambrils|Salou|Sitges|"));

        ((EditText) main.findViewById(R.id.searchEditText)).setText("ona");
        // The filter matches the text anywhere in a name, so "ona" keeps Badalona, Barcelona and
        // Tarragona.
        waitFor(() -> rows(municipalities).equals("Badalona|Barcelona|Tarragona|"));

        // Position 2 of the filtered list is Tarragona, whose beach list must hold El Miracle.
        municipalities.performItemClick(municipalities.getChildAt(2), 2, municipalities.getItemIdAtPosition(2));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BeachesActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the intent is replayed
        // into a new BeachesActivity.
        BeachesActivity beachesScreen = Robolectric.buildActivity(BeachesActivity.class, intent).setup().get();
        ListView beaches = (ListView) beachesScreen.findViewById(R.id.listView);
        waitFor(() -> rows(beaches).equals("El Miracle Beach|"));
    }
}
