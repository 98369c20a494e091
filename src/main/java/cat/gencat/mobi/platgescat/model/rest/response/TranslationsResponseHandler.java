/*
 * Groups a received translations array by its lowercased "idioma" field and stores all the groups
 * in one Translations.updateAll call. When the handler's type is REFRESH, which is the default, it
 * also sets the preference that asks for a full data load to false.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import android.util.Log;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslationsResponseHandler extends ResponseHandler {

	public TranslationsResponseHandler() {
	}

	/**
	 * A handler built with INSERT or UPDATE saves the data in the same way but leaves that
	 * preference unchanged.
	 */
	public TranslationsResponseHandler(Type type) {
		this();
		mResponseType = type;
	}

	@Override
	public void saveData(JSONArray response) {
		Log.d("Translations response", response.toString());	
				
		int length = response.length();
		Map<String, JSONArray> allLanguages = new HashMap<String, JSONArray>();
				
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = response.optJSONObject(i);
			// Lowercasing merges case variants. For example, entries with "ca", "es" and "CA" give
			// the key "ca" with two entries and "es" with one.
			String language = jsonObject.optString("idioma").toLowerCase();
						
			if (allLanguages.containsKey(language)) {
				allLanguages.get(language).put(jsonObject); 
			} else {
				JSONArray sameLang = new JSONArray();
				sameLang.put(jsonObject);
				allLanguages.put(language, sameLang);
			}
		}
		Translations.getInstance().updateAll(allLanguages);
		if (mResponseType == Type.REFRESH) {
			AppPreferences.getInstance().setMustLoadAllData(false);
		}
	}

}
