/*
 * Loads the listed beaches as clustered items on a background thread and shows them without
 * highlighting the nearest beach, after the base call has set marker selection and the outline
 * favourites icon.
 */
package cat.gencat.mobi.platgescat.mainmap;

import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public class MainMapListedBeachesPresenter extends MainMapPresenter {

    public MainMapListedBeachesPresenter(MapContract.View view) {
        super(view);
    }

    @Override
    public void getBeaches() {

        super.getBeaches();

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ClusterItem> beaches = Beaches.getInstance().getClusterBeaches(mIconGetter);
                mView.displayClusteredBeaches(beaches);
            }
        }).start();
    }

}
