/*
 * Keeps a TextView showing how many characters an EditText holds against a fixed maximum.
 * buildWith attaches the listener when the object is built. The maximum is only shown, not
 * enforced.
 */
package cat.gencat.mobi.platgescat.base.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Editext amb comptador de caràcters dispobile
 */
public class EditTextWithCharCounter {

    private EditText mEditText;
    private TextView mCharsCounter;
    private final int mMaxChars;


    public static EditTextWithCharCounter buildWith(EditText input, TextView counter, int maxChars) {
        return new EditTextWithCharCounter(input, counter, maxChars);
    }

    private EditTextWithCharCounter(EditText editText, TextView counter, int maxChars) {
        mEditText = editText;
        mCharsCounter = counter;
        mMaxChars = maxChars;
        setListener();
    }


    private void setListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the full text length, not the change counts: 12 characters with a maximum
                // of 200 shows "12/200". The counter is written only after the first change, so
                // until then it keeps the text from its layout.
                mCharsCounter.setText(mEditText.getText().length() + "/" + mMaxChars);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }
}
