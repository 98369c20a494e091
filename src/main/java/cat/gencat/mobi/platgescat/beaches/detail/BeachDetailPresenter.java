/*
 * Loads a beach's name, place and favorite flag off the main thread and posts the results to a
 * DetailView on the main looper. getBeachData must run before toggleFavorite or shareBeach,
 * because both use the mBeach it sets. Each load starts a thread that stores the beach and posts
 * its translated texts, then starts a second thread that reads the favorite flag and posts the
 * matching menu. toggleFavorite flips the stored favorite state and reads it back, so the menu
 * reflects what was saved.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

public class BeachDetailPresenter {

    private final BeachesContract.DetailView mView;
    private final Beaches mBeaches;
    private final FavoriteBeaches mFavorites;

    /**
     * Written on a worker thread by getBeachData; it is null until the first load has run.
     */
    private Beaches.Beach mBeach;

    public BeachDetailPresenter(BeachesContract.DetailView detailView) {

        mView = detailView;
        mBeaches = Beaches.getInstance();
        mFavorites = FavoriteBeaches.getInstance();
    }

    public void getBeachData(final long idBeach) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBeach = mBeaches.get(idBeach);
                sendDataToView();
                setFavoriteOrNot();
            }
        }).start();
    }

    private void sendDataToView() {
        // All three translations run on the worker thread, and only the final strings are posted.
        // For example, coast A and municipality B are shown as "A - B".
        final String coast = Translations.getInstance().get(mBeach.coast);
        final String municipality = Translations.getInstance().get(mBeach.municipality);
        final String name = Translations.getInstance().get(mBeach.name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mView.displayBeachName(name);
                mView.displayMunicipality(coast + " - " + municipality);
            }
        });
    }

    private void setFavoriteOrNot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read on a separate thread, so the favorite menu may arrive after the name and
                // place.
                boolean isFavorite = mFavorites.isFavorite(mBeach);
                sendFavoriteStateToView(isFavorite);
            }
        }).start();
    }

    private void sendFavoriteStateToView(final boolean isFavorite) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite) {
                    mView.displayFavoriteMenu();
                }
                else {
                    mView.displayNoFavoriteMenu();
                }
            }
        });
    }

    public void toggleFavorite() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saves if the beach is not a favorite and deletes it if it is, then re-reads the
                // flag so the menu matches the stored state.
                if (mFavorites.isFavorite(mBeach)) {
                    mFavorites.delete(mBeach);
                }
                else {
                    mFavorites.save(mBeach);
                }
                setFavoriteOrNot();
            }
        }).start();
    }

    public void shareBeach() {
        // Passes the raw name field, not a translated one, and runs on the caller's thread.
        mView.sendShareMessages(mBeach.name);
    }
}
