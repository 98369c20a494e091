/*
 * Builds the jellyfish label/value list for a beach by combining the generic rows stored through
 * LabelsValues with fields read from JellyfishesSheets. The name, abundance and size keys are kept
 * out of the generic rows. getAll appends them afterwards under fixed labels, followed by the
 * sheet text.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import java.util.List;

public class Jellyfishes extends LabelsValues {

    private static Jellyfishes sJellyfishes;

    public static Jellyfishes getInstance() {
        if (sJellyfishes == null) {
            sJellyfishes = new Jellyfishes();
        }
        return sJellyfishes;
    }

    private Jellyfishes() {
        createTable();
    }

    @Override
    protected boolean notValidKey(String key) {
        // These keys are dropped here because getAll adds them from JellyfishesSheets; keeping
        // them would list them twice.
        return super.notValidKey(key) || key.contains("ficha") || key.equals("nombremedusa") || key.equals("abundancia") || key.equals("tammano");
    }

    @Override
    protected String correctLabel(String key) {
        // Both spellings map to "meduses", which the base class turns into the label "_MEDUSES_".
        if (key.equalsIgnoreCase("estado") || key.equalsIgnoreCase("estadomedusa")) {
            key = "meduses";
        }
        return super.correctLabel(key);
    }

    @Override
    protected int getOrderFor(String key) {
        int output = super.getOrderFor(key);
        // Only "estado" moves to position 1. "estadomedusa" keeps the base value 100, so the state
        // row comes first when rows are read in _ORDER.
        if (key.equals("estado"))
            output = 1;
        return output;
    }

    @Override
    public List<LabelValue> getAll(long beachId) {
        String jellyfishSheet = JellyfishesSheets.getInstance().get(beachId);
        String nameJellyfish = JellyfishesSheets.getInstance().getJellyfishField(beachId, "nombremedusa");
        String abundance = JellyfishesSheets.getInstance().getJellyfishField(beachId, "abundancia");
        String size = JellyfishesSheets.getInstance().getJellyfishField(beachId, "tammano");

        // The extra entries go after the stored rows in a fixed order: name, abundance, size, then
        // the sheet with an empty label and icon. Null or empty values add nothing.
        List<LabelValue> output = super.getAll(beachId);
        if (nameJellyfish != null && !nameJellyfish.isEmpty())
            output.add(new LabelValue(beachId, "_NOMBREMEDUSA_", nameJellyfish, ""));
        if (abundance != null && !abundance.isEmpty())
            output.add(new LabelValue(beachId, "_ABUNDANCIA_", abundance, ""));
        if (size != null && !size.isEmpty())
            output.add(new LabelValue(beachId, "_TAMMANO_", size, ""));
        if (jellyfishSheet != null && !jellyfishSheet.isEmpty())
            output.add(new LabelValue(beachId, "", jellyfishSheet, ""));
        return output;
    }

}
