/*
 * Fetches the menu with a GET to the "menu" endpoint and passes the JSON array to
 * MenuResponseHandler for processing.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.MenuResponseHandler;

public class MenuRequest extends JsonArrayUrlEncodedRequest {
    private final static String TAG = MenuRequest.class.getSimpleName();

    public MenuRequest(){
        super(Method.GET, "http://beaches.example/platgescat2/app.php/api/menu/", null, null, null);
        mResponseHandler = new MenuResponseHandler();
    }
}
