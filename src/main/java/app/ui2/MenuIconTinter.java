/*
 * Runnable that tints one compound drawable of an action menu item, looked up by index when it
 * runs. The view must be an ActionMenuItemView and that drawable non-null at run time; mutate()
 * keeps the filter off other users of the same drawable state.
 */
package app.ui2;

import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;

public final class MenuIconTinter implements Runnable {
    public final View view;
    public final int drawableIndex;
    public final PorterDuffColorFilter filter;

    public MenuIconTinter(View view, int drawableIndex, PorterDuffColorFilter filter) {
        this.view = view;
        this.drawableIndex = drawableIndex;
        this.filter = filter;
    }

    @Override
    public void run() {
        ActionMenuItemView tbar = (ActionMenuItemView) view;
        tbar.getCompoundDrawables()[drawableIndex].mutate().setColorFilter(filter);
    }
}
