/*
 * Base record holding a row's id and its translated display text.
 */
package cat.gencat.mobi.platgescat.model.dao;

public class DataObject {
    public long id;
    public String translation;
}
