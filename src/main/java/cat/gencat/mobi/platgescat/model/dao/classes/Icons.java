/*
 * Stores icon URLs keyed by id, filled from a JSON array by getValues and read back as Icon
 * objects that carry only the URL. One shared instance is created on first use. notifyChanges
 * passes the table's emptiness to the registered listener as mustLoadData.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Icons extends DaoClass {

    static final String _URL = "_url";

    private static Icons sIcons;

    private IconsUpdateListener mCallback;

    public interface IconsUpdateListener {
        void onIconsUpdated(boolean mustLoadData);
    }

    public static Icons getInstance() {
        if (sIcons == null) {
            sIcons = new Icons();
        }
        return sIcons;
    }

    private Icons() {
        createTable(_URL + " TEXT ");
    }

    public void setListener(IconsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    protected List<ContentValues> getValues(Object json) {
        List<ContentValues> list = new ArrayList<>();

        // A null payload yields an empty list before serverArray.length() is reached.
        if (json == null)
            return list;

        JSONArray serverArray = (JSONArray) json;
        final int array_count = serverArray.length();
        for (int i = 0; i < array_count; i++) {
            ContentValues values = new ContentValues();
            // Non-object entries are skipped. A missing "id" becomes 0 and a missing "url" becomes
            // "".
            JSONObject jsonElement = serverArray.optJSONObject(i);
            if (jsonElement != null) {
                values.put("_id", jsonElement.optLong("id"));
                values.put(_URL, jsonElement.optString("url"));
                list.add(values);
            }
        }

        return list;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onIconsUpdated(isEmpty());
        }
    }

    public Icon get(long id) {
        Cursor icon = queryElement(id);
        // When no row has this id, an Icon with an empty url is returned. The cursor is closed on
        // both paths.
        if (icon.moveToFirst()) {
            Icon row = newIcon(icon);
            icon.close();
            return row;
        } else {
            icon.close();
            return new Icon();
        }
    }

    @NonNull
    Icon newIcon(Cursor query) {
        // Only _URL is read; the row id is not copied into the Icon.
        return new Icon(getString(query, _URL));
    }

    @NonNull
    private List<Icon> populateList(Cursor query) {
        List<Icon> list = new ArrayList<>();

        while (query.moveToNext()) {
            list.add(newIcon(query));
        }

        query.close();
        return list;
    }

    public List<Icon> getAll() {
        // No order is requested, so rows come back in whatever order queryAll yields.
        return populateList(queryAll());
    }



    public class Icon extends DataObject {
        public String url = "";

        public Icon() {
        }

        public Icon(String url) {
            this.url = url;
        }
    }

}
