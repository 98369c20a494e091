/*
 * Stores a received array of available translations by passing it whole to the
 * AvailableTranslations singleton's updateAll.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.AvailableTranslations;

import org.json.JSONArray;

public class AvailbleTranslationsHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
		AvailableTranslations.getInstance().updateAll(response);
	}
}
