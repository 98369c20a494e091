/*
 * Stores per-beach environmental label/value entries through the LabelsValues base and adds its
 * own key filter, display order and listener. One shared instance is created on first use.
 * notifyChanges passes the table's emptiness to the registered listener.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class EnviromentalCharacteristics extends LabelsValues {

    private static EnviromentalCharacteristics sEnviromentalCharacteristics;

    private EnviromentalCharacteristicsUpdateListener mCallback;

    public interface EnviromentalCharacteristicsUpdateListener {
        void onEnviromentalCharacteristicsUpdated(boolean mustLoadData);
    }

    public static EnviromentalCharacteristics getInstance() {
        if (sEnviromentalCharacteristics == null) {
            sEnviromentalCharacteristics = new EnviromentalCharacteristics();
        }
        return sEnviromentalCharacteristics;
    }

    private EnviromentalCharacteristics() {
        createTable();
    }

    public void setListener(EnviromentalCharacteristicsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onEnviromentalCharacteristicsUpdated(isEmpty());
        }
    }

    @Override
    protected boolean notValidKey(String key) {
        // Rejects every key the base class rejects, plus the exact key "evolucioncalidad".
        return super.notValidKey(key) || key.equals("evolucioncalidad");
    }

    @Override
    protected int getOrderFor(String key) {
        // The keys listed in this chain get fixed positions 1 to 10, and any other key keeps the
        // order the base returned. For example, "zonaprotegida" yields 4 whatever the base gave.
        int order = super.getOrderFor(key);
        if (key.equals("calidadanyosanteriores")) order = 1;
        else if (key.equals("calidadcontroladadesde")) order = 2;
        else if (key.equals("certificacionygalardones")) order = 3;
        else if (key.equals("zonaprotegida")) order = 4;
        else if (key.equals("riesgoalteracioncalidadporlluvias")) order = 5;
        else if (key.equals("riesgoproliferacionfitoplacton")) order = 6;
        else if (key.equals("temperaturamediaaguajunio")) order = 7;
        else if (key.equals("temperaturamediaaguajulio")) order = 8;
        else if (key.equals("temperaturamediaaguaagosto")) order = 9;
        else if (key.equals("temperaturamediaaguaseptiembre")) order = 10;

        return order;
    }
}
