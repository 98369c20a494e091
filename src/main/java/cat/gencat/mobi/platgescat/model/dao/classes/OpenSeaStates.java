/*
 * Configures a LabelsValues table for open-sea readings by choosing which JSON keys are kept and
 * the order in which they are listed. One instance is created on the first getInstance call and
 * reused.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class OpenSeaStates extends LabelsValues {

    private static OpenSeaStates sOpenSeaStates;

    public static final String WIND_DIRECTION = "direccionviento";
    public static final String WAVES_HEIGTH = "alturaolas";
    public static final String WIND_SPEED = "velocidadviento";
    public static final String SEA_STATE = "estadomar";
    public static final String WAVES_DIRECTION = "direccionolas";

    public static OpenSeaStates getInstance() {
        if (sOpenSeaStates == null) {
            sOpenSeaStates = new OpenSeaStates();
        }
        return sOpenSeaStates;
    }

    private OpenSeaStates() {
        createTable();
    }

    @Override
    protected boolean isRequiredKey(String key) {
        // Matching uses contains, so any key that merely includes one of these names, or the text
        // "timestamp", is kept.
        return key.contains(WIND_DIRECTION) ||
               key.contains(WAVES_HEIGTH) ||
               key.contains(WIND_SPEED) ||
               key.contains(SEA_STATE) ||
               key.contains(WAVES_DIRECTION)||
               key.contains("timestamp");
    }

    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);
        // These are exact matches, so a kept key that only contains one of the names keeps the
        // order given by super.
        if (key.equals(SEA_STATE)) order = 1;
        else if (key.equals(WIND_DIRECTION)) order = 2;
        else if (key.equals(WIND_SPEED)) order = 3;
        else if (key.equals(WAVES_HEIGTH)) order = 4;
        else if (key.equals(WAVES_DIRECTION)) order = 5;
        return order;
    }

} // end class
