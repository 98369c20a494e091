/*
 * Handles a log of removed rows. For the translations table only, it deletes the stored
 * translations whose ids the log lists, passing them as a parenthesised list such as "(4,9)". A
 * null or empty log does nothing.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import org.json.JSONArray;

public class RemovedEntriesResponseHandler extends LogEntriesResponseHandler {

	@Override
	public void saveData(JSONArray response)  {

		if (response == null || response.length()  == 0) {
			return;
		}
		
		super.saveData(response);
		
		if (tableIs(TRANSLATIONS_TABLE)) {
			Translations.getInstance().deleteRowsWithIds("(" + getAffectedIds(response) + ")");
		}
		
	}

    

}
