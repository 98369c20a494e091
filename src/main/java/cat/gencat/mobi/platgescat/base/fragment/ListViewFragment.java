/*
 * Base for list screens. After BaseFragment inflates the layout, it finds listView and drops any
 * old adapter. The first displayData call builds an adapter through the subclass, and later calls
 * refresh that adapter in place. The progress bar and no-data message are toggled by id, and each
 * view callback returns early once the fragment is detached.
 */
package cat.gencat.mobi.platgescat.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

public abstract class ListViewFragment<T> extends BaseFragment implements BaseContract.ListView {
    protected AppListAdapter mAdapter;
    protected ListView mListView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setUpList();
        return mRootView;
    }

    protected void setUpList() {
        mListView = (ListView) findViewById(R.id.listView);
        // Reset because onCreateView can run again with the kept root view; the next displayData
        // then builds a fresh adapter and attaches it to the list.
        mAdapter = null;
        setItemsListener();
    }

    protected abstract void setItemsListener();

    @Override
    public void displayData(List data) {
        // Data may arrive after the fragment is detached, when its views and getString can no
        // longer be used.
        if (!isAdded()) return;
        if (mAdapter == null) {
            mAdapter = createAdapter(data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.updateList(data);
        }
    }

    public abstract AppListAdapter createAdapter(List<T> data);

    @Override
    public void changeListFormat() {

    }

    @Override
    public void launchDetailActivity(Class clazz, long id) {

    }

    @Override
    public void launchDetailActivityWithSharedElement(Class clazz, long id) {

    }

    @Override
    public void showLoading() {
        if (!isAdded()) return;
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) return;
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void displayNoDataMessage(@StringRes int stringResource) {
        if (!isAdded()) return;
        TextView messageTextView = (TextView) findViewById(R.id.noDataMessage);
        // The resource string is used as a key into Translations, so the message shown is its
        // translated value.
        String message = Translations.getInstance().get(getString(stringResource));
        messageTextView.setText(message);
        messageTextView.setVisibility(View.VISIBLE);
    }
}
