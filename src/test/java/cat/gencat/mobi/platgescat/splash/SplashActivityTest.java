package cat.gencat.mobi.platgescat.splash;

import android.content.Intent;
import android.view.View;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstRunAsksConsentThenHelpThenOpensTheMap() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View legal = splash.findViewById(R.id.legalScreen);
        waitFor(() -> legal.getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.aceptLegalScreen).performClick();
        assertTrue(AppPreferences.getInstance().legalShowed());
        final View help = splash.findViewById(R.id.helpImageView);
        waitFor(() -> help.getVisibility() == View.VISIBLE);

        help.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
