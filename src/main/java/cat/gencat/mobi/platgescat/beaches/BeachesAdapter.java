/*
 * Fills each row of the beach list with status icons and translated names. When a row is filled,
 * the beach id is checked against the ids already seen, and a single-beach REST request is sent
 * only the first time. An icon with no URL hides its parent container. The jellyfish and highlight
 * icons are also hidden when their enabled flag is false.
 */
package cat.gencat.mobi.platgescat.beaches;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.util.HideIconLoader;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches.Beach;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.BeachesRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter per llista de platges
 */

public class BeachesAdapter extends AppListAdapter<Beach> {

    @SuppressWarnings("unused")
    private static final String TAG = "BeachesAdapter";
    private final HideIconLoader mIconLoader;
    private final TranslationLoader mTranslationLoader;
    /**
     * Ids this adapter has already requested. The list only grows, so each beach is requested at
     * most once per adapter, however often its row is redrawn.
     */
    private List<Long> mRequestedBeaches = new ArrayList<>();

    public BeachesAdapter(List<Beach> beaches) {
        super(App.getContext(), R.layout.item_beach, beaches);
        mIconLoader = new HideIconLoader();
        mTranslationLoader = new TranslationLoader();
    }

    @Override
    protected void fillView(View view, int position) {
        // fillView runs every time a row is bound, and the guard in updateBeach keeps scrolling
        // from sending the same request again.
        Beach beach = getItem(position);
        updateBeach(beach);
        setIcon(view, R.id.waterQualityIcon, beach.waterQualityIcon);
        setIcon(view, R.id.flagIcon, beach.flagIcon);
        setIcon(view, R.id.forecastIcon, beach.forecastIcon);
        checkStatusAndSetIcon(beach.jellyFishIconEnabled, view, R.id.jellyfishIcon, beach.jellyFishIcon);
        checkStatusAndSetIcon(beach.highlightIconEnabled, view, R.id.highlightIcon, beach.highlightIcon);
        mTranslationLoader.translateToView(beach.name, (TextView) view.findViewById(R.id.beachTextView));
        mTranslationLoader.translateToView(beach.municipality, (TextView) view.findViewById(R.id.municipalityTextView));
    }

    private void updateBeach(Beach beach) {
        if (!mRequestedBeaches.contains(beach.id)) {
            mRequestedBeaches.add(beach.id);
            RestFactory.getInstance().request(BeachesRequest.requestBeach(beach.id));
        }
    }

    /**
     * A url that is null, empty or the literal text "null" means no icon; a field holding "null",
     * for example, hides the container instead of loading anything.
     */
    private void setIcon(View view, int viewId, String url) {
        ImageView imageView = (ImageView) view.findViewById(viewId);
        if (notIcon(url)) {
            setParentVisibility(imageView, View.GONE);
        } else {
            mIconLoader.setDrawableIconInView(imageView, url);
        }
    }

    /**
     * The parent's visibility is set first, so an enabled icon is shown again on this row; setIcon
     * can still hide it if the URL is empty.
     */
    private void checkStatusAndSetIcon(boolean iconEnabled, View view, int viewId, String url) {
        View iconView = view.findViewById(viewId);
        setParentVisibility(iconView, iconEnabled ? View.VISIBLE : View.GONE);
        if (iconEnabled) {
            setIcon(view, viewId, url);
        }
    }

    private boolean notIcon(String url) {
        return url == null || url.isEmpty() || url.equalsIgnoreCase("null");
    }

    /**
     * Shows or hides the icon's container rather than the ImageView itself; the parent must be a
     * ViewGroup.
     */
    private void setParentVisibility(View view, int visibility) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setVisibility(visibility);
    }

}
