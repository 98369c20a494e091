/*
 * Label/value entries for a beach's flag status. isRequiredKey accepts only flag, reason and
 * flag-timestamp keys, and the flag and reason are ordered first. One shared instance is created
 * on first use.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

public class Flags extends LabelsValues {

    public static final String FLAG = "bandera";
    public static final String REASON = "motivo";
    public static final String TIMESTAMP_FLAG = "timestampBandera";


    private static Flags sFlags;

    public static Flags getInstance() {
        if (sFlags == null) {
            sFlags = new Flags();
        }
        return sFlags;
    }

    private Flags() {
        createTable();
    }

    @Override
    protected boolean isRequiredKey(String key) {
        // The match is case-sensitive, so "timestampBandera" does not contain "bandera" and needs
        // its own check.
        return key.contains(FLAG) || key.equals(REASON) || key.contains(TIMESTAMP_FLAG);
    }

    @Override
    protected int getOrderFor(String key) {
        int order = super.getOrderFor(key);
        if (key.equals(FLAG)) order = 1;
        else if (key.equals(REASON)) order = 2;

        return order;
    }
}
