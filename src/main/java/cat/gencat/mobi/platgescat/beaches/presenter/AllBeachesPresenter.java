/*
 * Lists every beach for a beaches screen. Each sort request runs its query on a new background
 * thread and hands the result to the base class, which posts it to the main thread. The title
 * given at construction is shown as is by init, and with a count on each delivery.
 */
package cat.gencat.mobi.platgescat.beaches.presenter;

import android.location.Location;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import java.util.List;

public class AllBeachesPresenter extends BeachesPresenter {

    /**
     * Location from the latest sortByNearest call; the worker thread reads this field, not the
     * method parameter.
     */
    private Location mLocation;

    /**
     * The title is stored unchanged here, whereas the municipality presenter builds its title from
     * translations.
     */
    public AllBeachesPresenter(BeachesContract.MunicipalityView view, String title) {
        super(view);
        mTitle = title;
    }

    @Override
    public void sortByLatitude() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getAllByLatitude();
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getAllByOrder();
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortAlphabetically() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getAllByName();
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByNearest(final Location location) {
        // Stored before the thread starts so the worker can read it once it runs.
        mLocation = location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getAllByDistance(mLocation);
                sendDataToView(beaches);
            }
        }).start();
    }
}
