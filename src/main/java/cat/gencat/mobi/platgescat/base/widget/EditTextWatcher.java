/*
 * Tracks a set of EditTexts, marks which of them are required, and checks them for blank values.
 * Each added field gets a text listener that clears its error and reports the change to the
 * optional callback. hasEmpty walks the fields in the order they were added, sets an error on each
 * required blank one and focuses the first of those.
 */
package cat.gencat.mobi.platgescat.base.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cat.gencat.mobi.platgescat.R;

import java.util.ArrayList;

/**
 * Watcher per editext de compte omplerts i/o modificats
 */
public class EditTextWatcher {

    private Context mContext;
    private OnEditTextChangedListener mCallback;
    /**
     * Fields in the order they were added; this order decides which empty field gets focus.
     */
    private ArrayList<EditText> mEditTexts = new ArrayList<>();

    public EditTextWatcher(Context context, OnEditTextChangedListener callback) {
        this();
        mContext = context;
        mCallback = callback;
    }

    public EditTextWatcher() {
    }

    /**
     * The view tag holds the required flag, and hasEmpty casts it to Boolean, so the tag must not
     * be used for anything else while the field is watched.
     */
    public void add(EditText editText) {
        editText.setTag(false);
        addEditText(editText);
    }

    public void addRequired(EditText editText) {
        editText.setTag(true);
        addEditText(editText);
    }

    /**
     * Text that is only whitespace counts as empty. Once a required field is blank, this method
     * needs the context, which only the two-argument constructor sets, because the error texts
     * come from resources.
     */
    public boolean hasEmpty() {
        boolean hasEmptyValue = false;
        for (EditText editText : mEditTexts) {
            if ((Boolean) editText.getTag() && editText.getText().toString().trim().isEmpty()) {
                try {
                    // Expects the EditText to sit two levels inside a TextInputLayout, whose hint
                    // names the field in the error message. If the cast fails, the catch falls
                    // back to the generic required-field message.
                    TextInputLayout inputLayout = (TextInputLayout) editText.getParent().getParent();
                    CharSequence hint = inputLayout.getHint();
                    if (hint != null) {
                        editText.setError(String.format(mContext.getString(R.string.empty_field_error), hint));
                    } else {
                        editText.setError(mContext.getString(R.string.required_field_error));
                    }
                } catch (Exception e) {
                    editText.setError(mContext.getString(R.string.required_field_error));
                }

                // Only the first empty field takes focus; later ones just get an error.
                if (!hasEmptyValue) {
                    editText.requestFocus();
                }
                hasEmptyValue = true;
            }
        }
        return hasEmptyValue;
    }

    private void addEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error that hasEmpty set, even if the field is still blank.
                editText.setError(null);
                if (mCallback != null) {
                    mCallback.onEditTextChanged(editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        mEditTexts.add(editText);
    }

    public interface OnEditTextChangedListener {
        void onEditTextChanged(EditText editText);
    }
}
