/*
 * Binds a Spinner to a cursor through a SimpleCursorAdapter that shows one column. A row can then
 * be selected by its id, which the cursor adapter reads from the cursor's "_id" column.
 */
package cat.gencat.mobi.platgescat.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public class SpinnerCursorAdapter {

    private final Context mContext;

    public SpinnerCursorAdapter(Context context) {
        mContext = context;
    }

    public void setAdapter(Spinner spinner, Cursor cursor, String column) {
        String[] from = new String[]{column};
        int[] to = new int[]{android.R.id.text1};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, cursor, from,
                to, 0);
        spinner.setAdapter(adapter);
    }

    public void setSpinnerSelectedItem(Spinner spinner, long idToSelect) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) spinner.getAdapter();
        // A linear scan selects the first row whose id matches; with no match the current
        // selection stays. setAdapter must have run first, because the adapter is cast to
        // SimpleCursorAdapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == idToSelect) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
