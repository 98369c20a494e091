/*
 * Base for fragment pages shown as tabs. Title and icons are read from the fragment's arguments
 * under the TabPage keys, and the title goes through Translations.
 */
package cat.gencat.mobi.platgescat.base.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

abstract public class BasePageFragment extends BaseFragment implements TabPage {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These pages add no options menu items.
    setHasOptionsMenu(false);
  }

  /**
   * @return string title of TabView
   */
  @Override
  public String getTitle() {
    String title = "";
    try {
      // Any failure, such as missing arguments, leaves the title empty.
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

  private int getResourceIdForKey(String key) {
    int resourceId = 0;
    try {
      // A missing key or a failure gives 0, which ViewPagerHandler treats as no icon.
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
