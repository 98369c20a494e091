/*
 * Lists the beaches of one municipality, chosen by the id given at construction. Each sort runs
 * its query on a new thread and reports through the base class to the main thread. The title joins
 * two translated strings, the prefix and the municipality name, with a space between them.
 */
package cat.gencat.mobi.platgescat.beaches.presenter;

import android.location.Location;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

public class MunicipalityBeachesPresenter extends BeachesPresenter {

    private Location mLocation;

    /**
     * The municipality is looked up synchronously, so the id must resolve: if get returned null,
     * reading municipality.name would throw here. If the prefix translates to "A" and the name to
     * "B", the title becomes "A B", and each result then shows "A B(n)".
     */
    public MunicipalityBeachesPresenter(BeachesContract.MunicipalityView view, long municipalityId, String prefix) {
        super(view);
        // Assigned before the lookup and before any sort thread starts, so every query reads this
        // id.
        mMunicipalityId = municipalityId;
        Municipalities.Municipality municipality = mMunicipalities.get(mMunicipalityId);
        mTitle = Translations.getInstance().get(prefix) + " " + Translations.getInstance().get(municipality.name);
    }

    @Override
    public void sortByLatitude() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getMunicipalityBeachesByLatitude(mMunicipalityId);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getMunicipalityBeachesByOrder(mMunicipalityId);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortAlphabetically() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Beaches.Beach> beaches = mBeaches.getMunicipalityBeachesByName(mMunicipalityId);
                sendDataToView(beaches);
            }
        }).start();
    }

    @Override
    public void sortByNearest(final Location location) {
        // The worker reads the field rather than the parameter, so it uses whichever location was
        // stored last by the time it runs.
        mLocation = location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passes both the municipality id and the stored location, so the nearest sort
                // stays limited to this municipality.
                List<Beaches.Beach> beaches = mBeaches.getMunicipalityBeachesByNearest(mMunicipalityId, mLocation);
                sendDataToView(beaches);
            }
        }).start();
    }
}
