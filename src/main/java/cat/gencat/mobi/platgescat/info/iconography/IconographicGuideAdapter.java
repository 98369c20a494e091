package cat.gencat.mobi.platgescat.info.iconography;

import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Adapter class to be used in list view from {@link IconographicGuideFragment}
 */
public class IconographicGuideAdapter extends AppListAdapter<InfoTips.InfoTip> {

    /**
     * Rows share the RestFactory image loader instead of each adapter creating its own.
     */
    private final ImageLoader mImageLoader = RestFactory.getInstance().getImageLoader();
    private final TranslationLoader mTranslationLoader = new TranslationLoader();

    /**
     * Constructor of {@link IconographicGuideAdapter} adapter.
     *
     * @param data list of items with info to be shown in list view.
     */
    public IconographicGuideAdapter(List<InfoTips.InfoTip> data) {
        // The application context is used, so the adapter holds no reference to an activity.
        super(App.getContext(), R.layout.item_iconography, data);
    }

    @Override
    protected void fillView(View view, int position) {
        InfoTips.InfoTip tip = getItem(position);
        // On a recycled row, Volley's setImageUrl drops the previous row's request when the URL
        // changes. A null or empty URL shows the default image instead.
        setIcon(view, tip.icon);
        mTranslationLoader.translateToView(tip.title, (TextView) view.findViewById(R.id.titleTextView));
    }

    /**
     * Sets icon into iconographic guide list view row
     *
     * @param view    view to get subviews.
     * @param urlIcon String containing icon url.
     */
    private void setIcon(View view, String urlIcon) {
        ((NetworkImageView) view.findViewById(R.id.iconImageView)).setImageUrl(urlIcon, mImageLoader);
    }
}
