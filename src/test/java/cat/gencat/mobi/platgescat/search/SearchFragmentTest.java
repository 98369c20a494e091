/*
 * Drives the search screen under Robolectric. Each test opens it from the map's search menu action
 * with a fix given, sets the text, the radius checkbox and the family options, then clicks search.
 * assertFound builds the BeachesActivity from the intent the search started, and checks the list's
 * count, its title and the BEACHES_FOUND ids. goOffline turns the network off and broadcasts the
 * change, so later searches run over the local tables. The helpers share state only through the
 * activity and the app's singletons, AppPreferences and Beaches.
 */
package cat.gencat.mobi.platgescat.search;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesActivity;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchFragmentTest extends AppTestCase {

    @Test
    public void onlineSearchListsTheBeachesFoundOrSaysThereAreNone() throws Exception {
        SearchActivity search = openSearchWithTheFormFilled();

        clickSearchFor(search, "platja");
        // The dialog is taken right after the click, before any result arrives, so it must still
        // be showing; assertFound waits for the result, and by then the dialog has been dismissed.
        ProgressDialog processing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(processing.isShowing());
        assertEquals("Searching...", shadowOf(processing).getMessage().toString());
        assertFound(search, "(1001,1002)");
        assertFalse(processing.isShowing());

        clickSearchFor(search, "zzz");
        // A search with no match starts no list screen, so the toast is its only sign.
        waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(processing.isShowing());
        // getNextStartedActivity takes intents off the queue, and assertFound already took the
        // first search's, so any intent here would come from the "zzz" search.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void offlineSearchRunsTheSameCriteriaOverTheLocalTables() throws Exception {
        SearchActivity search = openSearchWithTheFormFilled();
        goOffline(search);

        clickSearchFor(search, "platja");
        assertFound(search, "(1001,1002)");

        clickSearchFor(search, "zzz");
        waitFor(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void offlineSearchByNameAloneOrByRadiusAlone() throws Exception {
        SearchActivity search = openSearch();
        goOffline(search);

        // openSearch leaves the radius unchecked, so only the name filters here.
        clickSearchFor(search, "ribera");
        assertFound(search, "(1004)");

        ((CheckBox) search.findViewById(R.id.radioCheckBox)).performClick();
        // setText replaces "ribera" with nothing, so only the radius now filters, giving the four
        // beaches in reach of the fix.
        clickSearchFor(search, "");
        assertFound(search, "(1001,1002,1003,1004)");
    }

    @Test
    public void locationUpdatesStopWhileTheSearchIsPausedAndStartAgainOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) search.get().getSystemService(Context.LOCATION_SERVICE));
        // setup() resumes the activity, which registers one listener; pause must remove it, and
        // resume must add exactly one again, not a second.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        search.pause();
        assertEquals(0, gps.getLocationUpdateListeners().size());
        search.resume();
        assertEquals(1, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void offlineSearchFindsTheBeachesWithAnyOfTheOptionsCheckedInOneSection() throws Exception {
        SearchActivity search = openSearch();
        goOffline(search);
        // Showers or parking: Barceloneta has only showers, Nova Icària and Miracle both.
        checkFamilyOptions(search, 1, 2);
        // With no text and no radius, only the family options filter, so a beach with either
        // option is listed.
        clickSearchFor(search, "");
        assertFound(search, "(1001,1002,1005)");
    }

    @Test
    public void aScreenRecreatedWithTheDialogOpenShowsOneFormThatStillSearches() throws Exception {
        ActivityController<SearchActivity> screen = openSearchScreen();
        ((ViewGroup) screen.get().findViewById(R.id.searchFormLinearLayout)).getChildAt(2).performClick();
        waitFor(() -> dialogView(screen.get()) != null);

        // recreate() rebuilds the activity from its saved state; a restored fragment plus a newly
        // added one would make two, which the size check rules out.
        SearchActivity search = screen.recreate().get();
        assertEquals(1, search.getSupportFragmentManager().getFragments().size());
        // The dialog does not come back after recreation, and the one fragment left must still run
        // a search.
        waitFor(() -> dialogView(search) == null);
        clickSearchFor(search, "ribera");
        assertFound(search, "(1004)");
    }

    private static void goOffline(SearchActivity search) throws Exception {
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing the network info changes nothing until the app hears CONNECTIVITY_ACTION; the
        // wait then makes sure AppPreferences reports offline before any search.
        search.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !AppPreferences.getInstance().isNetworkAvailble());
    }

    /**
     * From the map's search action, with a fix in Barcelona: within 50 km (the default) and with
     * showers, which leaves Barceloneta and Nova Icària of the four beaches within reach.
     */
    private static SearchActivity openSearchWithTheFormFilled() throws Exception {
        SearchActivity search = openSearch();
        ((CheckBox) search.findViewById(R.id.radioCheckBox)).performClick();
        // Option 1 is showers, so together with the radius this leaves the two beaches named
        // above.
        checkFamilyOptions(search, 1);
        return search;
    }

    /** Checks those options of the family section (0 lifeguards, 1 showers, 2 parking) in its dialog. */
    private static void checkFamilyOptions(SearchActivity search, int... options) throws Exception {
        ViewGroup form = (ViewGroup) search.findViewById(R.id.searchFormLinearLayout);
        form.getChildAt(2).performClick();
        waitFor(() -> dialogView(search) != null);
        View dialog = dialogView(search);
        // Below the dialog's spacer, the section's header and its options.
        ViewGroup container = dialog.findViewById(R.id.dialogContainer);
        // Child 0 is the spacer, so checking the header at 1 proves the body at 2 belongs to the
        // family section before its options are clicked by index.
        assertEquals("Family beaches", ((TextView) container.getChildAt(1)).getText().toString());
        ViewGroup body = (ViewGroup) container.getChildAt(2);
        // The tag of option 1 confirms that the indexes match the order in the comment above, with
        // showers at 1.
        assertTrue(((String) body.getChildAt(1).getTag()).startsWith("familiar=duchas#"));
        for (int option : options) {
            body.getChildAt(option).performClick();
        }
        dialog.findViewById(R.id.acceptButton).performClick();
        // Accept both closes the dialog and ticks the section in the form; waiting for both keeps
        // the next search from starting before the choice is applied.
        waitFor(() -> ((CheckBox) form.getChildAt(2)).isChecked() && dialogView(search) == null);
    }

    /** From the map's search action, with a fix in Barcelona. */
    private static SearchActivity openSearch() throws Exception {
        return openSearchScreen().get();
    }

    private static ActivityController<SearchActivity> openSearchScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All seven beaches are loaded before the menu is used, so the search has the full table.
        waitFor(() -> Beaches.getInstance().getCount() == 7);
        shadowOf(main).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The map's earlier request for the location permission is not looked at here.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        giveFix(41.39, 2.17);
        // Callers click the radius checkbox, so the screen is returned only once that box is
        // enabled.
        waitFor(screen.get().findViewById(R.id.radioCheckBox)::isEnabled);
        return screen;
    }

    private static View dialogView(SearchActivity search) {
        DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getChildFragmentManager().findFragmentByTag("dialogSearch");
        // Gives null both when the fragment is not added and when its Dialog does not exist yet,
        // so waitFor can poll for the dialog opening or closing.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private static void clickSearchFor(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.searchTextEditText)).setText(text);
        search.findViewById(R.id.searchButton).performClick();
    }

    private static void assertFound(SearchActivity search, String ids) throws Exception {
        // peek waits without taking the intent; get then removes it, so the next assertFound or
        // null check sees only later intents.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent found = shadowOf(search).getNextStartedActivity();
        BeachesActivity beachesScreen = Robolectric.buildActivity(BeachesActivity.class, found).setup().get();
        ListView beaches = (ListView) beachesScreen.findViewById(R.id.listView);
        TextView title = (TextView) beachesScreen.findViewById(R.id.titleTextView);
        // "(1001,1002)" splits into two pieces, so the list must hold 2 rows and the title must
        // read "Beach list(2)".
        int count = ids.split(",").length;
        waitFor(() -> beaches.getCount() == count && ("Beach list(" + count + ")").equals(title.getText().toString()));
        assertEquals(ids, found.getStringExtra(BeachesActivity.BEACHES_FOUND));
    }
}
