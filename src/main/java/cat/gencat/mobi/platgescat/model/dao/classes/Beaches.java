/*
 * Stores beaches in a local SQL table filled from JSON arrays and reads them back as Beach
 * objects, with the display name taken from a translations join. getValues picks one of two parser
 * paths by looking at the first array element, and notifyChanges tells the one registered listener
 * whether the table is empty before sending an app-wide broadcast. Most list queries record their
 * filter and sort in mLastWhere and mLastOrderBy. getLastQueriedBeaches, getClusterBeaches and the
 * distance queries then reuse that filter. search produces a parenthesised id list that the
 * getWithIds methods drop straight into an IN clause.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.googlemaps.BeachClusterItem;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;
import cat.gencat.mobi.platgescat.model.rest.response.ResponseListener;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton data access object for beaches; every public query runs on the one shared instance, so
 * the remembered filter below is shared by all callers.
 */
public class Beaches extends DaoClass {

    /**
     * Called from notifyChanges with the table's emptiness at that moment.
     */
    public interface BeachesUpdateListener {
        void onBeachesUpdated(boolean isEmpty);
    }

    /**
     * Column names of the beaches table, used both in the CREATE statement and in the WHERE and
     * ORDER BY fragments built below.
     */
    static final String _TYPE = "_type";
    static final String _TAG = "_tag";

    static final String ENABLED = "_enabled";
    static final String _ORDER = "_order";
    static final String _DESCRIPTION = "_description";
    static final String _FLAG_ICON = "_flag_icon";
    static final String _WATER_QUALITY_ICON = "_water_quality_icon";
    static final String _FORECAST_ICON = "_forecast_icon";
    static final String _TEMPERATURE_ICON = "_temperature_icon";
    static final String _WATER_TEMPERATURE_ICON = "_water_temperature_icon";
    static final String _JELLYFISH_ICON = "_jellyfish_icon";
    static final String _HIGHLIGHT_ICON = "_highlight_icon";
    static final String _JELLYFISH_ICON_ENABLED = "_jellyfish_icon_enabled";
    static final String _HIGHLIGHT_ICON_ENABLED = "_highlight_icon_enabled";
    static final String _WATER_QUALITY = "_water_quality";
    static final String _FLAG = "_flag";
    static final String _JELLYFISH = "_jellyfish";
    static final String _FAMILIAR_BEACHES = "_familiar_beaches";
    static final String _ADAPTED_BEACHES = "_adapted_beaches";
    static final String _ENVIRONMENT = "_environment";
    static final String _NATURIST = "_naturist";

    static final String _SYNONYM = "_synonym";
    static final String _LAT = "_lat";
    static final String _LNG = "_lng";
    static final String _COAST_ID = "_coast_id";
    static final String _MUNICIPALITY_ID = "_municipality_id";
    static final String _COAST = "_coast";
    static final String _MUNICIPALITY = "_municipality";
    static final String _SLOPE_OF_WATER_ENTRANCE = "_slope_of_water_entrance";
    static final String _SAND_TYPE = "_sand_type";
    static final String _PETS = "_pets";
    static final String _ACUATIC_ACTIVITIES = "_acuatic_activities";

    /**
     * Filter and sort of the most recent list query, kept as raw SQL fragments; an empty string
     * means no filter or no explicit order. They start empty, so reusing them before any list
     * query covers the whole table.
     */
    private String mLastWhere = "";
    private String mLastOrderBy = "";

    private BeachesUpdateListener mCallback;

    /**
     * Built on the first getInstance call.
     */
    private static Beaches sBeaches;
    private final BeachesJsonParser mJsonParser = new BeachesJsonParser();

