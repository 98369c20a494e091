/*
 * Stores nothing. It sends the response to the Search callback as the array's JSON text, with
 * every bracket turned into a parenthesis.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import org.json.JSONArray;

public class SearchResponseHandler extends ResponseHandler {
	
	public SearchResponseHandler(ResponseListener.Search searchCallback) {
		mCallback = searchCallback;
	}

	@Override
	public void saveData(JSONArray response) {
		// For example, ["a","b"] is delivered as ("a","b"). Brackets inside string values are
		// replaced too.
		if (mCallback != null) {
			((ResponseListener.Search)mCallback).onSearchReceived(response.toString().replace("[", "(").replace("]", ")"));
		}
	}

}
