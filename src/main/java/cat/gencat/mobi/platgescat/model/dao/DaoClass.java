/*
 * Adds write-then-notify operations and translated queries to Dao. Each write turns its input into
 * rows through the getValues hook, stores them, and then posts notifyChanges to the main thread.
 * Reads left-join the translations table so that each row carries a _translation column in the
 * preferred language.
 */
package cat.gencat.mobi.platgescat.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class DaoClass extends Dao {
    protected static final String _TRANSLATION = "_translation";

    /**
     * updateAll replaces the whole table. saveAll only inserts or replaces the given rows and
     * keeps the others.
     */
    public void updateAll(Object o) {
        updateTable(getValues(o));
        notifyView();
    }

    public void saveAll(Object o) {
        bulkInsert(getValues(o));
        notifyView();
    }

    public void delete(DataObject data) {
        deleteElement(data.id);
        notifyView();
    }

    /**
     * idsArray must already be a parenthesised SQL list, such as "(1,2,3)".
     */
    public void deleteRowsWithIds(String idsArray) {
        deleteAllWhere(_ID + " IN " + idsArray);
        notifyView();
    }

    /**
     * Takes the beach id from the "playa" field of the first element only, and deletes every row
     * with that _beach_id. A missing field reads as 0.
     */
    protected void deleteBeachContent(JSONArray content) {
        if (content.length() == 0) {
            return;
        }

        long beachId = content.optJSONObject(0).optLong("playa");

        deleteAllWhere("_beach_id = " + beachId);
    }

    /**
     * The id is qualified with this table's name so that _id is not taken from the joined table.
     */
    protected Cursor queryTranslatedElement(long id) {
        return queryAllTranslatedWhere(getTableName() + "."  +  _ID  +  " = " + id, localized(_TRANSLATION));
    }

    protected Cursor queryAllTranslated() {
        return queryAllTranslatedWhere("", localized(_TRANSLATION));
    }

    /**
     * _translation is the preferred-language column of the translations row that has the same
     * _tag, or this row's own _tag when no such text exists. An empty selection adds no WHERE
     * clause. An ORDER BY is always appended, so order must not be empty.
     */
    public Cursor queryAllTranslatedWhere(String selection, String order) {
        if (!selection.isEmpty()) {
            selection = "WHERE " + selection;
        }

        String query = "SELECT " + getTableName() + ".*" + ", CASE WHEN " + translationsTable() + "." + prefLang() + " NOT NULL THEN " + translationsTable() + "." + prefLang() + " ELSE " + getTableName() + "._tag END AS " + _TRANSLATION
                + " FROM " + getTableName()
                + " LEFT JOIN translations ON ( " + translationsTable() + "._tag = " + getTableName() + "._tag ) "
                + selection
                + " ORDER BY " + order;

         return executeRawQuery(query);
    }

    protected String prefLang() {
        return AppPreferences.getInstance().getPrefLang();
    }

    protected String translationsTable() {
        return Translations.getInstance().getTableName();
    }

    protected abstract void notifyChanges();

    /**
     * Returns an empty list by default, so updateAll on a subclass that does not override this
     * empties its table.
     */
    protected List<ContentValues> getValues(Object o) {
        return new ArrayList<>();
    }

    /**
     * Posting to the main looper runs the listener on the UI thread whatever thread did the write,
     * and it runs after this method returns.
     */
    protected void notifyView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyChanges();
            }
        });
    }
}
