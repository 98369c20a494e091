package cat.gencat.mobi.platgescat.about;

import cat.gencat.mobi.platgescat.genericmenuaction.GenericFragment;

/**
 * The legal warning page behind drawer item 8: the text of that menu item, shown as every menu
 * page is.
 */
public class AboutFragment {

    private static final long MENU_ITEM_ID = 8;

    private AboutFragment() {}

    public static GenericFragment newInstance() {
        return GenericFragment.newInstance(MENU_ITEM_ID);
    }
}
