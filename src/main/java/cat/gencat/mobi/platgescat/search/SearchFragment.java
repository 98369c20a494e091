/*
 * Renders the advanced search form, supplies its inputs to the presenters through
 * SearchContract.View and shows the outcome. A search click picks a remote or local presenter by
 * network state. That presenter reads the text, radius, coordinates and checked option tags back
 * from this fragment, then calls displaySearchResult or displayError. Checking a section checkbox
 * opens a SearchDialog with that section's views, and location updates enable the radius controls.
 * Saved state goes through AppPreferences rather than the system bundle.
 */
package cat.gencat.mobi.platgescat.search;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.activity.ProcessingActivity;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.beaches.BeachesActivity;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment showing the advanced search engine.
 */
public class SearchFragment extends BaseFragment implements SearchContract.View, LocationManager.LocationListener {

    /**
     * Replaced on every search click, so each search follows the current network state.
     */
    private SearchPresenter mPresenter;

    /**
     * Both stay 0 until a location arrives, and hasRadioDataAvailable treats 0 as no position.
     */
    private double mLongitude;
    private double mLatitude;
    private SeekBar mRadioSeekBar;
    private TextView mRadioTextView;
    private CheckBox mRadioCheck;
    /**
     * Holds the checkbox whose section dialog is open, and is null otherwise. While it is set, no
     * second dialog opens.
     */
    private CheckBox mActiveCheckbox;
    private Location mLocation;
    private TranslationLoader mTranslationLoader;
    private LocationManager mLocationManager;

    public static SearchFragment newInstance() {
        Bundle bundle = new Bundle();
        // The title is passed as a string resource id under KEY_TITLE.
        bundle.putInt(KEY_TITLE, R.string.advanced_search);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super receives the bundle last stored by onSaveInstanceState through AppPreferences, not
        // the system's savedInstanceState, even for a brand-new fragment.
        super.onCreate(AppPreferences.getInstance().getSearchState());
        setHasOptionsMenu(true);
        mTranslationLoader = new TranslationLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_search);
        super.onCreateView(inflater, container, savedInstanceState);
        sendScreenToAnalytics("Cerca");
        setUpRadioBar();
        // The radius controls start disabled and unchecked. onLocationInfoReceived enables them
        // once a position arrives.
        disableRadio();
        setUpLocationManager();

