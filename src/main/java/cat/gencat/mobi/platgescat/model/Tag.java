/*
 * Turns display text into a tag. Numbers and image file names pass through unchanged. Other text
 * drops apostrophes, gets underscores for spaces, loses its accents and is wrapped in underscores;
 * e.g. "Sant Martí" becomes "_Sant_Marti_".
 */
package cat.gencat.mobi.platgescat.model;

import java.text.Normalizer;

public class Tag {

    private Tag() {

    }

    public static String from(String text) {
        if (isNumber(text) || isImage(text)) {
            return text;
        }

        text = text.replace("'", "");
        text = text.replaceAll(" ", "_");
        text = stripAccents(text);

        // Text that already starts with an underscore gets no wrapping, not even a trailing
        // underscore.
        if (!text.startsWith("_")) {
            text = "_" + text + "_";
        }

        return text;
    }

    private static boolean isNumber(String text) {
        try {
            Integer.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isImage(String text) {
        return text.contains(".png") || text.contains(".jpg");
    }

    private static String stripAccents(String text) {
        // NFKD splits an accented letter into its base letter plus a combining mark, and the regex
        // removes the marks.
        return Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static boolean isWellFormed(String text) {
        return text.startsWith("_") && text.lastIndexOf("_") == text.length() - 1;
    }

}
