/*
 * Shows one beach's details as five tab pages (state, characteristics, pictures, location,
 * services) in a view pager, for the beach id passed in the launching intent. onCreate looks up
 * the beach name in the Beaches singleton and logs it as an analytics screen, then builds the
 * pages and opens the pictures tab. Every onResume sends a REST request for that beach. Tab
 * changes are reported to Firebase Analytics by position, so the switch in onPageSelected must
 * follow the order that getPages adds the pages.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.DetailActivity;
import cat.gencat.mobi.platgescat.base.tabs.TabPage;
import cat.gencat.mobi.platgescat.base.tabs.ViewPagerHandler;
import cat.gencat.mobi.platgescat.beaches.detail.characteristics.CharacteristicsFragment;
import cat.gencat.mobi.platgescat.beaches.detail.location.LocationFragment;
import cat.gencat.mobi.platgescat.beaches.detail.pictures.PicturesFragment;
import cat.gencat.mobi.platgescat.beaches.detail.services.ServicesFragment;
import cat.gencat.mobi.platgescat.beaches.detail.state.StateFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.BeachesRequest;
import cat.gencat.mobi.platgescat.search.SearchActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class BeachDetailActivity extends DetailActivity
        implements ViewPagerHandler.OnPageSelectedListener {

    /**
     * Key for the beach id, built from the class name. BeachFragment also uses it to read its own
     * arguments.
     */
    public static final String BEACH_ID = BeachDetailActivity.class.getName() + ".mBeachId";

    private long                mBeachId;
    private String              mBeachName;
    private ViewPagerHandler    mViewPagerHandler;
    private StateFragment       mStatePage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beach_detail);
        // Defaults to 0 when the extra is absent, and that id is then used for the lookup below
        // and for every page.
        mBeachId = getIntent().getLongExtra(BEACH_ID, 0);
        mBeachName = Beaches.getInstance().get(mBeachId).name;
        sendScreenToAnalytics(mBeachName);

        setToolbar();
        setUpViewPager();
    }

    @Override
    protected void onResume() {
        // Sent before super.onResume, and on every resume rather than once, so the beach is
        // requested again each time the screen comes back to the foreground.
        RestFactory.getInstance().request(BeachesRequest.requestBeach(mBeachId));
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the search item is handled here; every other item goes to the superclass.
        if (id == R.id.action_search) {
            launchFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchFilter() {
        startActivity(new Intent(this, SearchActivity.class));
        // Slide animation for the search screen: the new screen enters from the right and this one
        // leaves to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setUpViewPager() {
        mViewPagerHandler = new ViewPagerHandler(getSupportFragmentManager());
        mViewPagerHandler.setOnPageSelectedListener(this);
        mViewPagerHandler.initPagerAdapterWithPages(getPages());
        mViewPagerHandler.setUpViewPager(findViewById(R.id.rootView));
        // Index 2 is the pictures page in getPages order, so the screen opens on the pictures tab.
        mViewPagerHandler.selectPage(2);
    }

    private List<TabPage> getPages() {
        List<TabPage> pages = new ArrayList<>();
        // Kept in a field so changeToStatePage can reach the state page; it is set only here,
        // during onCreate.
        mStatePage = StateFragment.newInstance(this, mBeachId);
        pages.add(mStatePage);
        pages.add(CharacteristicsFragment.newInstance(this, mBeachId));
        pages.add(PicturesFragment.newInstance(this, mBeachId));
        pages.add(LocationFragment.newInstance(this, mBeachId));
        pages.add(ServicesFragment.newInstance(this, mBeachId));
        return pages;
    }

    /**
     * Opens the section on the state page first, then switches to tab 0. Only the handler is
     * null-checked, so this relies on onCreate having already built the pages.
     */
    public void changeToStatePage(String section) {
        mStatePage.openSection(section);
        if (mViewPagerHandler != null) {
            mViewPagerHandler.selectPage(0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions follow getPages order: 0 state, 1 characteristics, 2 pictures, 3 location, 4
        // services. Any other position logs nothing.
        switch (position) {
            case 0:
                sendScreenToAnalytics("Estat");
                break;
            case 1:
                sendScreenToAnalytics("Característiques");
                break;
            case 2:
                sendScreenToAnalytics("Imatges");
                break;
            case 3:
                sendScreenToAnalytics("Ubicació");
                break;
            case 4:
                sendScreenToAnalytics("Serveis");
                break;
            default:
                // NOP
        }
    }

    /**
     * Logs a SELECT_CONTENT event. For example, "Serveis" gives item id "id-Serveis" and item name
     * "Serveis"; the content type is always "cont".
     */
    protected void sendScreenToAnalytics(String screenName) {
        Log.d("ANALITYCS", screenName);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + screenName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "cont");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
