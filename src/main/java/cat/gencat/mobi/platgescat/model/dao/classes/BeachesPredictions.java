/*
 * Keeps per-beach hourly weather predictions in a local table: air and water temperatures, their
 * icons, and a date-time text. The single shared instance creates the table. getValues maps a JSON
 * array to rows and first clears the beach's older predictions. Reads filter on both the beach id
 * and a date-time string for the current hour, so they only find rows stored for that exact hour.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cat.gencat.mobi.platgescat.base.util.DateUtil;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeachesPredictions extends DaoClass {

    private BeachesPredictionsUpdateListener mCallback;

    /**
     * _DATE holds "fecha" and "hora" joined by one space, and the queries compare it as plain
     * text.
     */
    static final String _BEACH_ID = "_beach_id";
    static final String _TEMPERATURE = "_temperature";
    static final String _TEMPERATURE_ICON = "_temperature_icon";
    static final String _WATER_TEMPERATURE = "_water_temperature";
    static final String _WATER_TEMPERATURE_ICON = "_water_temperature_icon";
    static final String _DATE = "_date";

    private static BeachesPredictions sBeachesPredictions;

    /**
     * Temperatures are declared as TEXT, although getValues puts ints and the readers use getInt.
     */
    private BeachesPredictions() {
        createTable(_BEACH_ID + " INTEGER, "
                + _TEMPERATURE + " TEXT, "
                + _TEMPERATURE_ICON + " TEXT, "
                + _WATER_TEMPERATURE + " TEXT, "
                + _WATER_TEMPERATURE_ICON + " TEXT, "
                + _DATE + " TEXT ");
    }

    public static BeachesPredictions getInstance() {
        if (sBeachesPredictions == null) {
            sBeachesPredictions = new BeachesPredictions();
        }
        return sBeachesPredictions;
    }

    public void setListener(BeachesPredictionsUpdateListener callback) {
        mCallback = callback;
    }

    /**
     * Same flow as the other per-beach tables: a JSONArray argument is required, elements that are
     * not objects are skipped, and rows of the first row's beach are deleted.
     */
    @Override
    protected List<ContentValues> getValues(@Nullable Object values) {

        List<ContentValues> list = new ArrayList<>();

        if (values == null) {
            return list;
        }

        JSONArray jsonArray = (JSONArray) values;

        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            ContentValues contentValues = new ContentValues();
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                contentValues.put(BaseColumns._ID, json.optLong("id"));
                contentValues.put(_BEACH_ID, json.optLong("playa"));
                contentValues.put(_TEMPERATURE, json.optInt("temperatura"));
                contentValues.put(_TEMPERATURE_ICON, json.optString("icono_temperatura"));
                contentValues.put(_WATER_TEMPERATURE, json.optInt("temperaturaagua"));
                contentValues.put(_WATER_TEMPERATURE_ICON, json.optString("icono_temperaturaagua"));
                // For the hour lookup to match, this text must end up exactly in the "dd/MM/yyyy
                // HH:mm" form used by getCurrentDate.
                String date = json.optString("fecha") + " " + json.optString("hora");
                contentValues.put(_DATE, date);

                list.add(contentValues);
            }
        }

        // Previously stored predictions of the same beach are replaced by the new ones
        if (list.size() > 0) {
            deleteAllWhere(_BEACH_ID + " = " + list.get(0).get(_BEACH_ID));
        }

        return list;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onBeachesPredictions(isEmpty());
        }
    }

    /**
     * Returns the first row for the beach at the current hour. Without one, it returns a
     * BeachPrediction with zero temperatures and empty icons.
     */
    public BeachPrediction get(long beachId) {

        Cursor cursor = queryElementWhere(buildWhere(beachId));

        if (cursor.moveToFirst()) {
            BeachPrediction beachPrediction = newBeachPrediction(cursor);
            cursor.close();
            return beachPrediction;
        } else {
            cursor.close();
            return new BeachPrediction();
        }
    }

    /**
     * The beach id and date are not copied into the object.
     */
    @NonNull
    BeachPrediction newBeachPrediction(Cursor cursor) {
        BeachPrediction beachPrediction = new BeachPrediction();
        beachPrediction.temperature = getInt(cursor, _TEMPERATURE);
        beachPrediction.temperatureIcon = getString(cursor, _TEMPERATURE_ICON);
        beachPrediction.waterTemperature = getInt(cursor, _WATER_TEMPERATURE);
        beachPrediction.waterTemperatureIcon = getString(cursor, _WATER_TEMPERATURE_ICON);
        return beachPrediction;
    }

    /**
     * Uses the same hour filter as get, so it holds only current-hour rows, ordered by _ID.
     */
    public List<BeachPrediction> getBeachPredictions(long beachId) {

        Cursor cursor = queryAllWhere(buildWhere(beachId), BaseColumns._ID);

        return populateList(cursor);
    }

    /**
     * Builds SQL text by concatenation; the date is quoted because it is compared as a string.
     */
    private String buildWhere(long beachId) {
        return _BEACH_ID + " = " + beachId + " AND " + _DATE + " = '" + getCurrentDate() + "'";
    }

    // Current hour, with the minutes set to zero
    private String getCurrentDate() {
        // Seconds stay unchanged but do not appear in the format. At 14:37 the string ends in
        // "14:00", so the match is against the prediction for the start of the hour.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        return DateUtil.format(calendar.getTime(), "dd/MM/yyyy HH:mm");
    }

    @NonNull
    private List<BeachPrediction> populateList(Cursor cursor) {
        List<BeachPrediction> beachesList = new ArrayList<>();

        while (cursor.moveToNext()) {
            beachesList.add(newBeachPrediction(cursor));
        }
        cursor.close();
        return beachesList;
    }

    public List<BeachPrediction> getAll() {
        return populateList(queryAll());
    }

    public interface BeachesPredictionsUpdateListener {
        void onBeachesPredictions(boolean empty);
    }

    /**
     * The defaults double as the "no prediction" result.
     */
    public class BeachPrediction extends DataObject {
        public int temperature = 0;
        public String temperatureIcon = "";
        public int waterTemperature = 0;
        public String waterTemperatureIcon = "";
    }
}
