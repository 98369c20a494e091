package cat.gencat.mobi.platgescat.municipalities;

import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;

import java.util.List;

/**
 * MunicipalitiesContract is the base contract for the municipality tasks screen.
 */
public interface MunicipalitiesContract {

    /**
     * View side of the municipalities screen; it receives the list to render.
     */
    interface View {

        /**
         * Allows to display a list of municipalities.
         *
         * @param municipalities: the municipalities that are going to be displayed.
         */
        void displayList(List<Municipalities.Municipality> municipalities);
    }
}
