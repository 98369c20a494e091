/*
 * Fetches icons with a GET to the "icono" endpoint and passes the JSON array to
 * IconsResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.IconsResponseHandler;

public class IconsRequest extends JsonArrayUrlEncodedRequest{
	private final static String TAG = IconsRequest.class.getSimpleName();

	public IconsRequest(){
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/icono/", null, null, null);
		mResponseHandler = new IconsResponseHandler();
	}
}
