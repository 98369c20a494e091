package cat.gencat.mobi.platgescat.model.rest.response;

import org.json.JSONArray;

/**
 * Template handler whose saveData stores nothing.
 */
public class ExampleResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
		// implement this method to persist received data in DB
	}

}
