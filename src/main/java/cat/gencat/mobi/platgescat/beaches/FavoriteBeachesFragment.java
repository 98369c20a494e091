/*
 * Shows the user's favorite beaches with a count in the title, plus buttons to sort them
 * alphabetically or by distance. The presenter is made once in onCreate and re-initialised on
 * every onResume, so the list is rebuilt each time the screen comes back. Data reaches
 * displayData, which sets the title and passes the list to the base list fragment, and that
 * fragment builds rows through createAdapter. Location updates follow the device-location
 * preference: they start in onResume, stop in onPause, and the first fix that arrives reveals the
 * nearest button.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.fragment.ListViewFragment;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import java.util.List;

public class FavoriteBeachesFragment extends ListViewFragment implements BaseContract.ListView,
        LocationManager.LocationListener {
    private FavoriteBeachesPresenter mPresenter;
    private TranslationLoader mTranslationsLoader;
    private FloatingActionButton mAlphabeticalFab;
    private FloatingActionButton mNearestFab;
    private LocationManager mLocationManager;
    private Location mLocation;

    public static FavoriteBeachesFragment newInstance() {
        Bundle args = new Bundle();
        // The title goes in as a string resource id rather than as text.
        args.putInt(KEY_TITLE, R.string.action_favorite_beaches);

        FavoriteBeachesFragment fragment = new FavoriteBeachesFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so the same presenter outlives view
        // recreation. Its constructor registers it for favorites and beaches updates.
        mPresenter = new FavoriteBeachesPresenter(this);
        mTranslationsLoader = new TranslationLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_favorite_beaches);

        super.onCreateView(inflater, container, savedInstanceState);

        sendScreenToAnalytics("Favorites");

        setUpFabs(inflater);
        setLocationManager();

        return mRootView;
    }

    /**
     * Unlike the all-beaches list, no button is shown here. The nearest button appears when
     * onLocationInfoReceived first runs.
     */
    private void setUpFabs(LayoutInflater inflater) {
        View fabsView = inflater.inflate(R.layout.fabs_list, (ViewGroup) mRootView, false);
        ((ViewGroup)mRootView.findViewById(R.id.listView).getParent()).addView(fabsView);

        mAlphabeticalFab = (FloatingActionButton) fabsView.findViewById(R.id.alphabeticalFab);
        mNearestFab = (FloatingActionButton) fabsView.findViewById(R.id.nearestFab);

        mAlphabeticalFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlphabeticalFab.hide();
                mNearestFab.show();
                mPresenter.sortAlphabetically();
            }
        });

        mNearestFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNearestFab.hide();
                mAlphabeticalFab.show();
                mPresenter.sortByNearest(mLocation);
            }
        });
    }

    protected void setLocationManager() {
        if (AppPreferences.getInstance().isDeviceLocationEnabled(getActivity())) {
            mLocationManager = new LocationManager(getActivity(), this);
            mLocationManager.getLastLocation();
        }
    }

    @Override
    public void onResume() {
        // The map button is bound each time the screen resumes, with the favorites type. init puts
        // the list back in its default order, so a sort chosen before pausing is not kept.
        BeachesMapButtonListener.getFavoritesInstance(getActivity()).listenTo(findViewById(R.id.mapButton));

        mPresenter.init();
        if (mLocationManager != null) {
            mLocationManager.setLocationListener();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        disconnectLocationManager();
    }

    private void disconnectLocationManager() {
        if (mLocationManager != null) {
            mLocationManager.removeLocationListener();
        }
    }

    @Override
    protected void setItemsListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {
                Intent intent = new Intent(getActivity(), BeachDetailActivity.class);
                Beaches.Beach beach = (Beaches.Beach) mListView.getAdapter().getItem(position);
                intent.putExtra(BeachDetailActivity.BEACH_ID, beach.id);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public AppListAdapter createAdapter(List items) {
        return new BeachesAdapter(items);
    }

    @Override
    public void displayData(List data) {
        if (!isAdded()) {
            return;
        }

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        // A non-empty list adds a count after the label; for example, 3 favorites gives the
        // translated label followed by "(3)". An empty list shows the label alone.
        if (data.size() > 0) {
            mTranslationsLoader.translateToView(getString(R.string.action_favorite_beaches), "(" + data.size() + ")", titleTextView);
        } else {
            mTranslationsLoader.translateToView(getString(R.string.action_favorite_beaches), titleTextView);
        }

        super.displayData(data);
    }

    @Override
    public void onLocationInfoReceived(Location location) {
        // The first call reveals the nearest button. Each later call just replaces the stored
        // location, and unlike the all-beaches list, a null location is stored too.
        if (mLocation == null) {
            mNearestFab.show();
        }

        mLocation = location;
    }
}
