package cat.gencat.mobi.platgescat.model.rest;

import cat.gencat.mobi.platgescat.model.AppPreferences;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;

/**
 * A JsonArrayUrlEncodedRequest for data in the preferred language: "idioma=<lang>" is added to
 * the URL, as the stored rows are read by that language.
 */
public class LocatedJsonArrayUrlEncodedRequest extends JsonArrayUrlEncodedRequest {

    public LocatedJsonArrayUrlEncodedRequest(int method, String url, Map<String, String> params,
                                             Map<String, String> headers, Response.Listener<JSONArray> listener) {
        super(method, located(url), params, headers, listener);
    }

    private static String located(String url) {
        return url + (url.contains("?") ? "&" : "?") + "idioma=" + AppPreferences.getInstance().getPrefLang();
    }
}
