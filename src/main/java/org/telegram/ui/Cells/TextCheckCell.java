/*
 * Builds a list row with a text at the start and a switch at the end, both centered vertically,
 * plus an optional gray line along the bottom. setTextAndCheck fills the text and switch and turns
 * the line on or off; setChecked moves only the switch; onDraw paints the line when it is on.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.telegram.ui.Components.LayoutHelper;

/**
 * A row with a text and a switch; the row itself takes the clicks.
 */
public class TextCheckCell extends FrameLayout {

    /**
     * Shared by every TextCheckCell, so each row draws its divider with the same paint.
     */
    private static final Paint dividerPaint = new Paint();

    static {
        dividerPaint.setColor(0xffd9d9d9);
    }

    private final TextView textView;
    private final Switch checkBox;
    private boolean needDivider;

    public TextCheckCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The 64 dp end margin leaves room for the switch, which is wider than a radio mark and
        // sits 14 dp from the end.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 17, 0, 64, 0));
        checkBox = new Switch(context);
        // With clicks and focus off, taps reach the row's own listener instead of toggling the
        // switch, so whoever owns the row must call setChecked to move it.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 14, 0));
    }

    public void setTextAndCheck(String text, boolean checked, boolean divider) {
        textView.setText(text);
        checkBox.setChecked(checked);
        needDivider = divider;
        // onDraw runs only while drawing is enabled, and drawing is enabled exactly when a divider
        // is requested.
        setWillNotDraw(!divider);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
