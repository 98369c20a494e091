package cat.gencat.mobi.platgescat.base.tabs;

import cat.gencat.mobi.platgescat.base.fragment.ListViewFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

abstract public class ListPageFragment extends ListViewFragment implements TabPage {

  /**
   * @return string title of TabView
   */
  @Override
  public String getTitle() {
    // Empty title when the arguments or the translation lookup fail.
    String title = "";
    try {
      title = Translations.getInstance().get(getArguments().getString(KEY_TAB_TITLE));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return title;
  }

  /**
   * @return resource drawable id of TabView icon
   */
  @Override
  public int getIcon() {
    return getResourceIdForKey(KEY_ICON);
  }

  /**
   * 0 for missing arguments or key, which ViewPagerHandler treats as no icon.
   */
  private int getResourceIdForKey(String key) {
    int resourceId = 0;
    try {
      resourceId = getArguments().getInt(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resourceId;
  }

  /**
   * @return resource drawable id of TabView active icon
   */
  @Override
  public int getActiveIcon() {
    return getResourceIdForKey(KEY_ACTIVE_ICON);
  }
}
