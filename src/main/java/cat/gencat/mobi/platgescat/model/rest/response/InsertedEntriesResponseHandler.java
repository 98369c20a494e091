/*
 * Handles a log of inserted rows. The base class first records the table that the log names. If it
 * is the translations table, the inserted translations are fetched by id with an INSERT-typed
 * request. If it is the icons table, a full icons request is made.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.IconsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.TranslationsRequest;

import org.json.JSONArray;

public class InsertedEntriesResponseHandler extends LogEntriesResponseHandler {

	@Override
	public void saveData(JSONArray response)  {

		// A null or empty log does nothing, and the table is not read.
		if (response == null || response.length()  == 0) {
			return;
		}
		
		super.saveData(response);
		
		if (tableIs(TRANSLATIONS_TABLE)) {
			insertNewTranslations(response);
		}
		else if (tableIs(ICONS_TABLE)) {
			RestFactory.getInstance().request(new IconsRequest());
		}
		
	}

	/**
	 * The ids are joined with "|", so log entries with idobjeto 4 and 9 request "4|9".
	 */
	private void insertNewTranslations(JSONArray response) {
		RestFactory.getInstance().request(
				TranslationsRequest.requestTranslationsWithIds(getAffectedIdsAsParams(response), Type.INSERT));
	}

    

}
