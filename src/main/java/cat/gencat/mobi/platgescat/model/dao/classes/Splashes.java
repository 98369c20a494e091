/*
 * Stores scheduled splash images and returns the ones active now, sorted by _ORDER. getValues maps
 * each server JSON object to a row, turning "inicio" and "fin" into dates through DateUtil.parse
 * and "diassemana" into week-day digits. getAll reads through getScheduledData, which keeps rows
 * whose week-day string holds today's Calendar.DAY_OF_WEEK and whose date span holds the current
 * time. A single instance, built on the first getInstance call, creates the table and forwards
 * changes to the last listener set.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;

import cat.gencat.mobi.platgescat.base.util.DateUtil;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splashes extends ScheduledDao {

    public interface SplashUpdateListener {
        void onSplashUpdated();
    }

    public class Splash extends DataObject {
        public String image = "";
        public long delay;
        public boolean isIntrusive = true;
        public int order;
    }

    private static Splashes sSplashes;
    private SplashUpdateListener mCallback;

    static final String _IMAGE = "_image";
    static final String _DELAY = "_delay";
    static final String _ORDER = "_order";
    static final String _INTRUSIVE = "_intrusive";

    public static Splashes getInstance() {
        if (sSplashes == null) {
            sSplashes = new Splashes();
        }
        return sSplashes;
    }

    private Splashes() {
        createTable(
                "_image TEXT, " +
                "_start_date INTEGER, " +
                "_end_date INTEGER, " +
                "_week_days TEXT, " +
                "_delay INTEGER, " +
                "_intrusive TEXT, " +
                "_order INTEGER ");
    }

    public void setListener(SplashUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onSplashUpdated();
        }
    }

    @Override
    protected List<ContentValues> getValues(Object values) {
        List<ContentValues> list = new ArrayList<>();
        // The argument must be a JSONArray; anything else fails this cast with a
        // ClassCastException.
        JSONArray array = (JSONArray) values;
        int length = array.length();

        for (int i = 0; i< length ; i++){
            ContentValues rowValues = new ContentValues();
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the row list can be shorter than
            // the array.
            if (object != null) {
                rowValues.put("_id", object.optLong("id"));
                rowValues.put(_IMAGE, object.optString("imagen"));
                rowValues.put(_START_DATE, DateUtil.parse(object.optString("inicio")));
                rowValues.put(_END_DATE, DateUtil.parse(object.optString("fin")));
                rowValues.put(_WEEK_DAYS, getWeekDaysFrom(object));
                // Multiplied by 1000, so a "duracion" of 5 is stored as 5000. A missing value
                // gives 0.
                rowValues.put(_DELAY, object.optInt("duracion") * 1000);
                rowValues.put(_INTRUSIVE, object.optString("esintrusivo"));
                rowValues.put(_ORDER, object.optString("orden"));
                list.add(rowValues);
            }
        }
        return list;
    }

    public List<Splash> getAll() {
        // No language condition is added here, so every splash active now is returned.
        Cursor dbCursor = getScheduledData(_ORDER);
        List<Splash> splashes = new ArrayList<>();
        while(dbCursor.moveToNext()) {
            splashes.add(newSplash(dbCursor));
        }
        dbCursor.close();
        return splashes;
    }

    private Splash newSplash(Cursor dbCursor) {
        Splash splash = new Splash();
        splash.image = getString(dbCursor, _IMAGE);
        splash.delay = getLong(dbCursor, _DELAY);
        // Intrusive only when the stored text equals "true" ignoring case; any other text gives
        // false.
        splash.isIntrusive = getString(dbCursor, _INTRUSIVE).equalsIgnoreCase("true");
        splash.order = getInt(dbCursor, _ORDER);
        return splash;
    }

} // end class
