/*
 * Holds other characteristic label/value pairs in a LabelsValues table, built once on the first
 * getInstance call, and reports each update to a single listener.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class OtherCharacteristics extends LabelsValues {

    public interface OtherCharacteristicsUpdateListener {
        void onOtherCharacteristicsUpdated(boolean isEmpty);
    }

    private static OtherCharacteristics sOtherCharacteristics;
    private OtherCharacteristicsUpdateListener mCallback;

    public static OtherCharacteristics getInstance() {
        if (sOtherCharacteristics == null) {
            sOtherCharacteristics = new OtherCharacteristics();
        }
        return sOtherCharacteristics;
    }

    private OtherCharacteristics() {
        createTable();
    }

    public void setListener(OtherCharacteristicsUpdateListener listener) {
        mCallback = listener;
    }

    @Override
    public void notifyChanges() {
        // The listener is told whether isEmpty() now reports no rows. With no listener set, the
        // change goes unreported.
        if (mCallback != null) {
            mCallback.onOtherCharacteristicsUpdated(isEmpty());
        }
    }
} // end class
