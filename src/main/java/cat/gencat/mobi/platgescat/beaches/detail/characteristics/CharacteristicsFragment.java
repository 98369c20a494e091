package cat.gencat.mobi.platgescat.beaches.detail.characteristics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.detail.ExpandableListBeachFragment;
import cat.gencat.mobi.platgescat.beaches.detail.LabelsValuesAdapter;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

/**
 * Characteristics tab: four expandable groups (general, physical, environmental, other) filled by
 * CharacteristicsPresenter and refreshed when a beaches-update broadcast arrives.
 */
public class CharacteristicsFragment extends ExpandableListBeachFragment {
    private CharacteristicsPresenter mPresenter;
    private BroadcastReceiver mUpdateBroadcastReceiver;

    public static CharacteristicsFragment newInstance(Context context,
                                                      long beachId){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE,context.getString(R.string.characteristics));
        args.putInt(KEY_ICON,R.drawable.ic_characteristics);
        args.putInt(KEY_ACTIVE_ICON, R.drawable.ic_characteristics_on);
        args.putInt(KEY_TITLE,R.string.characteristics);
        // The id is kept in the arguments, which onCreate reads for the presenter and the receiver
        // and onCreateView for the data.
        args.putLong(BeachDetailActivity.BEACH_ID,beachId);
        CharacteristicsFragment fragment = new CharacteristicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long beachId = getArguments().getLong(BeachDetailActivity.BEACH_ID);
        mPresenter = new CharacteristicsPresenter(this,getArguments().getLong(BeachDetailActivity.BEACH_ID));
        createReceiver(beachId);
    }

    /**
     * The receiver captures the id from the arguments and reloads through the presenter on each
     * update broadcast.
     */
    private void createReceiver(final long beachId){
        mUpdateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the reload if the presenter has not been created yet.
                if(mPresenter != null){
                    mPresenter.getData(beachId);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mUpdateBroadcastReceiver,new UpdateBeachesIntentFilter());
    }

    /**
     * Pairs with the registration in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The catch keeps that from crashing the pause.
        try{
            getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: the layout is set before super.onCreateView, and mRootView, the list and
        // the presenter are used only after it.
        setContentView(R.layout.fragment_characteristics);
        super.onCreateView(inflater, container, savedInstanceState);
        setUpList();
        // The presenter answers on the main thread through displayData, which builds the adapter
        // the first time.
        mPresenter.getData(getArguments().getLong(BeachDetailActivity.BEACH_ID));
        return mRootView;
    }

    /**
     * Called on the main thread by CharacteristicsPresenter. The casts below hold because the
     * presenter always passes String group titles.
     */
    @Override
    public <T> void displayData(List<T> parents, Map<T, List<LabelsValues.LabelValue>> childs) {
        //Aqui hem demanat les dades i ja tenim el mapa que utilitzara el adaptador que pintara les dades
        //Comprovem que estigui el fragment afegit a la seva activitat i que no tingui tp de dades i passem quan el tingui
        if(!isAdded() && (parents.isEmpty() || childs.isEmpty())){
            // Returns early only when the fragment is detached and one of the collections is
            // empty. In every other case the adapter is built or refreshed.
            return;
        }
        //Preparem les dades en un objecte adaptador dels expandableListView
        //Per controlr l'adaptador primer mirem si esta inicialitzat
        if(mAdapter == null){
            //Com no ho esta el inicialitzem
            mAdapter = new LabelsValuesAdapter((List<String>) parents,(Map<String,List<LabelsValues.LabelValue>>) childs);
            mAdapter.linkListView(mExpandableListView);
            mExpandableListView.setAdapter(mAdapter);
        }else{
            //Com ja esta inicialitzat l'actualitzem
            mAdapter.update((List<String>) parents,(Map<String,List<LabelsValues.LabelValue>>) childs);
        }
    }
}
