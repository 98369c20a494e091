/*
 * Builds GET requests for beach data, all parsed by BeachesResponseHandler; instances come only
 * from the static factories, because the constructor is private.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import android.util.Log;

import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.BeachesResponseHandler;

public class BeachesRequest extends JsonArrayUrlEncodedRequest {
    private final static String TAG = BeachesRequest.class.getSimpleName();

    /**
     * The id is appended straight to the URL, e.g. base ".../playa/" and id "42" give
     * ".../playa/42"; an empty id leaves the base URL unchanged.
     */
    private BeachesRequest(String url, String id) {
        super(Method.GET, url + id , null, null, null);
        mResponseHandler = new BeachesResponseHandler();
    }

    public static BeachesRequest requestAll(){
        return new BeachesRequest("http://beaches.example/platgescat2/app.php/api/playa/cache", "");
    }

    /**
     * Uses the "lista" endpoint rather than the "cache" one used by requestAll.
     */
    public static BeachesRequest requestAllFast() {
        return new BeachesRequest("http://beaches.example/platgescat2/app.php/api/playa/lista/", "");
    }

    public static BeachesRequest requestBeach(long id){
            Log.d( "requestBeach" , "http://beaches.example/platgescat2/app.php/api/playa/" + id);
        return new BeachesRequest("http://beaches.example/platgescat2/app.php/api/playa/" , String.valueOf(id));
    }
}
