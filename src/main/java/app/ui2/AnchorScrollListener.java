/*
 * Wraps a PopupWindow's own scroll-changed listener so that the wrapped listener runs only while
 * the popup's weakly held anchor still resolves to a view. SafePopupWindow.installScrollWorkaround
 * builds one of these around the popup's existing listener and writes it back into the popup. This
 * class reads the anchor through the same reflected field, SafePopupWindow.anchorField.
 */
package app.ui2;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.di4.AppContainer;
import logging.Logger;

public final class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener
{
    public final PopupWindow popup;
    public final ViewTreeObserver.OnScrollChangedListener listener;

    public AnchorScrollListener(PopupWindow popup, ViewTreeObserver.OnScrollChangedListener listener)
    {
        this.popup = popup;
        this.listener = listener;
    }

    // Forwards the scroll event only while the popup's anchor is still alive
    @Override
    public final void onScrollChanged()
    {
        PopupWindow receiver = popup;
        ViewTreeObserver.OnScrollChangedListener delegate = listener;
        try
        {
            // A missing field, a failed cast or a null delegate all raise here and land in the
            // catch below, instead of propagating out of the scroll dispatch.
            Reference field = (WeakReference) SafePopupWindow.anchorField.get(receiver);
            if (field != null)
            {
                Object referred = field.get();
                if (referred != null)
                {
                    delegate.onScrollChanged();
                }
            }
        }
        catch (Throwable exception)
        {
            // reported in debuggable builds only
            int appFlag = AppContainer.instance().appContext.getApplicationInfo().flags;
            if ((appFlag & 2) != 0)
            {
                Logger.log(exception);
            }
        }
    }
}
