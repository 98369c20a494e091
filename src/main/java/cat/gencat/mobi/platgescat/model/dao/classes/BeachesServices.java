/*
 * Singleton label/value table for beach services whose only addition is a listener, told after
 * changes whether the table is empty.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class BeachesServices extends LabelsValues {

    private static BeachesServices sBeachesServices;

    private BeachesServicesUpdateListener mCallback;

    private BeachesServices() {
        createTable();
    }

    public static BeachesServices getInstance() {
        if (sBeachesServices == null) {
            sBeachesServices = new BeachesServices();
        }
        return sBeachesServices;
    }

    public void setListener(BeachesServicesUpdateListener callback) {
        mCallback = callback;
    }

    /**
     * Does nothing until setListener has been called.
     */
    @Override
    public void notifyChanges() {
        if (mCallback != null)
            mCallback.onBeachesServicesUpdated(isEmpty());
    }

    public interface BeachesServicesUpdateListener {
        void onBeachesServicesUpdated(boolean empty);
    }
}
