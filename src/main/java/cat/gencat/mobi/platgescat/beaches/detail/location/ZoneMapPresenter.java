/*
 * Loads a beach's map services on a new background thread and passes the list straight to the
 * view, so displayServices is called off the main thread.
 */
package cat.gencat.mobi.platgescat.beaches.detail.location;

import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.model.dao.classes.MapBeachesServices;

public class ZoneMapPresenter {

    private final MapContract.ZoneView mView;

    public ZoneMapPresenter(MapContract.ZoneView view){
        mView = view;
    }

    public void getServices(final long beachId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mView.displayServices(MapBeachesServices.getInstance().getAll(beachId));
            }
        }).start();

    }

}
