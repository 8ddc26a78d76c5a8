/*
 * Builds a list row with a text at the start and a radio button at the end, both centered
 * vertically, plus an optional gray line along the bottom. setText fills the text, sets the mark
 * and turns the line on or off; setChecked changes only the mark; onDraw paints the line when it
 * is on.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.telegram.ui.Components.LayoutHelper;

/**
 * A row with a text and a radio mark; the row itself takes the clicks.
 */
public class RadioCell extends FrameLayout {

    /**
     * One paint is shared by every RadioCell, since each draws its divider in the same color.
     */
    private static final Paint dividerPaint = new Paint();

    static {
        dividerPaint.setColor(0xffd9d9d9);
    }

    private final TextView textView;
    private final RadioButton radioButton;
    private boolean needDivider;

    public RadioCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The 56 dp end margin keeps long text clear of the radio button, which sits at the end
        // with its own 17 dp margin.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 17, 0, 56, 0));
        radioButton = new RadioButton(context);
        // With clicks and focus off, touches on the button fall through to the row, so the row's
        // listener covers the whole area and the button only shows state.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        addView(radioButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 17, 0));
    }

    public void setText(String text, boolean checked, boolean divider) {
        textView.setText(text);
        radioButton.setChecked(checked);
        needDivider = divider;
        // FrameLayout skips onDraw by default; drawing is switched on only for rows that need the
        // divider.
        setWillNotDraw(!divider);
    }

    public void setChecked(boolean checked, boolean animated) {
        radioButton.setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line runs along height - 1, the last pixel row inside the view, between the left
            // and right paddings.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
