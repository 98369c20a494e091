package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.base.util.UrlUtil;
import cat.gencat.mobi.platgescat.model.dao.classes.Splashes;
import cat.gencat.mobi.platgescat.model.rest.ImagesRequest;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the splashes, then downloads each one's image to internal storage, where the splash
 * screen loads it from.
 */
public class SplashResponseHandler extends ResponseHandler {

    @Override
    public void saveData(JSONArray response) {
        Splashes.getInstance().updateAll(response);

        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = response.optJSONObject(i);
            if (jsonObject != null) {
                RestFactory.getInstance().request(new ImagesRequest(UrlUtil.complete(jsonObject.optString("imagen"))));
            }
        }
    }
}
