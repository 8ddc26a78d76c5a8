package org.telegram.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import org.gelas.messenger.R;

/**
 * A dialog that sits at the bottom of the screen, full width. A subclass assigns containerView
 * after super(); it becomes the window's content when the sheet is shown.
 */
public class BottomSheet extends Dialog {

    protected ViewGroup containerView;
    /**
     * Padding of the sheet_shadow drawable, which subclasses paint behind their content.
     */
    protected int backgroundPaddingTop;
    protected int backgroundPaddingLeft;
    private boolean dismissed;

    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect padding = new Rect();
        context.getResources().getDrawable(R.drawable.sheet_shadow).getPadding(padding);
        backgroundPaddingTop = padding.top;
        backgroundPaddingLeft = padding.left;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(containerView);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Whether a downward swipe may close the sheet.
     */
    protected boolean canDismissWithSwipe() {
        return true;
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }
}
