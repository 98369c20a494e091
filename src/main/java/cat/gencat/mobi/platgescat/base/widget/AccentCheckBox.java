/*
 * Checkbox that colours its label and box with the accent colour when checked and with the dark
 * primary colour when not. setChecked picks the colour after the state is updated. onDraw applies
 * it again on every draw, so the colour follows the state however that state was changed.
 */
package cat.gencat.mobi.platgescat.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import cat.gencat.mobi.platgescat.R;

/**
 * Checkbox personalitzat amb la paleta de colors de supperaccesible
 */
public class AccentCheckBox extends AppCompatCheckBox {
    public AccentCheckBox(Context context) {
        super(context);
    }

    public AccentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (isChecked()) {
            setAccentColor();
        } else {
            setNormalColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Calling setChecked again with the current state only refreshes the colours.
        setChecked(isChecked());
    }

    private void setAccentColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.colorSupperAccent));
        setButtonColor(ContextCompat.getColor(getContext(), R.color.colorSupperAccent));
    }

    private void setNormalColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        setButtonColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }

    /**
     * Below API 23 the box keeps its default tint, and only the text changes colour.
     */
    private void setButtonColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getButtonDrawable().setTint(color);
        }
    }
}
