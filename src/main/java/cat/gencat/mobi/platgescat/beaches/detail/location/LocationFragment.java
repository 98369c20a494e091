/*
 * Builds the location tab of a beach's detail screen as a nested pager with two pages for the same
 * beach: a zone map and a webcam image. The beach id goes from this fragment's arguments into each
 * child page's own arguments through their newInstance methods.
 */
package cat.gencat.mobi.platgescat.beaches.detail.location;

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

public class LocationFragment extends BeachFragment {

    public static LocationFragment newInstance(Context context,
                                               long beachId){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE,context.getString(R.string.location));
        args.putString(KEY_TITLE,context.getString(R.string.location));
        args.putInt(KEY_ICON,R.drawable.ic_location);
        args.putInt(KEY_ACTIVE_ICON,R.drawable.ic_location_on);
        args.putLong(BeachDetailActivity.BEACH_ID,beachId);
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreateView, as in the sibling fragments. setUpViewPager
        // then works inside the returned mRootView.
        setContentView(R.layout.fragment_location);
        super.onCreateView(inflater, container, savedInstanceState);
        setUpViewPager();
        return mRootView;
    }

    private void setUpViewPager(){
        // Pages live inside this fragment, so they are managed by the child fragment manager
        // rather than the activity's.
        ViewPagerHandler pagerHandler = new ViewPagerHandler(getChildFragmentManager());
        pagerHandler.initPagerAdapterWithPages(getPages());
        pagerHandler.setUpViewPager(mRootView);
    }
    /**
     * List order sets tab order: the map comes first and the webcam second. Each call makes new
     * page fragments.
     */
    private List<TabPage> getPages(){
        long beachId = getArguments().getLong(BeachDetailActivity.BEACH_ID);
        List<TabPage> pages = new ArrayList<>();
        pages.add(GoogleZoneMapFragment.newInstance(getActivity(),beachId));
        pages.add(WebCamFragment.newInstance(getActivity(),beachId));
        return pages;
    }
}
