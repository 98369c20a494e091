/*
 * Passes a received free texts array unchanged to the FreeTexts singleton's updateAll for storage.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;

import org.json.JSONArray;

public class FreeTextsResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
		FreeTexts.getInstance().updateAll(response);
	}
}
