/*
 * Holds physical characteristic label/value pairs in a LabelsValues table, built once on the first
 * getInstance call, and reports each update to a single listener.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class PhysicalCharacteristics extends LabelsValues {

    public interface PhysicalCharacteristicsUpdateListener {
        void onPhysicalCharacteristicsUpdated(boolean isEmpty);
    }

    private static PhysicalCharacteristics sPhysicalCharacteristics;
    private PhysicalCharacteristicsUpdateListener mCallback;

    public static PhysicalCharacteristics getInstance() {
        if (sPhysicalCharacteristics == null) {
            sPhysicalCharacteristics = new PhysicalCharacteristics();
        }
        return sPhysicalCharacteristics;
    }

    private PhysicalCharacteristics() {
        createTable();
    }

    public void setListener(PhysicalCharacteristicsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        // The listener receives isEmpty() so it can react to the table having no rows. With no
        // listener set, the change goes unreported.
        if (mCallback != null) {
            mCallback.onPhysicalCharacteristicsUpdated(isEmpty());
        }
    }
} // end class
