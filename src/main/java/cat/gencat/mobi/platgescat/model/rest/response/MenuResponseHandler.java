package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.Menu;

import org.json.JSONArray;

/**
 * Hands the whole received array to Menu in one updateAll call.
 */
public class MenuResponseHandler extends ResponseHandler {

    @Override
    public void saveData(JSONArray response) {
        Menu.getInstance().updateAll(response);
    }
}
