/*
 * Declares the one callback through which a coasts screen receives the coasts to show.
 */
package cat.gencat.mobi.platgescat.coasts;

import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;

import java.util.List;

public interface CoastsContract {
    interface View {
        void displayList(List<Coasts.Coast> coastsToDisplay);
    }
}
