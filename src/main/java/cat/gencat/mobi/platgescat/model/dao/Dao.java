/*
 * Base for table-backed data access in which every operation goes through the shared database
 * returned by App.getDb(). A subclass calls createTable from its constructor, then reads and
 * writes its table through these protected helpers. Multi-row writes run in one transaction. Each
 * Cursor returned here is left open, so the caller must close it.
 */
package cat.gencat.mobi.platgescat.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.util.Log;

import cat.gencat.mobi.platgescat.base.App;

import java.util.List;

abstract class Dao implements BaseColumns {
    private static final String TAG = "DAO";

    /**
     * The table name is the runtime subclass's simple name in lower case, so AvailableTranslations
     * uses the table "availabletranslations". Field initialisers run before a subclass constructor
     * body, so the name is already set when that constructor calls createTable.
     */
    private final String mTable = getClass().getSimpleName().toLowerCase();

    protected void createTable(String cols) {
        // With empty cols the table gets only _id. Otherwise a comma is added in front, so "_code
        // TEXT" gives "( _id INTEGER PRIMARY KEY, _code TEXT );".
        if (!cols.isEmpty()) {
            cols = ", " + cols;
        }
        String query = "CREATE TABLE IF NOT EXISTS " + mTable +
                " ( _id INTEGER PRIMARY KEY" + cols + " );";
        Log.d(TAG, query);
        App.getDb().execSQL(query);
    }

    protected void createColumnIfNotExists(String colName, String type) {
        String query = "ALTER TABLE " + mTable + " ADD COLUMN " + colName.toLowerCase() + " " + type + " default null";
        // ALTER TABLE throws SQLiteException when the column is already there, and the catch takes
        // any such exception to mean the column exists. New columns default to null for existing
        // rows.
        try {
            App.getDb().execSQL(query);
            Log.d(TAG, "Column " + colName + " added");
        } catch (SQLiteException e) {
            Log.d(TAG, "Column " + colName + " already exists");
        }
    }

    protected Cursor executeRawQuery(String sqlQuery) {
        return App.getDb().rawQuery(sqlQuery, null);
    }

    /**
     * The id is written straight into the where clause, so the query matches at most the one row
     * with that primary key.
     */
    protected Cursor queryElement(long id) {
        return queryElementWhere("_id = " + id);
    }

    protected Cursor queryElementWhere(String whereClause) {
        return App.getDb().query(mTable, null, whereClause, null, null, null, null);
    }

    protected Cursor queryAll() {
        return queryAllOrderby(null);
    }

    protected Cursor queryAllOrderby(String orderByClause) {
        return queryAllWhere(null, orderByClause);
    }

    protected Cursor queryAllWhere(String whereClause, String orderByClause) {
        return App.getDb().query(mTable, null, whereClause, null, null, null, orderByClause);
    }

    protected void insert(ContentValues values) {
        App.getDb().insert(mTable, null, values);
    }

    protected void deleteElement(long id) {
        App.getDb().delete(mTable, _ID + " = " + id, null);
    }

    public void deleteAll() {
        App.getDb().delete(mTable, null, null);
    }

    public void deleteAllWhere(String where) {
        App.getDb().delete(mTable, where, null);
    }

    protected void updateElement(long id, ContentValues values) {
        App.getDb().update(mTable, values, _ID + " = " + id, null);
    }

    /**
     * Updates each row matching the value of the given key, inserting it when no row matches.
     */
    protected void bulkUpdate(List<ContentValues> values, String key) {
        SQLiteDatabase db = App.getDb();
        db.beginTransaction();
        try {
            // Each value is matched on its own entry for key, passed as a string argument: with
            // key "_id" and value 5 the clause is "_id = ?" with args {"5"}. An update that
            // touches zero rows falls back to insert.
            for (ContentValues value : values) {
                String where = key + " = ?";
                String[] whereArgs = new String[]{String.valueOf(value.get(key))};
                if (db.update(mTable, value, where, whereArgs) == 0) {
                    insert(value);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    protected void bulkInsert(List<ContentValues> values) {
        SQLiteDatabase db = App.getDb();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // CONFLICT_REPLACE replaces a row whose _id or other unique value already exists
                // instead of failing the batch.
                db.insertWithOnConflict(mTable, null, value, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * deleteAll commits on its own before bulkInsert opens its transaction. If the insert rolls
     * back, the table is left empty.
     */
    protected void updateTable(List<ContentValues> values) {
        deleteAll();
        bulkInsert(values);
    }

    public boolean isEmpty() {
        return getCount() < 1;
    }

    public long getCount() {
        return DatabaseUtils.queryNumEntries(App.getDb(), mTable);
    }

    /**
     * Builds an ORDER BY list, so localized("a", "b") gives "LOWER(a) COLLATE LOCALIZED, LOWER(b)
     * COLLATE LOCALIZED ". Only the last comma is removed and the trailing space stays. With no
     * arguments, lastIndexOf returns -1 and deleteCharAt throws.
     */
    public static String localized(String... cols) {
        StringBuilder sb = new StringBuilder();
        for (String col : cols) {
            sb.append("LOWER(").append(col).append(") COLLATE LOCALIZED, ");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    public String getTableName(){
        return mTable;
    }

    /**
     * These getters look up the column index by name on every call and read the cursor's current
     * row, so the cursor must already be positioned on a row.
     */
    protected String getString(Cursor cursor, String col) {
        return cursor.getString(cursor.getColumnIndex(col));
    }

    protected int getInt(Cursor cursor, String col) {
        return cursor.getInt(cursor.getColumnIndex(col));
    }

    protected long getLong(Cursor cursor, String col) {
        return cursor.getLong(cursor.getColumnIndex(col));
    }

    protected float getFloat(Cursor cursor, String col) {
        return cursor.getFloat(cursor.getColumnIndex(col));
    }

    protected double getDouble(Cursor cursor, String col) {
        return cursor.getDouble(cursor.getColumnIndex(col));
    }

}
