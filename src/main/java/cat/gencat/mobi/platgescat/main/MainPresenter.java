/*
 * Prepares what the main screen shows, from the Menu, FavoriteBeaches, Notifications and
 * Translations singletons. The constructor starts the main REST load and then registers itself for
 * menu, favourites and translation updates. Each update pushes fresh data to the View.
 * checkNotifications shows non-intrusive notifications at once. Intrusive ones wait in a queue and
 * are shown one at a time, and the View calls lookForIntrusiveNotifications again after each is
 * dismissed.
 */
package cat.gencat.mobi.platgescat.main;

import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Menu;
import cat.gencat.mobi.platgescat.model.dao.classes.Notifications;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements Menu.MenuUpdateListener, FavoriteBeaches.FavoriteBeachesUpdateListener, Translations.TranslationsUpdateListener {

    private final MainContract.View mView;

    /**
     * Holds the intrusive notifications that are still to be shown, in arrival order.
     */
    private final List<Notifications.Notification> mIntrusiveNotifications = new ArrayList<>();

    public MainPresenter(MainContract.View view) {
        // The main data is requested before the listeners are registered. Whatever arrives
        // afterwards reaches the View through the update callbacks.
        RestFactory.getInstance().requestMainData();
        mView = view;
        Menu.getInstance().setListener(this);
        FavoriteBeaches.getInstance().setListener(this);
        Translations.getInstance().setListener(this);
    }

    public void requestMenu() {
        mView.displayLeftMenu(Menu.getInstance().getAll());
        // Also refreshes the favourites count, because the rebuilt menu loses the count in its
        // title. The argument is not read.
        onFavoriteBeachesUpdated(true);
    }

    public void checkNotifications() {
        for (Notifications.Notification notification : Notifications.getInstance().getAll()) {
            if (notification.isIntrusive) {
                mIntrusiveNotifications.add(notification);
            } else {
                mView.displayNoIntrusiveNotification(notification.text);
            }
        }
        lookForIntrusiveNotifications();
    }

    public void lookForIntrusiveNotifications() {
        if (!mIntrusiveNotifications.isEmpty()) {
            // Takes the oldest notification first. With an empty queue, nothing is shown.
            Notifications.Notification notification = mIntrusiveNotifications.remove(0);
            mView.displayIntrusiveNotification(notification.title, notification.text);
        }
    }

    @Override
    public void onFavoriteBeachesUpdated(boolean hasEvent) {
        mView.displayFavoriteBeachesInMenu(FavoriteBeaches.getInstance().getCount());
    }

    @Override
    public void onMenuUpdated() {
        requestMenu();
    }

    /**
     * The menu titles and the beach names are translated when read, so translations that arrive
     * after them rebuild the menu and reload the beaches' readers.
     */
    @Override
    public void onTranslationsUpdated() {
        requestMenu();
        Beaches.getInstance().notifyChanges();
    }

}
