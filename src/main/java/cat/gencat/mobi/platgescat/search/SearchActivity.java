/*
 * Hosts the search form fragment inside a DetailActivity with a toolbar.
 */
package cat.gencat.mobi.platgescat.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.DetailActivity;
import cat.gencat.mobi.platgescat.googlemaps.FabsHandler;

/**
 * Activity that hosts the SearchFragment.
 */
public class SearchActivity extends DetailActivity {

    private FabsHandler mFabsHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            loadFragment();
        }
        // setToolbar runs after setContentView, so it works on the inflated layout.
        setToolbar();
        mFabsHandler = FabsHandler.getInstance(this);
    }

    private void loadFragment() {
        // commitAllowingStateLoss lets the add go through even after the state has been saved,
        // accepting that the add may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, SearchFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    protected FragmentTransaction initFragmentReplaceTransaction(Fragment fragment) {
        // Only delegates to DetailActivity, so the replace behaviour is the inherited one.
        return super.initFragmentReplaceTransaction(fragment);
    }
}
