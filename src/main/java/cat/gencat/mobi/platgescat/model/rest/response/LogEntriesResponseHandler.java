/*
 * Base class for handlers of change logs. saveData stores the first entry's "tabla" value in
 * mTable, which tableIs then compares case-insensitively, so subclasses must call super.saveData
 * before tableIs. The id helpers join every entry's "idobjeto" value for the follow-up requests.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.base.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogEntriesResponseHandler extends ResponseHandler {

	protected static final String TRANSLATIONS_TABLE = "traductor";
	protected static final String ICONS_TABLE = "icono";
	/**
	 * Set again on each saveData call. Only the first log entry decides it.
	 */
	private String mTable;
	
	@Override
	public void saveData(JSONArray response) {
		
		readTable(response);

	}

	private void readTable(JSONArray response) {
		// Reset first, so a first element that is not an object leaves an empty name that matches
		// neither table constant.
		mTable = "";
		JSONObject jsonObject = response.optJSONObject(0);
		if (jsonObject != null) {
			mTable = jsonObject.optString("tabla");
		}
	}

	/**
	 * Collects idobjeto from every object entry. For example, ids 4 and 9 build "4,9,", which is
	 * passed to StringUtil.removeLastCharIfIs with ",". With no object entries, or a null log, it
	 * returns "".
	 */
	protected String getAffectedIds(JSONArray response) {
		if (response == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		int length = response.length();
		for(int i = 0; i < length; i++) {
			JSONObject entry = response.optJSONObject(i);
			if (entry != null) {
				sb.append(entry.optString("idobjeto") + ",");
			}
		}
		if (sb.length() > 0) {
			return StringUtil.removeLastCharIfIs(",", sb);
		}
		else {
			return "";
		}
	}
	
	protected String getAffectedIdsAsParams(JSONArray response) {
		String affectedIdsWithCommas = getAffectedIds(response);
		// An empty id list returns "" without calling replaceAll.
		if (affectedIdsWithCommas.length() < 1) {
			return "";
		}
		
		// Every comma becomes "|", so "4,9" becomes "4|9".
		return  affectedIdsWithCommas.replaceAll(",", "|");
	}
	
	protected boolean tableIs(String tableName) {
		return mTable.equalsIgnoreCase(tableName);
	}
	
}
