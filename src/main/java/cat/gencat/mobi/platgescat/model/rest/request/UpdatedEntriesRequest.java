/*
 * Asks the log endpoint for entries of one table updated since the last check date stored in
 * AppPreferences, and hands the result to UpdatedEntriesResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import android.util.Log;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.UpdatedEntriesResponseHandler;

public class UpdatedEntriesRequest extends JsonArrayUrlEncodedRequest {
    private static final String TAG = UpdatedEntriesRequest.class.getSimpleName();

    public UpdatedEntriesRequest(String table) {
        // The date is read when the request is built, so a later change to it does not affect this
        // request; e.g. table "playa" yields "...&tabla=playa&tipo=update", with "{>}" appended
        // literally after the date.
        super(Method.GET,
                String.format("http://beaches.example/platgescat2/app.php/api/log?fechaModificacion=%s{>}&tabla=%s&tipo=%s", AppPreferences.getInstance().getLastCheckDate(), table, "update"),
                null, null, null);
        Log.d(TAG, getUrl());
        mResponseHandler = new UpdatedEntriesResponseHandler();
    }
}
