/*
 * Hosts the settings screen as a tabbed fragment. The factory stores the title resource id.
 * onCreateView sets the layout before the base class builds the view, then logs the screen to
 * analytics as "Preferències". getPages supplies the pages in tab order: language, geopositioning
 * and cookies policy.
 */
package cat.gencat.mobi.platgescat.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.TabPage;
import cat.gencat.mobi.platgescat.base.tabs.TabsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab fragment
 */

public class SettingsFragment extends TabsFragment {

    public static SettingsFragment newInstance(){
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, R.string.action_settings);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the base onCreateView call, whose returned view is the one handed back below.
        setContentView(R.layout.fragment_settings);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        sendScreenToAnalytics("Preferències");
        return view;
    }

    @Override
    protected List<TabPage> getPages(){
        List<TabPage> pages = new ArrayList<>();
        FragmentActivity ctx = getActivity();
        pages.add(LanguagesFragment.newInstance(ctx));
        pages.add(GeopositioningFragment.newInstance(ctx));
        pages.add(CookiesPolicyFragment.newInstance(ctx));
        return pages;
    }

}
