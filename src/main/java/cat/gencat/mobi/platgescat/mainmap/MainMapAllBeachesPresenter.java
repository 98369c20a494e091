/*
 * Loads every beach as clustered map items on a background thread and passes them to the view,
 * which is also asked to highlight the nearest beach. The base call first sets marker selection
 * and the outline favourites icon.
 */
package cat.gencat.mobi.platgescat.mainmap;

import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public class MainMapAllBeachesPresenter extends MainMapPresenter {

    public MainMapAllBeachesPresenter(MapContract.View view) {
        super(view);
    }

    @Override
    public void getBeaches() {

        super.getBeaches();

        new Thread(new Runnable() {

            @Override
            public void run() {

                List<ClusterItem> beaches = Beaches.getInstance().getAllClusterBeaches(mIconGetter);
                mView.displayClusteredBeachesAndShowNearest(beaches);
            }

        }).start();

    }


}
