/*
 * Forecast label/value table that keeps only the sky state and air temperature keys, rewrites
 * their values into display form and gives them a fixed display order. Key selection uses
 * substring matches, while value cleaning and ordering use exact key matches.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import cat.gencat.mobi.platgescat.beaches.detail.DataFormater;

import org.json.JSONObject;

public class BeachesForecasts extends LabelsValues {

    public static final String SKY_STATE = "estadocielo";
    public static final String MAX_TEMP = "temperaturamaxima";
    public static final String MIN_TEMP = "temperaturaminima";
    public static final String TEMPERATURE = "temperatura";
    public static final String WATER_TEMP = "temperaturaagua";

    private static BeachesForecasts sBeachesForecasts;

    private BeachesForecasts() {
        createTable();
    }

    public static BeachesForecasts getInstance() {
        if(sBeachesForecasts == null) {
            sBeachesForecasts = new BeachesForecasts();
        }
        return sBeachesForecasts;
    }

    /**
     * Substring matching: "temperaturaagua" contains "temperatura", so it is excluded explicitly,
     * while the maximum and minimum keys pass.
     */
    @Override
    protected boolean isRequiredKey(String key) {
        return key.contains(SKY_STATE) ||
                (key.contains(TEMPERATURE) && !key.contains(WATER_TEMP)) ||
                key.contains(MAX_TEMP) ||
                key.contains(MIN_TEMP);
    }

    /**
     * Sky state becomes a code: "null" gives "_NO_INFO_", and a value "3" gives "_ESTADOCIELO3".
     * Any other key with blank or "null" text is handled by the parent; otherwise the value goes
     * through the temperature formatter.
     */
    @Override
    protected String cleanValue(JSONObject beach, String key) {
        String value = beach.optString(key);

        if(key.equals(SKY_STATE)) {
            if (value.equalsIgnoreCase("null")) {
                return "_NO_INFO_";
            } else {
                return "_"+ key.toUpperCase() + value;
            }
        } else if(value.trim().equals("null") || value.trim().isEmpty()){
            return super.cleanValue(beach, key);
        } else {
            return DataFormater.formatTemperature(value);
        }
    }

    /**
     * Exact keys get fixed positions: sky state first, then temperature, maximum and minimum. Any
     * other key keeps the order the parent assigns.
     */
    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);
        if(key.equals(SKY_STATE)) {
            order = 1;
        } else if(key.equals(TEMPERATURE)) {
            order = 2;
        } else if(key.equals(MAX_TEMP)) {
            order = 3;
        } else if(key.equals(MIN_TEMP)) {
            order = 4;
        }
        return order;
    }
}
