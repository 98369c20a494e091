/*
 * Checks the REST layer and the local tables: a main data request fills ten tables, failing
 * requests reach the error and network callbacks of a search listener, and saved rows read back as
 * written. Requests complete asynchronously, so each outcome is polled for with waitFor before it
 * is asserted.
 */
package cat.gencat.mobi.platgescat.model.rest;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;
import cat.gencat.mobi.platgescat.model.dao.classes.AvailableTranslations;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesWebcams;
import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;
import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;
import cat.gencat.mobi.platgescat.model.dao.classes.JellyfishesSheets;
import cat.gencat.mobi.platgescat.model.dao.classes.Menu;
import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;
import cat.gencat.mobi.platgescat.model.dao.classes.Notifications;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;
import cat.gencat.mobi.platgescat.model.rest.request.SearchRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ResponseListener;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

public class RestFactoryTest extends AppTestCase {

    @Test
    public void mainDataFillsTheTables() throws Exception {
        RestFactory.getInstance().requestMainData();
        // The tables checked after the main data request; each must hold at least one row.
        final List<DaoClass> tables = Arrays.asList(AvailableTranslations.getInstance(), Translations.getInstance(),
                WeatherForecast.getInstance(), Menu.getInstance(), Notifications.getInstance(), Beaches.getInstance(),
                Coasts.getInstance(), Municipalities.getInstance(), InfoTips.getInstance(), FreeTexts.getInstance());
        // The beaches' names are translated once the translations are stored too.
        waitFor(() -> tables.stream().allMatch(table -> !table.isEmpty())
                && "Barceloneta Beach".equals(Beaches.getInstance().get(1001).name));
        // Seven beaches, the same count the map tests wait for.
        assertEquals(7, Beaches.getInstance().getCount());
    }

    @Test
    public void failedRequestsReachTheHandlersErrorPaths() throws Exception {
        // Set from the request's callback and read by the polling test thread, hence an
        // AtomicReference.
        final AtomicReference<String> outcome = new AtomicReference<>();
        ResponseListener.Search listener = new ResponseListener.Search() {
            @Override
            public void onSearchReceived(String result) {
                outcome.set(result);
            }

            @Override
            public void onResposeError() {
                outcome.set("error");
            }

            @Override
            public void onNetworkError() {
                outcome.set("network");
            }
        };
        // The stand-in answers 404 for an endpoint it does not know.
        RestFactory.getInstance().request(new SearchRequest("_unknown", listener));
        waitFor(() -> outcome.get() != null);
        // An error answer from the server must go to onResposeError, not to onNetworkError.
        assertEquals("error", outcome.get());

        // Cleared so the second wait only passes on the new outcome.
        outcome.set(null);
        // Nothing listens on port 1, so the connection fails.
        String port = System.setProperty("http.proxyPort", "1");
        try {
            RestFactory.getInstance().request(new SearchRequest("?radio=5", listener));
            waitFor(() -> outcome.get() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("network", outcome.get());
    }

    @Test
    public void storedRowsReadBackAsSaved() throws Exception {
        // A flat beach list, and a full one whose beach has no state object.
        Beaches.getInstance().saveAll(new JSONArray("[{\"id\": 1, \"latitud\": 41.5, \"costa\": 5}]"));
        // Here the coordinates sit under ubicacion and prediccionactual is an empty object. Both
        // row shapes must parse.
        Beaches.getInstance().saveAll(new JSONArray("[{\"id\": 2, \"prediccionactual\": {}, \"ubicacion\": {\"latitud\": 42.0}}]"));
        // The flat row's costa becomes coastId, and the nested latitud becomes lat.
        assertEquals(5, Beaches.getInstance().get(1).coastId);
        assertEquals(42.0, Beaches.getInstance().get(2).lat, 0);

        // Two webcams of the same beach 9 are stored as two rows, neither replacing the other.
        BeachesWebcams.getInstance().saveAll(new JSONArray("[{\"id\": 1, \"playa\": 9}, {\"id\": 2, \"playa\": 9}]"));
        assertEquals(2, BeachesWebcams.getInstance().getAll().size());

        JellyfishesSheets.getInstance().saveJellyfishFields(9, Collections.singletonMap("abundancia", "_POCA_"));
        // A second save for the same sheet and field overwrites the first value.
        JellyfishesSheets.getInstance().saveJellyfishFields(9, Collections.singletonMap("abundancia", "_MOLTA_"));
        assertEquals("_MOLTA_", JellyfishesSheets.getInstance().getJellyfishField(9, "abundancia"));

        // A tag translated into Catalan alone reads in Catalan in another language.
        HashMap<String, JSONArray> translations = new HashMap<>();
        translations.put("ca", new JSONArray("[{\"id\": 9999, \"etiqueta\": \"_PLATJA_\", \"idioma\": \"ca\", \"traduccion\": \"Platja\"}]"));
        Translations.getInstance().updateAll(translations);
        // The language changes to English after the update, so the lookup has to fall back to the
        // Catalan text.
        AppPreferences.getInstance().setPrefLang("en");
        assertEquals("Platja", Translations.getInstance().get("_PLATJA_"));
    }
}
