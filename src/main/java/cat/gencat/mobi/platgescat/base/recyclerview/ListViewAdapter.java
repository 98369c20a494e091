/*
 * Binds the rows of a Cursor to a RecyclerView and builds each row's holder by reflection from a
 * ListViewHolder subclass given at construction. The constructor looks up that subclass's (View,
 * ItemViewClickListener) constructor once. onCreateViewHolder inflates the layout, calls that
 * constructor and passes every holder the same click listener. onBindViewHolder moves the shared
 * cursor to the row's position before the holder reads it, and swapCursor replaces the cursor and
 * redraws the list.
 */
package cat.gencat.mobi.platgescat.base.recyclerview;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Adaptador per la introducció de dades en un RecyclerView
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewHolder> {

    private static final String TAG = "ListViewAdapter";
    private final ListViewHolder.ItemViewClickListener mListener;
    private final int mLayout;
    private Cursor mItems;
    @SuppressWarnings("rawtypes")
    private Constructor mViewHolderConstructor;
    @SuppressWarnings("unused")
    private Activity mActivity;

    public ListViewAdapter(final int layout,
                           final Cursor dataProvider,
                           final ListViewHolder.ItemViewClickListener listener,
                           @SuppressWarnings("rawtypes") final Class viewHolderClass,
                           final Activity activity) {
        mLayout = layout;
        mItems = dataProvider;
        mListener = listener;
        createViewHolderConstructor(viewHolderClass);

        mActivity = activity;
    }

    @SuppressWarnings("unchecked")
    private void createViewHolderConstructor(final Class viewHolderClass) {
        try {
            mViewHolderConstructor = viewHolderClass.getConstructor(View.class, ListViewHolder.ItemViewClickListener.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolderCursor");
        // fillView reads whichever row the cursor is on, so this move must come first;
        // updateHeader may step the cursor back and forth around this row.
        mItems.moveToPosition(position);
        holder.fillView(mItems);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);

        try {
            return (ListViewHolder) mViewHolderConstructor.newInstance(view, mListener);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // Before any cursor is supplied, the list is simply empty.
        return mItems != null ? mItems.getCount() : 0;
    }

    public void swapCursor(Cursor cursor) {
        // A null cursor is ignored and the current one stays on screen; a non-null cursor is
        // adopted as is, and every row is rebound.
        if (cursor != null) {
            mItems = cursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor() {
        return mItems;
    }
}
