/*
 * Map-marker record that adds a position, name and icon, with the text fields defaulting to empty.
 */
package cat.gencat.mobi.platgescat.model.dao;

public class MarkerDataObject extends DataObject {
    public double lat;
    public double lng;
    public String name = "";
    public String icon = "";

}
