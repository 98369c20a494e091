/*
 * Stores weather forecast points for the map and returns those for one day, time of day and zoom
 * level. getValues maps each server JSON object to a row holding day, hour, zoom, state text,
 * state icon and position. getAllFor filters rows on those three keys, and newForecast builds a
 * Forecast marker from each matching row. A single instance, created on the first getInstance
 * call, owns the table and forwards changes to the last listener set.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.MarkerDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherForecast extends DaoClass {

    public interface ForecastUpdateListener {
        void onForecastUpdated();
    }

    public class Forecast extends MarkerDataObject {
        public String state;

        public Forecast() {
            // Every forecast takes the enclosing table's name as its marker name.
            name = WeatherForecast.this.getTableName();
        }
    }

    static final String _DAY = "_day";
    static final String _HOUR = "_hour";
    static final String _ZOOM_LEVEL = "_zoom_level";
    static final String _STATE = "_state";
    static final String _STATE_ICON = "_state_icon";
    static final String _LAT = "_lat";
    static final String _LNG = "_lng";

    public final static int TODAY = 1;
    public final static int TOMORROW = 2;
    public final static String MORNING = "mañana";
    public final static String EVENING = "tarde";
    public final static int ZOOM_LEVEL_1 = 0;
    public final static int ZOOM_LEVEL_2 = 1;
    public final static int ZOOM_LEVEL_3 = 2;

    private static WeatherForecast sWeatherForecast;
    private ForecastUpdateListener mCallback;

    public static WeatherForecast getInstance() {
        if (sWeatherForecast == null) {
            sWeatherForecast = new WeatherForecast();
        }
        return sWeatherForecast;
    }

    private WeatherForecast() {
        createTable( "_day INTEGER, " +
                                   "_hour TEXT, " +
                                   "_zoom_level INTEGER, " +
                                   "_state TEXT, " +
                                   "_state_icon TEXT, " +
                                   "_lat REAL, " +
                                   "_lng REAL");
    }

    public void setListener(ForecastUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onForecastUpdated();
        }
    }

    @Override
    protected List<ContentValues> getValues(Object values) {
        List<ContentValues> list = new ArrayList<>();
        // Must be a JSONArray; entries that are not JSON objects are skipped.
        JSONArray array = (JSONArray) values;
        int length = array.length();

        for (int i = 0; i< length ; i++){
            ContentValues rowValues = new ContentValues();
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                rowValues.put("_id", object.optLong("id"));
                rowValues.put(_DAY, object.optInt("dia"));
                // Lowercased so that getAllFor's exact text match does not depend on the case the
                // server sends.
                rowValues.put(_HOUR, object.optString("hora").toLowerCase());
                rowValues.put(_ZOOM_LEVEL, object.optInt("zoom"));
                rowValues.put(_STATE, object.optString("estado"));
                rowValues.put(_STATE_ICON, object.optString("icono_estado"));
                // Latitude comes from "y" and longitude from "x"; optDouble gives NaN when either
                // is missing.
                rowValues.put(_LAT, object.optDouble("y"));
                rowValues.put(_LNG, object.optDouble("x"));
                list.add(rowValues);
            }
        }
        return list;
    }

    private Forecast newForecast(Cursor dbCursor) {
        Forecast forecast = new Forecast();
        forecast.state = getString(dbCursor, _STATE);
        // Day, hour and zoom are not read back, since getAllFor has already fixed them in its
        // query.
        forecast.icon = getString(dbCursor, _STATE_ICON);
        forecast.lat = getDouble(dbCursor, _LAT);
        forecast.lng = getDouble(dbCursor, _LNG);
        return forecast;
    }

    public List<Forecast> getAllFor(int day, String hour, int zoomLevel) {

        // getAllFor(TODAY, MORNING, ZOOM_LEVEL_1) builds _day = 1 AND _hour = 'mañana' AND
        // _zoom_level = 0. Hour must be lowercase to match the stored rows.
        String condition= _DAY + " = " + day + " AND " +
                          _HOUR + " = '" + hour + "' AND " +
                          _ZOOM_LEVEL + " = " + zoomLevel;

        // A null order leaves the row order to the database.
        Cursor dbCursor = queryAllWhere(condition, null);
        List<Forecast> list = new ArrayList<>();
        while(dbCursor.moveToNext()) {
            list.add(newForecast(dbCursor));
        }
        dbCursor.close();
        return list;
    }

} // end class
