/*
 * Appends " °C" to a temperature text unless it is blank, the text "null", or already contains
 * "C"; for example, "21" becomes "21 °C" and "21C" is left unchanged.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

public class DataFormater {

    private DataFormater() {}


    public static String formatTemperature(String temperature) {
        if (isValidTemperature(temperature) && !temperature.contains("C")) {
            temperature += " °C";
        }
        return temperature;
    }

    private static boolean isValidTemperature(String temperature) {
        return !temperature.trim().equals("null") && !temperature.trim().isEmpty();
    }
}
