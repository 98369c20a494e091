/*
 * Follows the drill-down that starts at drawer item 2. It first checks the coast rows and their
 * colours, then opens the municipalities of the first coast and the beaches of Barcelona. Last it
 * checks the detail intent of one beach. Robolectric records started activities instead of
 * launching them, so next() reads each recorded intent, checks its target, and builds that
 * activity with the same intent so its extras reach the new screen.
 */
package cat.gencat.mobi.platgescat.coasts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesActivity;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.municipalities.MunicipalitiesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CoastsFragmentTest extends AppTestCase {

    @Test
    public void coastShowsItsMunicipalitiesThenTheirBeachesThenADetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        waitFor(() -> drawer.getMenu().findItem(2) != null);
        drawer.getMenu().performIdentifierAction(2, 0);

        waitFor(() -> main.findViewById(R.id.listView) != null);
        ListView coasts = (ListView) main.findViewById(R.id.listView);
        // The coasts come from the loaded data, so the wait holds until both rows are laid out.
        waitFor(() -> rows(coasts).equals("Barcelona Coast|Costa Daurada|"));
        // Each row's background is a ColorDrawable in its coast's colour: row 0 Barcelona Coast,
        // row 1 Costa Daurada.
        assertEquals(ContextCompat.getColor(main, R.color.colorCostaBarcelona), ((ColorDrawable) coasts.getChildAt(0).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(main, R.color.colorCostaDorada), ((ColorDrawable) coasts.getChildAt(1).getBackground()).getColor());

        coasts.performItemClick(coasts.getChildAt(0), 0, coasts.getItemIdAtPosition(0));
        Activity municipalitiesScreen = next(main, MunicipalitiesActivity.class);
        ListView municipalities = (ListView) municipalitiesScreen.findViewById(R.id.listView);
        waitFor(() -> rows(municipalities).equals("Badalona|Barcelona|Sitges|"));

        // Row 1 of "Badalona|Barcelona|Sitges" is Barcelona.
        municipalities.performItemClick(municipalities.getChildAt(1), 1, municipalities.getItemIdAtPosition(1));
        Activity beachesScreen = next(municipalitiesScreen, BeachesActivity.class);
        ListView beaches = (ListView) beachesScreen.findViewById(R.id.listView);
        TextView title = (TextView) beachesScreen.findViewById(R.id.titleTextView);
        waitFor(() -> rows(beaches).equals("Barceloneta Beach|Nova Icària Beach|"));
        // The title joins the municipality name and its row count with no space: two beaches give
        // "Beaches of Barcelona(2)".
        assertEquals("Beaches of Barcelona(2)", title.getText().toString());

        // Row 1 is Nova Icària, so the detail intent must carry id 1002; this last step only reads
        // the intent and does not build the activity.
        beaches.performItemClick(beaches.getChildAt(1), 1, beaches.getItemIdAtPosition(1));
        Intent detail = shadowOf(beachesScreen).getNextStartedActivity();
        assertEquals(BeachDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra(BeachDetailActivity.BEACH_ID, 0));
    }

    /** Starts the activity the screen asked for, as the device would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test if the screen started any other activity, before that activity is built
        // and set up.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
