/*
 * Configures a LabelsValues table for water temperature. It keeps the temperature and its
 * timestamp keys, lists the temperature first and formats real temperature values through
 * DataFormater.formatTemperature. One instance is created on the first getInstance call and
 * reused.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;

import cat.gencat.mobi.platgescat.beaches.detail.DataFormater;

import java.util.List;

import org.json.JSONObject;

public class WaterTemperatures extends LabelsValues {

    public static final String WATER_TEMPERATURE = "temperaturaagua";
    public static final String TIMESTAMP_WATER_TEMPERATURE = "timestampTemperaturaagua";
    private static WaterTemperatures sWaterTemperatures;

    public static WaterTemperatures getInstance() {
        if (sWaterTemperatures == null) {
            sWaterTemperatures = new WaterTemperatures();
        }
        return sWaterTemperatures;
    }

    private WaterTemperatures() {
        createTable();
    }

    @Override
    protected boolean isRequiredKey(String key) {
        // contains is case-sensitive, so "timestampTemperaturaagua" does not pass the first check
        // and needs its own.
        return key.contains(WATER_TEMPERATURE) ||
               key.contains(TIMESTAMP_WATER_TEMPERATURE);
    }

    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);
        // Only the exact temperature key moves to the front; every other key keeps the order from
        // super.
        if (key.equals(WATER_TEMPERATURE)) order = 1;
        return order;
    }

    @Override
    protected String cleanValue(JSONObject json, String key) {
        String value = json.optString(key);
        if (key.equals(WATER_TEMPERATURE)) {
            // Blank text or "null", after trimming, is left to the base cleaning, and only real
            // values are formatted.
            if (value.trim().equals("null") || value.trim().isEmpty()) {
                value = super.cleanValue(json, key);
            }
            else  value = DataFormater.formatTemperature(value);
        }
        else return super.cleanValue(json, key);
        return value;
    }

    @Override
    protected List<ContentValues> getValues(Object values) {
        return super.getValues(values);
    }
} // end class
