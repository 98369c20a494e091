/*
 * Stores map markers for beach services, each with a name, beach id, coordinates and icon, and
 * reads them back as MapBeachService objects. getValues maps a JSON array to one row per object,
 * after first calling deleteBeachContent with the same array. The read methods return either all
 * markers ordered by name or the markers of one beach. One shared instance is created lazily, and
 * one listener is notified through notifyChanges.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.MarkerDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapBeachesServices extends DaoClass {

    static final String _NAME = "_name";
    static final String _BEACH_ID = "_beach_id";
    static final String _LAT = "_lat";
    static final String _LNG = "_lng";
    static final String _ICON = "_icon";

    private static MapBeachesServices sMapBeachesServices;

    public static MapBeachesServices getInstance() {
        if (sMapBeachesServices == null) {
            sMapBeachesServices = new MapBeachesServices();
        }
        return sMapBeachesServices;
    }

    private MapBeachesServicesUpdateListener mCallback;
    private MapBeachesServices() {
        // Coordinates are REAL columns. The beach id is INTEGER, so getAll(beachId) compares it as
        // a number.
        createTable(
                _NAME + " TEXT, " +
                _BEACH_ID + " INTEGER, " +
                _LAT + " REAL, " +
                _LNG + " REAL, " +
                _ICON + " TEXT "
        );
    }

    public interface MapBeachesServicesUpdateListener {
        void onMapBeachesServicesUpdated();
    }

    public void setListener(MapBeachesServicesUpdateListener callback) {
        mCallback = callback;
    }

    public void notifyChanges() {
        if (mCallback!=null)
            mCallback.onMapBeachesServicesUpdated();
    }

    protected List<ContentValues> getValues(Object jsonArray) {
        List<ContentValues> output = new ArrayList<>();
        ContentValues values;
        JSONObject object;
        JSONArray array = (JSONArray) jsonArray;
        int length = array.length();

        deleteBeachContent(array);

        for (int i = 0; i<length; i++) {
            values = new ContentValues();
            object = array.optJSONObject(i);
            if (object!=null) {
                // Keys map as follows: "id" to _id, "playa" to _BEACH_ID, "nombreactividad" to
                // name, "coordenadasx" to _LAT, "coordenadasy" to _LNG and "icono_actividadid" to
                // icon. A missing id becomes 0, and missing coordinates become NaN through
                // optDouble.
                values.put("_id", object.optLong("id"));
                values.put(_BEACH_ID, object.optLong("playa"));
                values.put(_NAME, object.optString("nombreactividad"));
                values.put(_LAT, object.optDouble("coordenadasx"));
                values.put(_LNG, object.optDouble("coordenadasy"));
                values.put(_ICON, object.optString("icono_actividadid"));
                output.add(values);
            }
        }

        return output;
    }

    /**
     * Unknown ids give an empty MapBeachService instead of null; the cursor is closed on both
     * paths.
     */
    public MapBeachService get(long id) {
        Cursor c = queryElement(id);
        if (c.moveToFirst()) {
            MapBeachService mapBeachService = newMapBeachService(c);
            c.close();
            return mapBeachService;
        } else {
            c.close();
            return new MapBeachService();
        }

    }

    /**
     * Fills the marker fields from the current cursor row; the beach id column is not copied.
     */
    private MapBeachService newMapBeachService(Cursor c) {
        MapBeachService mapBeachService = new MapBeachService();
        mapBeachService.id = getLong(c, "_id");
        mapBeachService.name = getString(c, _NAME);
        mapBeachService.lat = getDouble(c, _LAT);
        mapBeachService.lng = getDouble(c, _LNG);
        mapBeachService.icon = getString(c, _ICON);
        return mapBeachService;
    }

    public List<MapBeachService> getAll() {
        Cursor c = queryAllOrderby(_NAME);
        return populateList(c);
    }

    public List<MapBeachService> getAll(long beachId) {
        // Passes null as the order, so rows come in whatever order the query yields.
        Cursor c = queryAllWhere(_BEACH_ID + " = " + beachId, null);
        return populateList(c);
    }

    /**
     * Walks the cursor from its start to its end and then closes it, so callers must not reuse it.
     */
    @NonNull
    private List<MapBeachService> populateList(Cursor c) {
        List<MapBeachService> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newMapBeachService(c));
        }

        c.close();

        return output;
    }

    /**
     * Adds no members of its own; its fields come from MarkerDataObject and are set in
     * newMapBeachService.
     */
    public class MapBeachService extends MarkerDataObject {}
}
