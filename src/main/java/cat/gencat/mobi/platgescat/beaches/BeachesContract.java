/*
 * Groups the view interfaces that the beach screens implement for their presenters. It covers a
 * beach list, a detail header with share and favourite menus, label/value sections, pictures with
 * status icons and temperatures, a webcam, and a titled municipality list.
 */
package cat.gencat.mobi.platgescat.beaches;

import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPictures;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

/**
 * Contracte per fer servir en el cicle MVP dels fragments relacionats amb les platges
 */

public interface BeachesContract {

    interface View {

        void displayBeaches(List<Beaches.Beach> beaches);
    }

    interface DetailView {

        void displayBeachName(String name);
        
        void displayMunicipality(String name);

        void sendShareMessages(String shareMessage);

        /**
         * Favourite and non-favourite menu variants; what each one shows is up to the
         * implementation.
         */
        void displayFavoriteMenu();

        void displayNoFavoriteMenu();
    }

    /**
     * Generic over the section key type T: the list holds the keys, and the map gives the
     * label/value rows for each key.
     */
    interface LabelValuesView {

        <T> void displayData(List<T> labelValues, Map<T, List<LabelsValues.LabelValue>> labelValuesMap);
    }

    interface PicturesView {

        void displayPictures(List<BeachesPictures.BeachPicture> picturesUrls);

        void displayWaterQualityIcon(String url);

        void displayFlagIcon(String url);

        void displayForecastIcon(String url);

        void displayWaterTemperatureIcon(String url);

        void displayTemperatureIcon(String url);

        void displayJellyfishIcon(String url);

        void displayHiglightIcon(String url);

        void displayTemperature(String degrees);

        void displayWaterTemperature(String degrees);
    }

    interface WebCamView {

        void displayWebCam(String webCamUrl);
    }

    /**
     * Adds a title to the list View.
     */
    interface MunicipalityView extends BeachesContract.View {

        void displayTitle(String title);
    }
}
