package cat.gencat.mobi.platgescat.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.model.dao.AppIntegratedDbHelper;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.network.NetworkStatusReceiver;

import java.util.Locale;

/**
 * The application: holds the app context and the one shared database, and follows the network
 * status.
 */
public class App extends Application {

    private static App sApp;
    private SQLiteDatabase mDb;
    private final NetworkReceiver mNetworkReceiver = new NetworkReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, since AppPreferences and the DAOs read it.
        sApp = this;
        // Manifest receivers no longer get connectivity changes, so the receiver is registered here.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext() {
        return sApp.getApplicationContext();
    }

    /**
     * Opened on the first call, which copies the bundled database when needed. Synchronized, since
     * the REST handlers call it from their own threads.
     */
    public static synchronized SQLiteDatabase getDb() {
        if (sApp.mDb == null) {
            sApp.mDb = new AppIntegratedDbHelper(sApp).getWritableDatabase();
        }
        return sApp.mDb;
    }

    /**
     * The locale of the app's resources, which LangManager sets.
     */
    public static Locale getCurrentLocale() {
        return sApp.getResources().getConfiguration().locale;
    }

    public static boolean isNetworkAvailable() {
        return sApp.mNetworkReceiver.isConnected(sApp);
    }

    /**
     * The string resource is a key into Translations, so the message follows the app language.
     */
    public static void displayNetworkStatusMessage(boolean available) {
        int message = available ? R.string.network_connection_available : R.string.network_connection_error;
        Toast.makeText(sApp, Translations.getInstance().get(sApp.getString(message)), Toast.LENGTH_LONG).show();
    }

    /**
     * The registered receiver, which also lends its connectivity check to isNetworkAvailable.
     */
    private static class NetworkReceiver extends NetworkStatusReceiver {
        boolean isConnected(Context context) {
            return isNetworkConnected(context);
        }
    }
}
