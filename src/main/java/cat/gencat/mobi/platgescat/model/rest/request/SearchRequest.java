/*
 * Sends a beach search GET and reports the parsed results to the given ResponseListener.Search
 * through SearchResponseHandler.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ResponseListener;
import cat.gencat.mobi.platgescat.model.rest.response.SearchResponseHandler;

public class SearchRequest extends JsonArrayUrlEncodedRequest {
	private final static String TAG = SearchRequest.class.getSimpleName();

	public SearchRequest(String query, ResponseListener.Search client){
		// query is appended right after "buscaplaya" with no separator, so it must carry its own
		// "?" or "/".
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/buscaplaya" + query, null, null, null);
		mResponseHandler = new SearchResponseHandler(client);
	}
}
