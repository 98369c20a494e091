/*
 * Looks up a string resource by id through the application context.
 */
package cat.gencat.mobi.platgescat.model;

import cat.gencat.mobi.platgescat.base.App;

public class StringProvider {

    private StringProvider() {
    }

    public static String get(int id) {
        return App.getContext().getString(id);
    }
}
