/*
 * Base presenter for the main map: it chooses which beach field supplies marker icons (the active
 * layer), tells the view whether markers can be selected, and fetches weather forecasts off the UI
 * thread. Each instance registers itself as the Beaches update listener when constructed and
 * reloads beaches whenever an update arrives. Subclasses override getBeaches to load their own
 * beach set, and changeToLayer always ends by calling it so the new icons take effect.
 */
package cat.gencat.mobi.platgescat.mainmap;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.googlemaps.MapContract;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;

import java.util.List;

public abstract class MainMapPresenter implements Beaches.BeachesUpdateListener {

    protected final MapContract.View mView;
    protected Beaches.IconGetter mIconGetter;

    public MainMapPresenter(MapContract.View view) {
        mView = view;
        Beaches.getInstance().setListener(this);
        mIconGetter = null;
    }

    /**
     * Centres on the user only the first time the map is ever viewed and only when the device is
     * in bounds; the stored flag then stays true, so later calls show nothing.
     */
    public void initMap(boolean inBounds) {

        AppPreferences preferences = AppPreferences.getInstance();
        if (!preferences.mapViewed() && inBounds) {
            mView.displayUserPosition();
        }

        preferences.setMapViewed(true);

    }

    public void getBeaches() {

        // Marker selection is enabled only while no layer icon getter is selected.
        mView.setMarkerSelectionEnabled(mIconGetter == null);
        mView.setFavoritesFabStatus(R.drawable.ic_favorite_outline);
    }

    public void requestList() {
        mView.displayList();
    }

    @Override
    public void onBeachesUpdated(boolean success) {

        getBeaches();
    }

    /**
     * Clears all map markers first, then picks the icon getter; the weather layer keeps the
     * forecast buttons, jellyfish hides them, and any other id also drops weather markers and
     * returns to plain markers with selection enabled.
     */
    public void changeToLayer(int layerId) {
        mView.clearMap();

        switch (layerId) {
            case R.id.layer_weather:
                mIconGetter = new ForecastIconGetter();
                break;

            case R.id.layer_water_quality:
                mIconGetter = new WaterQualityIconGetter();
                break;

            case R.id.layer_water_temp:
                mIconGetter = new WaterTemperatureIconGetter();
                break;

            case R.id.layer_flag:
                mIconGetter = new FlagIconGetter();
                break;

            case R.id.layer_jellyfish:
                mView.hideForecastButtons();
                mIconGetter = new JellyfishIconGetter();
                break;

            default:
                mView.hideForecastButtons();
                mView.clearWeatherMarkers();
                mIconGetter = null;
        }

        getBeaches();
    }


    /**
     * Fetches on a new thread; the view moves to the UI thread itself before adding markers.
     */
    public void getWeatherForecast(int day, String hour, int zoomLevel) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WeatherForecast.Forecast> forecast = WeatherForecast.getInstance().getAllFor(day, hour, zoomLevel);
                mView.displayWeatherForecast(forecast);
            }
        }).start();

    }

    public void updateLocation() {
        mView.displayUserPosition();
    }

    public class JellyfishIconGetter implements Beaches.IconGetter {

        @Override
        public String getIcon(Beaches.Beach beach) {
            return beach.jellyFishIcon;
        }
    }

    public class FlagIconGetter implements Beaches.IconGetter {

        @Override
        public String getIcon(Beaches.Beach beach) {
            return beach.flagIcon;
        }
    }

    public class WaterTemperatureIconGetter implements Beaches.IconGetter {

        @Override
        public String getIcon(Beaches.Beach beach) {
            return beach.waterTemperatureIcon;
        }
    }

    public class WaterQualityIconGetter implements Beaches.IconGetter {

        @Override
        public String getIcon(Beaches.Beach beach) {
            return beach.waterQualityIcon;
        }
    }

    public class ForecastIconGetter implements Beaches.IconGetter {

        @Override
        public String getIcon(Beaches.Beach beach) {
            return beach.forecastIcon;
        }
    }
}
