/*
 * Shows one value text, in blue at 15 dp, with an optional gray line along the bottom; setValue
 * sets both the text and whether onDraw draws that line.
 */
package qualania;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.ui.Components.LayoutHelper;

/**
 * A row that shows one setting's value, indented under the option it belongs to.
 */
public class ValueCell extends FrameLayout {

    /**
     * One divider paint is shared by all instances.
     */
    private static final Paint dividerPaint = new Paint();

    static {
        dividerPaint.setColor(0xffd9d9d9);
    }

    private final TextView valueView;
    private boolean needDivider;

    public ValueCell(Context context) {
        super(context);
        valueView = new TextView(context);
        valueView.setTextColor(0xff2f8cc9);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The 34 dp start margin, twice the 17 dp used by the text and radio rows, is what places
        // the value under its option.
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 34, 0, 17, 0));
    }

    public void setValue(String value, boolean divider) {
        valueView.setText(value);
        needDivider = divider;
        // Drawing is enabled only for rows with a divider, because a FrameLayout skips onDraw
        // otherwise.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
