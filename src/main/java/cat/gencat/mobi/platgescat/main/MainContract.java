/*
 * Contract through which MainPresenter drives the main screen: the drawer menu, the favourites
 * count, dialog notifications and brief non-intrusive messages.
 */
package cat.gencat.mobi.platgescat.main;

import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Menu;

import java.util.List;

public interface MainContract {

    interface View extends BaseContract.ContentCheckView {

        void displayLeftMenu(List<Menu.MenuItem> menu);

        void displayFavoriteBeachesInMenu(long size);

        void displayIntrusiveNotification(String title, String text);

        void displayNoIntrusiveNotification(String information);
    }
}
