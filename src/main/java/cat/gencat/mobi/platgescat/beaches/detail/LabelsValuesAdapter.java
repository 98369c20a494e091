/*
 * Expandable list adapter that shows group titles with a chevron and, under each title, rows of
 * icon, label and value. The groups list and children map are the caller's own objects, so update
 * clears and refills them in place. Every child lookup uses the group's title as the map key, so
 * each title needs an entry in the map. Once linkListView has been called, group 0 acts as a
 * header: its row is replaced by a hidden placeholder and kept expanded, and its values use normal
 * type instead of italics.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.IconLoader;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

public class LabelsValuesAdapter extends BaseExpandableListAdapter {

    private final List<String>                                  mGroups;
    private final Map<String, List<LabelsValues.LabelValue>>    mChildren;
    private final IconLoader                                    mIconLoader;
    private final TranslationLoader                             mTranslationLoader;
    private final ExpandableListTextAdapter                     mTextAdapter;
    /**
     * Null until linkListView is called; while null, no group is treated as a header.
     */
    private ExpandableListView                                  mListView;


    public LabelsValuesAdapter(List<String> titles, Map<String, List<LabelsValues.LabelValue>> labelsValues) {
        mGroups = titles;
        mChildren = labelsValues;
        mIconLoader = new IconLoader();

        mTranslationLoader = new TranslationLoader();
        mTextAdapter = new ExpandableListTextAdapter(mTranslationLoader);
    }

    public void linkListView(ExpandableListView listView) {
        mListView = listView;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the children by title; a title with no entry in the map fails here with a
        // NullPointerException.
        return mChildren.get(mGroups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 3 gives 203. The ids are distinct only while each group has fewer than
        // 100 children.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A FrameLayout is the hidden header placeholder, so it is never reused as a group row,
        // and a fresh row is inflated instead.
        if (convertView == null || convertView instanceof FrameLayout) {
            convertView = inflate(R.layout.item_expandable_list, parent);
        }
        String groupName = mGroups.get(groupPosition);
        setChevron(convertView, isExpanded);
        TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
        mTranslationLoader.translateToView(groupName, title);
        if (hasHeader(groupPosition)) {
            // The row that was filled above is discarded for the header group. The placeholder
            // stays GONE, and expandGroup keeps group 0 open so its children show without a
            // visible title.
            convertView = new FrameLayout(parent.getContext());
            convertView.setVisibility(View.GONE);
            mListView.expandGroup(groupPosition);
        }
        return convertView;
    }

    private boolean hasHeader(int groupPosition) {
        return mListView != null && groupPosition == 0;
    }

    private void setChevron(View groupView, boolean isExpanded) {
        int chevronRes = isExpanded ? R.drawable.ic_more : R.drawable.ic_chevron_right;
        ImageView chevron = (ImageView) groupView.findViewById(R.id.arrowImageView);
        chevron.setVisibility(View.VISIBLE);
        chevron.setImageResource(chevronRes);
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_label_value, parent);
        }
        // Same title-keyed lookup as getChild.
        LabelsValues.LabelValue label = mChildren.get(mGroups.get(groupPosition)).get(childPosition);
        setIcon(convertView, label.icon);
        mTextAdapter.setLabelText(convertView, label);
        mTextAdapter.setValueText(convertView, label);
        setValueTypeFace(convertView, groupPosition);
        onGroupExpanded(0);
        return convertView;
    }

    private void setValueTypeFace(View childView, int groupPosition) {
        // Header values use normal type and all other groups use italics. Only the long value view
        // is changed.
        int typeFace = hasHeader(groupPosition) ? Typeface.NORMAL : Typeface.ITALIC;
        TextView longValueTextView = (TextView) childView.findViewById(R.id.longValueTextView);
        longValueTextView.setTypeface(Typeface.DEFAULT, typeFace);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void setIcon(View childView, String icon) {
        ImageView iconImage = (ImageView) childView.findViewById(R.id.iconImageView);
        mIconLoader.setDrawableIconInView(iconImage, icon);
    }


    /**
     * Replaces the contents of the existing collections rather than swapping references, then
     * notifyDataSetChanged redraws the list.
     */
    public void update(List<String> titles, Map<String, List<LabelsValues.LabelValue>> labelsValues) {
        mGroups.clear();
        mGroups.addAll(titles);
        mChildren.clear();
        mChildren.putAll(labelsValues);
        notifyDataSetChanged();
    }

}
