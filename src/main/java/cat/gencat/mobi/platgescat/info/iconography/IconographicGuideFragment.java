/*
 * Tab page that lists the iconographic guide entries from InfoTips. It relies on ListPageFragment
 * for the list handling, and createAdapter supplies IconographicGuideAdapter. Each row of that
 * adapter shows an icon loaded by URL through Volley's image loader, plus a translated title.
 */
package cat.gencat.mobi.platgescat.info.iconography;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.tabs.ListPageFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

import java.util.List;

/**
 * Fragment used to show iconographic guide in tab list from {@link cat.gencat.mobi.platgescat.info.InfoFragment}.
 */
@SuppressWarnings("WeakerAccess")
public class IconographicGuideFragment extends ListPageFragment {

    public static IconographicGuideFragment newInstance(Context context) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TAB_TITLE, context.getString(R.string.iconographic_guide));
        IconographicGuideFragment instance = new IconographicGuideFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is given to the base class before super.onCreateView is called.
        setContentView(R.layout.view_list);

        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        // The guide is read once, after the root view exists, so a later update shows only when
        // this page's view is built again.
        List<InfoTips.InfoTip> data = InfoTips.getInstance().getAllGuide();
        displayData(data);

        return mRootView;
    }

    @Override
    public AppListAdapter createAdapter(List data) {
        return new IconographicGuideAdapter(data);
    }

    @Override
    protected void setItemsListener() {
        //Do nothing
    }
}
