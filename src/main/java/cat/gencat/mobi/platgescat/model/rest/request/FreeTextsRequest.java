/*
 * Fetches free texts with a GET to the "textolibre" endpoint, built on
 * LocatedJsonArrayUrlEncodedRequest, with FreeTextsResponseHandler processing the response.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.LocatedJsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.FreeTextsResponseHandler;

public class FreeTextsRequest extends LocatedJsonArrayUrlEncodedRequest {
    private final static String TAG = FreeTextsRequest.class.getSimpleName();

    public FreeTextsRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/textolibre/", null, null, null);
        mResponseHandler = new FreeTextsResponseHandler();
    }
}
