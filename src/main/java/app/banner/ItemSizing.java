/*
 * Computes the column count and item width of the issue grid from the display size, density and
 * tablet flag. The constructor reads the default display's metrics and the shadow drawable's
 * padding, then calls calculateLayout: tablets size items from the screen height, phones from the
 * width. calculateLayout can be called again with new dimensions, and adjustColumnCount adds a
 * column only in one narrow tablet case.
 */
package app.banner;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.hc.R;
import display.DisplayUtils;

public final class ItemSizing {
    public final boolean hub;
    public final Rect shadowPadding;
    public int screenWidth;
    public int columnCount;
    public boolean landscape;
    public int itemWidth;
    public final int sidePadding;

    public ItemSizing(Context context, boolean hub) {
        // Ends up 0 on tablets and 1 on phones, which selects the height-based or the width-based
        // branch of calculateLayout.
        int column = DisplayUtils.isTablet() ? 1 : 0; column ^= 1;
        this.hub = hub;

        if (DisplayUtils.isTablet()) {
            this.sidePadding = (int) (16.0f * DisplayUtils.density);
        } else {
            this.sidePadding = (int) (14.0f * DisplayUtils.density);
        }

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        this.landscape = metrics.widthPixels >= metrics.heightPixels;
        Drawable shadowDrawable = context.getResources().getDrawable(R.drawable.issue_shadow);
        shadowPadding = new Rect();
        shadowDrawable.getPadding(shadowPadding);
        int padding = (int) (8.0f * DisplayUtils.density);
        // The left, right and top insets are raised to at least 8dp; the bottom keeps the
        // drawable's value.
        shadowPadding.left = Math.max(padding, shadowPadding.left);
        shadowPadding.right = Math.max(padding, shadowPadding.right);
        shadowPadding.top = Math.max(padding, this.shadowPadding.top);

        calculateLayout(metrics.widthPixels, metrics.heightPixels, column);
    }

    public final void calculateLayout(int width, int height, int grid) {
        // Orientation is updated first because adjustColumnCount reads it.
        this.landscape = width >= height;
        this.screenWidth = width;
        if (grid == 0) {
            float heightUsable = height - 44.0f * DisplayUtils.density;
            float itemBaseHeight = (float) DisplayUtils.dpToPx(190);
            float gridOneSizeRatio = DisplayUtils.isTablet() ? 1.0f : 1.36f;
            this.columnCount = Math.max(2, this.adjustColumnCount(width, height, (int) (heightUsable / (itemBaseHeight * gridOneSizeRatio))));
            gridOneSizeRatio = 1.0f / (DisplayUtils.isTablet() ? 1.0f : 1.36f);
            // Example for a tablet at density 2 and 1600 px height: usable height is 1512, and
            // 1512 / 380 gives 3 columns. With 16 px top and bottom shadow, (1512 + 32) / 3 - 32 =
            // 482 px wide.
            this.itemWidth = (int) (gridOneSizeRatio * ((heightUsable + this.shadowPadding.top + this.shadowPadding.bottom) / this.columnCount - this.shadowPadding.top - this.shadowPadding.bottom));
            Math.max(2, (int) (heightUsable / DisplayUtils.dpToPx(124)));
        } else {
            float itemBaseWidth = (float) width - this.sidePadding * 2 - (shadowPadding.left + shadowPadding.right);
            this.columnCount = Math.max(2, this.adjustColumnCount(width, height, (int) (itemBaseWidth / DisplayUtils.dpToPx(190))));
            float gridTwoSizeRatio = 1.0f;
            // Example for a phone at density 3, 1080 px wide, with 24 px side shadows: 1080 - 84 -
            // 48 = 948, and 948 / 570 truncates to 1, which is raised to 2 columns of 474 px.
            this.itemWidth = (int) (itemBaseWidth / (this.columnCount * gridTwoSizeRatio));
        }
    }

    public final int adjustColumnCount(int width, int height, int columnCount) {
        // True only for a portrait hub layout on a tablet with density at most 1.5, screen size
        // class below 4 and an aspect ratio under 1.4.
        boolean shouldAdjust = hub && !landscape && DisplayUtils.density <= 1.5f &&
                DisplayUtils.isTablet() && DisplayUtils.screenSizeClass < 4 &&
                (float) Math.max(width, height) / (float) Math.min(width, height) < 1.4f;
        return shouldAdjust ? columnCount + 1 : columnCount;
    }

    @Override
    public final String toString() {
        return "Height=" + (int) ((DisplayUtils.isTablet() ? 1.0f : 1.36f) * this.itemWidth)
                + " Width=" + this.itemWidth + " Hub=" + this.hub;
    }
}
