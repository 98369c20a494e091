/*
 * Keeps one row per beach, whose columns grow with the keys received, and reads single columns
 * back by name. updateAll and saveJellyfishFields each delete the beach's row before inserting a
 * new one, and both add any missing TEXT column first. get picks the column named after the
 * preferred language, while getJellyfishField reads any named field.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JellyfishesSheets extends DaoClass {
    private static JellyfishesSheets sJellyfishesSheets;
    /**
     * Column holding the beach id; it is the only fixed column declared when the table is created.
     */
    public static final String _BEACH_ID = "_beach_id";

    public static JellyfishesSheets getInstance() {
        if (sJellyfishesSheets == null) {
            sJellyfishesSheets = new JellyfishesSheets();
        }
        return sJellyfishesSheets;
    }

    private JellyfishesSheetsUpdateListener mCallback;

    private JellyfishesSheets() {
        createTable(_BEACH_ID + " INTEGER ");
    }

    public interface JellyfishesSheetsUpdateListener {
        void onJellyfishesSheetsUpdated();
    }

    public void setListener(JellyfishesSheetsUpdateListener callback) {
        mCallback = callback;
    }

    public void notifyChanges() {
        if (mCallback != null)
            mCallback.onJellyfishesSheetsUpdated();
    }

    /**
     * Example: {"playa": 12, "CA": "text"} deletes rows with _beach_id = 12, ensures a column "ca"
     * and inserts one row with _beach_id 12 and ca "text". Keys are lowercased, so the language
     * later read by get must match that form. If "playa" is absent, the delete uses id 0 and no
     * _beach_id is stored.
     */
    public void updateAll(JSONObject jellyfishes) {
        long beachId = jellyfishes.optLong("playa");
        deleteAllWhere(_BEACH_ID + " = " + beachId);

        ContentValues values;
        Iterator<String> iterator = jellyfishes.keys();
        String key;

        // One ContentValues object covers the whole JSON object, so each call inserts exactly one
        // row.
        values = new ContentValues();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key.equals("playa")) {
                values.put(_BEACH_ID, beachId);
                continue;
            }
            // The column must exist before the put, since SQLite rejects an insert that names a
            // column the table lacks.
            String column = key.toLowerCase();

            createColumnIfNotExists(column, "TEXT");

            values.put(column, jellyfishes.optString(key));
        }
        insert(values);
        notifyView();

    }

    public String get(long beachId) {
        String prefLang = AppPreferences.getInstance().getPrefLang();
        return getSheet(prefLang, beachId);
    }


    /**
     * lang is used as a column name. Returns "" when the beach has no row or no such column.
     */
    public String getSheet(String lang, long beachId) {
        String output = "";
        try {
            Cursor c = executeRawQuery(
                    "SELECT * FROM jellyfishessheets WHERE " + _BEACH_ID + " = " + beachId);

            // getColumnIndex gives -1 for a column the table lacks, as when no sheet in that
            // language was ever stored; the method then returns "". Only the first matching row is
            // read.
            if (c.moveToFirst() && c.getColumnIndex(lang) != -1) {
                output = c.getString(c.getColumnIndex(lang));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Replaces the beach's row, as updateAll does, so the getters read the saved values. Each
     * field name becomes a column.
     */
    public void saveJellyfishFields(long beachId, Map<String, String> fields) {
        deleteAllWhere(_BEACH_ID + " = " + beachId);
        ContentValues values = new ContentValues();
        values.put(_BEACH_ID, beachId);
        // Field names are used as given, unlike updateAll, which lowercases its keys.
        for (String field : fields.keySet()) {
            createColumnIfNotExists(field, "TEXT");
            values.put(field, fields.get(field));
        }
        insert(values);
    }

    public String getJellyfishField(long beachId, String field) {
        String output = "";

        try {
            Cursor c = executeRawQuery(
                    "SELECT * FROM jellyfishessheets WHERE " + _BEACH_ID + " = " + beachId);

            // Same check as getSheet. A stored SQL NULL may come back as null from getString, so
            // callers test for null as well as "".
            if (c.moveToFirst() && c.getColumnIndex(field) != -1) {
                output = c.getString(c.getColumnIndex(field));
            }
            c.close();
        } catch (Exception e) {
            // A failed read yields an empty value
        }

        return output;
    }
}
