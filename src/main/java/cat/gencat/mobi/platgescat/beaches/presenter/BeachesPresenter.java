/*
 * Shared flow for beach list screens: subclasses choose which beaches to query and how to sort
 * them, while this class shows the title, registers itself as listener of the Beaches singleton
 * and routes each result to the view on the main thread. init must be called after the subclass
 * constructor has set mTitle, because it displays the title and starts the first query through
 * sortByOrder.
 */
package cat.gencat.mobi.platgescat.beaches.presenter;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;

import java.util.List;

public abstract class BeachesPresenter implements Beaches.BeachesUpdateListener {

    protected final BeachesContract.MunicipalityView mView;
    protected final Municipalities mMunicipalities;
    protected final Beaches mBeaches;
    /**
     * Null unless a subclass sets it, as the municipality presenter does.
     */
    protected Long mMunicipalityId;
    protected String mTitle = "";

    public BeachesPresenter(BeachesContract.MunicipalityView view) {
        this.mView = view;
        mMunicipalities = Municipalities.getInstance();
        mBeaches = Beaches.getInstance();
    }

    public void init() {
        mView.displayTitle(mTitle);
        mBeaches.setListener(this);
        sortByOrder();
    }

    /**
     * Posting to a Handler on the main looper lets callers run on any thread. The count is
     * appended with no space, so a title "Beaches" with 12 results shows "Beaches(12)".
     */
    protected void sendDataToView(final List<Beaches.Beach> beaches) {
        android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.displayTitle(mTitle + "(" + beaches.size() + ")");
                mView.displayBeaches(beaches);
            }
        });
    }

    public abstract void sortByLatitude();

    public abstract void sortByOrder();

    public abstract void sortAlphabetically();

    public abstract void sortByNearest(Location location);

    @Override
    public void onBeachesUpdated(boolean isNewData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getLastQueriedBeaches();
                sendDataToView(beaches);
            }
        }).start();
    }

    private enum Query {MUNICIPALITY, SEARCH, ALL}
}
