/*
 * Fetches the list of available languages with a GET to the "idioma" endpoint and hands the JSON
 * array to AvailbleTranslationsHandler for processing.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.AvailbleTranslationsHandler;

public class AvailableTranslationsRequest  extends JsonArrayUrlEncodedRequest {
    private final static String TAG = AvailableTranslationsRequest.class.getSimpleName();
    public AvailableTranslationsRequest() {
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/idioma/", null, null, null);

        mResponseHandler = new AvailbleTranslationsHandler();
    }
}
