/*
 * Hosts the municipality list screen: it sets the layout and toolbar, then adds a
 * MunicipalitiesFragment built from the coast id carried by the launching Intent.
 */
package cat.gencat.mobi.platgescat.municipalities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.DetailActivity;

public class MunicipalitiesActivity extends DetailActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_municipalities);
        setToolbar();
        setMunicipalityFragment();
    }

    private void setMunicipalityFragment() {
        // A missing extra yields 0; the presenter treats -1, not 0, as all coasts.
        long coastId = getIntent().getLongExtra(MunicipalitiesFragment.COAST_ID, 0);
        MunicipalitiesFragment municipalityFragment = MunicipalitiesFragment.newInstance(coastId);
        getSupportFragmentManager().beginTransaction().add(R.id.municipalitiesFragment, municipalityFragment).commitAllowingStateLoss();
    }
}
