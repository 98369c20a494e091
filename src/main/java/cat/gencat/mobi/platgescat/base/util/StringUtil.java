/*
 * Cuts a trailing marker, such as a leftover separator, from the end of a string or builder
 * contents.
 */
package cat.gencat.mobi.platgescat.base.util;

public class StringUtil {

    public static String removeLastCharIfIs(String charToRemove, StringBuilder stringBuilder) {
        return removeLastCharIfIs(charToRemove, stringBuilder.toString());
    }
    /**
     * Tests endsWith on the whole charToRemove but cuts exactly one character, so "a,b," with ","
     * gives "a,b". An empty string is returned unchanged.
     */
    public static String removeLastCharIfIs(String charToRemove, String string) {
        String newString = string;
        if(string.length() > 0 && newString.endsWith(charToRemove)) {
            newString = newString.substring(0, newString.length() - 1);
        }
        return newString;
    }

    private StringUtil() {}
}
