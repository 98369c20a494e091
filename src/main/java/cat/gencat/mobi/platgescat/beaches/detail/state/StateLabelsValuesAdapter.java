package cat.gencat.mobi.platgescat.beaches.detail.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.IconLoader;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.beaches.detail.ExpandableListTextAdapter;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Status state list adapter that shows a state or forecast in group mode and a description in child mode.
 */
public class StateLabelsValuesAdapter extends BaseExpandableListAdapter {

  /**
   * The list and map are the caller's own instances, and update changes them in place.
   */
  private final List<LabelsValues.LabelValue> mGroups;
  private final Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>> mChildren;
  private final IconLoader mIconLoader;
  private final TranslationLoader mTranslationLoader;
  private final ExpandableListTextAdapter mTextAdapter;

  public StateLabelsValuesAdapter(
      final List<LabelsValues.LabelValue> groups,
      final Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>> children
  ) {

    mGroups = groups;
    mChildren = children;
    mIconLoader = new IconLoader();
    mTranslationLoader = new TranslationLoader();
    mTextAdapter = new ExpandableListTextAdapter(mTranslationLoader);
  }

  @Override
  public int getGroupCount() {
    return mGroups.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    LabelsValues.LabelValue group = mGroups.get(groupPosition);
    // Every group needs a map entry. A missing key returns null and this throws
    // NullPointerException.
    return mChildren.get(group).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mGroups.get(groupPosition);
  }

  @Override
  public Object getChild(
      int groupPosition,
      int childPosition
  ) {

    LabelsValues.LabelValue group = mGroups.get(groupPosition);
    return mChildren.get(group).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(
      int groupPosition,
      int childPosition
  ) {

    // Group and child positions are packed into one id, e.g. group 3, child 7 gives 307. Ids stay
    // distinct only while each group has fewer than 100 children.
    return groupPosition * 100 + childPosition;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are positions, which change when data is replaced, so they are reported as unstable.
    return false;
  }

  @Override
  public View getGroupView(
      int groupPosition,
      boolean isExpanded,
      View view,
      ViewGroup parent
  ) {

    if (view == null) {
      view = inflate(R.layout.item_icon_expandable_list, parent);
    }

    final LabelsValues.LabelValue group = (LabelsValues.LabelValue) getGroup(groupPosition);

    // A group without children shows no chevron. INVISIBLE keeps its space so titles stay aligned
    // with other rows.
    if (mChildren.get(group).isEmpty()) {
      hideChevron(view);
    } else {
      setChevron(view, isExpanded);
    }

    setIcon(view, group.icon);

    // A group labelled "_512_" in any case whose value contains "null" shows the no_info_quality
    // text instead. The model object itself is overwritten.
    if (group.label.equalsIgnoreCase("_512_") && group.value.contains("null")) {
      group.value = App.getContext().getString(R.string.no_info_quality);
    }

    mTranslationLoader.translateToView(group.label, (TextView) view.findViewById(R.id.titleTextView));
    mTextAdapter.setValueText(view, group);

    return view;
  }

  /**
   * Hides expandable list chevron from the given view.
   *
   * @param view The view where chevron is shown.
   */
  private void hideChevron(View view) {
    (view.findViewById(R.id.arrowImageView)).setVisibility(View.INVISIBLE);
  }

  /**
   * Sets expandable list chevron direction indicated by isExpanded parameter to the receiving view.
   *
   * @param view       The view that contains the chevron.
   * @param isExpanded The state of chevron.
   */
  private void setChevron(
      View view,
      boolean isExpanded
  ) {

    // Visibility is reset because a recycled row may have been hidden by hideChevron.
    final int resId = isExpanded ? R.drawable.ic_more : R.drawable.ic_chevron_right;
    final ImageView arrowImageView = (ImageView) view.findViewById(R.id.arrowImageView);
    arrowImageView.setVisibility(View.VISIBLE);
    arrowImageView.setImageResource(resId);
  }

  private View inflate(int resId, ViewGroup parent) {
    // attachToRoot is false because the list attaches the row itself. parent only supplies layout
    // params.
    return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
  }

  @Override
  public View getChildView(
      int groupPosition,
      int childPosition,
      boolean isLastChild,
      View view,
      ViewGroup parent
  ) {

    if (view == null) {
      view = inflate(R.layout.item_state_label_value, parent);
    }

    LabelsValues.LabelValue group = (LabelsValues.LabelValue) getGroup(groupPosition);
    LabelsValues.LabelValue child = mChildren.get(group).get(childPosition);

    setIcon(view, child.icon);

    mTextAdapter.setLabelText(view, child);
    mTextAdapter.setValueText(view, child);

    // The WebView is hidden for plain values so a recycled row does not keep showing earlier HTML.
    WebView webView = (WebView) view.findViewById(R.id.longValueWebView);
    if (isHtmlContent(child.value)) {
      String html = String.format(
          Locale.getDefault(),
          "<html><body style='text-align:justify;'>%s</body></html>",
          child.value
      );
      webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
      webView.setVisibility(View.VISIBLE);
    } else {
      webView.setVisibility(View.GONE);
    }

    return view;
  }

  /**
   * Checks if the received text is an html tag to open.
   *
   * @param value Value to check.
   * @return True if is an html tag, false in any other case.
   */
  private boolean isHtmlContent(String value) {
    // Only the first character is checked. A null value counts as plain text.
    return value != null && value.startsWith("<");
  }


  @Override
  public boolean isChildSelectable(
      int groupPosition,
      int childPosition
  ) {
    // Child rows are display-only.
    return false;
  }

  /**
   * Sets the icon image view with the image from the receiving path.
   *
   * @param view     View object where the icon is going to be put.
   * @param iconPath Path to get the drawable with the icon.
   */
  private void setIcon(
      View view,
      String iconPath
  ) {
    ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
    mIconLoader.setDrawableIconInView(iconImageView, iconPath);
  }

  /**
   * Updates data set.
   *
   * @param groups   Groups list.
   * @param children Children list.
   */
  public void update(
      List<LabelsValues.LabelValue> groups,
      Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>> children
  ) {

    // Contents are replaced in place and observers are told to redraw.
    this.mGroups.clear();
    this.mGroups.addAll(groups);
    this.mChildren.clear();
    this.mChildren.putAll(children);

    notifyDataSetChanged();
  }
}
