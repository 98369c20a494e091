/*
 * Checks that the Info page, drawer item 6, fills its three tabs in Spanish when the tips are
 * cleared just before it opens. It then checks that the tabs show again on Back after another
 * page. The tests wait on page() and text() to find a tab's view among Info's child fragments and
 * read a row title. Both helpers return null or "" while the page or row is missing, so the waits
 * can poll them. waitForText() selects a tab first, because a tab page that is not built yet has
 * no view to read.
 */
package cat.gencat.mobi.platgescat.info;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.info.iconography.IconographicGuideFragment;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoFragmentTest extends AppTestCase {

    @Test
    public void infoTabsFillWhenTheTipsArriveAfterTheScreenOpensAndShowAgainOnBack() throws Exception {
        // A user who chose Spanish.
        AppPreferences.getInstance().setPrefLang("es");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The tips are waited for once before clearing, so deleteAll removes data that has already
        // arrived instead of racing with its load.
        waitFor(() -> drawer.getMenu().findItem(6) != null && !InfoTips.getInstance().getAllInfo().isEmpty());
        // As on a first start, the tips have not arrived yet when the user opens Info.
        InfoTips.getInstance().deleteAll();

        drawer.getMenu().performIdentifierAction(6, 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof InfoFragment);
        Fragment info = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The first row title appears only once the tips are present again, so this wait covers
        // their later arrival.
        waitFor(() -> text(page(info, InterestingInfoFragment.class), 0).equals("El agua de las playas"));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Información de interés", tabs.getTabAt(0).getText());

        // A title opens its text.
        ExpandableListView list = page(info, InterestingInfoFragment.class).findViewById(R.id.expandableListView);
        assertEquals("Las playas de Cataluña", text(page(info, InterestingInfoFragment.class), 1));
        // Tapping row 0 expands it; its text is a WebView inserted as child 1, below the first
        // title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> list.getChildCount() > 2 && list.getChildAt(1) instanceof WebView);
        assertTrue(shadowOf((WebView) list.getChildAt(1)).getLastLoadDataWithBaseURL().data.contains("Texto de muestra en castellano."));
        // Tab 1 is selected and polled until its first row title is non-empty.
        assertEquals("Protéjase del sol", waitForText(info, PracticalTipsFragment.class, tabs, 1));

        // The guide shows icons with titles.
        assertEquals("Bandera verde: baño libre", waitForText(info, IconographicGuideFragment.class, tabs, 2));
        ListView guide = page(info, IconographicGuideFragment.class).findViewById(R.id.listView);
        // The guide's first icon is waited for, since its drawable may be set after the row's
        // title.
        waitFor(() -> ((ImageView) guide.getChildAt(0).findViewById(R.id.iconImageView)).getDrawable() != null);

        // After another page, Back shows the tabs again with their contents.
        drawer.getMenu().performIdentifierAction(11, 0);
        waitFor(() -> info.getView() == null);
        main.onBackPressed();
        waitFor(() -> info.getView() != null);
        // After Back, the tab count must still be 3, with no tabs added a second time.
        assertEquals(3, tabs.getTabCount());
        assertEquals("El agua de las playas", waitForText(info, InterestingInfoFragment.class, tabs, 0));
    }

    private static String waitForText(Fragment info, Class<?> page, TabLayout tabs, int tab) throws Exception {
        tabs.getTabAt(tab).select();
        waitFor(() -> !text(page(info, page), 0).isEmpty());
        return text(page(info, page), 0);
    }

    private static View page(Fragment info, Class<?> type) {
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page.getView();
        }
        return null;
    }

    /** The title shown in the given row of a page's list, "" while there is none. */
    private static String text(View page, int row) {
        if (page == null) return "";
        ViewGroup list = page.findViewById(R.id.expandableListView) != null
                ? page.findViewById(R.id.expandableListView) : page.findViewById(R.id.listView);
        // Asking for a row that is not laid out yet gives "" instead of failing.
        if (list.getChildCount() <= row) return "";
        TextView title = list.getChildAt(row).findViewById(R.id.titleTextView);
        return title == null ? "" : title.getText().toString();
    }
}
