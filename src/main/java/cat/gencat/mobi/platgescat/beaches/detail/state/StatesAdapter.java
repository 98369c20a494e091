/*
 * Array-backed list adapter that renders each label-value row with its label and value passed
 * through Translations and its icon loaded from storage by path. Rows are recycled through
 * convertView, and new ones are inflated from item_label_value without being attached to the
 * parent.
 */
package cat.gencat.mobi.platgescat.beaches.detail.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

/**
 * Status list adapter that shows a label and status value together.
 */
public class StatesAdapter extends ArrayAdapter<LabelsValues.LabelValue> {

  public StatesAdapter(
      @NonNull Context context,
      List<LabelsValues.LabelValue> items
  ) {

    // The layout given here is the base ArrayAdapter's row resource, but getView below inflates
    // its own row layout for new rows.
    super(context, R.layout.item_state, items);
  }

  @Override
  @NonNull
  public View getView(
      int position,
      @Nullable View convertView,
      @NonNull ViewGroup parent
  ) {

    if (convertView == null) {
      convertView = inflate(R.layout.item_label_value, parent);
    }

    // getItem reads from the list given to the constructor; the position comes from the list view,
    // which sizes itself from this adapter's count.
    LabelsValues.LabelValue item = getItem(position);

    ((TextView) convertView.findViewById(R.id.labelTextView)).setText(Translations.getInstance().get(item.label));
    ((TextView) convertView.findViewById(R.id.valueTextView)).setText(Translations.getInstance().get(item.value));
    ((ImageView) convertView.findViewById(R.id.iconImageView)).setImageDrawable(ImagesUtil.loadDrawableFromStorage(item.icon));

    return convertView;
  }

  private View inflate(int resId, ViewGroup parent) {
    // With attachToRoot false the list view attaches the row itself, while passing parent still
    // lets the row's layout params be resolved.
    return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
  }
}