        setButtonListener();
        translateViews();
        setChecksListener();
        return mRootView;
    }

    public void launchDialogWithView(final ViewGroup section) {
        //Obtengo los elementos del dialog
        final View headerView = section.getChildAt(0);
        final View bodyView = section.getChildAt(1);
        section.removeView(headerView);
        section.removeView(bodyView);
        SearchDialog dialog = SearchDialog.newInstance(headerView, bodyView, new SearchDialog.SearchDialogCloseListener() {
            @Override
            public void onSearchDialogClose(boolean checked) {
                // setChecked fires the checkbox listener while mActiveCheckbox is still set, so
                // that listener opens no new dialog. Clearing the field afterwards lets the next
                // click open one. The views are re-added at the end of the section, header first
                // and then body.
                mActiveCheckbox.setChecked(checked);
                mActiveCheckbox = null;
                section.addView(headerView);
                section.addView(bodyView);
            }
        });
        dialog.show(getChildFragmentManager(), "dialogSearch");
    }

    private void translateViews() {
        EditText searchTextEditText = (EditText) findViewById(R.id.searchTextEditText);
        // The current hint text serves as the translation key.
        searchTextEditText.setHint(Translations.getInstance().get(searchTextEditText.getHint().toString()));
        TextView radioCheckBox = (TextView) findViewById(R.id.radioCheckBox);
        mTranslationLoader.translateView(radioCheckBox);
        ViewGroup parentView = (ViewGroup) findViewById(R.id.searchFormLinearLayout);
        final int childCount = parentView.getChildCount();
        // Child 0 of the form is not walked here.
        for (int i = 1; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            translateChildViews(view);
        }
        TextView searchButton = (TextView) findViewById(R.id.searchButton);
        mTranslationLoader.translateView(searchButton);
    }

    private void translateChildViews(View view) {
        // LinearLayouts are walked recursively, and any TextView subclass, including CheckBox and
        // EditText, is translated. Other view groups are left untouched.
        if (view instanceof LinearLayout) {
            LinearLayout parentView = (LinearLayout) view;
            final int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = parentView.getChildAt(i);
                translateChildViews(childView);
            }
        } else if (view instanceof TextView) {
            TextView childTextView = (TextView) view;
            mTranslationLoader.translateView(childTextView);
        }
    }

    private void setChecksListener() {
        ViewGroup parentView = (ViewGroup) findViewById(R.id.searchFormLinearLayout);
        final int childCount = parentView.getChildCount();
        // Starts at index 2, like getSearchParams. Only direct CheckBox children get a listener,
        // since setListenerForChecks does not recurse.
        for (int i = 2; i < childCount; i++) {
            View view = parentView.getChildAt(i);
            setListenerForChecks(view);
        }
    }

    private void setListenerForChecks(View view) {
        if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This listener runs on both checking and unchecking, so unchecking a section
                    // also reopens its dialog.
                    if (mActiveCheckbox == null) {
                        mActiveCheckbox = (CheckBox) buttonView;
                        launchDialogWithView(getNextView(buttonView));
                    }
                }
            });
        }
    }

    private ViewGroup getNextView(CompoundButton buttonView) {
        ViewGroup containerView = (ViewGroup) buttonView.getParent();
        // The section is the sibling right after the checkbox in its parent, and it must be a
        // ViewGroup or the cast fails.
        return (ViewGroup) containerView.getChildAt(containerView.indexOfChild(buttonView) + 1);
    }

    /**
     * Method that sets up all the needed step to get the GPS location of the user. If the device
     * does not have the location enabled on its settings, or the user does not allow the app to
     * use it, we will not setup the LocationManager, that way we know we'll not be able to get
     * radio params to perform the search
     */
    private void setUpLocationManager() {
        if (AppPreferences.getInstance().isDeviceLocationEnabled(getActivity())) {
            mLocationManager = new LocationManager(getActivity(), this);
            mLocationManager.getLastLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The updates that onPause stopped start again.
        if (mLocationManager != null) {
            mLocationManager.setLocationListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disconnectLocationManager();
    }

    private void disconnectLocationManager() {
        // Does nothing when location was off at setup, because mLocationManager then stays null.
        if (mLocationManager != null) {
            mLocationManager.removeLocationListener();
        }
    }

    private void setUpRadioBar() {

        mRadioSeekBar = (SeekBar) mRootView.findViewById(R.id.radioSeekBar);
        // The bar starts at 50, shown as "50 Kms". setRadio is called again at the end because
        // this setProgress runs before the change listener is attached.
        mRadioSeekBar.setProgress(50);
        mRadioCheck = (CheckBox) mRootView.findViewById(R.id.radioCheckBox);
        mRadioTextView = (TextView) mRootView.findViewById(R.id.radioTextView);
        mRadioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setRadio();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        setRadio();
    }

    private void setRadio() {
        // Shows the raw progress, so 0 reads "0 Kms" even though the presenters search with at
        // least 1.
        mRadioTextView.setText(getRadio() + " Kms");
    }

    @Override
    public void enableRadio() {
        mRadioCheck.setEnabled(true);
        mRadioSeekBar.setEnabled(true);
    }

    @Override
    public void disableRadio() {
        // Unchecking makes hasRadioDataAvailable false, so no radius part enters the query while
        // the controls are disabled.
        mRadioCheck.setChecked(false);
        mRadioCheck.setEnabled(false);
        mRadioSeekBar.setEnabled(false);
    }

    @Override
    public int getRadio() {
        return mRadioSeekBar.getProgress();
    }

    private void setButtonListener() {

        mRootView.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProcessingActivity) getActivity()).showProcessingWithText(Translations.getInstance().get(getString(R.string.searching)));
                setPresenter();
                mPresenter.search();
            }
        });
    }

    private void setPresenter() {
        // With a network connection the query goes to the REST service. Otherwise
        // LocalSearchPresenter builds a local filter expression.
        if (AppPreferences.getInstance().isNetworkAvailble()) {
            mPresenter = new RemoteSearchPresenter(this);
        } else {
            mPresenter = new LocalSearchPresenter(this);
        }
    }

    @Override
    public String getSearchText() {
        return ((TextView) mRootView.findViewById(R.id.searchTextEditText)).getText().toString();
    }

    @Override
    public Location getLocation() {
        return mLocation;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public boolean hasRadioDataAvailable() {
        // All three must hold: the radius box is checked and both coordinates are non-zero. A
        // position exactly on the equator or the prime meridian counts as missing.
        return mRadioCheck.isChecked() && mLatitude != 0 && mLongitude != 0;
    }

    @Override
    public Map<Integer, List<String>> getSearchParams() {
        // Keys are form child positions from 2 upward. Each value lists the tags of checked
        // options in that child, and children without options map to empty lists, which both
        // presenters skip.
        Map<Integer, List<String>> result = new HashMap<>();
        List<String> sectionParams;
        ViewGroup searchView = (ViewGroup) mRootView.findViewById(R.id.searchFormLinearLayout);
        final int childCount = searchView.getChildCount();
        for (int i = 2; i < childCount; i++) {
            sectionParams = new ArrayList<>();
            final View view = searchView.getChildAt(i);
            sectionParams = getSectionParams(view, sectionParams);
            result.put(i, sectionParams);
        }
        return result;
    }

    private List<String> getSectionParams(View view, List<String> sectionParams) {
        // A LinearLayout whose first child is a CheckBox is an option body, and its checked
        // CheckBoxes contribute their tags. Any other LinearLayout is searched through its child
        // 1, the body of a header-and-body section. Each tag must be a String, which the
        // presenters split at '=', '#' and the first single quote.
        if (view instanceof LinearLayout) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildAt(0) instanceof CheckBox) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    final View childView = group.getChildAt(i);
                    if (childView instanceof CheckBox) {
                        if (((CheckBox) childView).isChecked()) {
                            sectionParams.add((String) childView.getTag());
                        }
                    }
                }
            } else {
                if (group.getChildCount() > 1) {
                    getSectionParams(group.getChildAt(1), sectionParams);
                }
            }
        }
        return sectionParams;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The back item is added only when the host is MainActivity. No menu is added here for any
        // other host.
        if (getActivity() instanceof MainActivity) {
            inflater.inflate(R.menu.back, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_back) {
            // Pops the activity's fragment back stack to leave the search form.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void displayError() {
        ((ProcessingActivity) getActivity()).hideProcessing();
        toast(Translations.getInstance().get(getString(R.string.no_results_found)));
    }

    @Override
    public void displaySearchResult(String result) {
        ((ProcessingActivity) getActivity()).hideProcessing();
        Intent intent = new Intent(getActivity(), BeachesActivity.class);
        // The result string is passed on unparsed under BEACHES_FOUND.
        intent.putExtra(BeachesActivity.BEACHES_FOUND, result);
        startActivity(intent);
    }

    /**
     * {@inheritDoc} Gets the latest location of the device and enables the search radio-related
     * controls for the user.
     *
     * @see cat.gencat.mobi.platgescat.location.LocationManager.LocationListener#onLocationInfoReceived(Location)
     */
    @Override
    public void onLocationInfoReceived(Location location) {
        // A null location is ignored, and the radius controls keep their current state.
        if (location != null) {
            mLocation = location;
            mLatitude = mLocation.getLatitude();
            mLongitude = mLocation.getLongitude();

            enableRadio();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is kept in AppPreferences so that onCreate can pass it to super on a later
        // creation.
        AppPreferences.getInstance().setSearchState(outState);
    }
}
