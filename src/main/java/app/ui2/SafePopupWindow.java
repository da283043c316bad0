/*
 * PopupWindow that reaches the platform class's private anchor and scroll-listener fields by
 * reflection, so its scroll handling can be wrapped in AnchorScrollListener. Both fields are
 * resolved once, in the static block. If either lookup fails, that field stays null and
 * installScrollWorkaround leaves the popup unchanged. The constructor sets an overlay-coloured
 * background and installs the wrapper. The install method is static, so other PopupWindow
 * instances can get it too. dismiss logs failures instead of propagating them.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.hc.R;

import java.lang.reflect.Field;

import androidx.core.content.ContextCompat;
import logging.Logger;

public class SafePopupWindow extends PopupWindow
{
    public static final Field anchorField;
    public static final Field scrollListenerField;

    /**
     * Each field is looked up in its own try, so one failed lookup does not stop the other; a
     * failure is logged and leaves that field null.
     */
    static
    {
        Field anchor = null;
        Field scrollListener = null;
        try
        {
            try
            {
                anchor = PopupWindow.class.getDeclaredField("mAnchor");
                if (anchor != null)
                {
                    anchor.setAccessible(true);
                }
            }
            catch (Exception e)
            {
                Logger.log(e);
            }

            try
            {
                scrollListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                if (scrollListener != null)
                {
                    scrollListener.setAccessible(true);
                }
            }
            catch (Exception e)
            {
                Logger.log(e);
            }

        }
        catch (Throwable e)
        {
            Logger.log(e);
        }
        anchorField = anchor;
        scrollListenerField = scrollListener;
    }

    public SafePopupWindow(Context context)
    {
        super(context);
        Object lock = ContextCompat.class;
        int resolved = ContextCompat.getColor(context, R.color.colorOverlays);
        ColorDrawable drawable = new ColorDrawable(resolved);
        setBackgroundDrawable(drawable);
        // Runs after the PopupWindow constructor has stored its own scroll listener, which is the
        // value the wrapper captures.
        installScrollWorkaround(this);
    }

    // Wraps the popup's scroll listener so it is skipped once the anchor view is gone
    public static void installScrollWorkaround(PopupWindow popupWindow)
    {
        PopupWindow underlying = popupWindow;
        try
        {
            Field anchor = SafePopupWindow.anchorField;
            if (anchor != null)
            {
                Field scrollListener = SafePopupWindow.scrollListenerField;
                if (scrollListener != null)
                {
                    // The original listener is kept inside the wrapper and still runs whenever the
                    // anchor resolves. Only the popup's field value is replaced.
                    Object value = scrollListener.get(underlying);
                    ViewTreeObserver.OnScrollChangedListener inner = (ViewTreeObserver.OnScrollChangedListener) value;

                    Field listenerField = scrollListenerField;

                    AnchorScrollListener listener =
                            new AnchorScrollListener(underlying, inner);

                    listenerField.set(underlying, listener);


                }
            }
        }
        catch (Throwable exception)
        {
            // Any reflection failure is logged under the "PopupWindowEx" tag, and the popup keeps
            // its original listener.
            Logger.LogPrinter instance = Logger.printer;
            instance.setTag("PopupWindowEx");
            instance.error(exception, "Exception while installing workaround OnScrollChangedListener");
        }
    }

    @Override
    public void dismiss()
    {
        try
        {
            // Failures while dismissing are logged and swallowed, so callers can dismiss without
            // guarding.
            super.dismiss();
        }
        catch (Throwable e)
        {
            Logger.log(e);
        }
    }

}
