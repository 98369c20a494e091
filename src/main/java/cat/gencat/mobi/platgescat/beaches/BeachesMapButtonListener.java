/*
 * Opens the main map from a beach list's map button, showing either favorite beaches or listed
 * beaches. The two factories differ only in that flag. listenTo makes the button visible and sends
 * its clicks to onClick, which asks the host activity to show a new map fragment.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.app.Activity;
import android.view.View;

import cat.gencat.mobi.platgescat.base.activity.BaseActivity;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapPresenterFactory;

public class BeachesMapButtonListener implements View.OnClickListener {
    private final BaseActivity mActivity;
    private final boolean mIsFavorites;

    private BeachesMapButtonListener(Activity activity, boolean isFavorites) {
        // The activity must be a BaseActivity; otherwise this cast fails when the listener is
        // built.
        mActivity = (BaseActivity) activity;
        mIsFavorites = isFavorites;
    }

    public static BeachesMapButtonListener getInstance(Activity activity) {
        return new BeachesMapButtonListener(activity, false);
    }

    public static BeachesMapButtonListener getFavoritesInstance(Activity activity) {
        return new BeachesMapButtonListener(activity, true);
    }

    public void listenTo(View mapButton) {
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mActivity.launchFragment(MainMapFragment.newInstance(mIsFavorites
                ? MainMapPresenterFactory.Type.FAVORITES
                : MainMapPresenterFactory.Type.LISTED));
    }
}
