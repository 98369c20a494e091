/*
 * Stores beach webcams in a local table: beach id, completed URL and numeric type. The single
 * shared instance creates the table. getValues maps a JSON array to rows and first clears that
 * beach's earlier webcams. Readers wrap cursor rows as BeachWebcam objects, using a default object
 * with id -1 when nothing matches, and notifyChanges reports emptiness to the one registered
 * listener.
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

public class BeachesWebcams extends DaoClass {

    private BeachesWebcamsUpdateListener mCallback;

    static final String _BEACH_ID = "_beach_id";
    static final String _URL = "_url";
    static final String _TYPE = "_type";

    private static BeachesWebcams sBeachesWebcams;

    private BeachesWebcams() {
        createTable(_BEACH_ID + " INTEGER, "
                + _URL + " TEXT, "
                + _TYPE + " INTEGER ");
    }

    public static BeachesWebcams getInstance() {
        if (sBeachesWebcams == null) {
            sBeachesWebcams = new BeachesWebcams();
        }
        return sBeachesWebcams;
    }

    public void setListener(BeachesWebcamsUpdateListener callback) {
        mCallback = callback;
    }

    /**
     * Expects a JSONArray for one beach; only the first parsed row's beach id is cleared before
     * the new rows are returned.
     */
    @Override
    protected List<ContentValues> getValues(@Nullable Object values) {

        List<ContentValues> list = new ArrayList<>();

        if (values == null) {
            return list;
        }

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

        // Previously stored webcams of the same beach are replaced by the new ones
        if (list.size() > 0) {
            deleteAllWhere(_BEACH_ID + " = " + list.get(0).get(_BEACH_ID));
        }

        return list;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onBeachesWebcamsUpdated(isEmpty());
        }
    }

    /**
     * Looks up by webcam _ID. A miss returns a default BeachWebcam, so callers can test id == -1
     * rather than null.
     */
    public BeachWebcam get(long id) {

        Cursor cursor = queryElement(id);

        if (cursor.moveToFirst()) {
            BeachWebcam webcam = newBeachWebcam(cursor);
            cursor.close();
            return webcam;
        } else {
            cursor.close();
            return new BeachWebcam();
        }
    }

    /**
     * Unlike pictures, the webcam keeps its row _ID.
     */
    @NonNull
    BeachWebcam newBeachWebcam(Cursor cursor) {
        return new BeachWebcam(getLong(cursor, BaseColumns._ID),
                getString(cursor, _URL), getInt(cursor, _TYPE));
    }

    /**
     * A beach may store several webcams, but only the one with the lowest _ID is returned.
     */
    public BeachWebcam getBeachWebcam(long beachId) {

        Cursor cursor = queryAllWhere(_BEACH_ID + " = " + beachId, BaseColumns._ID);

        if (cursor.moveToFirst()) {
            BeachWebcam webcam = newBeachWebcam(cursor);
            cursor.close();
            return webcam;
        } else {
            cursor.close();
            return new BeachWebcam();
        }
    }

    @NonNull
    private List<BeachWebcam> populateList(Cursor cursor) {
        List<BeachWebcam> beachesList = new ArrayList<>();

        while (cursor.moveToNext()) {
            beachesList.add(newBeachWebcam(cursor));
        }
        cursor.close();
        return beachesList;
    }

    public List<BeachWebcam> getAll() {
        return populateList(queryAll());
    }

    public interface BeachesWebcamsUpdateListener {
        void onBeachesWebcamsUpdated(boolean empty);
    }

    public class BeachWebcam extends DataObject {
        /**
         * Defaults id -1, url "" and type 0 mark a webcam that was not found.
         */
        public long id = -1;
        public String url = "";
        public int type = 0;

        public BeachWebcam() {
        }

        public BeachWebcam(long id, String url, int type) {
            this.id = id;
            this.url = url;
            this.type = type;
        }
    }
}
