/*
 * Feeds the favorites list view from the FavoriteBeaches singleton in one of three orders and
 * remembers the last order and location. When the favorites or the beaches data report an update,
 * it runs the method for the remembered order again, so the list refreshes without losing its
 * sort. Each method shows the empty message when there are no favorites and still passes the list,
 * possibly empty, to displayData.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.location.Location;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;

public class FavoriteBeachesPresenter implements FavoriteBeaches.FavoriteBeachesUpdateListener, Beaches.BeachesUpdateListener {
    private final FavoriteBeaches mBeaches;
    private final BaseContract.ListView mView;
    private Order mOrder;
    private Location mLocation;

    public FavoriteBeachesPresenter(BaseContract.ListView view) {
        mView = view;
        mBeaches = FavoriteBeaches.getInstance();

        // Listens to both data sources from construction onward, not only after init.
        mBeaches.setListener(this);
        Beaches.getInstance().setListener(this);
    }

    public void init() {
        // Resets the order, so later updates redisplay through init.
        mOrder = Order.NORTH;

        if (mBeaches.isEmpty()) {
            mView.displayNoDataMessage(R.string.no_favorite_beaches_message);
        }
        mView.displayData(mBeaches.getAll());
    }

    public void sortByNearest(Location location) {
        mOrder = Order.DISTANCE;
        // The location is kept so that an update can sort again by the same point; it may be null.
        mLocation = location;

        if (mBeaches.isEmpty()) {
            mView.displayNoDataMessage(R.string.no_favorite_beaches_message);
        }
        mView.displayData(mBeaches.getAllByDistance(location));
    }

    public void sortAlphabetically() {
        mOrder = Order.ALPHABETICAL;

        if (mBeaches.isEmpty()) {
            mView.displayNoDataMessage(R.string.no_favorite_beaches_message);
        }
        mView.displayData(mBeaches.getAllAlphabetically());
    }

    @Override
    public void onFavoriteBeachesUpdated(boolean hasChanged) {
        displayData();
    }

    private void displayData() {
        // For example, after sortAlphabetically an update lands in its own case and sorts
        // alphabetically again.
        switch (mOrder) {
            case DISTANCE:
                sortByNearest(mLocation);
                break;
            case ALPHABETICAL:
                sortAlphabetically();
                break;
            case NORTH:
            default:
                init();
                break;
        }
    }

    @Override
    public void onBeachesUpdated(boolean hasChanged) {
        displayData();
    }

    public enum Order {
        NORTH, DISTANCE, ALPHABETICAL
    }
}
