/*
 * Extends the map-utils ClusterManager so that tapping a single marker swaps icons. The previously
 * selected marker gets the off icon and the tapped one the default icon, and then the click goes
 * on to the base manager. isClickable filters out cluster markers and markers titled
 * weatherforecast, and their clicks are consumed with no change. The selected marker is kept in
 * one field between clicks. setMarkerSelectionEnabled both forgets that marker and turns the
 * swapping on or off.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class CustomClusterManager<T extends ClusterItem> extends ClusterManager {

  /**
   * Marker that last received the selected icon. Resetting its icon does not clear this field;
   * only setMarkerSelectionEnabled does.
   */
  private Marker mSelectedMarker;
  private boolean mMarkerSelectionEnabled = true;

  public CustomClusterManager(Context context, GoogleMap map) {
    super(context, map);
  }

  @Override
  public boolean onMarkerClick(final Marker marker) {
    if (isClickable(marker)) {
      unselectLastMarker();
      selectMarker(marker);
      return super.onMarkerClick(marker);
    }
    // Returning true marks the click as handled, so the map performs no default marker action for
    // ignored markers.
    return true;
  }

  private boolean isClickable(Marker marker) {
    // When the marker has a title, the title test below replaces this result, so cluster
    // membership decides only for untitled markers.
    boolean clickable = !getClusterMarkerCollection().getMarkers().contains(marker);
    String title = marker.getTitle();
    if (title != null) {
      clickable = !title.equals("weatherforecast");
    }
    return clickable;
  }

  private void unselectLastMarker() {
    if (mSelectedMarker != null) {
      try {
        // Any failure while resetting the old icon is printed and does not stop the new selection.
        mSelectedMarker.setIcon(getIconBitmapFromResources(R.drawable.ic_default_marker_off));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void selectMarker(Marker marker) {
    // With selection disabled, the tapped marker keeps its icon and is not remembered, although
    // onMarkerClick has already reset the previous one.
    if (!mMarkerSelectionEnabled) {
      return;
    }

    marker.setIcon(getIconBitmapFromResources(R.drawable.ic_default_marker));
    mSelectedMarker = marker;
  }

  @NonNull
  private BitmapDescriptor getIconBitmapFromResources(int resourceId) {
    // Decodes the drawable afresh on every call, using the application context rather than the
    // context passed to the constructor.
    return BitmapDescriptorFactory.fromBitmap(
        BitmapFactory.decodeResource(App.getContext().getResources(), resourceId));
  }

  public void setMarkerSelectionEnabled(boolean enabled) {
    // Because the reference is dropped, the marker selected before this call keeps its selected
    // icon when the next click arrives.
    mSelectedMarker = null;
    mMarkerSelectionEnabled = enabled;
  }
}
