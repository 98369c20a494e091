/*
 * Exercises the beach detail activity tab by tab. Each test first calls open(), which requests the
 * main data and the icons through RestFactory. It waits until the Barceloneta data, its jellyfish
 * sheets and decodable icon files are present, then builds the activity for that beach. Tests move
 * between the five tabs with select() and find a tab's fragment with fragment(), page() or
 * child(). They read what is on screen with texts(), which joins visible text in view order. The
 * last test checks that pausing and resuming keeps the number of receivers registered for the
 * beach update action.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.beaches.detail.characteristics.CharacteristicsFragment;
import cat.gencat.mobi.platgescat.beaches.detail.location.GoogleZoneMapFragment;
import cat.gencat.mobi.platgescat.beaches.detail.location.LocationFragment;
import cat.gencat.mobi.platgescat.beaches.detail.location.WebCamFragment;
import cat.gencat.mobi.platgescat.beaches.detail.pictures.PicturesFragment;
import cat.gencat.mobi.platgescat.beaches.detail.services.ServicesFragment;
import cat.gencat.mobi.platgescat.beaches.detail.state.StateFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Icons;
import cat.gencat.mobi.platgescat.model.dao.classes.JellyfishesSheets;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.IconsRequest;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beach detail screen, opened as the beach lists and the map open it, once the app has synced
 * its data and icons from the stand-in backend. The tall screen lets every list row be laid out.
 */
@Config(qualifiers = "h2000dp")
public class BeachDetailActivityTest extends AppTestCase {

    /**
     * Ids of the sample beaches: every test shows Barceloneta, and Nova Icària is opened only as a
     * second detail on top of it.
     */
    private static final long BARCELONETA = 1001;
    private static final long NOVA_ICARIA = 1002;

