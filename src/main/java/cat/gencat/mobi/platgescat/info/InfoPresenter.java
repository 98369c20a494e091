/*
 * Feeds info tips to a list view. init shows the loading state, pushes the tips InfoTips already
 * holds, then sends an InfoTipsRequest through RestFactory. The constructor registers the
 * presenter as the InfoTips listener, so onInfoTipsUpdated later hides loading and pushes the
 * stored tips again.
 */
package cat.gencat.mobi.platgescat.info;

import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.InfoTipsRequest;

import java.util.List;

/**
 * Class that presents info data to view.
 */
@SuppressWarnings("WeakerAccess")
public class InfoPresenter implements InfoTips.InfoTipsUpdateListener {

    private final BaseContract.ListView mView;
    private final RestFactory mRestFactory;
    private final InfoTips mInfoTips;

    /**
     * Creates a new presenter.
     *
     * @param view View where data will be shown
     */
    public InfoPresenter(BaseContract.ListView view) {
        mView = view;
        mRestFactory = RestFactory.getInstance();
        mInfoTips = InfoTips.getInstance();
        mInfoTips.setListener(this);
    }

    /**
     * Shows data in view
     */
    public void init() {
        mView.showLoading();
        // Local data goes first so stored tips show before the network answers.
        requestLocalData();
        requestRemoteData();
    }

    private void requestRemoteData() {
        mRestFactory.request(new InfoTipsRequest());
    }

    private void requestLocalData() {
        List<InfoTips.InfoTip> data = mInfoTips.getAllInfo();
        // With no stored tips the loading state stays on until the update arrives. The empty list
        // is still passed to displayData.
        if (data.size() > 0) {
            mView.hideLoading();
        }
        mView.displayData(data);
    }

    @Override
    public void onInfoTipsUpdated() {
        mView.hideLoading();
        requestLocalData();
    }

}
