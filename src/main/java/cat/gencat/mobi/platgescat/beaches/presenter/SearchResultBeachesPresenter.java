/*
 * Lists only the beaches whose ids came from a search. The ids arrive as one string at
 * construction and go unchanged to each Beaches id query. Each sort runs on a new thread, and the
 * base class posts the result to the view with the count appended to the given title.
 */
package cat.gencat.mobi.platgescat.beaches.presenter;

import android.location.Location;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import java.util.List;

public class SearchResultBeachesPresenter extends BeachesPresenter {

    /**
     * Id string as received; it is never parsed here, only handed to the getWithIds queries, so
     * its format is whatever those accept.
     */
    private final String mBeachesFound;
    private Location mLocation;

    public SearchResultBeachesPresenter(BeachesContract.MunicipalityView view, String beachesFoundIds, String title) {
        super(view);
        // Fixed for the presenter's lifetime, so every sort reorders the same set of beaches.
        mBeachesFound = beachesFoundIds;
        mTitle = title;
    }

    @Override
    public void sortByLatitude() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getWithIdsByLat(mBeachesFound);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getWithIdsByOrder(mBeachesFound);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortAlphabetically() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getWithIdsByName(mBeachesFound);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByNearest(final Location location) {
        // The worker thread reads the field, not the parameter, so it uses the location stored
        // last when it runs.
        mLocation = location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getWithIdsByNearest(mBeachesFound, mLocation);
                sendDataToView(beaches);
            }
        }).start();
    }
}
