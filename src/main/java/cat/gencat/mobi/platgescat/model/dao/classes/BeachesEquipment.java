/*
 * Label/value table for beach equipment whose only added behaviour is telling one registered
 * listener, after changes, whether the table is empty.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class BeachesEquipment extends LabelsValues {

    public interface BeachesEquipmentUpdateListener {
        void onBeachesEquipmentUpdated(boolean isEmpty);
    }

    private BeachesEquipmentUpdateListener mCallback;

    private static BeachesEquipment sBeachesEquipment;

    private BeachesEquipment() {
        createTable();
    }

    public static BeachesEquipment getInstance() {
        if (sBeachesEquipment == null) {
            sBeachesEquipment = new BeachesEquipment();
        }
        return sBeachesEquipment;
    }

    public void setListener(BeachesEquipmentUpdateListener listener) {
        mCallback = listener;
    }

    /**
     * With no listener set, nothing happens.
     */
    @Override
    public void notifyChanges() {
        if (mCallback != null)
            mCallback.onBeachesEquipmentUpdated(isEmpty());
    }
}
