/*
 * Checks that losing connectivity shows the translated offline message as a toast and stores the
 * network as unavailable in the preferences. The main activity is started first, and the test
 * waits until the message's translation is stored, so the toast carries text rather than the tag.
 */
package cat.gencat.mobi.platgescat.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NetworkStatusReceiverTest extends AppTestCase {

    @Test
    public void losingTheNetworkShowsTheTranslatedMessageAndStoresTheStatus() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        final String offline = "No network connection. Stored data will be shown.";
        waitFor(() -> Translations.getInstance().get("_NETWORK_CONNECTION_ERROR_").equals(offline));

        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the connectivity shadow reports no connection, and the
        // broadcast makes the receiver react to it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the main looper lets the broadcast's effects run before the toast and the
        // stored status are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().isNetworkAvailble());
    }
}
