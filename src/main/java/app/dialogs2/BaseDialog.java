/*
 * Dialog base that sizes its window from the screen dimensions. setContentView attaches a
 * LayoutChangeListener, which calls resize and records the orientation in the orientation field
 * whenever the size or orientation changes.
 */
package app.dialogs2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import android.view.ContextThemeWrapper;
import display.DisplayUtils;

public class BaseDialog extends Dialog {
    /**
     * Lower bound in pixels for both tablet dimensions: 600 dp converted once when the class
     * loads.
     */
    public static final int MIN_SIZE;
    public int orientation;

    static {
        int dpToPx = DisplayUtils.dpToPx(600);
        MIN_SIZE = dpToPx;
    }

    public BaseDialog(ContextThemeWrapper readerActivity) {
        super(readerActivity);
        // -1 matches no orientation value, so the first layout pass always triggers resize.
        this.orientation = -1;
    }

    public void resize() {
        Context host = getContext();
        Point screenSize = DisplayUtils.getScreenSize(host);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // On tablets each side is 70% of the screen but at least MIN_SIZE; e.g. a 1000 px tall
        // screen with MIN_SIZE 1200 gives a height of 1200. Phones use 90% of each side with no
        // minimum.
        int height = (int) (((double) screenSize.y) * 0.7d);
        int width = MIN_SIZE;
        if (height < width) {
            height = width;
        }
        int scaledWidth = (int) (((double) screenSize.x) * 0.7d);
        if (scaledWidth >= width) {
            width = scaledWidth;
        }
        params.width = (!DisplayUtils.isTablet() ? (int) (((double) screenSize.x) * 0.9d) : width);
        params.height = (!DisplayUtils.isTablet() ? (int) (((double) screenSize.y) * 0.9d) : height);
        getWindow().setAttributes(params);
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        view.addOnLayoutChangeListener(new LayoutChangeListener(this));
    }
}
