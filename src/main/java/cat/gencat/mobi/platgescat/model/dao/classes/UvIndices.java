/*
 * Configures a LabelsValues table for the minimum and maximum UV index by selecting those keys,
 * rewriting their values into fixed text and listing the minimum before the maximum. One instance
 * is created on the first getInstance call.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import org.json.JSONObject;

public class UvIndices extends LabelsValues {

    public static final String UVMIN = "uvminimo";
    public static final String UVMAX = "uvmaximo";
    private static UvIndices sUvIndices;

    public static UvIndices getInstance() {
        if (sUvIndices == null) {
            sUvIndices = new UvIndices();
        }
        return sUvIndices;
    }

    private UvIndices() {
        createTable();
    }

    @Override
    protected boolean isRequiredKey(String key) {
        return key.contains(UVMAX) ||
               key.contains(UVMIN);
    }

    @Override
    protected String cleanValue(JSONObject json, String key) {
        String value = json.optString(key);
        if (key.equals(UVMAX) || key.equals(UVMIN)) {
            // Text equal to "null" in any case, which is what optString gives for a JSON null,
            // becomes "_NO_INFO_". Otherwise key uvmaximo with value 7 becomes "_UVMAXIMO7".
            if (value.equalsIgnoreCase("null")) value = "_NO_INFO_";
            else value = "_" + key.toUpperCase() + value;
        }
        else return super.cleanValue(json, key);
        return value;
    }

    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);
        if (key.equals(UVMIN)) order = 1;
        else if (key.equals(UVMAX)) order = 2;
        return  order;
    }
}
