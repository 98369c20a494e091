/*
 * Base holder for list rows backed by a cursor: subclasses fill the row in fillView. A click on
 * the row passes the row view and the value mId holds at click time to the listener given at
 * construction. updateHeader lets a subclass show a month header only on rows that start a new
 * month.
 */
package cat.gencat.mobi.platgescat.base.recyclerview;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.base.util.DateUtil;

public abstract class ListViewHolder extends RecyclerView.ViewHolder {

    private View mItemView;
    protected long mId;
    protected View mHeader;
    protected TextView mHeaderDate;

    public ListViewHolder(View view, final ItemViewClickListener listener) {
        super(view);
        mItemView = view;
        setOnClickListener(listener);
    }

    public abstract void fillView(Cursor cursor);

    protected void updateHeader(Cursor cursor, String dateField) {

        // Subclasses opt in to headers by assigning both views.
        if (mHeader == null || mHeaderDate == null) {
            return;
        }

        // Steps back to read the previous row's date, then moveToNext returns to the row being
        // bound. On the first row there is no previous row, so the date stays empty.
        String previousDate = cursor.moveToPrevious() ?
                cursor.getString(cursor.getColumnIndex(dateField)) :
                "";
        cursor.moveToNext();
        String currentDate = cursor.getString(cursor.getColumnIndex(dateField));

        mHeaderDate.setText(DateUtil.getNameOfMonthAndYear(currentDate));
        // For rows 0 to 2 dated June, June and July, the header shows only on rows 0 and 2.
        if (!previousDate.isEmpty() && DateUtil.isSameMonth(currentDate, previousDate)) {
            mHeader.setVisibility(View.GONE);
        } else {
            mHeader.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Listener que simula l'onItemClick en un RecyclerView.
     */
    public interface ItemViewClickListener {
        void onItemViewClick(final View v, final long itemId);
    }

    /**
     * Estableix un listener per a l'event de click sobre una vista de l'item
     *
     * @param listener listener per a l'event de click sobre una vista
     */
    protected void setOnClickListener(final ItemViewClickListener listener) {
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemViewClick(mItemView, mId);
            }
        });
    }
}
