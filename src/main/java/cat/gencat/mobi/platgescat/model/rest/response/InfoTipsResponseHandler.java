/*
 * Stores a received info tips array by passing it whole to the InfoTips singleton's updateAll.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

import org.json.JSONArray;

public class InfoTipsResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
		InfoTips.getInstance().updateAll(response);
		
	}

}
