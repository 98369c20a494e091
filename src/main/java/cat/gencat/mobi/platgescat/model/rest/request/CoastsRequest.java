/*
 * Fetches the coast list with a GET to the "costa" endpoint and passes the JSON array to
 * CoastResponseHandler for processing.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.CoastResponseHandler;

public class CoastsRequest extends JsonArrayUrlEncodedRequest {
    private final static String TAG = CoastsRequest.class.getSimpleName();
    public CoastsRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/costa/", null, null, null);
        mResponseHandler = new CoastResponseHandler();
    }
}
