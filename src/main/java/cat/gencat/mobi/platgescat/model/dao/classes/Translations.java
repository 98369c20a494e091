/*
 * Keeps UI translations in one table keyed by tag, with one TEXT column per language added when
 * first needed. updateAll creates each language column before writing its rows and notifies the
 * view once at the end. get resolves a tag in the preferred language. getTranslation falls back to
 * "ca" when that language has no text, and get falls back further to the tag's inner characters.
 * One instance, created on the first getInstance call, is shared.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.annotation.NonNull;
import android.util.Log;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.Tag;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Translations extends DaoClass {

    public interface TranslationsUpdateListener {
        void onTranslationsUpdated();
    }

    public static final String _TAG  = "_tag";
    private static Translations sTranslations;
    private TranslationsUpdateListener mCallback;

    public static Translations getInstance() {
        if (sTranslations == null) {
            sTranslations = new Translations();
        }
        return sTranslations;
    }

    private Translations() {
        createTable("_tag TEXT ");
    }

    public void setListener(TranslationsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onTranslationsUpdated();
        }
    }

    /**
     * Each map key names a column to create. updateValues writes each row into the column named by
     * its own lowercased "idioma", so that name must be among the columns created here or earlier.
     */
    public void updateAll(Map<String, JSONArray> data) {
        for (String column : data.keySet()) {
            createColumnIfNotExists(column, "TEXT");
            updateValues(data.get(column));
        }
        // Runs once after every language has been written, not once per language.
        notifyView();
    }

    protected void updateValues(JSONArray values) {
        int length = values.length();
        List<ContentValues> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            ContentValues rowValues = new ContentValues();
            JSONObject object = values.optJSONObject(i);
            if (object != null) {
                String tag = object.optString("etiqueta");
                Log.d("Translation content", tag + ": " + object.optString("traduccion"));
                // The server id is kept as the row id, which the change log names.
                rowValues.put(_ID, object.optLong("id"));
                rowValues.put(_TAG, tag);
                // The target column is chosen per row, so an "idioma" of "CA" writes the "ca"
                // column.
                rowValues.put(object.optString("idioma").toLowerCase(), object.optString("traduccion"));
                list.add(rowValues);
            }
        }
        // All rows from this array go to bulkUpdate in one call, with _TAG passed along.
        bulkUpdate(list, _TAG);
    }

    @NonNull
    private String buildWhereTag(String tag) {
        // sqlEscapeString wraps the tag in single quotes and doubles inner ones, so the tag O'x
        // gives _tag = 'O''x'.
        return _TAG + " = " + DatabaseUtils.sqlEscapeString(tag);
    }

    public String get(String tag) {
        if (tag == null) return "";
        // Text that Tag.isWellFormed rejects is returned unchanged, with no lookup.
        if (!Tag.isWellFormed(tag)) return tag;
        String translation = getTranslation(AppPreferences.getInstance().getPrefLang(), tag);
        // With no text in the preferred language or in "ca", the tag minus its first and last
        // characters is returned. A 5-character tag gives characters 1 to 3, and tags of 2
        // characters or fewer give the empty string.
        if (translation.isEmpty() && tag.length() > 2) {
            return tag.substring(1, tag.length() - 1);
        }
        return translation;
    }

    public String getTranslation(String lang, String tag) {
        try {
            String query = "SELECT " + lang + " FROM translations WHERE " + buildWhereTag(tag);
            Cursor cursor = executeRawQuery(query);
            String translation = "";
            if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(lang))) {
                translation = cursor.getString(cursor.getColumnIndex(lang));
            }
            cursor.close();
            // Recurses at most once, since a lookup in "ca" never falls back again.
            if (translation.isEmpty() && !lang.equals("ca")) translation = getTranslation("ca", tag);
            return translation;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

} // end class
