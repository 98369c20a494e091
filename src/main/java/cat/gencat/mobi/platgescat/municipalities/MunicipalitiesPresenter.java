package cat.gencat.mobi.platgescat.municipalities;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.MunicipalitiesRequest;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads municipalities from the shared Municipalities store and hands them to a list view on the
 * main thread. init shows loading, reads the store on a new thread and starts a remote request;
 * when the store reports an update through onMunicipalitiesUpdated, it reads local data again. A
 * coast id of -1 selects all municipalities, any other only that coast's.
 */
public class MunicipalitiesPresenter implements Municipalities.MunicipalitiesUpdateListener{

    /**
     * Runs the searches one at a time in the order typed, so their results are shown in that
     * order and the last one shown matches the text.
     */
    private static final ExecutorService SEARCHES = Executors.newSingleThreadExecutor();

    private final BaseContract.ListView mView;
    private final RestFactory mRestFactory;
    private final Municipalities mMunicipalities;
    private long mCoastId;

    public MunicipalitiesPresenter(BaseContract.ListView view) {
        this.mView = view;
        this.mRestFactory = RestFactory.getInstance();
        mMunicipalities = Municipalities.getInstance();
        // Registers with the store so remote updates reach onMunicipalitiesUpdated.
        mMunicipalities.setListener(this);
    }

    public void init(long coastId) {

        mView.showLoading();

        // Stored before requestLocalData starts, since its worker thread reads this field.
        mCoastId = coastId;
        requestLocalData();
        requestRemoteData();
    }

    public void search(final String searchedWord, final long coastId) {

        SEARCHES.execute(new Runnable() {
            @Override
            public void run() {

                List<Municipalities.Municipality> municipalities;

                // The branch follows the coast id from init, while the filter uses the id passed
                // in; the fragment passes the same value to both.
                if (mCoastId == -1) {
                    municipalities = Municipalities.getInstance().getAllContaining(searchedWord);
                }
                else {
                    municipalities = Municipalities.getInstance().getAllForCoastContaining(coastId, searchedWord);
                }

                sendDataToView(municipalities);
            }
        });
    }

    private void sendDataToView(final List<Municipalities.Municipality> municipalities) {
        // Results come from worker threads, so they are posted to the main looper before touching
        // the view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An empty list leaves loading showing, e.g. when the store is empty and the
                // remote update has not arrived yet.
                if (municipalities.size() > 0) {
                    mView.hideLoading();
                }
                mView.displayData(municipalities);
            }
        });
    }

    private void requestRemoteData() {
        mRestFactory.request(new MunicipalitiesRequest());
    }

    private void requestLocalData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Municipalities.Municipality> municipalities;
                if (mCoastId == -1) {
                    municipalities = Municipalities.getInstance().getAll();
                }
                else {
                    municipalities = Municipalities.getInstance().getAllForCoast(mCoastId);
                }
                sendDataToView(municipalities);
            }
        }).start();
    }

    @Override
    public void onMunicipalitiesUpdated(boolean isEmpty) {
        // An update always ends loading, even when empty, and the no-data message is shown before
        // the fresh local read arrives.
        mView.hideLoading();
        if (isEmpty){
            mView.displayNoDataMessage(R.string.no_data_found);
        }
        requestLocalData();
    }


}