    private Beaches() {
        // The column list is one SQL fragment: each entry is a name, a type and a separating
        // comma, and the last entry has no trailing comma. Adding a column means adding both its
        // constant and its definition here.
        createTable(
                _TAG + " TEXT, " +
                        _COAST_ID + " INTEGER, " +
                        _MUNICIPALITY_ID + " INTEGER, " +
                        _LAT + " REAL, " +
                        _LNG + " REAL, " +
                        _COAST + " TEXT, " +
                        _MUNICIPALITY + " TEXT, " +
                        _DESCRIPTION + " TEXT, " +
                        _SYNONYM + " TEXT, " +
                        _FLAG_ICON + " TEXT, " +
                        _WATER_QUALITY_ICON + " TEXT," +
                        _WATER_TEMPERATURE_ICON + " TEXT," +
                        _TEMPERATURE_ICON + " TEXT," +
                        _FORECAST_ICON + " TEXT, " +
                        _JELLYFISH_ICON + " TEXT, " +
                        _JELLYFISH_ICON_ENABLED + " TEXT," +
                        _HIGHLIGHT_ICON + " TEXT," +
                        _HIGHLIGHT_ICON_ENABLED + " TEXT," +
                        _WATER_QUALITY + " TEXT," +
                        _FLAG + " TEXT," +
                        _JELLYFISH + " TEXT, " +
                        _FAMILIAR_BEACHES + " TEXT," +
                        _SLOPE_OF_WATER_ENTRANCE + " TEXT," +
                        _ADAPTED_BEACHES + " TEXT, " +
                        _TYPE + " TEXT," +
                        _SAND_TYPE + " TEXT," +
                        _ENVIRONMENT + " TEXT, " +
                        _NATURIST + " TEXT," +
                        _PETS + " TEXT," +
                        "_jellyfish_order INTEGER ");
    }

    /**
     * Lazily creates the single instance; its constructor is what issues createTable, so the table
     * exists once any caller has an instance.
     */
    public static Beaches getInstance() {
        if (sBeaches == null) {
            sBeaches = new Beaches();
        }
        return sBeaches;
    }

    public void setListener(BeachesUpdateListener listener) {
        mCallback = listener;
    }

    /**
     * Turns a JSON array into table rows. A null or empty array gives an empty list and the parser
     * is not called. The cast means data must be a JSONArray.
     */
    @Override
    protected List<ContentValues> getValues(Object data) {
        List<ContentValues> valuesList = new ArrayList<>();
        JSONArray beaches = (JSONArray) data;
        if (beaches != null && beaches.length() >= 1) {
            int size = beaches.length();
            // The choice is made once for the whole array from element 0, so a mixed array is
            // parsed entirely by one path.
            if(isSimpleList(beaches)){
                mJsonParser.getValuesFromSimpleData(beaches, valuesList, size);
            } else {
                mJsonParser.getValuesFromFullData(beaches, valuesList, size);
            }
        }
        return valuesList;
    }

    /**
     * An array whose first object has no "prediccionactual" object is treated as the simple
     * format; if that object is present, the full-data parser is used instead.
     */
    private boolean isSimpleList(JSONArray beaches){
        JSONObject element = beaches.optJSONObject(0);
        return element.optJSONObject("prediccionactual") == null;
    }

