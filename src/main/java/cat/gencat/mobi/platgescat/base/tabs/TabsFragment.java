package cat.gencat.mobi.platgescat.base.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;

import java.util.List;

public abstract class TabsFragment extends BaseFragment {
  @SuppressWarnings("unused")
  private static final String TAG = "TabsFragment";

  /**
   * Add pager to fragment layout
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The returned view must contain R.id.container and R.id.tabs, which ViewPagerHandler looks
    // up. A view reused from the back stack keeps its pager and the pages that the pager names.
    final boolean reused = mRootView != null;
    final View view = super.onCreateView(inflater, container, savedInstanceState);
    if (!reused) setUpViewPager(view);
    return view;
  }

  protected void setUpViewPager(final View view) {
    // Uses the child manager because the tab pages are nested inside this fragment.
    final ViewPagerHandler handler = new ViewPagerHandler(getChildFragmentManager());
    handler.initPagerAdapterWithPages(getPages());
    handler.setUpViewPager(view);
  }

  protected abstract List<TabPage> getPages();


}
