/*
 * Exposes a beach's description as a one-item label/value list, read from the Beaches table rather
 * than from a table of its own.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import java.util.Arrays;
import java.util.List;

public class BeachesDescriptions extends LabelsValues {

    private static BeachesDescriptions sBeachesDescription;

    private BeachesDescriptions() {
        createTable();
    }

    public static BeachesDescriptions getInstance() {
        if (sBeachesDescription == null) {
            sBeachesDescription = new BeachesDescriptions();
        }
        return sBeachesDescription;
    }

    /**
     * For an unknown id, Beaches.get returns a blank beach, so the list still holds one entry,
     * with an empty description.
     */
    public List<LabelValue> getDescriptionFor(long beachId) {
        Beaches.Beach beach = Beaches.getInstance().get(beachId);
        return Arrays.asList(new LabelValue[]{new LabelValue(beachId, "", beach.description, "")});
    }
}
