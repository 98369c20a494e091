/*
 * Shows one search section in a non-cancelable dialog by borrowing its header and body views, then
 * hands them back on close. The caller detaches both views and passes them to newInstance together
 * with a listener. onCreateView adds the views below a spacer. onDismiss removes them again and
 * tells the listener whether any checkbox in the body is checked.
 */
package cat.gencat.mobi.platgescat.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;

/**
 * DialogFragment showed over the search fragment.
 */
public class SearchDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These references are not put in the arguments bundle, so they last only as long as this
     * instance.
     */
    private SearchDialogCloseListener mCallback;
    private View mRootView;
    private View mHeaderView;
    private View mBodyView;
    private LinearLayout mContainer;

    public static SearchDialog newInstance(View headerView, View bodyView, SearchDialogCloseListener callback) {
        Bundle bundle = new Bundle();
        SearchDialog fragment = new SearchDialog();
        fragment.setArguments(bundle);
        fragment.addViews(headerView, bodyView);
        fragment.setListener(callback);
        return fragment;
    }

    private void addViews(View headerView, View bodyView) {
        mHeaderView = headerView;
        mBodyView = bodyView;
    }

    public void setListener(SearchDialogCloseListener listener) {
        mCallback = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mBodyView == null) {
            // Recreated by the system without the section's views and callback: it closes at once.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        mRootView = inflater.inflate(R.layout.dialog_search, container, false);
        // Back presses and outside taps do nothing, so only the accept and close buttons end the
        // dialog.
        setCancelable(false);
        prepareAcceptButton();
        prepareCloseButton();
        mContainer = (LinearLayout) mRootView.findViewById(R.id.dialogContainer);
        // The spacer is added first so it sits above the header and the body.
        addTopMargin();
        // headerView and bodyView must have no parent here. The caller detaches them from their
        // section before creating the dialog.
        mContainer.addView(mHeaderView);
        mContainer.addView(mBodyView);
        return mRootView;
    }

    private void prepareAcceptButton() {
        TextView acceptButton = (TextView) mRootView.findViewById(R.id.acceptButton);
        new TranslationLoader().translateView(acceptButton);
        acceptButton.setOnClickListener(this);
    }

    private void prepareCloseButton() {
        mRootView.findViewById(R.id.closeButton).setOnClickListener(this);
    }

    private void addTopMargin() {
        View emptyView = new View(getActivity());
        // The width is a fixed 100 px, and the height is 24 dp converted through ImagesUtil.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(100, ImagesUtil.dpToPx(24)));
        mContainer.addView(emptyView);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both views are removed before the callback runs, because a view that still has a parent
        // cannot be added back to its section.
        mContainer.removeView(mHeaderView);
        mContainer.removeView(mBodyView);
        if (mCallback != null) {

            // The boolean tells the listener whether at least one option in the body is checked.
            mCallback.onSearchDialogClose(hasOptions(mBodyView));
        }
        super.onDismiss(dialog);
    }

    private boolean hasOptions(View bodyView) {
        // Only direct children of bodyView are inspected, and bodyView must be a ViewGroup or the
        // cast throws ClassCastException. The first checked CheckBox ends the scan with true.
        ViewGroup parent = (ViewGroup) bodyView;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof CheckBox && ((CheckBox) parent.getChildAt(i)).isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Accept and close both just dismiss. The outcome is decided in onDismiss from the
        // checkbox states.
        dismiss();
    }

    public interface SearchDialogCloseListener {
        public void onSearchDialogClose(boolean checked);
    }
}
