/*
 * Stores a received coasts array by handing it, unparsed, to the Coasts singleton's updateAll.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;

import org.json.JSONArray;

public class CoastResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
        Coasts.getInstance().updateAll(response); 
        
	}
}
