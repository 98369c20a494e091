/*
 * Checks that a max-date field takes its picker's lower bound from the min-date field's text, and
 * drops that bound when the text does not parse.
 */
package cat.gencat.mobi.platgescat.base.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.EditText;

import cat.gencat.mobi.platgescat.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditTextDatePickerTest extends AppTestCase {

    @Test
    public void rangeFieldsAfterASingleFieldLimitEachOtherUnlessTheDateDoesNotParse() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A single date field is set up first, so the range fields are set up after one, as the
        // test name requires.
        EditTextDatePicker.setEditText(new EditText(screen), screen);
        EditText min = new EditText(screen);
        EditText max = new EditText(screen);
        EditTextDatePicker.setMinDateEditText(screen, min);
        EditTextDatePicker.setMaxDateEditText(screen, max);

        // Parsed with the same dd/MM/yyyy pattern, in the default locale, that the field's text is
        // written in.
        long limit = new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2020").getTime();
        min.setText("05/03/2020");
        max.performClick();
        // Clicking max opens a new dialog, and the latest one's minimum is 5 March 2020 at
        // midnight.
        assertEquals(limit, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
        min.setText("5 March");
        max.performClick();
        // "5 March" does not match dd/MM/yyyy, so the minimum falls below that limit; only
        // "earlier" is asserted.
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate() < limit);
    }
}
