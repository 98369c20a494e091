/*
 * Drives the floating action buttons of one Activity's map screen, showing and hiding them with
 * staggered delays. getInstance returns a single handler per Activity from a static list of weak
 * references. The constructor looks up the four buttons by id once, so the Activity's layout must
 * already be set. Each show or hide posts a delayed task on a new Handler, which needs a thread
 * with a Looper. When the delay expires, the task skips the change if the Activity is finishing.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.app.Activity;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.location.LocationManager;
import cat.gencat.mobi.platgescat.model.AppPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FabsHandler {

  /**
   * One handler per Activity, matched by identity. The list holds them weakly, so a destroyed
   * Activity and its handler can be freed; their emptied references are dropped on the next call.
   */
  private static List<WeakReference<FabsHandler>> sFabsHandlers = new ArrayList<>();
  private final Activity mActivity;

  private FloatingActionButton mFavoritesFab;
  private FloatingActionButton mListFab;
  private FloatingActionButton mForecastFab;
  private FloatingActionButton mMyLocationFab;

  public static FabsHandler getInstance(Activity activity) {
    // Linear scan that prunes cleared references while it searches. A match returns early, leaving
    // any later cleared entries for a future call.
    for (Iterator<WeakReference<FabsHandler>> handlers = sFabsHandlers.iterator(); handlers.hasNext(); ) {
      FabsHandler fabsHandler = handlers.next().get();
      if (fabsHandler == null) {
        handlers.remove();
      } else if (fabsHandler.mActivity == activity) {
        return fabsHandler;
      }
    }
    FabsHandler fabsHandler = new FabsHandler(activity);
    sFabsHandlers.add(new WeakReference<>(fabsHandler));
    return fabsHandler;
  }

  private FabsHandler(Activity activity) {
    mActivity = activity;
    findViews();
  }

  private void findViews() {
    mFavoritesFab = (FloatingActionButton) mActivity.findViewById(R.id.favoritesFab);
    mListFab = (FloatingActionButton) mActivity.findViewById(R.id.listFab);
    mForecastFab = (FloatingActionButton) mActivity.findViewById(R.id.forecastFab);
    mMyLocationFab = (FloatingActionButton) mActivity.findViewById(R.id.myLocationFab);
  }

  /* Show both top and location Fabs successively */

  public void showMapFabs() {
    showTopMapFabs();
    showLocationFab();
  }

  /* Hide both top and location Fabs successively */

  public void hideMapFabs() {
    hideTopMapFabs();
    hideLocationFab();
  }

  /**
   * The top buttons appear in the order favorites, list, forecast at 150, 300 and 450 ms. Each
   * time, the forecast button's image is reset to the weather layer icon.
   */
  public void showTopMapFabs() {
    mForecastFab.setImageResource(R.drawable.ic_layer_weather);
    showFab(mFavoritesFab, 150);
    showFab(mListFab, 300);
    showFab(mForecastFab, 450);
  }

  public void showLocationFab() {
    // The location button is shown only when both the app preference and the system location
    // setting are on; otherwise it is removed at once.
    if (AppPreferences.getInstance().isDeviceLocationEnabled(mActivity) && LocationManager.isLocationEnabled()) {
      showFab(mMyLocationFab, 150);
    } else {
      hideLocationFabNow();
    }
  }

  public void hideLocationFabNow() {
    // GONE takes effect immediately and takes the button out of layout, unlike the animated hide()
    // used by hideFab.
    mMyLocationFab.setVisibility(View.GONE);
  }

  private void showFab(final FloatingActionButton fab, int delay) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // This check runs when the delay expires, not when the task was posted.
        if (!mActivity.isFinishing()) {
          fab.show();
        }
      }
    }, delay);
  }

  public void hideTopMapFabs() {
    // The top buttons leave as list at once, then favorites at 150 ms and forecast at 300 ms.
    hideFab(mListFab, 0);
    hideFab(mFavoritesFab, 150);
    hideFab(mForecastFab, 300);
  }

  public void hideLocationFab() {
    // The location button goes last of all when hideMapFabs runs, together with the forecast
    // button at 300 ms.
    hideFab(mMyLocationFab, 300);
  }

  private void hideFab(final FloatingActionButton fab, int delay) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!mActivity.isFinishing()) {
          fab.hide();
        }
      }
    }, delay);
  }
}
