package cat.gencat.mobi.platgescat.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cat.gencat.mobi.platgescat.base.App;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A helper class to manage database creation and version management.
 *
 */
public class AppIntegratedDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AppDbHelper";

    /**
     * Compared with the version stored in the on-device file. A mismatch deletes the file and
     * copies the asset again, so the bundled asset database must carry this same version or it is
     * copied again on every start.
     */
    private static final int DB_VERSION = 115;
    private static final String DB_NAME = "app.db";
    private static String mDbPath;
    private SQLiteDatabase mDatabase;

    public AppIntegratedDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Static, so it holds the path set by the latest construction; dbExists and copyDataBase
        // both read it.
        mDbPath = App.getContext().getDatabasePath(DB_NAME).getPath();

        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set only after the copy, so the asset file is already in place when the helper first
        // opens it.
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Creates the database by copying it from the assets directory if it doesn't exist yet.
     *
     * @throws IOException
     */
    public synchronized void createDataBase() throws IOException {
        if (!dbExists()) {
            //this will create empty database
            getReadableDatabase().close();
            try {
                // then copy db
                copyDataBase();
            } catch (IOException e) {
                // Rethrown as an Error, so the constructor's IOException catch does not absorb it
                // and a failed copy stops the app.
                throw new Error("Error copying database: " + e.toString() + " Database path: " + mDbPath);
            }
        }
    }

    /**
     * Checks if the app database exists with the current version. An outdated database is deleted.
     *
     * @return true if the database exists, false otherwise
     */
    private boolean dbExists() {
        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(mDbPath, null, SQLiteDatabase.OPEN_READONLY);
            if (checkDB.getVersion() != DB_VERSION) {
                Log.d(TAG, "DB version changes");
                checkDB.close();
                App.getContext().deleteDatabase(DB_NAME);
                // Returning false makes createDataBase copy a fresh database from the assets.
                checkDB = null;
            }
        } catch (SQLiteException e) {
            // database doesn't exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Copies the database from the local assets-folder to the just created empty database in the system folder, from where
     * it can be accessed and handled. This is done by transferring byte stream.
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        Log.i(TAG, "Copying database in file: " + mDbPath);
        //open local db as input stream
        InputStream myInput = App.getContext().getAssets().open(DB_NAME);
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(mDbPath);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
        }
        super.close();
    }
}
