/*
 * Issues a GET to the "example" endpoint and passes the JSON array to ExampleResponseHandler for
 * processing.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ExampleResponseHandler;

public class ExampleRequest extends JsonArrayUrlEncodedRequest {
	private final static String TAG = ExampleRequest.class.getSimpleName();
	public ExampleRequest(){
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/example/", null, null, null);
		mResponseHandler = new ExampleResponseHandler();
	}
}
