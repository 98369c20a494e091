/*
 * Fetches splash content with a GET to the "splash" endpoint and passes the JSON array to
 * SplashResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.SplashResponseHandler;

public class SplashRequest extends JsonArrayUrlEncodedRequest {
	private final static String TAG = SplashRequest.class.getSimpleName();

	public SplashRequest(){
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/splash/", null, null, null);
		mResponseHandler = new SplashResponseHandler();
	}
}
