/*
 * Base fragment for the beach detail tabs. It adds a beach toolbar to the map fragment's view and
 * acts as the DetailView that the presenter fills. onCreate creates the presenter; onCreateView
 * finds the toolbar and asks the presenter to load the beach named by the BEACH_ID argument. The
 * presenter's callbacks then set the toolbar's title and subtitle and swap between the favorite
 * and non-favorite menus. Menu clicks toggle the favorite or share the beach.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.googlemaps.MapFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

public abstract class BeachFragment extends MapFragment implements BeachesContract.DetailView {

    private BeachDetailPresenter    mPresenter;
    private Toolbar                 mBeachBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onCreateView and setUserVisibleHint both call it.
        mPresenter = new BeachDetailPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The toolbar is found before loading starts, because the presenter's callbacks arrive
        // later on the main looper and write to it.
        setBeachBar(rootView);
        // Falls back to id 0 if the argument is missing.
        long beachId = getArguments().getLong(BeachDetailActivity.BEACH_ID, 0);
        mPresenter.getBeachData(beachId);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page kept beside the shown one keeps its view, so its favorite state is read again
        // each time it is shown; another tab may have changed it.
        if (isVisibleToUser && getView() != null) {
            mPresenter.getBeachData(getArguments().getLong(BeachDetailActivity.BEACH_ID, 0));
        }
    }

    private void setBeachBar(View rootView) {
        mBeachBar = (Toolbar) rootView.findViewById(R.id.beach_toolbar);
    }

    private void setBeachBarMenuListener(Toolbar beachBar) {
        beachBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Favorite returns true. The share case has no return, so after sharing it falls
                // through and the method returns false.
                switch (menuItem.getItemId()) {
                    case R.id.action_favorite :
                        mPresenter.toggleFavorite();
                        return true;
                    case R.id.action_share :
                        mPresenter.shareBeach();
                }
                return false;
            }
        });
    }

    @Override
    public void displayBeachName(String name) {
        // The display callbacks check for null because they are posted asynchronously and may run
        // before the toolbar has been found.
        if (mBeachBar != null) {
            mBeachBar.setTitle(name);
        }
    }

    @Override
    public void displayMunicipality(String municipality) {
        if (mBeachBar != null) {
            mBeachBar.setSubtitle(municipality);
        }
    }

    @Override
    public void displayFavoriteMenu() {
        setMenu(R.menu.beach_favorite);
    }

    /**
     * Clears the old menu first so the two menus don't stack. The listener is attached again after
     * each inflate.
     */
    private void setMenu(int menuRes) {
        if (mBeachBar != null) {
            mBeachBar.getMenu().clear();
            mBeachBar.inflateMenu(menuRes);
            setBeachBarMenuListener(mBeachBar);
        }
    }

    @Override
    public void displayNoFavoriteMenu() {
        setMenu(R.menu.beach);
    }

    @Override
    public void sendShareMessages(String beachName) {
        // The recommendation text is translated and then used as a format string, with the beach
        // name as its only argument.
        String recomendation = getString(R.string.recomendation);
        recomendation = Translations.getInstance().get(recomendation);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The subject is the app name, read through the application context.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, App.getContext().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(recomendation, beachName));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
