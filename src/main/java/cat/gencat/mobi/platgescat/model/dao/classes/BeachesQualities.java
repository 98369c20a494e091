/*
 * Singleton label/value table for water quality that adjusts keys before the base LabelsValues
 * handling: any "masinfo" variant becomes "calidad_masinfo". It places "calidad" first and
 * "masinfo" second when ordering.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.support.annotation.NonNull;

public class BeachesQualities extends LabelsValues {

    private static BeachesQualities sQualities;

    private BeachesQualities() {
        createTable();
    }

    public static BeachesQualities getInstance() {
        if (sQualities == null) {
            sQualities = new BeachesQualities();
        }
        return sQualities;
    }

    /**
     * Any key containing "masinfo", e.g. "x_masinfo", becomes "calidad_masinfo" before the base
     * correction.
     */
    @Override
    protected String correctLabel(@NonNull String key) {
        if (key.contains("masinfo")) {
            key = "calidad_masinfo";
        }

        return super.correctLabel(key);
    }

    /**
     * Only the exact keys "calidad" and "masinfo" override the base order; all other keys keep the
     * value from super.
     */
    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);

        if (key.equals("calidad")) {
            order = 1;
        } else if (key.equals("masinfo")) {
            order = 2;
        }

        return order;
    }
}
