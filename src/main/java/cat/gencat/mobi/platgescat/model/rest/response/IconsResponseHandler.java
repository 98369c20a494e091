/*
 * Stores received icon records, then queues an image download through RestFactory for each icon's
 * URL.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.base.util.UrlUtil;
import cat.gencat.mobi.platgescat.model.dao.classes.Icons;
import cat.gencat.mobi.platgescat.model.rest.ImagesRequest;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconsResponseHandler extends ResponseHandler {

	@Override
	public void saveData(JSONArray response) {

		// A null response saves nothing and requests no images.
		if (response == null) {
			return;
		}

		int iconsQty = response.length();
		// The whole array is saved before any image request is made, so the icon rows exist first.
		Icons.getInstance().saveAll(response);

		for (int i = 0; i < iconsQty; i++) {
			JSONObject jsonObject = response.optJSONObject(i);
			// Elements that are not objects are skipped. A missing "url" gives an empty string
			// from optString before UrlUtil.complete is applied.
			if (jsonObject != null) {
				String url = jsonObject.optString("url");
				url = UrlUtil.complete(url);
				
				RestFactory.getInstance().request(new ImagesRequest(url));
			}
		}

	}

}
