/*
 * Builds a modal ListPopupWindow menu. create themes the context and caps the width at 320 dp or
 * the display width, whichever is smaller. It also raises the popup by the action bar height and
 * swaps in an e-ink background when that mode is on. The show and dismiss overrides log any
 * throwable instead of letting it reach the caller.
 */
package app.ui2;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.appcompat.widget.ListPopupWindow;

import com.evsanor.pressreader.android.hc.R;

import app.di4.AppContainer;
import androidx.core.content.ContextCompat;
import display.DisplayUtils;
import logging.Logger;

public final class MenuPopup extends ListPopupWindow
{
    public static MenuPopup create(Context baseContext)
    {
        // Wrapping the caller's context in the app's DayNight theme makes the popup and its rows
        // resolve the same attributes whatever theme the caller uses.
        ContextThemeWrapper context = new ContextThemeWrapper(baseContext, R.style.Theme_Pressreader_Base_DayNight);

        MenuPopup popup = new MenuPopup(context);

        AppContainer application = AppContainer.instance();
        popup.setModal(true);
        int quatryScreenDp = 320;
        // For example, a 600 px wide display at density 2.0 compares 600 px with 640 px and uses
        // 600.
        int width = Math.min(((WindowManager) application.appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth(), DisplayUtils.dpToPx(quatryScreenDp));
        popup.setContentWidth(width);
        int toolbarHeightPx = application.appContext.getResources()
                .getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        // The negative offset moves the list up by one toolbar height from where the drop-down
        // would normally sit.
        popup.setVerticalOffset(-toolbarHeightPx);

        if (application.getDeviceSettings().isEinkMode())
        {
            Object lock = ContextCompat.class;
            popup.setBackgroundDrawable(ContextCompat.getDrawable(application.appContext, R.drawable.menu_list_bg_eink));
        }

        return popup;
    }

    @Override
    public final void show()
    {
        // Any failure while showing is logged and the call returns normally, leaving the popup
        // possibly not shown.
        try
        {
            super.show();
        }
        catch (Throwable e)
        {
            Logger.log(e);
        }
    }

    /**
     * Same as show(): failures while dismissing are logged and swallowed.
     */
    @Override
    public final void dismiss()
    {
        try
        {
            super.dismiss();
        }
        catch (Throwable e)
        {
            Logger.log(e);
        }
    }

    public MenuPopup(Context context)
    {
        super(context);
    }
}
