/*
 * Keeps a local table of coast records, each an id and a tag, filled from a JSON array by
 * getValues and read back as Coast objects whose name is the translated text of that tag. One
 * shared instance is created on first use, and its constructor adds the tag column to the table.
 * notifyChanges tells the single registered listener whether the table is empty. getColor maps
 * coast ids to color resources and does not read the table.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coasts extends DaoClass {

    static final String _TAG = "_tag";

    private static Coasts sCoasts;

    /**
     * Only one listener is kept: setting another replaces it, and null stops notifications.
     */
    private CoastsUpdateListener mCallback;

    /**
     * The flag passed is the table's isEmpty() result, so true means no coast rows are stored.
     */
    public interface CoastsUpdateListener {
        void onCoastsUpdated(boolean mustLoadData);
    }

    public static Coasts getInstance() {
        if (sCoasts == null) {
            sCoasts = new Coasts();
        }
        return sCoasts;
    }

    private Coasts() {
        createTable(_TAG + " TEXT ");
    }

    public void setListener(CoastsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    protected List<ContentValues> getValues(Object json) {
        List<ContentValues> list = new ArrayList<>();

        JSONArray serverArray = (JSONArray) json;
        final int array_count = serverArray.length();
        for (int i = 0; i < array_count; i++) {
            ContentValues values = new ContentValues();
            // optJSONObject gives null for entries that are not objects, so those entries are
            // skipped. A missing "id" becomes 0 and a missing "etiqueta" becomes "" through
            // optLong and optString.
            JSONObject jsonElement = serverArray.optJSONObject(i);
            if (jsonElement != null) {
                values.put("_id", jsonElement.optLong("id"));
                values.put(_TAG, jsonElement.optString("etiqueta"));
                list.add(values);
            }
        }

        return list;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onCoastsUpdated(isEmpty());
        }
    }

    public Coast get(long id) {
        Cursor coast = queryTranslatedElement(id);
        // The cursor is closed on both branches. When no row matches, a Coast with id -1 and an
        // empty name is returned instead of null.
        if (coast.moveToFirst()) {
            Coast row = newCoast(coast);
            coast.close();
            return row;
        } else {
            coast.close();
            return new Coast();
        }
    }

    @NonNull
    private Coast newCoast(Cursor coast) {
        // The name comes from the _translation column of the translated query, not from the raw
        // _tag column.
        return new Coast(getLong(coast, "_id"), getString(coast, "_translation"));
    }

    public List<Coast> getAll() {
        Cursor allWithTranslations = queryAllTranslatedWhere("", "_id");
        List<Coast> list = new ArrayList<>();

        while (allWithTranslations.moveToNext()) {
            list.add(newCoast(allWithTranslations));
        }

        allWithTranslations.close();
        return list;
    }

    /**
     * Ids 0 to 4 each have their own color, and any other id, negatives included, falls to
     * colorCostaInterior. For example, getColor(3) resolves R.color.colorCostaDorada.
     */
    public int getColor(int id) {
        int color;
        switch (id) {
            case 0:
                color = getOutlineColor(R.color.colorCostaBravaNorte);
                break;

            case 1:
                color = getOutlineColor(R.color.colorCostaBravaSur);
                break;

            case 2:
                color = getOutlineColor(R.color.colorCostaBarcelona);
                break;

            case 3:
                color = getOutlineColor(R.color.colorCostaDorada);
                break;

            case 4:
                color = getOutlineColor(R.color.colorCostaTerres);
                break;

            default:
                color = getOutlineColor(R.color.colorCostaInterior);
                break;
        }
        return color;
    }

    private int getOutlineColor(int colorId) {
        // ContextCompat.getColor turns the resource id into a packed ARGB int using the App
        // context.
        return ContextCompat.getColor(App.getContext(), colorId);
    }


    public class Coast extends DataObject {
        public String name = "";

        public Coast() {
            // An id of -1 marks a coast that was not found.
            id = -1L;
        }

        public Coast(final long id, final String value) {
            this.id = id;
            this.name = value;
        }
    }

}
