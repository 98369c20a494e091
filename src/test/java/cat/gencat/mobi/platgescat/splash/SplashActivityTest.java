/*
 * Covers three starts of the splash screen. A first run online shows the legal consent, then the
 * help image, then opens the map. A first run offline shows the network dialog, and only its OK
 * leads on to consent. A later run, with consent and help already recorded, shows the stored
 * splash image for about two seconds before it opens the map.
 */
package cat.gencat.mobi.platgescat.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.Storage;
import cat.gencat.mobi.platgescat.model.dao.classes.Splashes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunAsksConsentThenHelpThenOpensTheMap() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View legal = splash.findViewById(R.id.legalScreen);
        waitFor(() -> legal.getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.aceptLegalScreen).performClick();
        // Accepting stores the flag at once, before the help image shows.
        assertTrue(AppPreferences.getInstance().legalShowed());
        final View help = splash.findViewById(R.id.helpImageView);
        waitFor(() -> help.getVisibility() == View.VISIBLE);

        help.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it starts the map.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineFirstRunShowsTheNetworkDialogWhoseOkGoesOnToConsent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Requests fail too, so only the dialog's OK can move the splash on.
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 takes a free port, and closing the socket leaves nothing listening on it, so HTTP
        // sent through that proxy port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Its texts come with the app, before any data has arrived.
            assertEquals("Connection error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals("No network connection. Stored data will be shown.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            final View legal = splash.findViewById(R.id.legalScreen);
            // The real sleep lets background work run; idle then runs what it posted, and the
            // legal screen must still be hidden while the dialog stays open.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, legal.getVisibility());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> legal.getVisibility() == View.VISIBLE);
        } finally {
            // Restores the proxy port even when an assertion fails, so later tests can reach the
            // network.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void laterStartShowsTodaysSplashForItsTimeThenTheMapWithoutConsentOrHelp() throws Exception {
        // With both flags set, the consent and help steps are skipped.
        AppPreferences.getInstance().setLegalShowed();
        AppPreferences.getInstance().setHelpShowed();
        // The first start downloads the splash image and fills the Splashes table; its intent is
        // taken off the queue and ignored.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> Storage.getInternalPath("images", "splash_estiu.png", first).length() > 0
                && !Splashes.getInstance().getAll().isEmpty());
        shadowOf(first).getNextStartedActivity();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.splashImageView);
        // The second start reads the stored image, which must be a real bitmap wider than 1 pixel.
        assertTrue(((BitmapDrawable) image.getDrawable()).getIntrinsicWidth() > 1);
        // The splash stays for its two seconds, whatever arrives from the network meanwhile.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180));
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 300 ms more makes 2100 ms, past the two seconds, so the map must open now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.legalScreen).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.helpImageView).getVisibility());
    }
}
