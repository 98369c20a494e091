/*
 * Declares the interfaces for a zone screen and a map screen. The zone screen accepts service
 * markers to display. The map screen covers camera setup, user position, clustered beach markers,
 * weather forecast markers and button states. Only signatures are declared here.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import cat.gencat.mobi.platgescat.model.dao.classes.MapBeachesServices;
import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public interface MapContract {

  interface ZoneView {
     void displayServices(List<MapBeachesServices.MapBeachService> mapServiceMarkers);
  }

  interface View {
    void initMapPosition();
    void displayUserPosition();
    void displayList();
    void displayClusteredBeaches(List<ClusterItem> clusterItems);
    void displayClusteredBeachesAndShowNearest(List<ClusterItem> clusterItems);
    void showForecastButtons();
    void hideForecastButtons();
    void displayWeatherForecast(List<WeatherForecast.Forecast> forecast);
    void clearMap();
    void clearWeatherMarkers();
    void setMarkerSelectionEnabled(boolean enabled);
    /**
     * Takes an int resource id for the favorites button's icon.
     */
    void setFavoritesFabStatus(int iconResId);
  }

}
