/*
 * Drives the main activity under Robolectric through three flows: filling and using the navigation
 * drawer, showing today's notices at start, and sharing from the drawer. drawerOf is the common
 * entry point for the drawer tests. It waits until the asynchronously filled drawer menu holds its
 * thirteen items with translated titles before a test touches it. Each test builds its own
 * activity and reads the results from the looper, toast, dialog and started-intent shadows.
 */
package cat.gencat.mobi.platgescat.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Notifications;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    /**
     * Returns the drawer menu of the given activity once it is complete. Checking the title of
     * item 1 as well as the count means a menu built before the translations arrive is not
     * accepted.
     */
    private static Menu drawerOf(MainActivity main) throws InterruptedException {
        final Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The drawer fills when the menu data and their translations arrive, whichever comes last.
        waitFor(() -> menu.size() == 13 && "Map".equals(String.valueOf(menu.findItem(1).getTitle())));
        return menu;
    }

    @Test
    public void drawerFillsOnFirstStartAndItsItemsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = drawerOf(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getItemId() + " " + menu.getItem(i).getTitle());
        }
        // Item ids are not in display order, since 13 sits between 10 and 11, so this pins both
        // the ids and their ordering. Item 5 carries the favourites count, 0 on a first start.
        assertEquals("[1 Map, 2 Coasts, 3 Municipalities, 4 Notices, 5 Favourite beaches (0), 6 Information, "
                + "7 Settings, 8 Legal notice, 9 Share, 10 Photo contest, 13 Accessibility, 11 Help, 12 About]",
                titles.toString());
        assertNotNull(menu.findItem(5).getIcon());
        assertNotNull(menu.findItem(11).getIcon());

        // Each entry is an item id and the simple class name of the fragment expected in the main
        // container after it. Items 9 and 12 are absent, and 9 starts a share intent instead, as
        // the last test checks. The map comes last so the back-press check below starts from it.
        String[] screens = {"2 CoastsFragment", "3 MunicipalitiesFragment", "4 NoticesFragment",
                "5 FavoriteBeachesFragment", "6 InfoFragment", "7 SettingsFragment", "8 GenericFragment",
                "10 ContestFragment", "13 GenericFragment", "11 HelpFragment", "1 MainMapFragment"};
        for (String screen : screens) {
            menu.performIdentifierAction(Integer.parseInt(screen.split(" ")[0]), 0);
            // Draining the main looper lets the pending fragment transaction commit before the
            // container is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.split(" ")[1], main.getSupportFragmentManager()
                    .findFragmentById(R.id.main_container).getClass().getSimpleName());
        }

        // Back with the drawer open only closes the drawer: the page stays.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertEquals("MainMapFragment", main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass().getSimpleName());
    }

    @Test
    public void noticesOfTodayInThePreferredLanguageShowAtStart() throws Exception {
        // The language is set before the first activity so the Catalan notices are the ones
        // fetched and later shown.
        AppPreferences.getInstance().setPrefLang("ca");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start only has to fetch and store the notices. The second start below finds
        // them stored and shows them, hence two builds.
        waitFor(() -> Notifications.getInstance().getAll().size() == 3);

        Robolectric.buildActivity(MainActivity.class).setup();
        // One notice appears as a toast and the other two as alert dialogs shown one after the
        // other.
        assertEquals("Consulteu la bandera abans de banyar-vos.", ShadowToast.getTextOfLatestToast());
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("La temporada de bany és oberta. Bon estiu!", ((TextView) first.findViewById(android.R.id.message)).getText().toString());

        // Confirming the first dialog and idling the looper is what lets the next dialog become
        // the latest one.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Avui hi ha meduses en algunes platges.", ((TextView) second.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareItemSendsTheAppNameAndTheTranslatedMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = drawerOf(main);

        // Share starts an activity rather than switching fragments, so the result is read from the
        // shadow's next started intent. The text comes from the translations.
        menu.performIdentifierAction(9, 0);
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Platges", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check the state of Catalan beaches with this app.", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
