/*
 * Builds the fixed list of five map layers, each pairing a view id with a title and with normal
 * and active icon resources. Every getItems call makes a throwaway Layers instance whose
 * constructor puts a fresh list into the static field and fills it, so each caller gets its own
 * new list.
 */
package cat.gencat.mobi.platgescat.model;

import cat.gencat.mobi.platgescat.R;

import java.util.ArrayList;
import java.util.List;

public class Layers {

    /**
     * Replaced, not cleared, on each getItems call, so lists handed out earlier keep their
     * contents.
     */
    private static List<Layer> mLayers;

    private Layers() {
        mLayers = new ArrayList<>();
        fillLayers();
    }

    public static List<Layer> getItems() {
        new Layers();
        return mLayers;
    }

    private List<Layer> fillLayers() {
        mLayers.add(new Layer(R.id.layer_weather, R.string.layer_weather, R.drawable.ic_layer_weather, R.drawable.ic_layer_weather_on));
        mLayers.add(new Layer(R.id.layer_flag, R.string.layer_flag, R.drawable.ic_layer_flag, R.drawable.ic_layer_flag_on));
        mLayers.add(new Layer(R.id.layer_water_temp, R.string.layer_water_temp, R.drawable.ic_layer_water_temp, R.drawable.ic_layer_water_temp_on));
        mLayers.add(new Layer(R.id.layer_water_quality, R.string.layer_water_quality, R.drawable.ic_layer_water_quality, R.drawable.ic_layer_water_quality_on));
        mLayers.add(new Layer(R.id.layer_jellyfish, R.string.layer_jellyfish, R.drawable.ic_layer_jellyfish, R.drawable.ic_layer_jellyfish_on));

        return mLayers;
    }

    /**
     * Inner and non-static, so each Layer is tied to the Layers instance that created it.
     */
    public class Layer {
        private int id, title, icon, activeIcon;

        private Layer(int id, int title, int icon, int activeIcon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.activeIcon = activeIcon;
        }

        public int getId() {
            return id;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public int getActiveIcon() {
            return activeIcon;
        }
    }
}
