/*
 * Shows the list of coasts and opens the municipalities screen for the coast the user taps. The
 * presenter is created in onCreate and started again on every onResume, which shows local data and
 * asks for a network refresh. createAdapter supplies the CoastsAdapter that renders each coast.
 */
package cat.gencat.mobi.platgescat.coasts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.fragment.ListViewFragment;
import cat.gencat.mobi.platgescat.municipalities.MunicipalitiesActivity;
import cat.gencat.mobi.platgescat.municipalities.MunicipalitiesFragment;

import java.util.List;

public class CoastsFragment extends ListViewFragment implements BaseContract.ListView {

    private CoastsPresenter mPresenter;

    /**
     * The title travels as a string resource id under KEY_TITLE in the arguments bundle, which
     * Android keeps when the fragment is recreated.
     */
    public static CoastsFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TITLE, R.string.the_coasts);
        CoastsFragment fragment = new CoastsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so repeated onResume calls reuse the same presenter.
        mPresenter = new CoastsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is set before the base onCreateView, which returns the view; the screen name
        // is sent to analytics each time the view is created.
        setContentView(R.layout.fragment_coasts);
        sendScreenToAnalytics("Costes");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Init presenter (Request local and remote data)
        mPresenter.init();
        super.onResume();
    }

    @Override
    protected void setItemsListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MunicipalitiesActivity.class);
                // Uses the adapter's item id for the tapped position, not the list's id argument.
                intent.putExtra(MunicipalitiesFragment.COAST_ID, mAdapter.getItemId(position));
                startActivity(intent);
                // Called right after startActivity so the new screen slides in from the right
                // while this one slides out to the left.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public AppListAdapter createAdapter(List list) {
        return new CoastsAdapter(list);
    }
}
