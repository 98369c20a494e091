/*
 * Stores scheduled notification messages in a local table and reads back the ones active now.
 * getValues turns a server JSONArray into rows. It converts "inicio" and "fin" with DateUtil.parse
 * and turns the "diassemana" list into a string of week-day digits through getWeekDaysFrom. getAll
 * and get read through getScheduledData. That method keeps only rows whose week-day string holds
 * today's Calendar.DAY_OF_WEEK and whose start-to-end span holds the current time. One instance,
 * built on the first getInstance call, creates the table and forwards changes to the last listener
 * set.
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

public class Notifications extends ScheduledDao {

    public interface NotificationsUpdateListener {
        void onNotificationsUpdated();
    }

    public class Notification extends DataObject {
        public String title = "";
        public String text = "";
        public boolean isIntrusive = true;
        public int order;
    }

    private static Notifications sNotifications;
    private NotificationsUpdateListener mCallback;

    static final String _TITLE = "_title";
    static final String _TEXT  = "_texto";
    static final String _LANG  = "_lang";
    static final String _INTRUSIVE  = "_intrusive";
    static final String _ORDER = "_order";

    public static Notifications getInstance() {
        if (sNotifications == null) {
            sNotifications = new Notifications();
        }
        return sNotifications;
    }

    private Notifications() {
        createTable(
                "_title TEXT, " +
                        "_texto TEXT, " +
                        "_lang TEXT, " +
                        "_start_date INTEGER, " +
                        "_end_date INTEGER, " +
                        "_week_days TEXT, " +
                        "_intrusive TEXT, " +
                        "_order INTEGER ");
    }

    /**
     * Only one listener is held, so each call replaces the previous one. Passing null silences
     * updates, because notifyChanges skips a null callback.
     */
    public void setListener(NotificationsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onNotificationsUpdated();
        }
    }

    @Override
    protected List<ContentValues> getValues(Object values) {
        List<ContentValues> list = new ArrayList<>();
        // Callers must pass a JSONArray; any other type fails this cast with a ClassCastException.
        JSONArray array = (JSONArray) values;
        int length = array.length();

        for (int i = 0; i< length ; i++){
            ContentValues rowValues = new ContentValues();
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (object != null) {
                // optLong gives 0 when "id" is absent.
                rowValues.put("_id", object.optLong("id"));
                rowValues.put(_TITLE, object.optString("titulo"));
                rowValues.put(_TEXT, object.optString("texto"));
                // Stored in lower case. getAll compares it with prefLang() by plain SQL equality,
                // so both sides must agree in case.
                rowValues.put(_LANG, object.optString("idioma").toLowerCase());
                rowValues.put(_START_DATE, DateUtil.parse(object.optString("inicio")));
                rowValues.put(_END_DATE, DateUtil.parse(object.optString("fin")));
                // Week ids are shifted by one into Calendar.DAY_OF_WEEK values, with 7 wrapping to
                // 1. Ids 1, 3 and 5 give "246", which getScheduledData later matches with LIKE
                // against today's digit.
                rowValues.put(_WEEK_DAYS, getWeekDaysFrom(object));
                rowValues.put(_INTRUSIVE, object.optString("esintrusivo"));
                rowValues.put(_ORDER, object.optString("orden"));
                list.add(rowValues);
            }
        }
        return list;
    }

    public List<Notification> getAll() {
        List<Notification> list = new ArrayList<>();
        // The extra condition starts with AND because getScheduledData appends it straight after
        // its date-range clause. Rows come back sorted by _ORDER.
        Cursor dbCursor = getScheduledData(_ORDER, "AND "+_LANG+" = '"+prefLang() + "' ");
        while(dbCursor.moveToNext()) {
            list.add(newNotification(dbCursor));
        }
        dbCursor.close();
        return list;
    }

    /**
     * Returns the first row active now, in any language and with no ordering, or null when no row
     * is active.
     */
    public Notification get() {
        Notification notification = null;
        Cursor dbCursor = getScheduledData(null);
        if (dbCursor.moveToFirst()) {
            notification = newNotification(dbCursor);
        }
        dbCursor.close();
        return notification;
    }

    private Notification newNotification(Cursor dbCursor) {
        Notification notification = new Notification();
        notification.title = getString(dbCursor, _TITLE);
        notification.text = getString(dbCursor, _TEXT);
        // Only the stored text "true", in any case, makes a notification intrusive; anything else,
        // including an empty value, gives false.
        notification.isIntrusive = getString(dbCursor, _INTRUSIVE).equalsIgnoreCase("true");
        notification.order = getInt(dbCursor, _ORDER);
        return notification;
    }


} // end class
