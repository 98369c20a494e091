/*
 * Stores info, tip and guide entries in a local table and reads them back as InfoTip objects.
 * getValues turns a JSON array into one row per object and lowercases the language code. The read
 * methods turn cursor rows into InfoTip instances. The typed lists filter on the "discriminador"
 * value together with prefLang(). One shared instance is created lazily through getInstance, and a
 * single registered listener is told of changes through notifyChanges.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import cat.gencat.mobi.platgescat.base.util.UrlUtil;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoTips extends DaoClass {

    static final String _TITLE = "_title";
    static final String _CONTENT = "_content";
    static final String _TYPE = "_type";
    static final String _ICON = "_icon";
    static final String _LANG = "_lang";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * table helper and listener.
     */
    private static InfoTips sInfoTips;

    public static InfoTips getInstance() {
        if (sInfoTips == null) {
            sInfoTips = new InfoTips();
        }
        return sInfoTips;
    }

    private InfoTipsUpdateListener mCallback;
    /**
     * Declares five text columns; rows also carry "_id", which getValues writes and the readers
     * use.
     */
    private InfoTips() {
        createTable(
                _TITLE + " TEXT, " +
                _CONTENT + " TEXT, " +
                _TYPE + " TEXT, " +
                _ICON + " TEXT, " +
                _LANG + " TEXT "
        );
    }
    public interface InfoTipsUpdateListener {
        void onInfoTipsUpdated();
    }

    /**
     * Only one listener is held: a second call replaces the first, and passing null silences
     * notifyChanges.
     */
    public void setListener(InfoTipsUpdateListener callback) {
        mCallback = callback;
    }


    public void notifyChanges() {
        if (mCallback!=null)
            mCallback.onInfoTipsUpdated();
    }

    /**
     * Elements that are not JSON objects are skipped, so the result can be shorter than the array.
     * Missing string keys become "" through optString, and a missing "id" becomes 0. The language
     * is stored lowercased, so "CA" becomes "ca". The filtered reads then match _LANG exactly
     * against prefLang().
     */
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
                values.put(_TITLE, object.optString("titulo"));
                values.put(_CONTENT, object.optString("contenido"));
                values.put(_TYPE, object.optString("discriminador"));
                values.put(_ICON, UrlUtil.complete(object.optString("icono")));
                values.put(_LANG, object.optString("idioma").toLowerCase());
                output.add(values);
            }
        }

        return output;
    }

    /**
     * Returns an empty InfoTip, with every string "" and id 0, when no row has this id, so callers
     * never get null. The cursor is closed on both paths.
     */
    public InfoTip get(long id) {
        Cursor c = queryElement(id);
        if (c.moveToFirst()) {
            InfoTip infoTip = newInfoTip(c);
            c.close();
            return infoTip;
        } else {
            c.close();
            return new InfoTip();
        }

    }

    /**
     * Reads the current cursor row without moving it; the language column is not copied into the
     * InfoTip.
     */
    private InfoTip newInfoTip(Cursor c) {
        return new InfoTip(getLong(c,"_id"),
                getString(c, _TITLE),
                getString(c, _CONTENT),
                getString(c, _TYPE),
                getString(c, _ICON));
    }

    /**
     * Every stored entry of all types and languages, ordered by id.
     */
    public List<InfoTip> getAll() {
        Cursor c = queryAllOrderby("_id");
        List<InfoTip> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newInfoTip(c));
        }

        c.close();

        return output;
    }

    public List<InfoTip> getAllInfo() {
        return getAll("_INFORMACION_");
    }

    public List<InfoTip> getAllTips() {
        return getAll("_CONSEJOS_");
    }

    public List<InfoTip> getAllGuide() {
        return getAll("_GUIA_");
    }

    /**
     * Both values are quoted through DatabaseUtils.sqlEscapeString, so a quote in the type or the
     * language cannot end the SQL literal. For type "_CONSEJOS_" and language "ca", the selection
     * is _type = '_CONSEJOS_' AND _lang = 'ca'.
     */
    private List<InfoTip> getAll(String type) {
        String selection = _TYPE + " = " + DatabaseUtils.sqlEscapeString(type) + " AND " + _LANG + " = " + DatabaseUtils.sqlEscapeString(prefLang());
        Cursor c = queryAllWhere(selection, "_id");
        List<InfoTip> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newInfoTip(c));
        }

        c.close();

        return output;
    }

    public class InfoTip extends DataObject {
        public String title= "";
        public String content= "";
        public String type= "";
        public String icon= "";
        public long id;

        /**
         * Used for the not-found result; the fields keep their "" defaults and id stays 0.
         */
        public InfoTip() {}
        public InfoTip(long id, String title, String content, String type, String icon) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.type = type;
            this.icon = icon;
        }
    }
}
