/*
 * Hosts the beach list screen. On first creation it adds a BeachesFragment to main_container, then
 * sets the toolbar and gets the FabsHandler instance. Fragment swaps made through the base class
 * show the map buttons only for map fragments. When coarse-location permission is granted while
 * the main map is on screen, it shows the location button and reloads the map in listed mode.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.DetailActivity;
import cat.gencat.mobi.platgescat.googlemaps.FabsHandler;
import cat.gencat.mobi.platgescat.googlemaps.MapFragment;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapPresenterFactory;

/**
 * Controla la vista de llistats
 */
public class BeachesActivity extends DetailActivity {

    /**
     * Intent extra keys, prefixed with the class name so they stay unique.
     */
    public static final String MUNICIPALITY_ID = BeachesActivity.class.getName() + ".municipalityId";
    public static final String BEACHES_FOUND = BeachesActivity.class.getName() + ".beachesFound";
    private FabsHandler mFabsHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beaches);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            loadFragment();
        }
        setToolbar();
        mFabsHandler = FabsHandler.getInstance(this);
    }

    private void loadFragment() {
        // commitAllowingStateLoss lets the add go ahead without throwing even if the activity
        // state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, BeachesFragment.newInstance())
                .commitAllowingStateLoss();
    }

    /**
     * True when the launching intent carries a BEACHES_FOUND extra.
     */
    private boolean isSearch() {
        Intent intent = getIntent();
        return intent != null && intent.getStringExtra(BEACHES_FOUND) != null;
    }

    @Override
    protected FragmentTransaction initFragmentReplaceTransaction(Fragment fragment) {
        // Runs before each replace so the map button layer matches the incoming fragment: visible
        // for any MapFragment, gone for anything else.
        setFabsLayerVisible(fragment instanceof MapFragment);
        return super.initFragmentReplaceTransaction(fragment);
    }

    private void setFabsLayerVisible(boolean visible) {
        findViewById(R.id.mapFabs).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are parallel arrays; the loop looks for a granted
        // ACCESS_COARSE_LOCATION entry.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                    // Handled here only for the location request code while a MainMapFragment is
                    // in the container. The map is replaced by a new LISTED instance, and the
                    // result is not passed to super.
                    if (requestCode == MainActivity.REQUEST_PERMISSION_LOCATION && fragment instanceof MainMapFragment) {
                        mFabsHandler.showLocationFab();
                        launchFragment(MainMapFragment.newInstance(MainMapPresenterFactory.Type.LISTED));
                        return;
                    }
                }
            }
        }
        // Any other result, including a denial, goes to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
