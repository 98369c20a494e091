/*
 * Opens a date dialog when a registered EditText is clicked or gains focus, and writes the picked
 * date back into it as dd/MM/yyyy. All state is static, so a single context and a single set of
 * fields are shared by every caller, and each new registration replaces the earlier one.
 * setEditText registers a single free field. setMinDateEditText and setMaxDateEditText register a
 * range pair and clear the single field. In range mode, the dialog for one end of the range is
 * bounded by the date typed in the other end.
 */
package cat.gencat.mobi.platgescat.base.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Datepicker per EditText
 */
public class EditTextDatePicker extends DatePickerDialog {

    /**
     * These static fields keep their views and context until a later registration replaces them.
     */
    private static Context sContext;
    private static EditText sDateET;
    private static EditText sMinDateET;
    private static EditText sMaxDateET;
    /**
     * The field the dialog writes into, set just before each dialog is shown.
     */
    private static EditText sSelectedDateET;

    private EditTextDatePicker(Context context, OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        super(context, callback, year, monthOfYear, dayOfMonth);
    }

    private static OnDateSetListener sDateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so day 5 with month 0 gives "05/01/" followed by the
            // year.
            sSelectedDateET.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
        }
    };

    /**
     * Single-field mode: while sDateET is non-null, showDatePicker applies no min or max bound.
     */
    public static void setEditText(EditText editText, Context context) {
        sDateET = editText;
        sContext = context;
        setListeners(sDateET);
    }

    public static void setMinDateEditText(Context context, EditText minDateEditText) {
        sContext = context;
        // Clearing sDateET switches showDatePicker into range mode.
        sDateET = null;
        sMinDateET = minDateEditText;
        setListeners(sMinDateET);
    }

    @SuppressWarnings("WeakerAccess")
    public static void setMaxDateEditText(Context context, EditText maxDateEditText) {
        sContext = context;
        sDateET = null;
        sMaxDateET = maxDateEditText;
        setListeners(sMaxDateET);
    }

    /**
     * Parses in the default time zone, giving that day's midnight; text that does not parse gives
     * noLimit.
     */
    private static long timeFromDateString(String date, long noLimit) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date parsedDate = null;
        try {
            parsedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate == null ? noLimit : parsedDate.getTime();
    }

    private static void setListeners(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus opens the picker; losing focus does nothing.
                if (view.getId() == editText.getId()) {
                    if (hasFocus) {
                        sSelectedDateET = editText;
                        showDatePicker();
                    }
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sSelectedDateET = editText;
                showDatePicker();
            }
        });
    }

    /**
     * The dialog always opens on today's date.
     */
    private static void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        EditTextDatePicker dialog = new EditTextDatePicker(sContext, sDateListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // When the end field is open, its earliest date is the date typed in the start field. When
        // the start field is open, its latest date is the date typed in the end field.
        if (sDateET == null) {
            if (sSelectedDateET == sMaxDateET) {
                setMinDate(dialog);
            }
            if (sSelectedDateET == sMinDateET) {
                setMaxDate(dialog);
            }
        }
        dialog.show();
    }

    private static void setMinDate(EditTextDatePicker dialog) {
        if (hasLimit(sMinDateET)) {
            // If the text does not parse, the picker's current min date is passed back, so the
            // bound stays as it was.
            dialog.getDatePicker().setMinDate(timeFromDateString(sMinDateET.getText().toString(), dialog.getDatePicker().getMinDate()));
        }
    }

    /**
     * A missing field, or one holding only whitespace, means there is no bound.
     */
    private static boolean hasLimit(EditText editText) {
        return editText != null && !editText.getText().toString().trim().isEmpty();
    }

    private static void setMaxDate(EditTextDatePicker dialog) {
        if (hasLimit(sMaxDateET)) {
            dialog.getDatePicker().setMaxDate(timeFromDateString(sMaxDateET.getText().toString(), dialog.getDatePicker().getMaxDate()));
        }
    }
}
