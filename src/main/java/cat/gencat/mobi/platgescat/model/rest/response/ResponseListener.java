/*
 * Callback contracts: Listener reports response and network errors, and Search adds delivery of a
 * search result string.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

public interface ResponseListener {
	
    interface Listener {
        void onResposeError();
        void onNetworkError();
    }
 
    interface Search extends Listener {
    	void onSearchReceived(String result);
    }
    
}
