/*
 * Base class for every handler. processResponse sends a null or empty response to the error
 * callback. Otherwise it runs the subclass's saveData and then returnSuccess on a new background
 * thread. mCallback gets the error notices and stays null unless a subclass sets it. mResponseType
 * defaults to REFRESH. Protected helpers read an id or a label from a nested object.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResponseHandler {
	
     protected ResponseListener.Listener mCallback;
     public enum Type {INSERT, UPDATE, DELETE, REFRESH}
     protected Type mResponseType = Type.REFRESH;
    
     public abstract void saveData(JSONArray response);
     
     
     /**
      * Returns at once. Valid data is saved off the caller's thread, and returnSuccess runs only
      * after saveData returns normally.
      */
     public void processResponse(final Object response) {
	    if (responseIsNotValid(response)) {
	    	returnError();
	    }
	    else {
	    	new Thread(new Runnable() {
			
				@Override
				public void run() {
					saveData((JSONArray)response);
					returnSuccess();
				}
			}).start();
	    }
     }
    
     private boolean responseIsNotValid(Object response) {
		// Only null, or a JSONArray with zero elements, counts as invalid.
		return response == null || (response instanceof JSONArray) && ((JSONArray)response).length() == 0;
	}


	/**
	 * Does nothing here. It runs on the worker thread after saveData.
	 */
	public void returnSuccess() {}
    
    public void returnError() {
        if (mCallback!=null) {
            mCallback.onResposeError();
        }
	}
    
	public void returnNetworkError() {
	    if (mCallback!=null) {
	        mCallback.onNetworkError();
	    }
	}

	/**
	 * Returns 0 when the key is missing or does not hold an object. optLong also gives 0 when that
	 * object has no "id".
	 */
	protected long getIdFromInternalObject(JSONObject jsonObject, String key) {
		JSONObject internalObject = jsonObject.optJSONObject(key);
		if (internalObject != null) {
			return internalObject.optLong("id");
		}
		else {
			return 0;
		}
	}
	
	protected String getLabelFromInternalObject(JSONObject jsonObject, String key) {
		JSONObject internalObject = jsonObject.optJSONObject(key);
			if (internalObject != null) {
			return getLabel(key, internalObject);
		}
		else {
			return "";
		}
	}

	/**
	 * When "etiqueta" is blank, falls back to the field named "otro" plus the key. For example,
	 * the key "color" reads "otrocolor".
	 */
	private String getLabel(String key, JSONObject jsonObject) {
		String etiqueta = jsonObject.optString("etiqueta");
		if (etiqueta.trim().isEmpty()) {
			return jsonObject.optString("otro" + key);
		}
		else {
			return etiqueta;
		}
	}

}
