/*
 * Opens pages from the main activity's drawer with open(), which taps an item id and waits until
 * the container holds a different fragment with a view; current() and text() read that fragment
 * and its TextViews. The notices test checks the HTML loaded into the WebView and the progress
 * bar. The second test waits for translations and free texts before opening the legal notice, the
 * contest, item 13 and help in turn on the same activity.
 */
package cat.gencat.mobi.platgescat.genericmenuaction;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's pages: notices, legal notice, photo contest, a page of the menu data, and help.
 */
public class MenuPagesTest extends AppTestCase {

    @Test
    public void noticesShowTheTimelineAndHideTheBarOnceLoaded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notices = open(main, 4);
        waitFor(() -> text(notices, R.id.titleTextView).equals("Notices"));
        WebView web = notices.findViewById(R.id.webView);
        // The timeline markup is loaded as data, with the twitter base URL set for it.
        assertEquals("https://twitter.com", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("twitter-timeline"));
        View bar = notices.findViewById(R.id.webview_progressBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Robolectric does not finish loading pages, so the client's onPageFinished is called by
        // hand to reach the state after loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://twitter.com");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void legalNoticeContestMenuPageAndHelpShowTheirContent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pages read their title and text when opened, so they are opened once both have arrived.
        waitFor(() -> Translations.getInstance().get("_MENU_AVIS_LEGAL_").equals("Legal notice")
                && !FreeTexts.getInstance().isEmpty());
        View legal = open(main, 8);
        waitFor(() -> text(legal, R.id.titleTextView).equals("Legal notice"));
        // The legal notice body is loaded as HTML data, unchanged from the free text.
        assertEquals("<p>Sample data with no official value.</p>", shadowOf((WebView) legal.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        View contest = open(main, 10);
        waitFor(() -> text(contest, R.id.contestBases).equals("Contest rules"));
        // trim() is used because the contest title may carry surrounding whitespace in its view.
        assertEquals("Photo contest 2019", text(contest, R.id.titleTextView).trim());
        assertEquals("Do you like the beach? Are you an Instagrammer?", text(contest, R.id.descriptionTitleTextView));
        assertTrue(text(contest, R.id.descriptionTextView).startsWith("Show us the best beaches in Catalonia"));
        WebView page = contest.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL points into the app assets. The part after "android_asset/" is opened as
        // an asset path, so a missing page file fails the test here; for a URL ending in
        // "android_asset/x.html" it opens "x.html".
        main.getAssets().open(url.substring(url.indexOf("android_asset/") + "android_asset/".length())).close();
        contest.findViewById(R.id.contestBases).performClick();
        // Tapping the rules loads a remote page in the same WebView.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://aca.gencat.cat/"));

        // Item 13 is not one the app knows: its page comes from the menu data.
        View accessibility = open(main, 13);
        waitFor(() -> text(accessibility, R.id.titleTextView).equals("Accessibility"));
        assertEquals("<p>Beaches with assisted bathing and access for all.</p>", shadowOf((WebView) accessibility.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        // For item 11 the page's view is the ImageView itself, showing the English help image.
        ImageView help = (ImageView) open(main, 11);
        assertEquals(R.drawable.help_image_view_en, shadowOf(help.getDrawable()).getCreatedFromResId());
        help.performClick();
        // Tapping the help image replaces it with the main map page.
        waitFor(() -> current(main) instanceof MainMapFragment);
    }

    /** Taps the drawer item and waits for its page. */
    private static View open(MainActivity main, int item) throws Exception {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        waitFor(() -> drawer.getMenu().findItem(item) != null);
        // The fragment before the tap is kept so the wait below can detect the new page even when
        // the same kind of page opens again.
        Fragment before = current(main);
        drawer.getMenu().performIdentifierAction(item, 0);
        // The view check waits for onCreateView, since the fragment can be in the container before
        // its view exists.
        waitFor(() -> current(main) != before && current(main).getView() != null);
        return current(main).getView();
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
