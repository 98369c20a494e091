/*
 * Fills the Google Maps info window for a tapped beach marker on a clustered map, and opens the
 * beach detail screen when that window is tapped. A cluster item click stores the beach through
 * setBeach, and when the map later asks getInfoContents, the stored beach's name, icons and
 * favourite state are written into one view that was inflated once. getInfoContents relies on a
 * prior setBeach. An icon's container row is hidden when its file name is missing or no drawable
 * loads.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.FavoriteBeaches;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter, ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener {
    private static final String TAG = "MarkerInfoAdapter";

    /**
     * Inflated once and refilled on every getInfoContents call, so it always shows the beach set
     * last.
     */
    private final View mView;
    private Beaches.Beach mBeach;

    private final Activity mActivity;

    public MarkerInfoAdapter(final Activity activity){
        mActivity = activity;

        mView = activity.getLayoutInflater().inflate(R.layout.infowindow, null);
    }

    /**
     * Returning null keeps the default window frame, and the map then calls getInfoContents for
     * the inner content.
     */
    @Override
    public View getInfoWindow(final Marker marker){
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker){
        ((TextView) mView.findViewById(R.id.titleTextView)).setText(String.valueOf(mBeach.name));

        // Water quality, flag and forecast icons are always tried; jellyfish and highlight icons
        // only when their flags are on.
        setIcon(R.id.waterQualityIcon, mBeach.waterQualityIcon);
        setIcon(R.id.flagIcon, mBeach.flagIcon);
        setIcon(R.id.forecastIcon, mBeach.forecastIcon);

        checkStatusAndSetIcon(mBeach.jellyFishIconEnabled, R.id.jellyfishIcon, mBeach.jellyFishIcon);
        checkStatusAndSetIcon(mBeach.highlightIconEnabled, R.id.highlightIcon, mBeach.highlightIcon);

        // Favourite state is read on each call, so the heart icon matches the current favourite
        // list.
        final Boolean isFav = FavoriteBeaches.getInstance().isFavorite(mBeach);
        ((ImageView) mView.findViewById(R.id.favoriteFab)).setImageResource(isFav ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);

        return mView;
    }

    /**
     * Needs a BeachClusterItem; the cast fails for any other ClusterItem.
     */
    public void setBeach(final ClusterItem clusterItem){
        mBeach = ((BeachClusterItem) clusterItem).beach;
    }

    /**
     * Hides the parent when icon is null, empty or the text "null" in any case, or when loading
     * from storage returns null.
     */
    private void setIcon(final int id, final String icon){
        final ImageView v = (ImageView) mView.findViewById(id);

        if (icon == null || icon.isEmpty() || icon.equalsIgnoreCase("null"))
            setParentVisibility(v, View.GONE);
        else{
            final BitmapDrawable image = ImagesUtil.loadDrawableFromStorage(icon);
            v.setImageDrawable(image);

            setParentVisibility(v, image != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When status is false, the parent is hidden and no image is loaded.
     */
    private void checkStatusAndSetIcon(final boolean status, final int id, final String icon){
        final View layout = mView.findViewById(id);
        setParentVisibility(layout, status ? View.VISIBLE : View.GONE);

        if (status)
            setIcon(id, icon);
    }

    /**
     * Visibility is set on the icon's parent container, which must be a ViewGroup.
     */
    private void setParentVisibility(final View v, final int visibility){
        ((ViewGroup) v.getParent()).setVisibility(visibility);
    }

    @Override
    public boolean onClusterItemClick(final ClusterItem item){
        setBeach(item);
        // Returning false keeps the default marker handling, which shows the info window that
        // reads the beach just stored.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(final ClusterItem item){
        // The id comes from the tapped item itself, not from mBeach.
        final long id = ((BeachClusterItem) item).beach.id;
        launchBeachDetail(id);
    }

    private void launchBeachDetail(final long id){
        final Intent intent = new Intent(mActivity, BeachDetailActivity.class);
        intent.putExtra(BeachDetailActivity.BEACH_ID, id);

        mActivity.startActivity(intent);
        // Applies a slide transition to the detail screen change.
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
