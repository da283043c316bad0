/*
 * Static geometry helpers. Two of them give the pixel insets reserved for the top and bottom
 * navigation bars. Another gives the default display size. Two more give a view's bounds, either
 * against the window's visible frame or summed through its parent chain. The insets come from
 * dimension resources plus fixed paddings and drop to 0 in e-ink mode. The rect helpers read live
 * layout positions, so their results are only meaningful once the views are laid out and attached.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;
import display.DisplayUtils;
import logging.Logger;

public final class CommandStartListener
{
    /**
     * Top inset is the navigation-top dimension plus 2 px, or 0 in e-ink mode.
     */
    public static int getNavigationTopInset()
    {
        boolean isEInk = AppContainer.instance().getDeviceSettings().isEinkMode();
        if (!isEInk)
        {
            return AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.newspaper_view_navigation_top_height)
                    + 2;
        }
        return 0;
    }

    /**
     * Returns the view's bounds in coordinates relative to the window's visible display frame, as
     * computed by fillVisibleRect.
     */
    public static Rect getViewRectInWindow(Activity parent, View view)
    {
        Rect result = new Rect();

        int width = parent.getWindow().getDecorView().getWidth();
        int height = parent.getWindow().getDecorView().getHeight();
        fillVisibleRect(result, new Rect(0, 0, width, height), view);

        return result;
    }

    /**
     * Small screens use a fixed 44 dp bar plus 2 px. Other screens use the bottom-navigation
     * dimension plus 2 px plus 8 dp of padding. For example, at density 2.0 a small screen gives
     * 88 + 2 = 90 px.
     */
    public static int getNavigationBottomInset()
    {
        boolean isEInk = AppContainer.instance().getDeviceSettings().isEinkMode();
        if (!isEInk)
        {
            if (DisplayUtils.isSmallScreen())
            {
                return DisplayUtils.dpToPx(44) + 2;
            }
            else
            {
                int pageNavigationHeight = AppContainer.instance().appContext.getResources()
                        .getDimensionPixelSize(R.dimen.newspaper_view_navigation_bottom_height) + 2;
                int extraPadding = DisplayUtils.dpToPx(8);
                return pageNavigationHeight + extraPadding;
            }
        }

        return 0;
    }

    public static Pair<Integer, Integer> getScreenSize()
    {
        Display display = ((WindowManager) AppContainer.instance().appContext
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point displaySize = new Point();
        // Where Display.getSize is not available, NoSuchMethodError is logged and the older width
        // and height getters fill the point instead, so a size is returned either way.
        try
        {
            display.getSize(displaySize);
        }
        catch (NoSuchMethodError ignore)
        {
            Logger.log(ignore);
            displaySize.x = display.getWidth();
            displaySize.y = display.getHeight();
        }
        return new Pair<>(displaySize.x, displaySize.y);
    }

    // Fills outRect with the view's bounds relative to the window's visible display frame
    public static void fillVisibleRect(Rect outRect, Rect visibleDisplayFrame, View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(visibleDisplayFrame);

        // Screen coordinates are shifted by the visible frame's origin. A view at (100, 300) with
        // the frame starting at (0, 75) yields (100, 225, 100 + width, 225 + height).
        outRect.left = location[0] - visibleDisplayFrame.left;
        outRect.top = location[1] - visibleDisplayFrame.top;
        outRect.right = outRect.left + view.getWidth();
        outRect.bottom = outRect.top + view.getHeight();
    }

    // Sums up the offsets of the view and its ancestors up to the given parent
    public static Rect getRelativeRect(View view, ViewGroup parent)
    {
        // The rect starts at the origin with the measured size and gains each view's left and top
        // until the parent is reached; the parent's own offset is never added. If the parent is
        // not an ancestor, the loop runs to the root and includes every offset. For example, a
        // view at (10, 20) inside a group at (5, 5) inside the parent gives (15, 25, ...).
        Rect result = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        View current = view;
        while (current != null)
        {
            if (current == parent)
            {
                return result;
            }
            result.offset(current.getLeft(), current.getTop());
            current = (ViewGroup) current.getParent();
        }

        return result;
    }
}