    @Test
    public void showsTheBeachInItsToolbarAndStoresItAsFavouriteAndSharesIt() throws Exception {
        BeachDetailActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("State|Features|Beach|Location|Services", texts(tabs));
        // The pager starts on index 2, the Beach tab held by PicturesFragment, not on the first
        // tab.
        assertEquals(2, tabs.getSelectedTabPosition());
        Toolbar bar = page(activity, PicturesFragment.class).findViewById(R.id.beach_toolbar);
        assertEquals("Barceloneta Beach", bar.getTitle().toString());
        assertEquals("Barcelona Coast - Barcelona", bar.getSubtitle().toString());

        Beaches.Beach beach = Beaches.getInstance().get(BARCELONETA);
        bar.findViewById(R.id.action_favorite).performClick();
        // The wait covers both the stored favourite and the toolbar icon resource, since the icon
        // changes only after the store is updated.
        waitFor(() -> FavoriteBeaches.getInstance().isFavorite(beach) && favouriteIcon(bar) == R.drawable.ic_favorite_on);
        // The Features tab, kept beside, shows the star filled too once shown; its star removes it.
        select(activity, 1);
        Toolbar features = page(activity, CharacteristicsFragment.class).findViewById(R.id.beach_toolbar);
        waitFor(() -> favouriteIcon(features) == R.drawable.ic_favorite_on);
        features.findViewById(R.id.action_favorite).performClick();
        // Tapping the star on a page that shows it filled removes the favourite and swaps that
        // page's icon back to the empty star.
        waitFor(() -> !FavoriteBeaches.getInstance().isFavorite(beach) && favouriteIcon(features) == R.drawable.ic_favorite);

        bar.findViewById(R.id.action_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("I recommend: Barceloneta Beach", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stateTabShowsEachGroupWithItsIconLabelAndValueAndItsDetails() throws Exception {
        BeachDetailActivity activity = open();
        select(activity, 0);
        View state = page(activity, StateFragment.class);
        // texts() yields each group as its label followed by its value, so the eight collapsed
        // groups read as eight label|value pairs in order.
        waitFor(() -> texts(state).contains("Water quality|Excellent|Flag|Green|Jellyfish|Present|Highlights|Blue flag"
                + "|Sea state|Calm|Sky|Sunny|Water temperature|23 °C|Minimum UV|3 (moderate)"));
        ExpandableListView list = state.findViewById(R.id.expandableListView);
        // The sample data gives no icons for the open sea and UV groups (4 and 7)
        for (int group : new int[] {0, 1, 2, 3, 5, 6}) {
            // getChildAt(group) is the group row only while nothing above it is expanded and the
            // list shows its first row. A width above 1 is also what iconsStored() takes as a
            // decoded icon.
            ImageView icon = list.getChildAt(group).findViewById(R.id.iconImageView);
            assertTrue(icon.isShown() && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 1);
        }

        // Tapping group 2 (Jellyfish) expands it, so its Species, Abundance and Size rows appear
        // before the Highlights group.
        tapGroup(list, 2);
        waitFor(() -> texts(state).contains("Jellyfish|Present|Species|Pelagia noctiluca|Abundance|Low|Size|Small|Highlights"));
        // With groups 0 to 2 at flat rows 0 to 2 and the three jellyfish rows at 3 to 5, flat row
        // 6 is the next child of group 2, which holds the sheet as a WebView with no TextView
        // text.
        WebView sheet = list.getChildAt(6).findViewById(R.id.longValueWebView);
        assertTrue(sheet.isShown());
        assertTrue(shadowOf(sheet).getLastLoadDataWithBaseURL().data.contains("Small stinging jellyfish."));
    }

    @Test
    public void characteristicsTabShowsTheDescriptionAndEachKindOfCharacteristics() throws Exception {
        BeachDetailActivity activity = open();
        select(activity, 1);
        View page = page(activity, CharacteristicsFragment.class);
        ExpandableListView list = page.findViewById(R.id.expandableListView);
        // The adapter is set after the page's data is read, so groups are tapped only once it
        // exists.
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Groups 1 to 3 are tapped to expand; group 0 is not tapped, and its description text is
        // the first text expected on the page.
        for (int group = 1; group < 4; group++) {
            tapGroup(list, group);
        }
        waitFor(() -> texts(page).contains("Urban beach of fine sand next to the old fishermen's quarter."
                + "|Physical features|Beach type|Urban|Sand type|Fine"));
        waitFor(() -> texts(page).contains("Environmental features|Quality in previous years|Excellent"));
        waitFor(() -> texts(page).contains("Other features|Naturism|No|Pets|No"));
    }

    @Test
    public void characteristicsTabKeepsItsBeachWhenAnotherBeachWasOpenedOnTop() throws Exception {
        BeachDetailActivity first = open();
        ExpandableListView list = page(first, CharacteristicsFragment.class).findViewById(R.id.expandableListView);
        // A second detail activity for Nova Icària is built while the first stays alive, as when
        // another beach is opened on top.
        Robolectric.buildActivity(BeachDetailActivity.class, intent(NOVA_ICARIA)).setup();
        select(first, 4);
        // The first child object is kept so the identity check below can tell when the adapter has
        // been replaced with a newly built one.
        Object shown = list.getExpandableListAdapter().getChild(0, 0);

        // Far from the Services tab the pager has dropped the page, so it is made again
        select(first, 1);
        waitFor(() -> list.getExpandableListAdapter().getChild(0, 0) != shown);
        // Although Nova Icària was opened last, the rebuilt list must still start with
        // Barceloneta's description.
        assertTrue(texts(list).startsWith("Urban beach of fine sand next to the old fishermen's quarter."));
    }

    @Test
    public void picturesTabShowsThePicturesAndStateAndLeadsToStateAndToTheViewer() throws Exception {
        BeachDetailActivity activity = open();
        View page = page(activity, PicturesFragment.class);
        ViewPager gallery = page.findViewById(R.id.beach_pictures_viewPager);
        // Barceloneta has two pictures; the first counts as shown only once the downloaded 80-px
        // bitmap has replaced the placeholder.
        waitFor(() -> gallery.getAdapter().getCount() == 2
                && showsPicture(gallery.getChildAt(0).findViewById(R.id.gallery_imageView)));
        assertTrue(page.findViewById(R.id.page_indicator_tabLayout).isShown());
        waitFor(() -> texts(page).endsWith("27 °C|Flag|Water quality|Water temperature|23 °C"));
        for (int icon : new int[] {R.id.temperatureIcon, R.id.forecastIcon, R.id.highlightIcon, R.id.jellyfishIcon,
                R.id.flagIcon, R.id.waterQualityIcon, R.id.waterTempIcon}) {
            assertTrue(page.findViewById(icon).isShown());
        }

        gallery.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a picture starts ACTION_VIEW with that picture's full URL as data.
        assertEquals("http://photos.example/uploads/fotos/barceloneta_1.png", view.getDataString());

        page.findViewById(R.id.flagLayout).performClick();
        waitFor(() -> page(activity, StateFragment.class) != null);
        // Tapping the flag area switches to tab 0, the State tab.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        ExpandableListView list = page(activity, StateFragment.class).findViewById(R.id.expandableListView);
        // Flag is group 1 in the State list, after Water quality, so that group must end up
        // expanded.
        waitFor(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(1));
    }

    @Test
    public void locationTabShowsTheZoneMapWithTheServicesAndTheWebcam() throws Exception {
        BeachDetailActivity activity = open();
        select(activity, 3);
        Fragment location = fragment(activity, LocationFragment.class);
        GoogleZoneMapFragment zone = child(location, GoogleZoneMapFragment.class);
        GoogleMap map = map(zone);
        // Four markers are expected: the beach itself plus one for each of its three services with
        // a position, added after the map is ready.
        waitFor(() -> map.getMarkers().size() == 4);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
            // Each marker icon must be a decoded bitmap wider than 1 px, not an empty image.
            assertTrue(marker.getIcon().getBitmap().getWidth() > 1);
        }
        assertEquals("[Barceloneta Beach, Lifeguard post, Showers, Assisted bathing]", titles.toString());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        zone.getView().findViewById(R.id.planeFab).performClick();
        // The zone map opens in satellite view, and the plane button switches it to the normal map
        // type.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        View webcam = child(location, WebCamFragment.class).getView().findViewById(R.id.webcamImageView);
        waitFor(() -> showsPicture(webcam));
    }

    @Test
    public void servicesTabShowsTheServicesAndTheEquipment() throws Exception {
        BeachDetailActivity activity = open();
        select(activity, 4);
        Fragment services = fragment(activity, ServicesFragment.class);
        // ServicesFragment shows its list in a child fragment, whose view exists only some time
        // after the tab is selected.
        waitFor(() -> child(services, Fragment.class).getView() != null);
        View page = child(services, Fragment.class).getView();
        ExpandableListView list = page.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        tapGroup(list, 0);
        tapGroup(list, 1);
        // Both groups are expanded, so each service and facility label appears followed by its Yes
        // or No value.
        waitFor(() -> texts(page).contains("Services|Lifeguards|Yes|Assisted bathing|Yes|Facilities|Showers|Yes|Parking|No"));
    }

    @Test
    public void tabsListenForBeachUpdatesAgainWhenTheScreenResumes() throws Exception {
        // Pause and resume are tried on the first page shown, after moving to the State tab, and
        // after the Services child page exists, so each set of kept tabs is covered.
        BeachDetailActivity activity = open();
        pauseAndResume(activity);
        select(activity, 0);
        pauseAndResume(activity);
        select(activity, 4);
        waitFor(() -> child(fragment(activity, ServicesFragment.class), Fragment.class).getView() != null);
        pauseAndResume(activity);
    }

    /** Leaves the screen and comes back: the tabs kept take the update broadcast as before. */
    private static void pauseAndResume(BeachDetailActivity activity) throws Exception {
        // The count before pausing must come back unchanged after resuming. The test also requires
        // more than one receiver for the action, so several components are listening.
        int listening = updateReceivers();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        waitFor(() -> updateReceivers() == listening && listening > 1);
    }

    private static int updateReceivers() {
        int count = 0;
        // Each registered receiver whose filter has the update action adds 1; receivers for other
        // actions add nothing.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.intentFilter.hasAction(UpdateBeachesIntentFilter.ACTION_UPDATE_BEACHES) ? 1 : 0;
        }
        return count;
    }

    /** Syncs the data and icons as the app does on start, then opens the Barceloneta's detail. */
    private static BeachDetailActivity open() throws Exception {
        RestFactory.getInstance().requestMainData();
        RestFactory.getInstance().request(new IconsRequest());
        // Each part arrives on its own response, so the wait needs the beach name, that beach's
        // jellyfish sheets and the icon files together.
        waitFor(() -> !Beaches.getInstance().get(BARCELONETA).name.isEmpty()
                && !JellyfishesSheets.getInstance().get(BARCELONETA).isEmpty() && iconsStored());
        BeachDetailActivity activity = Robolectric.buildActivity(BeachDetailActivity.class, intent(BARCELONETA)).setup().get();
        // Setup returns before the pictures page has filled in, so the wait holds until its first
        // text is the beach name.
        waitFor(() -> texts(page(activity, PicturesFragment.class)).startsWith("Barceloneta Beach"));
        return activity;
    }

    /** The intent the beach lists and the map build. */
    private static Intent intent(long beachId) {
        return new Intent(RuntimeEnvironment.getApplication(), BeachDetailActivity.class)
                .putExtra(BeachDetailActivity.BEACH_ID, beachId);
    }

    /** A file still being written fails to decode: it is not stored yet. */
    private static boolean iconsStored() {
        List<Icons.Icon> icons = Icons.getInstance().getAll();
        try {
            for (Icons.Icon icon : icons) {
                // An icon width of 1 px or less, or any RuntimeException while loading, counts as
                // not stored yet.
                if (ImagesUtil.loadDrawableFromStorage(ImagesUtil.getFileNameFromUrl(icon.url)).getIntrinsicWidth() <= 1) {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        // An empty icon list returns false, so the wait goes on until at least one icon has been
        // stored.
        return !icons.isEmpty();
    }

    /** Taps a tab and lets the pager scroll to it, drawing frames as a device does. */
    private static void select(BeachDetailActivity activity, int tab) throws Exception {
        ViewPager pager = activity.findViewById(R.id.container);
        // The flag is a one-element array so the listener can write it; it becomes true only on a
        // scroll state change to idle.
        boolean[] settled = new boolean[1];
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // settled turns true only through a scroll state change, so the loop relies on the
                // pager actually moving to a new tab; every call here selects a tab other than the
                // current one.
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so each poll draws the whole screen while the
        // pager scrolls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            screen.draw(canvas);
            return settled[0];
        });
    }

    private static void tapGroup(ExpandableListView list, int group) {
        // Expanded groups above shift a group's flat row. For example, if group 1 has two rows
        // open, group 2 moves from flat row 2 to 4; subtracting the first visible position turns
        // the flat row into a child index.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The group number is passed as the row id, as performItemClick expects an id for the
        // tapped row.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, group);
    }

    private static <T extends Fragment> T fragment(BeachDetailActivity activity, Class<T> type) {
        // Looks only at the activity's own fragments, so tab pages are found but fragments nested
        // inside them are not; returns null when none matches.
        return child(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The view of the tab page of the given type, or null while the pager holds no such page. */
    private static View page(BeachDetailActivity activity, Class<? extends Fragment> type) {
        Fragment page = fragment(activity, type);
        return page != null ? page.getView() : null;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return child(parent.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Returns the first fragment of the type in the manager's order, or null when there is none.
     */
    private static <T extends Fragment> T child(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static GoogleMap map(Fragment mapPage) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapPage.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static int favouriteIcon(Toolbar bar) {
        // Compares the resource id the current icon drawable was created from, not the drawable
        // object.
        return shadowOf(bar.getMenu().findItem(R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    /** Whether the network image shows a downloaded picture: 80 px wide, the placeholder 48. */
    private static boolean showsPicture(View image) {
        Drawable picture = ((ImageView) image).getDrawable();
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 80;
    }

    /** The texts shown under the view, in screen order, joined by "|". */
    private static String texts(View view) {
        StringBuilder shown = new StringBuilder();
        collectTexts(view, shown);
        // Each text is added with a leading "|", so the first character is dropped; nothing shown
        // gives "".
        return shown.length() == 0 ? "" : shown.substring(1);
    }

    private static void collectTexts(View view, StringBuilder shown) {
        // A view that is not shown ends the walk for its whole subtree; empty TextViews add
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
