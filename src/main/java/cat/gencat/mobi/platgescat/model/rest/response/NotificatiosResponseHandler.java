/*
 * Stores a received notifications array by passing it whole to the Notifications singleton's
 * updateAll.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.Notifications;

import org.json.JSONArray;

public class NotificatiosResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {
		
		Notifications.getInstance().updateAll(response);
	}

}
