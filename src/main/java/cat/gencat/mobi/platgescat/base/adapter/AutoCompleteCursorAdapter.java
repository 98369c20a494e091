/*
 * Wires an AutoCompleteTextView to a content provider. Each typed constraint is appended as a path
 * segment to the search Uri and queried, and suggestions are shown and inserted by a single
 * column. When an item is picked, or a default text is set, the text is queried again and its
 * "_id" is stored as the tag of the text view's parent. getWordId reads that tag back and gives 0
 * when nothing was stored or no row matched.
 */
package cat.gencat.mobi.platgescat.base.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

public class AutoCompleteCursorAdapter {

    private static final String TAG = AutoCompleteCursorAdapter.class.getSimpleName();
    private final Context mContext;

    public AutoCompleteCursorAdapter(Context context) {
        mContext = context;
    }

    public void setAdapter(final AutoCompleteTextView textView, final Uri searchUri, final String fromField) {
        String[] from = new String[]{fromField};
        int[] to = new int[]{android.R.id.text1};
        // The cursor starts null; rows only arrive through the filter provider set below, which
        // the adapter's filter calls as the user types.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(mContext,
                android.R.layout.simple_list_item_1, null, from,
                to, 0);

        //set adapter
        textView.setAdapter(adapter);

        //Query the content provider and return the result as a cursor
        setFilterProvider(searchUri, adapter);

        //Format the cursor as desired
        setCursorConverter(fromField, adapter);

        //Save the index of the selected item
        setItemListener(textView, searchUri);

    }

    private void setItemListener(final AutoCompleteTextView textView, final Uri searchUri) {
        //Save the index of the selected item
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                storeWordId(textView, searchUri);
            }
        });
    }

    /**
     * Takes the first row the provider returns for the full text. The id is kept on the parent
     * ViewGroup, so two autocomplete views under one parent share a single stored id.
     */
    private void storeWordId(AutoCompleteTextView autoCompleteView, Uri searchUri) {
        String name = autoCompleteView.getText().toString();
        long wordId = findWordId(name, searchUri);
        ((ViewGroup) autoCompleteView.getParent()).setTag(wordId);
    }

    private void setCursorConverter(final String fromField, SimpleCursorAdapter adapter) {
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                // The fromField column becomes the text put into the field when a suggestion is
                // chosen.
                final int columnIndex = cursor.getColumnIndex(fromField);
                return cursor.getString(columnIndex);
            }
        });
    }

    private void setFilterProvider(final Uri searchUri, SimpleCursorAdapter adapter) {
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // A null constraint gives a null cursor, which leaves the suggestion list empty.
                if (constraint != null) return getCursor(constraint.toString(), searchUri);
                else return null;
            }
        });
    }

    public void setAutoCompleteDefaultText(AutoCompleteTextView autoCompleteView, String defaultText, Uri searchUri) {
        autoCompleteView.setText(defaultText);
        storeWordId(autoCompleteView, searchUri);
    }

    public long getWordId(AutoCompleteTextView autoCompleteView) {
        Object tag = ((ViewGroup) autoCompleteView.getParent()).getTag();
        if (tag != null && tag instanceof Long) {
            return (Long) tag;
        } else {
            return 0L;
        }
    }

    private Cursor getCursor(String name, Uri searchUri) {
        ContentResolver contentResolver = mContext.getContentResolver();
        // The name is appended as the last path segment, encoded by withAppendedPath. No
        // projection, selection or sort order is passed, so the provider alone decides the rows
        // and columns.
        return contentResolver.query(Uri.withAppendedPath(searchUri, name), null, null, null, null);
    }

    private long findWordId(String name, Uri searchUri) {
        Cursor cursor = getCursor(name, searchUri);
        long wordId;
        // An empty result gives id 0, the same value getWordId returns when no tag is set. A
        // non-null cursor from the provider is assumed here.
        if (cursor.moveToFirst()) {
            wordId = cursor.getLong(cursor.getColumnIndex("_id"));
        } else {
            wordId = 0L;
        }
        cursor.close();
        return wordId;
    }
}
