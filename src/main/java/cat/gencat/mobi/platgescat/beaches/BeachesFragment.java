/*
 * Shows one list of beaches, chosen by the launching intent: the beaches of a municipality, the
 * results of a search, or all beaches. onActivityCreated picks one presenter from the intent
 * extras and calls its init with this fragment as the view. displayTitle and displayBeaches then
 * render whatever title and list they receive. Two floating buttons switch between alphabetical
 * and nearest order, and the nearest order uses the last location stored by
 * onLocationInfoReceived. Location updates exist only when the device-location preference is on;
 * they are removed in onPause and registered again in onResume.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.presenter.AllBeachesPresenter;
import cat.gencat.mobi.platgescat.beaches.presenter.BeachesPresenter;
import cat.gencat.mobi.platgescat.beaches.presenter.MunicipalityBeachesPresenter;
import cat.gencat.mobi.platgescat.beaches.presenter.SearchResultBeachesPresenter;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

public class BeachesFragment extends BaseFragment implements BeachesContract.MunicipalityView,
        LocationManager.LocationListener {
    /**
     * Argument key for the list title, prefixed with the class name to keep it apart from other
     * bundle keys.
     */
    private static final String LIST_TITLE = BeachesFragment.class.getName() + ".title";

    private TextView mTitleTextView;
    private ListView mListView;
    private FloatingActionButton mAlphabeticalFab;
    private FloatingActionButton mNearestFab;
    private BeachesAdapter mAdapter;
    private LocationManager mLocationManager;
    private BeachesPresenter mPresenter;
    private Location mLocation;

    /**
     * The title is stored as null, so setPresenter falls back to the translated default list
     * label.
     */
    public static BeachesFragment newInstance() {
        return newInstance(null);
    }

    public static BeachesFragment newInstance(String title) {
        Bundle arguments = new Bundle();
        arguments.putString(LIST_TITLE, title);
        BeachesFragment fragment = new BeachesFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen before the base call, and mRootView is only used after that call.
        setContentView(R.layout.view_list);

        super.onCreateView(inflater, container, savedInstanceState);

        setUpFabs(inflater);
        setLocationManager();

        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listView);
        }
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The updates that onPause stopped start again.
        if (mLocationManager != null) {
            mLocationManager.setLocationListener();
        }
    }

    public void onPause() {
        super.onPause();

        disconnectLocationManager();
    }

    /**
     * Adds the button layout to the list's parent so the buttons sit over the list. The two
     * buttons act as a toggle: a click hides the pressed button and shows the other one. Only the
     * alphabetical button is shown here; the nearest button starts with whatever visibility its
     * layout gives it.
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
                // mLocation is still null if no fix has arrived or location is turned off, and it
                // is passed on as is.
                mPresenter.sortByNearest(mLocation);
            }
        });

        mAlphabeticalFab.show();
    }

    /**
     * When the preference is off, mLocationManager stays null, and every other use of it checks
     * for that. getLastLocation asks straight away for a fix, so the nearest sort can work before
     * any update arrives.
     */
    protected void setLocationManager() {
        if (AppPreferences.getInstance().isDeviceLocationEnabled(getActivity())) {
            mLocationManager = new LocationManager(getActivity(), this);
            mLocationManager.getLastLocation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On a search-results list, the search action goes back to the previous screen instead of
        // starting a new search.
        if (item.getItemId() == R.id.action_search) {
            if (isSearchResult()) {
                getActivity().onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isSearchResult() {
        return mPresenter != null && mPresenter instanceof SearchResultBeachesPresenter;
    }

    private void disconnectLocationManager() {
        if (mLocationManager != null) {
            mLocationManager.removeLocationListener();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is created only after the views exist, so the data its init produces has a
        // list and a title to go into.
        setPresenter();
        setItemsListener();
        BeachesMapButtonListener.getInstance(getActivity()).listenTo(findViewById(R.id.mapButton));
    }

    private void setPresenter() {
        // -1 means no municipality was given. Any id of 0 or more wins over a search query; for
        // example, id 12 plus a query still gives the municipality list. With neither extra
        // present, all beaches are listed.
        long id = getActivity().getIntent().getLongExtra(BeachesActivity.MUNICIPALITY_ID, -1);
        String query = getActivity().getIntent().getStringExtra(BeachesActivity.BEACHES_FOUND);
        // The default label is used when the title argument is missing or null; the municipality
        // presenter uses its own label instead.
        String searchBeachesLabel = getArguments().getString(LIST_TITLE, Translations.getInstance().get(getString(R.string.beaches_list)));

        if (id > -1) {
            mPresenter = new MunicipalityBeachesPresenter(this, id, getString(R.string.beaches_of));
        } else if (query != null) {
            mPresenter = new SearchResultBeachesPresenter(this, query, searchBeachesLabel);
        } else {
            mPresenter = new AllBeachesPresenter(this, searchBeachesLabel);
        }

        mPresenter.init();
    }

    protected void setItemsListener() {
        // Reads the clicked beach from the adapter at that position, opens its detail screen by
        // id, and slides the new screen in from the right.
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

    /**
     * Does nothing once the fragment is detached, because getString and the views need it to be
     * attached. The title must not be null; an empty title shows the translated default label.
     */
    public void displayTitle(String title) {
        if (!isAdded()) {
            return;
        }
        mTitleTextView.setVisibility(View.VISIBLE);
        if (title.isEmpty()) {
            mTitleTextView.setText(Translations.getInstance().get(getString(R.string.beaches_list)));
        } else {
            mTitleTextView.setText(title);
        }
    }

    /**
     * The first call creates the adapter and attaches it. Later calls replace its contents, so the
     * list keeps the same adapter.
     */
    public void displayBeaches(List<Beaches.Beach> beaches) {
        if (!isAdded()) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new BeachesAdapter(beaches);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.updateList(beaches);
        }
    }

    @Override
    public void onLocationInfoReceived(Location location) {
        if (location != null) {
            mLocation = location;
        }
    }
}
