/*
 * Picks the map presenter for a map type: FAVORITES and LISTED get their own presenters, and ALL
 * or any other value, null included, gets the all-beaches presenter.
 */
package cat.gencat.mobi.platgescat.mainmap;

import cat.gencat.mobi.platgescat.googlemaps.MapContract;

public class MainMapPresenterFactory {

    private MainMapPresenterFactory() {
    }

    public static MainMapPresenter getPresenter(MapContract.View view, Type type) {
        return type == Type.FAVORITES
                ? new MainMapFavoriteBeachesPresenter(view)
                : type == Type.LISTED ? new MainMapListedBeachesPresenter(view)
                                      : new MainMapAllBeachesPresenter(view);
    }

    public enum Type {
        ALL, LISTED, FAVORITES
    }
}
