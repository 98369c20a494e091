/*
 * Fills the label and value views of one label/value row, translating the text through the
 * TranslationLoader that the owning adapter shares with it.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

public class ExpandableListTextAdapter {

    private final TranslationLoader mTranslationLoader;


    public ExpandableListTextAdapter(TranslationLoader translationLoader) {
        mTranslationLoader = translationLoader;
    }

    public void setLabelText(View childView, LabelsValues.LabelValue label) {
        // An empty label hides the label view. The icon is also hidden only when the icon is empty
        // too; otherwise its visibility is left as it was.
        if (label.label.isEmpty()) {
            childView.findViewById(R.id.labelTextView).setVisibility(View.GONE);
            if (label.icon.isEmpty()) {
                childView.findViewById(R.id.iconImageView).setVisibility(View.GONE);
            }
        } else {
            // Both views are made visible again, because a recycled row may have had them hidden
            // for an earlier empty label.
            childView.findViewById(R.id.labelTextView).setVisibility(View.VISIBLE);
            childView.findViewById(R.id.iconImageView).setVisibility(View.VISIBLE);
            TextView labelTextView = (TextView) childView.findViewById(R.id.labelTextView);
            mTranslationLoader.translateToView(label.label, labelTextView);
        }
    }

    public void setValueText(View childView, LabelsValues.LabelValue label) {
        TextView shortValueTextView = (TextView) childView.findViewById(R.id.valueTextView);
        TextView longValueTextView = (TextView) childView.findViewById(R.id.longValueTextView);
        // Both value views are handed over, and translateToRequiredView decides which one shows
        // the value; 15 is passed as its last argument.
        mTranslationLoader.translateToRequiredView(shortValueTextView, longValueTextView, label.value, 15);
    }
}
