/*
 * Stores a received municipalities array by passing it whole to the Municipalities singleton's
 * updateAll.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;

import org.json.JSONArray;

public class MunicipalitiesResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
        Municipalities.getInstance().updateAll(response); 
	}
}
