/*
 * Shows a translucent full-screen Dialog whose content is the given view, filled from a list that
 * subclasses build in collect and render in populate. refresh rebuilds the list. It shows the
 * dialog when there are entries and the activity allows it, and dismisses the dialog when the list
 * is empty or showing is not allowed. With a positive delay it posts refreshTask to the main
 * handler. Clicks on the view go to an ActionClickListener, and dismissal goes to a
 * DismissActionListener, both built with this object.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import app.accounts.ui.ActionClickListener;
import app.actions2.DismissActionListener;
import app.actions2.StateCheck;
import app.remote.CommonUtils;
import app.tasks3.SliderActionRunnable;

import java.util.ArrayList;

public abstract class OverlayDialog {
    public final Activity activity;
    public final Dialog dialog;
    public final View anchorView;
    public final ArrayList<String> items = new ArrayList<String>();
    /**
     * Posted by refresh and removed at the start of every refresh, so at most one delayed post is
     * pending at a time.
     */
    public final SliderActionRunnable refreshTask = new SliderActionRunnable(9, this);

    public abstract void collect(ArrayList<String> list);

    public abstract void populate(View view, ArrayList<String> list);

    public OverlayDialog(Activity activity, View anchorView) {
        // Uses a translucent full-screen theme. The window's fullscreen flag is cleared below, so
        // the status bar stays visible.
        this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.anchorView = anchorView;
        dialog.setContentView(anchorView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOwnerActivity(activity);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        anchorView.setOnClickListener(new ActionClickListener(8, this));
    }

    /**
     * Returns false when the activity is finishing, or when it implements StateCheck and check()
     * returns false.
     */
    public boolean canShow() {
        return !activity.isFinishing() && (!(activity instanceof StateCheck) || ((StateCheck) activity).check());
    }

    public final void refresh(long delay) {
        // Cancels any pending delayed refresh before the activity check, so a finishing activity
        // also stops further posts.
        CommonUtils.initMainHandler();
        CommonUtils.mainHandler.removeCallbacks(refreshTask);

        if (activity.isFinishing()) {
            return;
        }

        // The list is reused and cleared before each collect, so subclasses always add to an empty
        // list.
        items.clear();
        collect(items);

        // populate runs only when there are entries. An empty list leaves the view as it was and
        // leads to the dismissal below.
        if (!items.isEmpty()) {
            populate(anchorView, items);
            anchorView.requestLayout();
        }

        if (canShow()) {
            dialog.setOnDismissListener(new DismissActionListener(1, this));

            // A delay of 0 or less schedules nothing.
            if (delay > 0) {
                CommonUtils.initMainHandler();
                CommonUtils.mainHandler.postDelayed(refreshTask, delay);
            }

            if (!items.isEmpty()) {
                // The dialog opens only on an immediate refresh with delay 0. A delayed call with
                // items updates the view but does not show a hidden dialog.
                if (!dialog.isShowing() && delay == 0) {
                    dialog.show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else {
            // The listener is removed before dismissing, so this dismissal does not reach
            // DismissActionListener.
            dialog.setOnDismissListener(null);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
