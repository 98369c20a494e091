/*
 * Stores beach pictures in a local table: the picture's beach id, a completed URL, and a numeric
 * type. The single shared instance creates the table on first use. getValues turns a JSON array
 * into rows and clears the earlier pictures of that beach. The read methods wrap cursor rows as
 * BeachPicture objects and close each cursor they open. After changes, notifyChanges tells the
 * registered listener whether the table is empty.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cat.gencat.mobi.platgescat.base.util.UrlUtil;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeachesPictures extends DaoClass {

    /**
     * Only one listener is held; a later setListener replaces the earlier one.
     */
    private BeachesPicturesUpdateListener mCallback;

    static final String _BEACH_ID = "_beach_id";
    static final String _URL = "_url";
    static final String _TYPE = "_type";

    private static BeachesPictures sBeachesPictures;

    private BeachesPictures() {
        // Only the extra columns are declared here; the _ID used by the queries is handed to the
        // base table set-up.
        createTable(_BEACH_ID + " INTEGER, "
                + _URL + " TEXT, "
                + _TYPE + " INTEGER ");
    }

    /**
     * Lazily creates the single shared instance, so the table set-up runs once per process.
     */
    public static BeachesPictures getInstance() {
        if (sBeachesPictures == null) {
            sBeachesPictures = new BeachesPictures();
        }
        return sBeachesPictures;
    }

    public void setListener(BeachesPicturesUpdateListener callback) {
        mCallback = callback;
    }

    @Override
    protected List<ContentValues> getValues(@Nullable Object values) {

        List<ContentValues> list = new ArrayList<>();

        if (values == null) {
            return list;
        }

        // A non-null argument must be a JSONArray, or the cast throws ClassCastException.
        JSONArray jsonArray = (JSONArray) values;

        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            ContentValues contentValues = new ContentValues();
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                contentValues.put(BaseColumns._ID, json.optLong("id"));
                contentValues.put(_BEACH_ID, json.optLong("playa"));
                contentValues.put(_URL, UrlUtil.complete(json.optString("url")));
                contentValues.put(_TYPE, json.optLong("tipo"));
                list.add(contentValues);
            }
        }

        // Previously stored pictures of the same beach are replaced by the new ones
        if (list.size() > 0) {
            // Only the beach id of the first parsed row is cleared, so the array is expected to
            // hold one beach's pictures. An empty or all-invalid array leaves stored rows
            // untouched.
            deleteAllWhere(_BEACH_ID + " = " + list.get(0).get(_BEACH_ID));
        }

        return list;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onBeachesPicturesUpdated(isEmpty());
        }
    }

    /**
     * Looks up by picture _ID. When no row matches, it returns a placeholder with an empty URL and
     * type 0 instead of null.
     */
    public BeachPicture get(long id) {

        Cursor cursor = queryElement(id);

        if (cursor.moveToFirst()) {
            BeachPicture beachPicture = newBeachPicture(cursor);
            cursor.close();
            return beachPicture;
        } else {
            cursor.close();
            return new BeachPicture("", 0);
        }
    }

    /**
     * Copies only the URL and type from the cursor's current row.
     */
    @NonNull
    BeachPicture newBeachPicture(Cursor cursor) {
        return new BeachPicture(getString(cursor, _URL), getInt(cursor, _TYPE));
    }

    /**
     * Returns that beach's pictures ordered by _ID. With no match, the list is empty.
     */
    public List<BeachPicture> getBeachPictures(long beachId) {

        Cursor cursor = queryAllWhere(_BEACH_ID + " = " + beachId, BaseColumns._ID);

        return populateList(cursor);
    }

    /**
     * Reads every remaining row, then closes the cursor, so the cursor cannot be reused
     * afterwards.
     */
    @NonNull
    private List<BeachPicture> populateList(Cursor cursor) {
        List<BeachPicture> beachesList = new ArrayList<>();

        while (cursor.moveToNext()) {
            beachesList.add(newBeachPicture(cursor));
        }
        cursor.close();
        return beachesList;
    }

    public List<BeachPicture> getAll() {
        return populateList(queryAll());
    }

    public interface BeachesPicturesUpdateListener {
        void onBeachesPicturesUpdated(boolean empty);
    }

    public class BeachPicture extends DataObject {
        public String url;
        public int type;

        public BeachPicture(String url, int type) {
            this.id = id;
            this.url = url;
            this.type = type;
        }
    }
}
