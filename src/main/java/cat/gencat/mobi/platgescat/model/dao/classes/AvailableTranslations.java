/*
 * Keeps the list of language codes, each with an active flag, in a singleton table. JSON arrays
 * passed to the inherited write methods are turned into rows by getValues, and reads wrap rows in
 * AvailableTranslation objects. A single listener, if set, is called on the main thread after each
 * write.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvailableTranslations extends DaoClass {

    static final String _CODE = "_code"; //codigo
    static final String _ACTIVE = "_active";  //activo
    private static AvailableTranslations sAvailableTranslations;
    private AvailableTranslationsListener mCallback;

    /**
     * The constructor is private so the table is created only through getInstance. _active is
     * stored as TEXT, so queries compare it with the string 'true'.
     */
    private AvailableTranslations() {
        String create = _CODE + " TEXT, " +
                _ACTIVE + " TEXT ";
        createTable(create);
    }

    /**
     * The instance is created lazily on first call, with no synchronisation.
     */
    public static AvailableTranslations getInstance() {
        if (sAvailableTranslations == null) {
            sAvailableTranslations = new AvailableTranslations();
        }
        return sAvailableTranslations;
    }
    public void setListener(AvailableTranslationsListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null)
            mCallback.onAvailableTranslationsUpdated();
    }

    @Override
    protected List<ContentValues> getValues(Object o) {
        List<ContentValues> list = new ArrayList<>();
        JSONArray array = (JSONArray) o;

        int len = array.length();
        for (int i = 0; i < len; i++) {
            ContentValues values = new ContentValues();
            JSONObject object = array.optJSONObject(i);

            // Entries that are not JSON objects are skipped. Missing fields become 0 or "" through
            // the opt methods, and codes are stored in lower case so they can be compared
            // consistently.
            if (object != null) {
                values.put(_ID, object.optLong("id"));
                values.put(_CODE, object.optString("codigo").toLowerCase());
                values.put(_ACTIVE, object.optString("activo"));

                list.add(values);
            }
        }
        return list;
    }

    /**
     * An unknown id gives an empty AvailableTranslation with id 0, code null and active false. It
     * does not return null, and the cursor is closed on both paths.
     */
    public AvailableTranslation get(long id) {
        Cursor cursor = queryElement(id);
        if (cursor.moveToFirst()) {
            AvailableTranslation translation = newAvailableTranslation(cursor);
            cursor.close();
            return translation;
        } else {
            cursor.close();
            return new AvailableTranslation();
        }
    }

    private AvailableTranslation newAvailableTranslation(Cursor cursor) {
        AvailableTranslation translation = new AvailableTranslation();
        translation.id = getLong(cursor, _ID);
        translation.code = getString(cursor, _CODE);
        // A translation counts as active only when the stored text is "true", ignoring case.
        translation.active = getString(cursor, _ACTIVE).equalsIgnoreCase("true");
        return translation;
    }

    public List<AvailableTranslation> getAll() {
        // Returns only active languages, ordered by _id. get, by contrast, also returns inactive
        // ones.
        Cursor cursor = queryAllWhere(_ACTIVE + " = 'true'", _ID);
        List<AvailableTranslation> translations = new ArrayList<>();
        while (cursor.moveToNext()) {
            translations.add(newAvailableTranslation(cursor));
        }
        cursor.close();
        return translations;
    }

    public interface AvailableTranslationsListener {
        void onAvailableTranslationsUpdated();
    }

    /**
     * This is a non-static inner class, so each instance is tied to the singleton that created it.
     */
    public class AvailableTranslation extends DataObject {

        public String code;
        public boolean active;
    }
}
