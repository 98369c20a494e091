/*
 * Shows a beach's services and equipment as a two-level expandable list inside a tab page. On
 * creation it builds a presenter for the beach id stored in its arguments. Once the view exists it
 * asks the presenter for data, which loads on a background thread and comes back through
 * displayData on the main thread. While the fragment is resumed, a receiver matching
 * UpdateBeachesIntentFilter starts the same reload, so the list is refreshed in place after a
 * beaches update.
 */
package cat.gencat.mobi.platgescat.beaches.detail.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.detail.LabelsValuesAdapter;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

public class EquipmentServicesFragment extends BasePageFragment implements BeachesContract.LabelValuesView {
  private ExpandableListView mExpandableListView;
  private LabelsValuesAdapter mAdapter;

  private EquipmentServicesPresenter mPresenter;

  /**
   * Reloads the data for the same beach whenever a beaches update broadcast arrives; it is only
   * registered between onResume and onPause.
   */
  private BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(
        Context context,
        Intent intent
    ) {
      if (mPresenter != null) {
        mPresenter.getData();
      }
    }
  };

  /**
   * Creates a new instance of {@link EquipmentServicesFragment} with the given parameters.
   *
   * @param context Context to get parameters.
   * @param beachId Beach id.
   * @return New instance of {@link EquipmentServicesFragment}.
   */
  public static EquipmentServicesFragment newInstance(
      final Context context,
      final long beachId
  ) {

    Bundle arguments = new Bundle();
    // The beach id travels in the arguments bundle so onCreate can read it back, also when the
    // system recreates the fragment from its saved arguments.
    arguments.putLong(BeachDetailActivity.BEACH_ID, beachId);
    arguments.putString(KEY_TAB_TITLE, context.getString(R.string.equipments_services));

    EquipmentServicesFragment fragment = new EquipmentServicesFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  // LIFECYCLE MANAGEMENT ---------------------------------------------------------------------------------------------

  @Override
  public void onCreate(
      @Nullable Bundle savedInstanceState
  ) {
    super.onCreate(savedInstanceState);

    // Expects arguments holding BEACH_ID, as newInstance sets them; getLong returns 0 when the key
    // is absent.
    mPresenter = new EquipmentServicesPresenter(this, getArguments().getLong(BeachDetailActivity.BEACH_ID));
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    // The layout is chosen before the base onCreateView runs, and mRootView is read only after
    // that call.
    setContentView(R.layout.fragment_expandable_listview);
    super.onCreateView(inflater, container, savedInstanceState);
    setUpList();

    // Loading starts here rather than in onCreate because displayData writes into
    // mExpandableListView, which setUpList has just assigned.
    mPresenter.getData();

    return mRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().registerReceiver(mUpdateBroadcastReceiver, new UpdateBeachesIntentFilter());
  }

  @Override
  public void onPause() {
    super.onPause();
    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered; the
    // catch prints it and lets onPause finish.
    try {
      getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Prepares list to show elements that contain labels and values.
   */
  private void setUpList() {
    mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.expandableListView);
  }

  @Override
  public <T> void displayData(
      List<T> groups,
      Map<T, List<LabelsValues.LabelValue>> values
  ) {

    // Because && binds tighter than ||, the list is filled whenever the fragment is attached, or
    // otherwise when both groups and values are non-empty.
    if (isAdded() || !groups.isEmpty() && !values.isEmpty()) {
      // The adapter is built on the first result and kept; later reloads replace its contents
      // through update instead of setting a new adapter.
      if (mAdapter == null) {
        mAdapter = new LabelsValuesAdapter((List) groups, (Map) values);
        mExpandableListView.setAdapter(mAdapter);
      } else {
        mAdapter.update((List) groups, (Map) values);
      }
    }
  }
}
