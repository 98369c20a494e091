/*
 * Lists the map layers from Layers.getItems in a RecyclerView, one row per layer with a translated
 * title and a tinted icon. All row holders share one selection field in the adapter, so at most
 * one row carries the active tint. Tapping an unselected row selects it and reports its layer id.
 * Tapping the selected row clears the selection and reports 0. The listener passed to the
 * constructor is called on each such change without a null check.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.Layers;

import java.util.List;

public class LayersAdapter extends RecyclerView.Adapter<LayersAdapter.ViewHolder> {

  /**
   * Read once when the adapter is created; item count and positions come from this list.
   */
  private final List<Layers.Layer> mItems = Layers.getItems();
  private OnLayerSelectedListener mCallback;
  private final TranslationLoader mTranslationLoader;
  /**
   * Holder of the row currently tinted active, or null when no layer is selected.
   */
  private ViewHolder mSelectedLayer;

  public interface OnLayerSelectedListener {
    void onLayerSelected(int layerId);
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView title;
    ImageView iconView;
    Boolean isIconActive;
    /**
     * id is what onLayerSelected receives. icon is the image shown whether the row is inactive or
     * active; only the tint marks the state.
     */
    int id, icon, activeIcon;

    public ViewHolder(View view) {
      super(view);
      title = (TextView) view.findViewById(R.id.textView);
      iconView = (ImageView) view.findViewById(R.id.imageView);
      view.setOnClickListener(this);
    }

    /**
     * Applies the inactive tint and clears the shared selection when this row was the selected
     * one; another row's selection stays.
     */
    public void setIcon() {
      iconView.setImageResource(icon);
      iconView.setColorFilter(ContextCompat.getColor(iconView.getContext(), R.color.colorInactiveFab));
      if (mSelectedLayer == this) {
        mSelectedLayer = null;
      }
    }

    @Override
    public void onClick(View view) {
      updateIcon();
    }

    private void updateIcon() {
      // Trace: with row A selected, tapping B lands here, resets A and reports B's id. Tapping B
      // again takes the else branch.
      if (mSelectedLayer == null || mSelectedLayer != this) {
        activateIcon();
      } else {
        mSelectedLayer.setIcon();
      }

      // True only after the selected row was tapped again, so 0 tells the listener that no layer
      // is active.
      if (mSelectedLayer == null) {
        mCallback.onLayerSelected(0);
      }
    }

    private void activateIcon() {
      // Resetting the old row first keeps a single active tint. Its setIcon clears the shared
      // field, which is then set to this row.
      if (mSelectedLayer != null && mSelectedLayer != this) {
        mSelectedLayer.setIcon();
      }

      iconView.setColorFilter(ContextCompat.getColor(iconView.getContext(), R.color.colorActiveFab));
      mSelectedLayer = this;
      mCallback.onLayerSelected(id);
    }
  }

  public LayersAdapter(OnLayerSelectedListener callback) {
    mCallback = callback;
    mTranslationLoader = new TranslationLoader();
  }

  /**
   * On rows creation
   */
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_sheet, parent, false);
    return new ViewHolder(view);
  }

  /**
   * On rows binding
   */
  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    // Binding calls setIcon, so rebinding the selected row clears the selection without notifying
    // the listener.
    Layers.Layer layer = mItems.get(position);
    holder.id = layer.getId();
    holder.icon = layer.getIcon();
    holder.activeIcon = layer.getActiveIcon();
    holder.setIcon();

    // The layer title is a string resource id; the resolved text goes through the translation
    // loader before it reaches the view.
    String translationText = App.getContext().getString(layer.getTitle());
    mTranslationLoader.translateToView(translationText, holder.title);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

}
