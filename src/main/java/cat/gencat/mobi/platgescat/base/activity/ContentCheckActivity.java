package cat.gencat.mobi.platgescat.base.activity;

import android.os.Bundle;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.BaseContract;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.InsertedEntriesRequest;
import cat.gencat.mobi.platgescat.model.rest.request.RemovedEntriesRequest;
import cat.gencat.mobi.platgescat.model.rest.request.UpdatedEntriesRequest;

/**
 * Checks the server's change log for content changed since the last check each time the screen
 * is created.
 */
public abstract class ContentCheckActivity extends ProcessingActivity implements BaseContract.ContentCheckView {

    /**
     * The change-log tables that the log handlers act on.
     */
    private static final String[] CHECKED_TABLES = {"traductor", "icono"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkContent();
    }

    /**
     * While all data must still be loaded, the full load brings everything and only the date moves
     * on. Without network nothing is done, so the next start checks from the same date.
     */
    private void checkContent() {
        if (!App.isNetworkAvailable()) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.mustLoadAllData()) {
            RestFactory restFactory = RestFactory.getInstance();
            for (String table : CHECKED_TABLES) {
                // Each request reads the last check date when built, so they are all built before
                // the date moves on.
                restFactory.request(new InsertedEntriesRequest(table));
                restFactory.request(new UpdatedEntriesRequest(table));
                restFactory.request(new RemovedEntriesRequest(table));
            }
        }
        preferences.updateCheckDate();
    }
}
