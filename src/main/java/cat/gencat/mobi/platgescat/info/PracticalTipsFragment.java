/*
 * Same page as the interesting-info tab, but it lists the tips from InfoTips.getAllTips. In
 * InfoTipsAdapter each entry becomes a group showing its translated title, with one child showing
 * its HTML content.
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

public class PracticalTipsFragment extends BasePageFragment {

    private ExpandableListView mList;

    public static PracticalTipsFragment newInstance(Context context) {
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE, context.getString(R.string.practical_tips));
        PracticalTipsFragment result = new PracticalTipsFragment();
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
        // Read once per view creation; later updates show only after the page is rebuilt.
        mList.setAdapter(new InfoTipsAdapter(InfoTips.getInstance().getAllTips()));
    }

}
