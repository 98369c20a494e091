/*
 * Checks that a screen created after an earlier check asks the server's change log for what
 * changed since that check and applies it. Stored preferences skip the full load, and a
 * translation that the backend no longer holds is seeded. The test then records the URL of each
 * finished request. It passes once the check date has moved to today and the removals, additions
 * and image download have all taken effect.
 */
package cat.gencat.mobi.platgescat.base.activity;

import android.content.Context;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.Storage;
import cat.gencat.mobi.platgescat.model.dao.classes.Icons;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ContentCheckActivityTest extends AppTestCase {

    private static final String API = "http://beaches.example/platgescat2/app.php/api/";

    @Test
    public void laterStartAppliesWhatTheLogHoldsSinceTheLastCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // mustLoad false sends checkContent down the change-log path rather than the full load,
        // and the past checkDate is the date the log requests read when they are built.
        app.getSharedPreferences("cat.gencat.mobi.platgescat.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("mustLoad", false).putString("checkDate", "01/01/2025").commit();
        // A translation stored by an earlier load, which the backend has removed since.
        Translations.getInstance().updateAll(Collections.singletonMap("ca", new JSONArray(
                "[{\"id\": 9001, \"etiqueta\": \"_RETIRAT_\", \"idioma\": \"ca\", \"traduccion\": \"Retirat\"}]")));
        // Confirms the seeded row is readable first, so an empty result later can only come from
        // the change log's removal.
        assertEquals("Retirat", Translations.getInstance().getTranslation("ca", "_RETIRAT_"));
        // Synchronized, because Volley may report finished requests from its worker threads while
        // waitFor reads the list on the test thread.
        final List<String> done = Collections.synchronizedList(new ArrayList<>());
        RestFactory.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) done.add(request.getUrl());
        });

        Robolectric.buildActivity(MainActivity.class).setup();
        // Checked right after setup, before any reply arrives, since updateCheckDate runs at once
        // in onCreate, formatted dd/MM/yyyy like the stored date.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()),
                AppPreferences.getInstance().getLastCheckDate());
        // The wait ends only when both by-id translation requests have finished, the seeded row
        // reads empty, the icon table holds 25 rows and nautica.png has been written with some
        // bytes.
        waitFor(() -> done.contains(API + "traductor?id=29") && done.contains(API + "traductor?id=9|16")
                && Translations.getInstance().getTranslation("ca", "_RETIRAT_").isEmpty()
                && Icons.getInstance().getCount() == 25
                && Storage.getInternalPath("images", "nautica.png", app).length() > 0);
    }
}
