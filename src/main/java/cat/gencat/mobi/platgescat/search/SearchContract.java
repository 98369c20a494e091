package cat.gencat.mobi.platgescat.search;

import android.location.Location;

import java.util.List;
import java.util.Map;

/**
 * Links the search presenters and the screen. The view supplies the query inputs (text, radius,
 * coordinates and checked tags per section) and receives either a result string or an error.
 */
public interface SearchContract {

    interface View {

        boolean hasRadioDataAvailable();

        double getLongitude();

        double getLatitude();

        String getSearchText();

        int getRadio();

        void enableRadio();

        void disableRadio();

        void displayError();

        void displaySearchResult(String searchResult);

        Location getLocation();

        Map<Integer, List<String>> getSearchParams();
    }
}
