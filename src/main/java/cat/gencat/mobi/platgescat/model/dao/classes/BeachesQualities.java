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

    @Override
    protected String correctLabel(@NonNull String label) {
        if (label.contains("masinfo")) {
            label = "calidad_masinfo";
        }

        return super.correctLabel(label);
    }

    @Override
    protected int getOrderFor(String label) {
        int order = super.getOrderFor(label);

        if (label.equals("calidad")) {
            order = 1;
        } else if (label.equals("masinfo")) {
            order = 2;
        }

        return order;
    }
}
