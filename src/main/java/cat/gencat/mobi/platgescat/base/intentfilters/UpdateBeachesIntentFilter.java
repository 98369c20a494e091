package cat.gencat.mobi.platgescat.base.intentfilters;

import android.content.IntentFilter;

/**
 * Action intentFilter for update list of beaches
 * Apply this filter for registerReceiver
 */
public class UpdateBeachesIntentFilter extends IntentFilter {

  /**
   * Built from this class's package, e.g.
   * cat.gencat.mobi.platgescat.base.intentfilters.updateBeaches, so senders must use this
   * constant.
   */
  public static final String ACTION_UPDATE_BEACHES =
      UpdateBeachesIntentFilter.class.getPackage().getName() + ".updateBeaches";

  public UpdateBeachesIntentFilter() {
    super(ACTION_UPDATE_BEACHES);
  }
}
