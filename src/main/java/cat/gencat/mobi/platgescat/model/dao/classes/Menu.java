/*
 * Stores menu entries from a JSON array and reads them back as MenuItem objects sorted by their
 * order value. Tags are saved as received and passed through Translations only when read, so the
 * shown text follows whatever Translations holds at read time. One shared instance is created
 * lazily, and one listener is notified through notifyChanges.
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

public class Menu extends DaoClass {

    static final String _TAG = "_tag";
    static final String _ICON = "_icon";
    static final String _HTML = "_html";
    static final String _ORDER = "_order";

    private static Menu sMenu;

    public static Menu getInstance() {
        if (sMenu == null) {
            sMenu = new Menu();
        }
        return sMenu;
    }

    private MenuUpdateListener mCallback;

    private Menu() {
        createTable(
                _TAG + " TEXT, "
                + _ICON + " TEXT, "
                + _HTML + " TEXT, "
                + _ORDER + " INTEGER "
        );
    }

    public interface MenuUpdateListener {
        void onMenuUpdated();
    }

    public void setListener(MenuUpdateListener callback) {
        mCallback = callback;
    }

    public void notifyChanges() {
        if (mCallback != null)
            mCallback.onMenuUpdated();
    }

    /**
     * Builds one row per JSON object and skips elements that are not objects. The "discriminador"
     * value is stored in the _html column. A missing "orden" becomes 0 through optInt, which sorts
     * that entry among the first in getAll.
     */
    @Override
    protected List<ContentValues> getValues(Object jsonArray) {
        List<ContentValues> output = new ArrayList<>();
        ContentValues values;
        JSONObject object;
        JSONArray array = (JSONArray) jsonArray;
        int length = array.length();

        for (int i = 0; i < length; i++) {
            values = new ContentValues();
            object = array.optJSONObject(i);
            if (object != null) {
                values.put("_id", object.optLong("id"));
                values.put(_TAG, object.optString("etiqueta"));
                values.put(_ICON, object.optString("icono"));
                values.put(_HTML, object.optString("discriminador"));
                values.put(_ORDER, object.optInt("orden"));
                output.add(values);
            }
        }

        return output;
    }

    /**
     * Returns an empty MenuItem when the id is unknown, closing the cursor on both paths.
     */
    public MenuItem get(long id) {
        Cursor c = queryElement(id);
        if (c.moveToFirst()) {
            MenuItem menuItem = newMenuItem(c);
            c.close();
            return menuItem;
        } else {
            c.close();
            return new MenuItem();
        }

    }

    private MenuItem newMenuItem(Cursor c) {
        MenuItem output = new MenuItem();

        output.id = getLong(c,"_id");
        // The stored tag serves as a key for Translations; the item holds the translated text, not
        // the key.
        output.tag = Translations.getInstance().get(getString(c,_TAG));
        output.icon = getString(c, _ICON);
        output.html = getString(c, _HTML);
        output.order = getInt(c,_ORDER);

        return output;
    }

    public List<MenuItem> getAll() {
        // Ordered by _ORDER, the value taken from "orden".
        Cursor c = queryAllOrderby(_ORDER);
        List<MenuItem> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newMenuItem(c));
        }

        c.close();

        return output;
    }

    /**
     * The string fields stay null on the empty item that get returns for an unknown id.
     */
    public class MenuItem extends DataObject {
        public String tag;
        public String icon;
        public String html;
        public int order;
    }
}
