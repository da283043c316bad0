/*
 * Abstract base that holds a dialog's context plus an optional listener, completion callback,
 * marker tag and title, all set by callers.
 */
package app.access;

import android.content.Context;

public abstract class BaseDialog
{
    public final Context context;
    public Listener listener;
    public Callback callback;
    public Marker tag;
    public String title;

    public BaseDialog(Context context)
    {
        this.context = context;
    }

    public interface Callback
    {
        void onComplete();
    }

    public interface Marker
    {
    }

    public interface Listener
    {
        void onAction();
    }
}
