/*
 * Loads only the favourite beaches as clustered items on a background thread and shows them
 * without highlighting the nearest beach. It sets the filled favourites icon instead of calling
 * the base getBeaches, so the marker selection state is left as it was.
 */
package cat.gencat.mobi.platgescat.mainmap;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public class MainMapFavoriteBeachesPresenter extends MainMapPresenter {

    public MainMapFavoriteBeachesPresenter(MapContract.View view) {
        super(view);
    }

    @Override
    public void getBeaches() {

        mView.setFavoritesFabStatus(R.drawable.ic_favorite);

        new Thread(new Runnable() {

            @Override
            public void run() {

                List<ClusterItem> beaches = FavoriteBeaches.getInstance().getAllClustered(mIconGetter);
                mView.displayClusteredBeaches(beaches);
            }

        }).start();
    }

}
