/*
 * Base ArrayAdapter that keeps its own reference to the backing list, inflates the row layout only
 * when no recycled view is passed in, and hands each row to the subclass's fillView for binding.
 * Item ids come from each element's DataObject id, and updateList swaps the list contents in place
 * before telling the view to refresh.
 */
package cat.gencat.mobi.platgescat.base.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cat.gencat.mobi.platgescat.model.dao.DataObject;

import java.util.List;

public abstract class AppListAdapter<T> extends ArrayAdapter<T> {
    protected List<T> mData;
    private int mLayout;

    public AppListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<T> data) {
        super(context, resource, data);
        mData = data;
        mLayout = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(mLayout, parent, false);
        }
        fillView(convertView, position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        T object = mData.get(position);
        // Each element is cast to DataObject, so T must be a DataObject type or this throws
        // ClassCastException.
        return ((DataObject) object).id;
    }

    public void updateList(List<T> data) {
        // Refills the same list object the superclass was given, so the ArrayAdapter sees the new
        // items. The argument must not be that same list, since clear would empty it first.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    protected abstract void fillView(View rowView, int position);
}
