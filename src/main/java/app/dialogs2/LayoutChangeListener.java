/*
 * Resizes a BaseDialog when its content view's size or the host activity's orientation changes,
 * and stores the orientation it resized for.
 */
package app.dialogs2;

import android.content.Context;
import android.view.View;

import app.nav.AppNavigator;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final BaseDialog dialog;

    public LayoutChangeListener(BaseDialog baseDialog) {
        dialog = baseDialog;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        BaseDialog baseDialog = dialog;
        Context context = AppNavigator.RouterFragmentLookup.findActivity(baseDialog.getContext());
        int orientation;
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        } else {
            // When no activity is found, the orientation reads as 0.
            orientation = 0;
        }
        // Compares sizes, not positions. A view moved from 0..800 to 100..900 keeps left minus
        // right at -800, so it does not resize.
        if (baseDialog.orientation != orientation || top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            baseDialog.resize();
            baseDialog.orientation = orientation;
        }
    }
}
