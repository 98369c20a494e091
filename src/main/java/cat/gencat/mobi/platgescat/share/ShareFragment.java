/*
 * Shows the share screen as a list of share targets taken from ShareItems. The factory stores the
 * title and description resource ids. onCreateView sets the layout and logs "Comparteix" before
 * the base ListViewFragment builds the view. The base list hooks are overridden: setUpList
 * attaches a ShareItemsAdapter itself and no item-click listener is installed, because taps are
 * handled by each row's own listener in the adapter.
 */
package cat.gencat.mobi.platgescat.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.fragment.ListViewFragment;
import cat.gencat.mobi.platgescat.model.ShareItems;

import java.util.List;

/**
 * Share application with different apps
 */

public class ShareFragment extends ListViewFragment {

    public static ShareFragment newInstance(){
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, R.string.action_share);
        args.putInt(KEY_DESCRIPTION, R.string.share_text);
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(args);
        return shareFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreateView, whose view is returned.
        setContentView(R.layout.fragment_share);
        sendScreenToAnalytics("Comparteix");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpList() {
        // This list builds its ShareItemsAdapter here directly; createAdapter returns null in this
        // class.
        ListView listView = (ListView) findViewById(R.id.listView);
        ShareItemsAdapter adapter = new ShareItemsAdapter(getActivity(), ShareItems.getItems());
        listView.setAdapter(adapter);
    }

    @Override
    public AppListAdapter createAdapter(List list) {
        return null;
    }

    /**
     * Left empty because ShareItemsAdapter.getView gives every row its own click listener.
     */
    @Override
    protected void setItemsListener() {}

}
