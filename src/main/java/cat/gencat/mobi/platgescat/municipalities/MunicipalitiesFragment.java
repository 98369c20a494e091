/*
 * Shows a searchable list of municipalities for one coast and opens the beaches of the tapped one.
 * On each resume it asks a MunicipalitiesPresenter to load data for the coast id in its arguments,
 * and the presenter answers through the BaseContract.ListView methods, whose adapter comes from
 * createAdapter. Each change in the search field sends the text and the same coast id to the
 * presenter.
 */
package cat.gencat.mobi.platgescat.municipalities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.fragment.ListViewFragment;
import cat.gencat.mobi.platgescat.beaches.BeachesActivity;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

public class MunicipalitiesFragment extends ListViewFragment implements BaseContract.ListView{

    /**
     * Prefixed with the class name so the key stays distinct from other extras; the activity reads
     * its Intent with it too.
     */
    public static final String COAST_ID = MunicipalitiesFragment.class.getName() + ".coastId";

    private MunicipalitiesPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, not in onCreateView, so one presenter serves every view this fragment
        // instance creates.
        mPresenter = new MunicipalitiesPresenter(this);
    }

    public static MunicipalitiesFragment newInstance(long coastId) {

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TITLE, R.string.action_municipalities);
        arguments.putLong(COAST_ID, coastId);

        MunicipalitiesFragment fragment = new MunicipalitiesFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the beaches screen reloads local data and
        // requests remote data again.
        mPresenter.init(getArguments().getLong(COAST_ID));
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is set before the superclass's onCreateView runs; the view it returns becomes
        // mRootView, which the later lookups rely on.
        setContentView(R.layout.fragment_municipalities);
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        sendScreenToAnalytics("Municipis");

        setSearchListener();

        return mRootView;
    }

    private void setSearchListener() {

        EditText search = (EditText) findViewById(R.id.searchEditText);
        // The hint written in the layout is the key for its translation.
        search.setHint(Translations.getInstance().get(search.getHint().toString()));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on each keystroke, so every partial word starts a new search.
                mPresenter.search(s.toString(), getArguments().getLong(COAST_ID));
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void setItemsListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BeachesActivity.class);
                // The adapter's item id for the tapped row becomes the municipality id
                // BeachesActivity reads.
                intent.putExtra(BeachesActivity.MUNICIPALITY_ID, mAdapter.getItemId(position));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public AppListAdapter createAdapter(List data) {
        return new MunicipalitiesAdapter(data);
    }
}
