/*
 * Fetches information and tips from the "informacionconsejos" endpoint, built on
 * LocatedJsonArrayUrlEncodedRequest, with InfoTipsResponseHandler processing the response.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.LocatedJsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.InfoTipsResponseHandler;

public class InfoTipsRequest extends LocatedJsonArrayUrlEncodedRequest {
    private final static String TAG = InfoTipsRequest.class.getSimpleName();

    public InfoTipsRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/informacionconsejos/", null, null, null);
        mResponseHandler = new InfoTipsResponseHandler();
    }
}
