/*
 * Shows the DaoClass pattern with a table that holds an id and a name. Rows come in from a JSON
 * array through getValues, or one at a time through save and update, and come back as ExampleItem
 * objects. One shared instance is created on first use. save and update each call notifyView after
 * writing, and notifyChanges calls the listener with no arguments.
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

public class ExampleClass extends DaoClass {

    static final String _NAME = "_name";

    private static ExampleClass sExampleClass;

    private ExampleUpdateListener mCallback;

    public interface ExampleUpdateListener {
        void onExampleUpdated();
    }

    public static ExampleClass getInstance() {
        if (sExampleClass == null) {
            sExampleClass = new ExampleClass();
        }
        return sExampleClass;
    }

    private ExampleClass() {
        createTable(_NAME + " TEXT ");
    }

    public void setListener(ExampleUpdateListener listener) {
        mCallback = listener;
    }

    /**
     * Both fields are copied from the item, so the stored _id is whatever id the caller set.
     */
    public void save(ExampleItem item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.id);
        values.put(_NAME, item.name);
        this.insert(values);

        notifyView();
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onExampleUpdated();
        }
    }

    public void update(ExampleItem item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.id);
        values.put(_NAME, item.name);
        // The row to change is chosen by item.id, and the same id is also written into the values.
        this.updateElement(item.id, values);

        notifyView();
    }

    @Override
    protected List<ContentValues> getValues(Object json) {
        List<ContentValues> list = new ArrayList<>();

        JSONArray serverArray = (JSONArray) json;
        final int array_count = serverArray.length();
        for (int i = 0; i < array_count; i++) {
            ContentValues values = new ContentValues();
            // Non-object entries are skipped. A missing "id" becomes 0 and a missing "name"
            // becomes "".
            JSONObject jsonElement = serverArray.optJSONObject(i);
            if (jsonElement != null) {
                values.put("_id", jsonElement.optLong("id"));
                values.put(_NAME, jsonElement.optString("name"));
                list.add(values);
            }
        }

        return list;
    }

    public ExampleItem get(long id) {
        Cursor example = queryElement(id);
        // When no row has this id, an ExampleItem with an empty name is returned rather than null.
        // The cursor is closed either way.
        if (example.moveToFirst()) {
            ExampleItem row = newExampleItem(example);
            example.close();
            return row;
        } else {
            example.close();
            return new ExampleItem();
        }
    }

    private ExampleItem newExampleItem(Cursor example) {
        return new ExampleItem(getLong(example, "_id"), getString(example, _NAME));
    }

    public List<ExampleItem> getAll() {
        // Rows come back sorted by the name column.
        return populateList(queryAllOrderby(_NAME));
    }

    @NonNull
    private List<ExampleItem> populateList(Cursor allOrdered) {
        List<ExampleItem> list = new ArrayList<>();

        // moveToNext starts before the first row, so every row is read, and the cursor is closed
        // after the loop.
        while (allOrdered.moveToNext()) {
            list.add(newExampleItem(allOrdered));
        }

        allOrdered.close();
        return list;
    }


    public class ExampleItem extends DataObject {
        public String name = "";

        public ExampleItem() {
        }

        public ExampleItem(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

}
