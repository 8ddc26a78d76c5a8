/*
 * Builds FrameLayout and LinearLayout parameters from sizes given in dp. Each positive size and
 * every margin goes through AndroidUtilities.dp, while the negative constants MATCH_PARENT and
 * WRAP_CONTENT pass through unchanged.
 */
package org.telegram.ui.Components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Layout parameters with sizes and margins in dp; MATCH_PARENT and WRAP_CONTENT pass through.
 */
public class LayoutHelper {

    /**
     * These equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, so they reach the layout
     * params as they are.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * Any negative size is truncated to int and passed through rather than scaled; zero and
     * positive sizes become pixels. With density 2, size(48) gives ceil(96.0) = 96, and size(-2)
     * gives -2.
     */
    private static int size(float size) {
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = createFrame(width, height, gravity);
        // Margins are always scaled, with no pass-through for negative values. With density 1.5, a
        // margin of 17 becomes ceil(25.5) = 26 pixels.
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(size(width), size(height), weight);
    }
}
