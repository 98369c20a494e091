/*
 * Wraps a beach as a map cluster item. It places the beach at its latitude and longitude, groups
 * it by its coast id, and takes its marker icon and anchoring from an optional icon getter.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class BeachClusterItem implements ClusterItem {

   public final Beaches.Beach beach;

   private final Beaches.IconGetter mIconGetter;

   public BeachClusterItem(Beaches.Beach beach, Beaches.IconGetter iconGetter) {
      this.beach = beach;
      this.mIconGetter = iconGetter;
   }

   @Override
   public LatLng getPosition() {
      return new LatLng(beach.lat, beach.lng);
   }

   /**
    * Narrowed to int. ClusterAlgorithm indexes its six coast positions with this value, and the
    * renderer picks the coast colour by it.
    */
   public int getClusterGroupId() {
      return (int) beach.coastId;
   }

   public String getMarkerIcon () {

      if (mIconGetter == null) {
         return null;
      }

      return mIconGetter.getIcon(beach);
   }


   public boolean mustCenterMarker () {
      return mIconGetter != null;
   }

}
