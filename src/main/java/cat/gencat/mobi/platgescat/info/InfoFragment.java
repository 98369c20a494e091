package cat.gencat.mobi.platgescat.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.base.tabs.TabPage;
import cat.gencat.mobi.platgescat.base.tabs.TabsFragment;
import cat.gencat.mobi.platgescat.info.iconography.IconographicGuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows the info tabs: interesting info, practical tips and iconographic guide.
 */
public class InfoFragment extends TabsFragment implements BaseContract.ListView {

    private InfoPresenter mPresenter;

    public static InfoFragment newInstance() {
        Bundle args = new Bundle();
        // The title is stored as a string resource id, not as text, under the key the tab base
        // class reads.
        args.putInt(KEY_TITLE, R.string.action_info);
        InfoFragment result = new InfoFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One presenter per screen: it asks for the tips and calls displayData when they change.
        mPresenter = new InfoPresenter(this);
        mPresenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_info);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected List<TabPage> getPages() {
        // The order of adding sets the tab order. Each page resolves its tab title from the
        // activity, so getActivity() must not be null when this runs.
        List<TabPage> pages = new ArrayList<>();
        pages.add(InterestingInfoFragment.newInstance(getActivity()));
        pages.add(PracticalTipsFragment.newInstance(getActivity()));
        pages.add(IconographicGuideFragment.newInstance(getActivity()));
        return pages;
    }

    /**
     * The pages read InfoTips themselves, so they are built again. Without a view there is nothing
     * to rebuild: onCreateView builds them.
     */
    @Override
    public void displayData(List data) {
        if (getView() != null) {
            setUpViewPager(getView());
        }
    }

    @Override
    public void changeListFormat() {
    }

    @Override
    public void launchDetailActivity(Class clazz, long id) {
    }

    @Override
    public void launchDetailActivityWithSharedElement(Class clazz, long id) {
    }

    /**
     * The layout has no loading indicator; the pages show when filled.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void displayNoDataMessage(int stringResource) {
    }

}
