/*
 * Fetches the municipality list with a GET to the "municipio" endpoint and passes the JSON array
 * to MunicipalitiesResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.MunicipalitiesResponseHandler;

public class MunicipalitiesRequest extends JsonArrayUrlEncodedRequest{
    private final static String TAG = MunicipalitiesRequest.class.getSimpleName();

    public MunicipalitiesRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/municipio/", null, null, null);
        mResponseHandler = new MunicipalitiesResponseHandler();
    }
}
