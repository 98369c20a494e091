/*
 * Keeps the current air and water temperature readings per beach in a local table. getValues turns
 * one JSON object into a single row, formatting both temperatures and joining the date and hour
 * fields with a space. Before it returns, it deletes the rows already stored for that beach, so
 * the new row replaces them. Readers map rows to BeachPrediction and replace missing temperatures
 * with a localised no-information text. notifyChanges reports only whether the table is empty, to
 * the one registered listener.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.DateUtil;
import cat.gencat.mobi.platgescat.beaches.detail.DataFormater;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class BeachesActualPrediction extends DaoClass {
    public interface BeachesPredictionsUpdateListener {
        void onBeachesPredictions(boolean isEmpty);
    }

    static final String _BEACH_ID = "_beach_id";
    static final String _TEMPERATURE = "_temperature";
    static final String _TEMPERATURE_ICON = "_temperature_icon";
    static final String _WATER_TEMPERATURE = "_water_temperature";
    static final String _WATER_TEMPERATURE_ICON = "_water_temperature_icon";
    static final String _DATE = "_date";

    /**
     * Single listener slot; setListener replaces any earlier one.
     */
    private BeachesPredictionsUpdateListener mCallback;
    private static BeachesActualPrediction sBeachesActualPrediction;

    private BeachesActualPrediction() {
        createTable(_BEACH_ID + " INTEGER, " +
                _TEMPERATURE + " TEXT, " +
                _TEMPERATURE_ICON + " TEXT, " +
                _WATER_TEMPERATURE + " TEXT, " +
                _WATER_TEMPERATURE_ICON + " TEXT, " +
                _DATE + " TEXT ");
    }

    /**
     * Lazily created single instance whose constructor creates the table.
     */
    public static BeachesActualPrediction getInstance() {
        if (sBeachesActualPrediction == null) {
            sBeachesActualPrediction = new BeachesActualPrediction();
        }
        return sBeachesActualPrediction;
    }

    public void setListener(BeachesPredictionsUpdateListener listener) {
        mCallback = listener;
    }

    /**
     * Accepts one JSONObject, not an array, and yields at most one row; null yields an empty list
     * and deletes nothing. The delete of older rows for the same beach runs here, during
     * conversion, before the caller stores the new row. A missing "playa" field makes optLong
     * return 0, so the rows with beach id 0 are the ones deleted.
     */
    @Override
    protected List<ContentValues> getValues(Object data) {
        List<ContentValues> beaches = new ArrayList<>();

        if (data == null) {
            return beaches;
        }

        ContentValues values = new ContentValues();
        JSONObject beach = (JSONObject) data;

        values.put("_id", beach.optLong("id"));
        values.put(_BEACH_ID, beach.optLong("playa"));
        values.put(_TEMPERATURE,DataFormater.formatTemperature(beach.optString("temperatura")));
        values.put(_TEMPERATURE_ICON, beach.optString("icono_temperatura"));
        values.put(_WATER_TEMPERATURE, DataFormater.formatTemperature(beach.optString("temperaturaagua")));
        values.put(_WATER_TEMPERATURE_ICON, beach.optString("icono_temperaturaagua"));
        values.put(_DATE, beach.optString("fecha") + " " + beach.optString("hora"));

        beaches.add(values);

        if(beaches.size()>0) {
            String where = _BEACH_ID + " = " + beaches.get(0).get(_BEACH_ID);
            deleteAllWhere(where);
        }
        return beaches;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onBeachesPredictions(isEmpty());
        }
    }

    /**
     * Returns the first row stored for the beach, or a default BeachPrediction showing "0 ºC" when
     * there is none; the cursor is closed on both paths.
     */
    public BeachPrediction get(long beachId) {
        String query = _BEACH_ID + " = " + beachId;
        Cursor cursor = queryElementWhere(query);

        if (cursor.moveToFirst()) {
            BeachPrediction beachPrediction = newBeachPrediction(cursor);
            cursor.close();
            return beachPrediction;
        }

        cursor.close();
        return new BeachPrediction();
    }

    /**
     * The two temperatures are checked differently. Air temperature counts as missing if its text
     * contains "null" anywhere. Water temperature counts as missing only when it is exactly a
     * space followed by the degree unit, ignoring case. Either match is replaced by the
     * no_info_quality string.
     */
    @NonNull
    BeachPrediction newBeachPrediction(Cursor cursor) {
        BeachPrediction prediction = new BeachPrediction();
        String temperature = getString(cursor, _TEMPERATURE);
        if (temperature.contains("null")) {
            temperature = App.getContext().getString(R.string.no_info_quality);
        }

        String waterTemperature = getString(cursor, _WATER_TEMPERATURE);
        if (waterTemperature.equalsIgnoreCase(" \u00b0C")) {
            waterTemperature = App.getContext().getString(R.string.no_info_quality);
        }

        prediction.temperature = temperature;
        prediction.temperatureIcon = getString(cursor, _TEMPERATURE_ICON);
        prediction.waterTemperature = waterTemperature;
        prediction.waterTemperatureIcon = getString(cursor, _WATER_TEMPERATURE_ICON);
        prediction.date = getString(cursor, _DATE);

        return prediction;
    }

    /**
     * All rows for one beach, ordered by _id.
     */
    public List<BeachPrediction> getBeachPredictions(long beachId) {
        Cursor cursor = queryAllWhere(_BEACH_ID + " = " + beachId, "_id");
        return populateList(cursor);
    }

    /**
     * Zeroing the minutes truncates to the hour; seconds are not in the pattern, so they never
     * show. A time of 14:37 formats with "14:00".
     */
    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);

        return DateUtil.format(calendar.getTime(), "dd/MM/yyyy HH:mm");
    }

    /**
     * Closes the cursor after the last row; callers get a fresh list every time.
     */
    @NonNull
    private List<BeachPrediction> populateList(Cursor cursor) {
        List<BeachPrediction> beaches = new ArrayList<>();

        while (cursor.moveToNext()) {
            beaches.add(newBeachPrediction(cursor));

        }
        cursor.close();
        return beaches;
    }

    public List<BeachPrediction> getAll() {
        Cursor cursor = queryAll();
        return populateList(cursor);
    }

    /**
     * The defaults are what get returns for a beach with no stored row.
     */
    public class BeachPrediction extends DataObject {
        public String temperature = "0 \u00baC";
        public String temperatureIcon = "";
        public String waterTemperature  = "0 \u00baC";
        public String waterTemperatureIcon  = "";
        public String date = "";
    }
}
