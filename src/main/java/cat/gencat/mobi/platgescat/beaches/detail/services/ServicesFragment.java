/*
 * Hosts the services tab of a beach detail screen as a view pager holding one nested page.
 * newInstance packs the tab title, both icons, the title resource and the beach id into the
 * arguments. onCreateView sets the services layout, lets the base class build the root view, and
 * then builds the pager, whose single page is an EquipmentServicesFragment for the same beach id.
 */
package cat.gencat.mobi.platgescat.beaches.detail.services;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.TabPage;
import cat.gencat.mobi.platgescat.base.tabs.ViewPagerHandler;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.detail.BeachFragment;

import java.util.ArrayList;
import java.util.List;

public class ServicesFragment extends BeachFragment {

  /**
   * Creates a new instance of {@link ServicesFragment} with the given parameters.
   *
   * @param context Context to get parameters.
   * @param beachId Beach id.
   * @return New instance of {@link ServicesFragment}.
   */
  public static ServicesFragment newInstance(
      final Context context,
      final long beachId
  ) {

    Bundle arguments = new Bundle();
    arguments.putString(KEY_TAB_TITLE, context.getString(R.string.services));
    arguments.putInt(KEY_ICON, R.drawable.ic_services);
    arguments.putInt(KEY_ACTIVE_ICON, R.drawable.ic_services_on);
    arguments.putInt(KEY_TITLE, R.string.services);
    // Read back in getPages so the nested page shows the same beach.
    arguments.putLong(BeachDetailActivity.BEACH_ID, beachId);

    ServicesFragment fragment = new ServicesFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  // LIFECYCLE MANAGEMENT ---------------------------------------------------------------------------------------------

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    setContentView(R.layout.fragment_services);
    super.onCreateView(inflater, container, savedInstanceState);

    // Runs after the base onCreateView so mRootView is available when the pager is set up on it.
    setUpViewPager();
    return mRootView;
  }

  private void setUpViewPager() {
    // The child fragment manager is used because the pages are nested inside this fragment, so
    // they follow its lifecycle rather than the activity's directly.
    ViewPagerHandler pagerHandler = new ViewPagerHandler(getChildFragmentManager());
    pagerHandler.initPagerAdapterWithPages(getPages());
    pagerHandler.setUpViewPager(mRootView);
  }

  /**
   * Gets all pages, which are included in an external list.
   *
   * @return List of pages object.
   */
  private List<TabPage> getPages() {

    List<TabPage> pages = new ArrayList<>();
    // getActivity() supplies the Context for the page's tab title; it is attached here because
    // this runs from onCreateView.
    pages.add(EquipmentServicesFragment.newInstance(getActivity(), getArguments().getLong(BeachDetailActivity.BEACH_ID)));

    return pages;
  }
}
