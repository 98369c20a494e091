/*
 * Fetches notices with a GET to the "aviso" endpoint and passes the JSON array to
 * NotificatiosResponseHandler for processing.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.NotificatiosResponseHandler;

public class NotificationsRequest extends JsonArrayUrlEncodedRequest {
    private final static String TAG = NotificationsRequest.class.getSimpleName();

    public NotificationsRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/aviso/", null, null, null);
        mResponseHandler = new NotificatiosResponseHandler();
    }
}
