/*
 * Fetches weather data with a GET to the "capameteorologia" endpoint and passes the result to
 * ForecastResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ForecastResponseHandler;

public class ForecastRequest extends JsonArrayUrlEncodedRequest{
	private final static String TAG = ForecastRequest.class.getSimpleName();

	public ForecastRequest(){
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/capameteorologia/", null, null, null);
		mResponseHandler = new ForecastResponseHandler();
	}
}
