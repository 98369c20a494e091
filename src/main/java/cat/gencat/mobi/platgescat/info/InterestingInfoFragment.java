/*
 * One tab page of the info screen. It lists the general info entries from InfoTips as an
 * expandable list through InfoTipsAdapter. The tab title is a string resource stored in the
 * arguments under KEY_TAB_TITLE.
 */
package cat.gencat.mobi.platgescat.info;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

/**
 * Fragment used to show interesting info in tab list.
 */
public class InterestingInfoFragment extends BasePageFragment {

    private ExpandableListView mList;

    public static InterestingInfoFragment newInstance(Context context) {
        Bundle args = new Bundle();
        // The title is resolved with the given context at creation time, so it keeps the language
        // in effect then.
        args.putString(KEY_TAB_TITLE, context.getString(R.string.interesting_info));
        InterestingInfoFragment result = new InterestingInfoFragment();
        result.setArguments(args);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expandable_listview, container, false);
        setUpList(rootView);
        return rootView;
    }

    private void setUpList(View rootView) {
        mList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // The list is read once, when the view is created, so newer tips appear only when this
        // page is rebuilt.
        mList.setAdapter(new InfoTipsAdapter(InfoTips.getInstance().getAllInfo()));
    }
}
