/*
 * Lays out a minus button, a text showing the value and a plus button in one row. Both buttons and
 * both range setters go through setValue, which clamps the value into the range and refreshes the
 * text, so the shown number and getValue agree after any of them.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks one whole number between a minimum and a maximum, either of which may be negative: a
 * minus button, the value and a plus button.
 */
public class NumberPicker extends LinearLayout {

    /**
     * Both bounds start at 0, so every value is clamped to 0 until the range is set.
     */
    private int minValue;
    private int maxValue;
    private int value;
    private final TextView valueView;

    public NumberPicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Children are added in the order minus (index 0), value (1), plus (2); callers that find
        // the buttons by index rely on this order.
        addView(createStepButton(context, "-", -1), LayoutHelper.createLinear(48, 48));
        valueView = createTextView(context, "");
        addView(valueView, LayoutHelper.createLinear(64, 48));
        addView(createStepButton(context, "+", 1), LayoutHelper.createLinear(48, 48));
    }

    private TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setText(text);
        return textView;
    }

    private TextView createStepButton(Context context, String label, final int step) {
        TextView button = createTextView(context, label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the step goes through setValue, pressing past an end leaves the value at
                // that end instead of moving beyond it.
                setValue(value + step);
            }
        });
        return button;
    }

    /**
     * Re-applying the current value pulls it inside the new bound. Both bounds must be set before
     * setValue: while max is still 0, setValue(5) stores 0.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * Values outside the range are taken as its nearest end.
     */
    public void setValue(int value) {
        // With minValue -12 and maxValue 12, setValue(20) stores 12 and setValue(-20) stores -12.
        // If minValue exceeds maxValue, the result is always minValue.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        valueView.setText(String.valueOf(this.value));
    }

    public int getValue() {
        return value;
    }
}
