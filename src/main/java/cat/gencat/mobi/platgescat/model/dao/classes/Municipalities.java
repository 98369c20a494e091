/*
 * Stores municipalities with their coast id and reads them through the translated queries, which
 * expose a "_translation" column used as the name. getValues turns a JSON array into rows of id,
 * tag and coast id. The finders combine a LIKE search on the translated name with a coast filter.
 * After changes, the listener is told whether the table is empty.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;
import cat.gencat.mobi.platgescat.model.rest.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Municipalities extends DaoClass {

    static final String _TAG = "_tag";
    static final String _COAST_ID = "_coast_id";

    private static Municipalities sMunicipalities;

    public static Municipalities getInstance() {
        if (sMunicipalities == null) {
            sMunicipalities = new Municipalities();
        }
        return sMunicipalities;
    }

    private Municipalities() {
        createTable(
                _TAG + " TEXT, "
                + _COAST_ID + " INTEGER "
        );
    }
    
    private MunicipalitiesUpdateListener mCallback;

    public interface MunicipalitiesUpdateListener {
        /**
         * Receives the result of isEmpty(), taken at the moment notifyChanges runs.
         */
        void onMunicipalitiesUpdated(boolean isEmpty);
    }

    public void setListener(MunicipalitiesUpdateListener callback) {
        mCallback = callback;
    }
    
    @Override
    protected List<ContentValues> getValues(Object jsonArray) {
        List<ContentValues> output = new ArrayList<>();
        ContentValues values;
        JSONObject object;
        JSONArray array = (JSONArray) jsonArray;
        int length = array.length();

        for (int i = 0; i<length; i++) {
            values = new ContentValues();
            object = array.optJSONObject(i);
            if (object!=null) {
                values.put("_id", object.optLong("id"));
                values.put(_TAG, object.optString("etiqueta"));

                // The coast id comes from the nested "costa" object, found through
                // JsonUtil.optObjectRecursively. It is read with optLong, so a missing "id" gives
                // 0.
                JSONObject coast = JsonUtil.optObjectRecursively(object, "costa");
                values.put(_COAST_ID, coast.optLong("id"));

                output.add(values);
            }
        }

        return output;
    }
    
    @Override
    public void notifyChanges() {
        if (mCallback!=null)
            mCallback.onMunicipalitiesUpdated(isEmpty());
    }

    /**
     * Reads through the translated query. An unknown id gives a Municipality with name "" and
     * coastId -1.
     */
    public Municipality get(long id) {
        Cursor c = queryTranslatedElement(id);
        if (c.moveToFirst()) {
            Municipality municipality = newMunicipality(c);
            c.close();
            return municipality;
        } else {
            c.close();
            return new Municipality();
        }

    }

    /**
     * The name comes from the "_translation" column, not from the stored _tag.
     */
    private Municipality newMunicipality(Cursor c) {
        return new Municipality(
                getLong(c,"_id"),
                getString(c,"_translation"),
                getLong(c,_COAST_ID));
    }

    public List<Municipality> getAll() {
        Cursor c = queryAllTranslated();
        return cursorToList(c);
    }

    @NonNull
    private List<Municipality> cursorToList(Cursor c) {
        List<Municipality> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newMunicipality(c));
        }

        c.close();

        return output;
    }

    /**
     * Matches names that contain the pattern anywhere, since searchWhere wraps it in % wildcards.
     */
    public List<Municipality> getAllContaining(String pattern) {
        Cursor c = queryAllTranslatedWhere(searchWhere(pattern), localized("_translation"));
        return cursorToList(c);
    }

    /**
     * Example: the pattern a"b gives _translation LIKE "%a""b%". The % and _ characters in the
     * pattern are left as they are, so they still act as LIKE wildcards.
     */
    private String searchWhere(String pattern) {
        // Double the quotes so the search text stays inside the SQL string literal
        String escaped = pattern == null ? null : pattern.replace("\"", "\"\"");
        return "_translation LIKE \"%" + escaped + "%\"";
    }

    /**
     * No search text applies here, only the coast filter.
     */
    public List<Municipality> getAllForCoast(long coastId) {
        Cursor c = queryAllTranslatedWhere(coastWhere(coastId), localized("_translation"));
        return cursorToList(c);
    }

    @NonNull
    private String coastWhere(long coastId) {
        return _COAST_ID + " = " + coastId;
    }

    /**
     * Both conditions must hold: the name contains the pattern and the coast id matches.
     */
    public List<Municipality> getAllForCoastContaining(long coastId, String pattern) {

        Cursor c = queryAllTranslatedWhere(searchWhere(pattern) + " AND " + coastWhere(coastId), localized("_translation"));
        return cursorToList(c);
    }


    /**
     * coastId starts at -1, which differs from the 0 that getValues stores when the coast id is
     * missing.
     */
    public class Municipality extends DataObject {
        public String name= "";
        public long coastId = -1L;

        public Municipality() {}
        public Municipality(long id, String name, long coastId) {
            this.id = id;
            this.name = name;
            this.coastId = coastId;
        }
    }
}
