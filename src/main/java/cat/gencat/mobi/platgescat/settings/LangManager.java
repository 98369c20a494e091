package cat.gencat.mobi.platgescat.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import cat.gencat.mobi.platgescat.base.App;

import java.util.Locale;

/**
 * Applies a language code to the app's resources.
 */
public class LangManager {

    private LangManager() {}

    /**
     * Sets the language on the given context's resources and on the app context's, which many
     * strings are read through and App.getCurrentLocale() reports.
     */
    public static void updateResourcesLanguages(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(App.getContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
