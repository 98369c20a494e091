/*
 * Beach tab that shows groups of label/value rows in an expandable list. A subclass calls
 * setUpList to find the list view once. displayData creates the adapter on the first data and
 * reuses it through update afterwards.
 */
package cat.gencat.mobi.platgescat.beaches.detail;

import android.widget.ExpandableListView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.List;
import java.util.Map;

public class ExpandableListBeachFragment extends BeachFragment implements BeachesContract.LabelValuesView {

    protected LabelsValuesAdapter   mAdapter;
    protected ExpandableListView    mExpandableListView;


    protected void setUpList() {
        // Looked up only once; later calls keep the view already found.
        if (mExpandableListView == null) {
            mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.expandableListView);
        }
    }

    @Override
    public <T> void displayData(List<T> titles, Map<T, List<LabelsValues.LabelValue>> labelsValues) {
        // Data is applied when the fragment is attached, or when both collections are non-empty
        // even if it is detached.
        boolean loadedProperly = !titles.isEmpty() && !labelsValues.isEmpty();
        if (isAdded() || loadedProperly) {
            if (mAdapter == null) {
                // The casts are unchecked, so T must be String. The list view must already have
                // been set by setUpList.
                mAdapter = new LabelsValuesAdapter((List<String>) titles, (Map<String, List<LabelsValues.LabelValue>>) labelsValues);
                mExpandableListView.setAdapter(mAdapter);
            } else {
                mAdapter.update((List<String>) titles, (Map<String, List<LabelsValues.LabelValue>>) labelsValues);
            }
        }
    }
}
