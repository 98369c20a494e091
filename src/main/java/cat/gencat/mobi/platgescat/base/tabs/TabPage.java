package cat.gencat.mobi.platgescat.base.tabs;

/**
 * Contract for implementation of TabFragments
 * Define fragment arguments for create of new instance
 */

public interface TabPage {

  /**
   * Key for TabLayout title
   */
  String KEY_TAB_TITLE = TabPage.class.getName() + ".title";

  /**
   * Key for TabLayout default icon drawable
   */
  String KEY_ICON = TabPage.class.getName() + ".icon";

  /**
   * Key for TabLayout active icon drawable
   */
  String KEY_ACTIVE_ICON = TabPage.class.getName() + ".activeIcon";

  /**
   * @return string title of TabView
   */
  String getTitle();

  /**
   * @return resource drawable id of TabView icon
   */
  int getIcon();

  /**
   * @return resource drawable id of TabView active icon
   */
  int getActiveIcon();
}
