/*
 * Goes from the main screen's drawer to the settings pages and checks three tabs in turn. Picking
 * Spanish must change the drawer titles, the stored preference, the locale and the loaded texts.
 * The geolocation opt-in must ask for coarse location and be stored only once that is granted. The
 * cookies tab must show the Spanish text. page() finds a tab's view among the settings fragment's
 * child fragments, or null while it is absent.
 */
package cat.gencat.mobi.platgescat.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.AvailableTranslations;
import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends AppTestCase {

    @Test
    public void chosenLanguageIsAppliedAndTheLocationOptInAsksForThePermission() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The language page is read only after the drawer has item 7 and the four translations
        // have loaded, so every code's checkbox can be there.
        waitFor(() -> drawer.getMenu().findItem(7) != null && AvailableTranslations.getInstance().getAll().size() == 4);

        drawer.getMenu().performIdentifierAction(7, 0);
        waitFor(() -> page(main, LanguagesFragment.class) != null);
        ViewGroup languages = (ViewGroup) page(main, LanguagesFragment.class);
        for (String code : new String[]{"ca", "es", "en", "fr"}) {
            assertEquals(View.VISIBLE, languages.findViewWithTag(code).getVisibility());
        }
        // English is the language chosen at the start.
        assertTrue(((CheckBox) languages.findViewWithTag("en")).isChecked());

        languages.findViewWithTag("es").performClick();
        // Item 2's title changing is the sign that the drawer was rebuilt in Spanish; the other
        // titles are then checked at once.
        waitFor(() -> "Costas".equals(String.valueOf(drawer.getMenu().findItem(2).getTitle())));
        assertEquals("Aviso legal", drawer.getMenu().findItem(8).getTitle());
        assertEquals("Ayuda", drawer.getMenu().findItem(11).getTitle());
        assertEquals("es", AppPreferences.getInstance().getPrefLang());
        assertEquals("es", App.getCurrentLocale().getLanguage());
        // The texts and tips come again, in Spanish.
        waitFor(() -> FreeTexts.getInstance().getTextWithRef("_COOKIES_").contains("cookies")
                && !InfoTips.getInstance().getAllInfo().isEmpty());

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Geolocalización", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        waitFor(() -> page(main, GeopositioningFragment.class) != null);
        CheckBox useLocation = page(main, GeopositioningFragment.class).findViewById(R.id.can_use_geopositioning_checkBox);
        waitFor(() -> useLocation.getText().toString().equals("Permitir la geolocalización"));
        useLocation.performClick();
        // Robolectric only records the request, so the test plays the user's answer itself using
        // that request's code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // Until the answer arrives, the opt-in is not stored.
        assertFalse(AppPreferences.getInstance().isDeviceLocationEnabled(main));
        // Once allowed, the opt-in is stored.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppPreferences.getInstance().isDeviceLocationEnabled(main));

        tabs.getTabAt(2).select();
        waitFor(() -> page(main, CookiesPolicyFragment.class) != null);
        WebView cookies = page(main, CookiesPolicyFragment.class).findViewById(R.id.webView);
        assertEquals("<p>Esta aplicación no usa cookies.</p>", shadowOf(cookies).getLastLoadDataWithBaseURL().data);
    }

    private static View page(MainActivity main, Class<?> type) {
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Null while main_container still holds another fragment, so waitFor can poll until the
        // settings page is in place.
        if (!(settings instanceof SettingsFragment)) return null;
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            // getView is null until the tab has created its view.
            if (type.isInstance(page)) return page.getView();
        }
        return null;
    }
}
