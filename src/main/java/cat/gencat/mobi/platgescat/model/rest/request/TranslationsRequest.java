/*
 * Fetches translation strings from the "traductor" endpoint, filtered either by the current
 * locale's language or by ids. Each static factory builds the request and then sets its
 * TranslationsResponseHandler, because the private constructor only sets the URL.
 */
package cat.gencat.mobi.platgescat.model.rest.request;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.model.rest.JsonArrayUrlEncodedRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ResponseHandler;
import cat.gencat.mobi.platgescat.model.rest.response.TranslationsResponseHandler;

public class TranslationsRequest extends JsonArrayUrlEncodedRequest{
	private final static String TAG = TranslationsRequest.class.getSimpleName();


	private TranslationsRequest(String params) {
		super(Method.GET, "http://beaches.example/platgescat2/app.php/api/traductor" + params, null, null, null);
	}

	/**
	 * For a locale whose language is "ca" the query is "?idioma=ca{!=}"; locatedTraslationsRequest
	 * sends "?idioma=ca" without the suffix.
	 */
	public static TranslationsRequest generalTraslationsRequest(){
		TranslationsRequest request = new TranslationsRequest("?idioma=" +
				App.getCurrentLocale().getLanguage()+ "{!=}");
		request.mResponseHandler = new TranslationsResponseHandler();
		return request;
	}

	public static TranslationsRequest locatedTraslationsRequest(){
		TranslationsRequest request = new TranslationsRequest("?idioma=" +
				App.getCurrentLocale().getLanguage());
		request.mResponseHandler = new TranslationsResponseHandler();
		return request;
	}

	/**
	 * ids is appended unchanged after "?id=", and type is passed on to the handler.
	 */
	public static TranslationsRequest requestTranslationsWithIds(String ids, ResponseHandler.Type type) {
		TranslationsRequest request = new TranslationsRequest("?id=" + ids);
		request.mResponseHandler = new TranslationsResponseHandler(type);
		return request;
	}
}
