/*
 * Asks the log endpoint for entries of one table inserted since the last check date stored in
 * AppPreferences, and hands the result to InsertedEntriesResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import android.util.Log;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.InsertedEntriesResponseHandler;

public class InsertedEntriesRequest extends JsonArrayUrlEncodedRequest {
    private static final String TAG = InsertedEntriesRequest.class.getSimpleName();

    public InsertedEntriesRequest(String table) {
        // The date is read when the request is built, so a later change to it does not affect this
        // request; e.g. table "playa" yields "...&tabla=playa&tipo=insert", with "{>}" appended
        // literally after the date.
        super(Method.GET,
                String.format("http://beaches.example/platgescat2/app.php/api/log?fechaModificacion=%s{>}&tabla=%s&tipo=%s", AppPreferences.getInstance().getLastCheckDate(), table, "insert"),
                null, null, null);
        Log.d(TAG, getUrl());
        mResponseHandler = new InsertedEntriesResponseHandler();
    }
}
