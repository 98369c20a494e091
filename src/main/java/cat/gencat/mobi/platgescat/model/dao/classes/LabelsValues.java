/*
 * Base table helper for per-beach label/value rows; each row holds a beach id, a label key, a text
 * value, an icon and a sort order. getValues flattens one JSON object into rows, turning each
 * accepted key into a label and its value into text. Subclasses reshape the result through
 * notValidKey, isRequiredKey, correctLabel and getOrderFor. Reads return LabelValue objects,
 * either for one beach ordered by _ORDER or for the whole table.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LabelsValues extends DaoClass {

    static final String _LABEL = "_label";
    static final String _VALUE = "_value";
    static final String _ICON = "_icon";
    static final String _ORDER = "_order";
    static final String _BEACH_ID = "_beach_id";

    public static final String TIMESTAMP = "timestamp";
    public static final String BEACH = "playa";

    /**
     * Subclasses such as Jellyfishes call this from their constructor, so every subclass shares
     * this schema.
     */
    protected void createTable() {
        super.createTable(
                _BEACH_ID + " INTEGER, " +
                _LABEL + " TEXT, " +
                _VALUE + " TEXT, " +
                _ICON + " TEXT, " +
                _ORDER + " INTEGER "
        );
    }


    /**
     * Left empty, so changes to this table notify no one unless a subclass overrides it.
     */
    public void notifyChanges() {
    }


    /**
     * Null input yields an empty list. The beach's existing rows are deleted before any new row is
     * built, so the old values are gone as soon as this runs.
     */
    protected List<ContentValues> getValues(Object jsonFlow) {
        List<ContentValues> output = new ArrayList<>();

        if (jsonFlow == null)
            return output;

        JSONObject jsonBeach = (JSONObject) jsonFlow;
        Iterator<String> iterator = jsonBeach.keys();

        long beachId = jsonBeach.optLong(BEACH);

        deleteAllWhere(_BEACH_ID+" = " + beachId);

        ContentValues values;
        String key, value;

        while (iterator.hasNext()) {
            values = new ContentValues();
            key = iterator.next();
            // Filtering runs in two steps. notValidKey removes bookkeeping keys, then
            // isRequiredKey, which is always true in this class, lets subclasses keep only the
            // keys they choose.
            if (notValidKey(key))
                continue;
            if (!isRequiredKey(key))
                continue;
            values.put(_BEACH_ID, beachId);
            // Timestamp keys with an empty or "null" value produce no row at all. Other keys keep
            // their row and get "_NO_INFO_" from cleanValue.
            if (key.contains(TIMESTAMP)) {
                value = jsonBeach.optString(key);
                if (value.isEmpty() || value.equalsIgnoreCase("null"))
                    continue;

                values.put(_LABEL, correctLabel(key));
                values.put(_VALUE, value);
                values.put(_ICON, jsonBeach.optString(""));
            } else {
                values.put(_LABEL, correctLabel(key));
                values.put(_VALUE, cleanValue(jsonBeach, key));
                // The icon comes from a sibling key, for example "icono_estado" for the key
                // "estado". notValidKey keeps those icon keys from becoming rows of their own.
                values.put(_ICON, jsonBeach.optString("icono_" + key));
            }
            values.put(_ORDER, getOrderFor(key));

            output.add(values);
        }

        return output;
    }

    /**
     * Trims the value and replaces "" or the text "null" with "_NO_INFO_"; optString gives "" for
     * a missing key.
     */
    protected String cleanValue(JSONObject beach, String property) {
        String output = beach.optString(property).trim();
        if (output.equals("null") || output.isEmpty())
            output = "_NO_INFO_";
        return output;
    }

    protected boolean isRequiredKey(String key) {
        return true;
    }

    protected int getOrderFor(String key) {
        return 100;
    }

    /**
     * Excludes ids, creation and modification dates, the beach id key, icon keys and any key
     * containing "traduccion".
     */
    protected boolean notValidKey(String key) {
        return key.equals("id") ||
                key.equals("fechaCreacion") ||
                key.equals("fechaModificacion") ||
                key.equals(BEACH) ||
                key.startsWith("icono_") ||
                key.contains("traduccion")
                ;
    }

    /**
     * Example: "estado playa" becomes "_ESTADO_PLAYA_": the key is uppercased, spaces become
     * underscores, and it is wrapped in underscores. Only spaces are replaced.
     */
    protected String correctLabel(String key) {
        key = "_"+key.toUpperCase().replaceAll(" ", "_")+"_";
        return key;
    }

    /**
     * Returns an empty LabelValue when the id is unknown; the cursor is closed either way.
     */
    public LabelValue get(long id) {
        Cursor c = queryElement(id);
        if (c.moveToFirst()) {
            LabelValue labelValue = newLabelValue(c);
            c.close();
            return labelValue;
        } else {
            c.close();
            return new LabelValue();
        }

    }

    protected LabelValue newLabelValue(Cursor c) {
        return new LabelValue(getLong(c,_BEACH_ID),
                getString(c, _LABEL),
                getString(c, _VALUE),
                getString(c, _ICON));
    }

    /**
     * Rows of one beach sorted by _ORDER, so lower values from getOrderFor come first.
     */
    public List<LabelValue> getAll(long beachId) {
        Cursor c = queryAllWhere(_BEACH_ID + " = " + beachId, _ORDER);
        return populateList(c);
    }

    @NonNull
    private List<LabelValue> populateList(Cursor c) {
        List<LabelValue> output = new ArrayList<>();

        while (c.moveToNext()) {
            output.add(newLabelValue(c));
        }

        c.close();

        return output;
    }

    /**
     * All rows of every beach, in the order queryAll returns them.
     */
    public List<LabelValue> getAll() {
        Cursor c = queryAll();
        return populateList(c);
    }


    public class LabelValue extends DataObject {
        public long beachId;
        public String label;
        public String value;
        public String icon;

        public LabelValue() {}
        public LabelValue(long beachId, String label, String value, String icon) {
            this.beachId = beachId;
            this.label = label;
            this.value = value;
            this.icon = icon;
        }
    }
}
