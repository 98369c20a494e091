/*
 * Hands a received weather forecast array to WeatherForecast.updateAll. A null array skips the
 * call, so stored forecasts stay as they were.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;

import org.json.JSONArray;

public class ForecastResponseHandler extends ResponseHandler{

	@Override
	public void saveData(JSONArray response) {
		if(response != null) {
			WeatherForecast.getInstance().updateAll(response);
		}
	}
}
