/*
 * Label/value entries for beach highlights. Each non-empty value is tagged with its key, keys
 * containing "adestacar" share one label, and a beach whose first value is blank yields an empty
 * list. One shared instance is created on first use.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import java.util.List;

import org.json.JSONObject;

public class Highlights extends LabelsValues {

    private static Highlights sHighlights;


    public static Highlights getInstance() {
        if (sHighlights == null) {
            sHighlights = new Highlights();
        }
        return sHighlights;
    }

    private Highlights() {
        createTable();
    }

    @Override
    protected String cleanValue(JSONObject jsonElement, String key) {
        String value = jsonElement.optString(key);
        // Empty values, and "null" in any letter case, stay as they are. Otherwise, key "wifi"
        // with value "1" becomes "_WIFI1".
        if (hasValue(value))
            value = "_" + key.toUpperCase() + value;
        return value;
    }

    private boolean hasValue(String value) {
        return !value.isEmpty() && !value.equalsIgnoreCase("null");
    }

    @Override
    protected String correctLabel(String key) {
        // Any key containing "adestacar" gets the fixed label "_512_".
        if (key.contains("adestacar"))
            return "_512_";
        return super.correctLabel(key);
    }

    @Override
    public List<LabelValue> getAll(long beachId) {
        List<LabelValue> all = super.getAll(beachId);
        // Only the first entry is checked, and here "null" must match exactly in lowercase.
        if (isEmpty(all))
            all.clear();

        return all;
    }

    private boolean isEmpty(List<LabelValue> highlights) {
        return highlights.isEmpty() || highlights.get(0).value.isEmpty() || highlights.get(0).value.equals("null");
    }
}
