package cat.gencat.mobi.platgescat.coasts;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.CoastsRequest;

import java.util.List;

/**
 * Loads coasts from local storage first, then asks the network and refreshes when Coasts reports
 * an update.
 */
public class CoastsPresenter implements Coasts.CoastsUpdateListener {

    private final BaseContract.ListView mView;
    private final RestFactory mRestFactory;
    private final Coasts mCoasts;

    public CoastsPresenter(BaseContract.ListView view) {
        this.mView = view;
        this.mRestFactory = RestFactory.getInstance();
        this.mCoasts = Coasts.getInstance();
        // Registers in the constructor, so updates can arrive before init is called.
        this.mCoasts.setListener(this);
    }

    /**
     * Inits the presenter requesting data.
     */
    public void init() {
        mView.showLoading();
        // Perform local query
        requestLocalData();
        // Update from network
        requestRemoteData();
    }

    /**
     * Requests fresh coasts data from the network.
     */
    private void requestRemoteData() {
        mRestFactory.request(new CoastsRequest());
    }

    /**
     * Queries local data calling the view's method displayData with the new information
     */
    private void requestLocalData() {
        List<Coasts.Coast> coastsList = mCoasts.getAll();
        // Loading stays visible while the local list is empty. The list is displayed either way.
        if (coastsList.size() > 0)
            mView.hideLoading();
        mView.displayData(coastsList);
    }

    @Override
    public void onCoastsUpdated(boolean isEmpty) {
        // Coasts passes whether its table is empty; only then is the no-data message shown before
        // the list is reloaded from local storage.
        if (isEmpty) {
            mView.displayNoDataMessage(R.string.no_data_found);
        }
        requestLocalData();
    }
}
