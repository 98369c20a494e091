/*
 * Wires a ViewPager and a TabLayout to a list of TabPage fragments. Callers must call
 * initPagerAdapterWithPages before setUpViewPager, which finds R.id.container and R.id.tabs in the
 * given view and links them. When the pages have icons, it also draws the default icons and
 * listens for tab selection to swap in active icons and notify an OnPageSelectedListener.
 * selectPage needs setUpViewPager to have run first.
 */
package cat.gencat.mobi.platgescat.base.tabs;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;

import java.util.List;

/**
 * Helper class for declare a default ViewPager with TabPages displays
 */
public class ViewPagerHandler {

  private static final String TAG = "ViewPagerHandler";
  private ViewPager mViewPager;
  private final FragmentManager mFragmentManager;
  private SectionsPagerAdapter mSectionsPagerAdapter;
  private TabLayout mTabLayout;
  private OnPageSelectedListener mCallback;

  public ViewPagerHandler(FragmentManager fragmentManager) {
    mFragmentManager = fragmentManager;
  }

  /**
   * Set a OnPageSelectedListener for call onPageSelected when tabView is selected
   */
  public void setOnPageSelectedListener(OnPageSelectedListener listener) {
    // The listener is read on each selection, so it can be set before or after setUpViewPager. It
    // is called only when the pages have icons, because the selection listener is installed only
    // then.
    mCallback = listener;
  }

  /**
   * Setup ViewPager and TabLayout according to the pages of the adapter
   */
  public void setUpViewPager(View view) {
    setUp(view);
    setUpTabLayout(view);
    // Only the first page's icon decides this. setIcons gives every tab its default icon, and no
    // tab gets its active icon until selectPage runs or a tab is selected.
    if (mSectionsPagerAdapter.hasIcons()) {
      mSectionsPagerAdapter.setIcons();
      setTabSelectedListener();
    }
  }

  /**
   * Init view and adapter
   */
  private void setUp(View view) {

    if (mSectionsPagerAdapter == null) {
      // Thrown when initPagerAdapterWithPages has not been called first.
      throw new IllegalStateException(TAG + " PagerAdapter not initialized");
    }

    mViewPager = (ViewPager) view.findViewById(R.id.container);
    mViewPager.setAdapter(mSectionsPagerAdapter);
  }

  /**
   * Select tab
   */
  public void selectPage(int index) {
    mViewPager.setCurrentItem(index);
    if (mSectionsPagerAdapter.hasIcons()) {
      mSectionsPagerAdapter.activeIcon(index);
    }
  }

  /**
   * Create the pager adapter from the specified pages
   */
  public void initPagerAdapterWithPages(List<TabPage> pages) {
    mSectionsPagerAdapter = new SectionsPagerAdapter(mFragmentManager, pages);
  }

  /**
   * Link TabLayout with the ViewPager
   * @param view TabsFragment layout
   */
  private void setUpTabLayout(View view) {
    mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
    mTabLayout.setupWithViewPager(mViewPager);
  }

  private void setTabSelectedListener() {
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        mSectionsPagerAdapter.activeIcon(tab.getPosition());

        if (mCallback != null) {
          mCallback.onPageSelected(tab.getPosition());
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<TabPage> mPages;
    private int mLastSelected = -1;

    public SectionsPagerAdapter(FragmentManager fm, List<TabPage> pages) {
      super(fm);
      mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
      // Each TabPage must be a Fragment; the adapter hands out the instances in the list rather
      // than creating new ones.
      return (Fragment) mPages.get(position);
    }

    @Override
    public int getCount() {
      return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
      try {
        // Exceptions from committing the pager's fragment transaction are printed instead of
        // propagating.
        super.finishUpdate(container);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private int getPageIcon(int position) {
      return mPages.get(position).getIcon();
    }

    boolean hasIcons() {
      // A null or empty page list counts as having no icons.
      return mPages != null && mPages.size() > 0 && mPages.get(0).getIcon() != 0;
    }

    void setIcons() {
      int count = getCount();
      for (int i = 0; i < count; ++i) {
        // Pages with icon 0 keep a text-only tab.
        if (getPageIcon(i) != 0 ) {
          unactiveIcon(i);
        }
      }
    }

    /**
     * Change icon for default state
     */
    void unactiveIcon(int index) {
      setIcon(index, mPages.get(index).getIcon());
    }

    private void setIcon(int index, int resourceIcon) {
      // Needs mTabLayout and mViewPager, so this only works after setUpViewPager. Icon 0 keeps
      // the tab text-only.
      if (resourceIcon != 0) {
        mTabLayout.getTabAt(index).setIcon(ContextCompat.getDrawable(mViewPager.getContext(), resourceIcon));
      }
    }

    /**
     * Change icon for active state
     */
    void activeIcon(int index) {

      // Unselect old position
      if (mLastSelected > -1) {
        // The previously active tab goes back to its default icon before the new one is activated.
        // Selecting tab 2 and then tab 0: the first call only activates 2 and stores 2, and the
        // second call restores 2's default icon and activates 0.
        unactiveIcon(mLastSelected);
      }

      mLastSelected = index;
      setIcon(index, mPages.get(index).getActiveIcon());
    }

  }

  public interface OnPageSelectedListener {
    void onPageSelected(int position);
  }
}
