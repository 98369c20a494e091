package cat.gencat.mobi.platgescat.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.model.AppPreferences;

/**
 * Checks if the network is available or not, and updates local preferences.
 */

public class NetworkStatusReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkStatusReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean networkAvailable = isNetworkConnected(context);

        // Don't do anything if network status has not changed
        boolean currentStatus = AppPreferences.getInstance().isNetworkAvailble();
        // Only a change from the stored status shows the message and saves, so repeated broadcasts
        // of the same state do nothing.
        if (currentStatus == networkAvailable) {
            return;
        }


        // Show network status indicator
        App.displayNetworkStatusMessage(networkAvailable);

        // Save network status to preferences.
        AppPreferences preferences = AppPreferences.getInstance();
        if (preferences != null) {
            preferences.setNetworkStatus(networkAvailable);
        }
    }

    /**
     * @param context The Context in which the receiver is running.
     * @return true if network is active and available.
     */
    protected boolean isNetworkConnected(Context context) {

        // Starts false, so a missing service, no active network or any exception all count as
        // offline.
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            try {
                // The active network must be both available and connected; one still connecting
                // counts as offline.
                if ((connectivityManager.getActiveNetworkInfo() != null) &&
                        (connectivityManager.getActiveNetworkInfo().isAvailable()) && (connectivityManager.getActiveNetworkInfo().isConnected())) {
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
