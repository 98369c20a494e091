/*
 * Starts the app from the splash screen with the legal and help screens already marked as shown.
 * It waits until the icon table holds 25 entries and the flag image file has been written. It then
 * opens the detail of beach 1001 and waits for its flag to show a real image.
 */
package cat.gencat.mobi.platgescat.model.rest.response;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.Storage;
import cat.gencat.mobi.platgescat.model.dao.classes.Icons;
import cat.gencat.mobi.platgescat.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IconsResponseHandlerTest extends AppTestCase {

    @Test
    public void startDownloadsTheIconsAndTheBeachDetailShowsThem() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setLegalShowed();
        AppPreferences.getInstance().setHelpShowed();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A non-empty stored file is required as well as the table rows, since the detail's flag
        // is drawn from that file.
        waitFor(() -> Icons.getInstance().getCount() == 25
                && Storage.getInternalPath("images", "bandera_verda.png", app).length() > 0);

        Intent detail = new Intent(app, BeachDetailActivity.class).putExtra(BeachDetailActivity.BEACH_ID, 1001L);
        BeachDetailActivity beach = Robolectric.buildActivity(BeachDetailActivity.class, detail).setup().get();
        waitFor(() -> {
            ImageView flag = beach.findViewById(R.id.flagIcon);
            Drawable icon = flag == null ? null : flag.getDrawable();
            // A width above 1 rules out an empty drawable, and the flag's container must also be
            // visible.
            return icon != null && icon.getIntrinsicWidth() > 1 && ((View) flag.getParent()).getVisibility() == View.VISIBLE;
        });
    }
}