    /**
     * The listener, if any, is told first; the broadcast is sent whether or not a listener is set.
     */
    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onBeachesUpdated(isEmpty());
        }

        App.getContext().sendBroadcast(new Intent(UpdateBeachesIntentFilter.ACTION_UPDATE_BEACHES));
    }

    /**
     * Looks up one beach by its row id with the translated name. If no row matches, it returns a
     * blank Beach with empty strings and zero coordinates instead of null. The cursor is closed on
     * both paths.
     */
    public Beach get(long id) {
        Cursor cursor = queryTranslatedElement(id);

        if (cursor.moveToFirst()) {
            Beach beach = newBeach(cursor);
            cursor.close();
            return beach;
        }

        cursor.close();
        return new Beach();
    }

    /**
     * Lighter mapping used for lists. Unlike newBeach it leaves description empty and
     * temperatureIcon null. "_translation" is the alias the translated queries give to the
     * localised name.
     */
    @NonNull
    Beach newBeachItem(Cursor cursor) {
        Beach beach = new Beach();

        beach.id = getLong(cursor, "_id");
        beach.name = getString(cursor, "_translation");
        beach.coastId = getLong(cursor, _COAST_ID);
        beach.coast = getString(cursor, _COAST);
        beach.lat = getDouble(cursor, _LAT);
        beach.lng = getDouble(cursor, _LNG);
        beach.municipality = getString(cursor, _MUNICIPALITY);
        beach.flagIcon = getString(cursor, _FLAG_ICON);
        beach.waterQualityIcon = getString(cursor, _WATER_QUALITY_ICON);
        beach.waterTemperatureIcon = getString(cursor, _WATER_TEMPERATURE_ICON);
        beach.forecastIcon = getString(cursor, _FORECAST_ICON);
        beach.jellyFishIcon = getString(cursor, _JELLYFISH_ICON);
        beach.jellyFishIconEnabled = isIconEnabled(cursor,_JELLYFISH_ICON_ENABLED);
        beach.highlightIcon = getString(cursor,_HIGHLIGHT_ICON);
        beach.highlightIconEnabled = isIconEnabled(cursor,_HIGHLIGHT_ICON_ENABLED);

        return beach;
    }

    /**
     * Only the text "true", in any letter case, counts as enabled; null or any other text gives
     * false.
     */
    private boolean isIconEnabled(Cursor cursor, String key){
        String statusEnabled = getString(cursor,key);
        return statusEnabled != null && statusEnabled.equalsIgnoreCase("true");
    }

    /**
     * Full mapping used for the detail lookup in get; it adds description and temperatureIcon to
     * the list fields.
     */
    @NonNull
    Beach newBeach(Cursor cursor) {
        Beach beach = new Beach();
        beach.id = getLong(cursor, "_id");
        beach.name = getString(cursor, "_translation");
        beach.coastId = getLong(cursor, _COAST_ID);
        beach.lat = getDouble(cursor, _LAT);
        beach.lng = getDouble(cursor, _LNG);
        beach.coast = getString(cursor, _COAST);
        beach.municipality = getString(cursor, _MUNICIPALITY);
        beach.description = getString(cursor, _DESCRIPTION);
        beach.flagIcon = getString(cursor, _FLAG_ICON);
        beach.waterQualityIcon = getString(cursor, _WATER_QUALITY_ICON);
        beach.waterTemperatureIcon = getString(cursor, _WATER_TEMPERATURE_ICON);
        beach.temperatureIcon = getString(cursor, _TEMPERATURE_ICON);
        beach.forecastIcon = getString(cursor, _FORECAST_ICON);
        beach.jellyFishIcon = getString(cursor, _JELLYFISH_ICON);
        beach.jellyFishIconEnabled = isIconEnabled(cursor,_JELLYFISH_ICON_ENABLED);
        beach.highlightIcon = getString(cursor,_HIGHLIGHT_ICON);
        beach.highlightIconEnabled = isIconEnabled(cursor,_HIGHLIGHT_ICON_ENABLED);
        return beach;
    }

    /**
     * Sorts by localised name; the latitude variant below sorts north to south, and the order
     * variant sorts by the _order column ascending.
     */
    public List<Beach> getMunicipalityBeachesByName(long municipalityId) {
        return queryMunicipalityBeaches(municipalityId, localized("_translation"));
    }

    public List<Beach> getMunicipalityBeachesByLatitude(long municipalityId) {
        return queryMunicipalityBeaches(municipalityId, _LAT + " DESC");
    }

    public List<Beach> getMunicipalityBeachesByOrder(long municipalityId) {
        return queryMunicipalityBeaches(municipalityId, _ORDER + " ASC");
    }

    /**
     * With a null location, distanceOrder falls back to sorting by _id.
     */
    public List<Beach> getMunicipalityBeachesByNearest(long municipalityId, Location location) {
        return queryMunicipalityBeaches(municipalityId, distanceOrder(location));
    }

    /**
     * The municipality id is concatenated into the WHERE text. That text is stored so later reuse
     * of the last query returns the same municipality.
     */
    @NonNull
    private List<Beach> queryMunicipalityBeaches(long municipalityId, String order) {
        mLastWhere = _MUNICIPALITY_ID + " = " + municipalityId;
        mLastOrderBy = order;
        Cursor cursor = queryAllTranslatedWhere(mLastWhere, order);
        return populateList(cursor);
    }

    /**
     * Walks the cursor from before the first row with moveToNext and closes it afterwards, so
     * callers must not use the cursor once this returns.
     */
    @NonNull
    private List<Beach> populateList(Cursor cursor) {
        List<Beach> beaches = new ArrayList<>();

        while (cursor.moveToNext()) {
            beaches.add(newBeachItem(cursor));
        }
        cursor.close();
        return beaches;
    }

    public List<Beach> getAllByLatitude() {
        return queryForAll(_LAT + " DESC");
    }

    public List<Beach> getAllByOrder() {
        return queryForAll(_ORDER + " ASC");
    }

    /**
     * Clears the filter so later reuse of the last query covers all beaches; the sort is still
     * recorded.
     */
    @NonNull
    private List<Beach> queryForAll(String order) {
        mLastWhere = "";
        mLastOrderBy = order;
        return populateList(queryAllTranslatedWhere("", order));
    }

    public List<Beach> getAllByName() {
        return queryForAll(localized("_translation"));
    }

    /**
     * Clears the remembered filter but leaves mLastOrderBy unchanged. Every beach is wrapped in a
     * BeachClusterItem that uses the given getter for its icon.
     */
    public List<ClusterItem> getAllClusterBeaches(IconGetter getter) {
        mLastWhere = "";
        Cursor cursor = queryAllTranslated();
        List<ClusterItem> beaches = new ArrayList<>();

        for (Beach beach : populateList(cursor)) {
            beaches.add(new BeachClusterItem(beach,getter));
        }

        return beaches;
    }

    /**
     * Reuses the filter of the last list query but always sorts by name, so the clustered set
     * matches the most recent list.
     */
    public List<ClusterItem> getClusterBeaches(IconGetter getter) {
        Cursor cursor = queryAllTranslatedWhere(mLastWhere, localized("_translation"));
        List<ClusterItem> beaches = new ArrayList<>();

        for (Beach beach : populateList(cursor)) {
            beaches.add(new BeachClusterItem(beach,getter));
        }

        return beaches;
    }

    public List<Beach> getWithIdsByLat(String ids) {
        return queryWithIds(ids, _LAT + " DESC ");
    }

    public List<Beach> getWithIdsByOrder(String ids) {
        return queryWithIds(ids, _ORDER + " ASC ");
    }

    public List<Beach> getWithIdsByName(String ids) {
        return queryWithIds(ids, localized("_translation"));
    }

    public List<Beach> getWithIdsByNearest(String ids, Location location) {
        return queryWithIds(ids, distanceOrder(location));
    }

    /**
     * Same as getAllByName and the others but sorted by planar distance from location, and it
     * clears the filter like them.
     */
    public List<Beach> getAllByDistance(Location location) {
        return queryForAll(distanceOrder(location));
    }

    /**
     * ids must already be a parenthesised list such as "(3,7)", the form search delivers. _id is
     * qualified with the table name so it names this table's column.
     */
    @NonNull
    private List<Beach> queryWithIds(String ids, String order) {
        mLastWhere = getTableName() + "._id IN " + ids;
        mLastOrderBy = order;
        Cursor cursor = queryAllTranslatedWhere(mLastWhere, order);
        return populateList(cursor);
    }

    /**
     * Repeats the last recorded filter and sort; before any list query both are empty, so all rows
     * are returned.
     */
    public List<Beach> getLastQueriedBeaches() {
        Cursor cursor = queryAllTranslatedWhere(mLastWhere, mLastOrderBy);
        return populateList(cursor);
    }

    /**
     * A limit of 0 means no LIMIT clause, so every beach that passes the last filter comes back,
     * nearest first.
     */
    public List<Beach> getByDistance(Location location) {
        Cursor cursor = queryByDistance(location, 0);
        return populateList(cursor);
    }

    /**
     * Uses the remembered filter with LIMIT 1. If nothing matches, the given location itself is
     * returned as the fallback.
     */
    public LatLng getNearestBeachLocation(Location location) {
        Cursor cursor = queryByDistance(location, 1);

        if (cursor.moveToFirst()) {
            LatLng nearest = new LatLng(getDouble(cursor, _LAT), getDouble(cursor, _LNG));
            cursor.close();
            return nearest;
        }

        cursor.close();
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Builds the translated query by hand so a distance ORDER BY and an optional LIMIT can be
     * added. The CASE picks the translation in the preferred language when it is not null, and
     * otherwise falls back to the beach tag. "WHERE " is prepended only when a filter exists. For
     * example, limit 1 adds " LIMIT 1" and limit 0 adds nothing.
     */
    private Cursor queryByDistance(Location location, int limit) {
        String where = mLastWhere;
        if (!where.isEmpty()) {
            where = "WHERE " + where;
        }
        String stringLimit = (limit > 0) ? (" LIMIT " + limit) : "";
        String sql = "SELECT " + getTableName() + ".*, CASE WHEN " + translationsTable() + "." + prefLang() + " NOT NULL THEN " + translationsTable() + "." + prefLang() + " ELSE " + getTableName() + "." + _TAG + " END AS _translation"
                + " FROM " + getTableName()
                + " LEFT JOIN translations ON ( "
                + translationsTable() + "." + _TAG + " = " + getTableName() + "." + _TAG + " ) " + where + " ORDER BY "
                + distanceOrder(location) + stringLimit;
        return executeRawQuery(sql);
    }

    /**
     * With a null location it sorts by _id. Otherwise it sorts by squared planar distance, with no
     * square root, since only the order matters. For the point (41.0, 2.0) and a beach at (41.1,
     * 2.2), the score is 0.01 + 0.04·k, where k is the squared cosine factor.
     */
    private String distanceOrder(Location location) {
        String orderBy = "_id";
        if (location != null) {
            // The squared cosine is computed once in Java and embedded as a number literal, so
            // SQLite only does arithmetic. It shrinks longitude differences the way a degree of
            // longitude narrows with latitude; at latitude 60 the factor is 0.25.
            orderBy = "((" + location.getLatitude() + " - " + _LAT + ")*(" + location.getLatitude() + " - " + _LAT + ")) + " +
                    "((" + location.getLongitude() + " - " + _LNG + ")*(" + location.getLongitude() + " - " + _LNG + ") * " + Math.cos(Math.toRadians(location.getLatitude())) * Math.cos(Math.toRadians(location.getLatitude())) + ")";
        }

        return orderBy;
    }

    /**
     * where is a raw SQL condition inserted verbatim. An empty condition and a query with no
     * matches both end in onResposeError. Otherwise the distinct ids are joined with commas and
     * passed on in parenthesised form.
     */
    public void search(String where, ResponseListener.Search listener) {
        Log.d("Search", where);
        if (where.isEmpty()) {
            listener.onResposeError();
        } else {
            Cursor cursor = executeRawQuery("SELECT DISTINCT _id FROM " + getTableName() + " WHERE " + where);
            StringBuilder stringBuilder = new StringBuilder();
            while (cursor.moveToNext()) {
                stringBuilder.append(getString(cursor, "_id"));
                stringBuilder.append(",");
            }
            cursor.close();
            if (stringBuilder.length() > 0) {
                listener.onSearchReceived(cleanSearchResult(stringBuilder));
            } else {
                listener.onResposeError();
            }
        }
    }

    /**
     * Drops the trailing comma and wraps the rest in parentheses, for example "3,7," becomes
     * "(3,7)". The builder only reaches here after at least one id and comma were appended, so the
     * comma check always finds one.
     */
    private String cleanSearchResult(StringBuilder stringBuilder) {
        String result = stringBuilder.toString();
        if (result.contains(",")) {
            result = result.substring(0, result.length() - 1);
        }
        result = "(" + result + ")";

        return result;
    }

    /**
     * Supplies the marker icon text for each beach wrapped in a BeachClusterItem.
     */
    public interface IconGetter {
        String getIcon(Beach beach);
    }

    /**
     * Inner, non-static class, so instances are tied to the Beaches object. The icon fields
     * without an initializer stay null unless a mapper sets them, and the two booleans default to
     * false.
     */
    public class Beach extends DataObject {
        public String name = "";
        public long coastId = 0;
        public double lat = 0;
        public double lng = 0;
        public String coast = "";
        public String municipality = "";
        public String description = "";
        public String flagIcon = "";
        public String waterQualityIcon = "";
        public String waterTemperatureIcon;
        public String temperatureIcon;
        public String forecastIcon;
        public String jellyFishIcon;
        public boolean jellyFishIconEnabled;
        public String highlightIcon;
        public boolean highlightIconEnabled;

    }
}
