/*
 * Shows a beach's state data as an expandable list whose groups are label-value rows with detail
 * rows beneath them. onCreate builds a StatePresenter for the beach id from the arguments,
 * onCreateView prepares the list and starts the first load, and displayData receives results on
 * the main thread. While the fragment is resumed, an update broadcast reloads the data.
 * openSection can name a group label to be expanded and scrolled to when the next data arrives.
 */
package cat.gencat.mobi.platgescat.beaches.detail.state;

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
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

public class StateFragment extends ExpandableListBeachFragment {

  private StatePresenter mPresenter;
  /**
   * Empty means no group is waiting to be opened; otherwise it holds the label to expand on the
   * next displayData.
   */
  private String mOpenSection = "";
  private StateLabelsValuesAdapter mAdapter;

  /**
   * Reloads the state data for the same beach when a beaches update broadcast arrives while the
   * fragment is resumed.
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
   * Creates a new instance of {@link StateFragment} with the given parameters.
   *
   * @param context     Context to get parameters.
   * @param beachId     Beach id.
   * @return New instance of {@link StateFragment}.
   */
  public static StateFragment newInstance(
      final Context context,
      final long beachId
  ) {

    Bundle arguments = new Bundle();
    arguments.putString(KEY_TAB_TITLE, context.getString(R.string.state));
    arguments.putInt(KEY_ICON, R.drawable.ic_state);
    arguments.putInt(KEY_ACTIVE_ICON, R.drawable.ic_state_on);
    arguments.putInt(KEY_TITLE, R.string.state);

    arguments.putLong(BeachDetailActivity.BEACH_ID, beachId);

    StateFragment fragment = new StateFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  // LIFECYCLE MANAGEMENT ---------------------------------------------------------------------------------------------

  @Override
  public void onCreate(
      @Nullable Bundle savedInstanceState
  ) {
    super.onCreate(savedInstanceState);

    // Expects arguments holding BEACH_ID, as newInstance sets them.
    mPresenter = new StatePresenter(this, getArguments().getLong(BeachDetailActivity.BEACH_ID));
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
    setContentView(R.layout.fragment_state);
    super.onCreateView(inflater, container, savedInstanceState);

    setUpList();

    // Results go straight into mExpandableListView, so setUpList must run first.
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
   * Only stores the request; it takes effect on the next displayData, so it can be called before
   * any data has loaded.
   */
  public void openSection(String section) {
    mOpenSection = section;
  }

  @Override
  public <T> void displayData(
      List<T> groups,
      Map<T, List<LabelsValues.LabelValue>> values
  ) {

    // Because && binds tighter than ||, this runs whenever the fragment is attached, or otherwise
    // when both groups and values are non-empty.
    if (isAdded() || !groups.isEmpty() && !values.isEmpty()) {
      if (mAdapter == null) {
        // The casts assume T is LabelValue, which holds for StatePresenter's results, where each
        // group is the first row of one data list.
        mAdapter = new StateLabelsValuesAdapter((List<LabelsValues.LabelValue>) groups, (Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>>) values);
        mExpandableListView.setAdapter(mAdapter);
      } else {
        mAdapter.update((List<LabelsValues.LabelValue>) groups, (Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>>) values);
      }

      // Runs after the adapter holds the new groups, so the indices searched match the list's
      // group positions.
      if (!mOpenSection.isEmpty()) {
        openSection((List<LabelsValues.LabelValue>) groups);
      }
    }
  }

  private void openSection(List<LabelsValues.LabelValue> groups) {
    // Linear search by label, where the first match wins. With groups labelled A, B and C and
    // mOpenSection set to B, group 1 is expanded and selected. If no label matches, mOpenSection
    // stays set and is tried again on the next load.
    for (int i = 0; i < groups.size(); i++) {
      if (groups.get(i).label.equals(mOpenSection)) {
        mExpandableListView.expandGroup(i);
        mExpandableListView.setSelectedGroup(i);
        // Cleared so later reloads do not expand the group again and jump back to it.
        mOpenSection = "";
        break;
      }
    }
  }
}
