/*
 * A cluster fixed at the given position, relying entirely on the library's StaticCluster and
 * adding no behavior of its own.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.StaticCluster;

public class CoastCluster<T extends ClusterItem> extends StaticCluster {

  public CoastCluster(final LatLng pos) {
    super(pos);
  }
}
