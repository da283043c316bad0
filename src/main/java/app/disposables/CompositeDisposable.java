/*
 * Holds RxJava Disposables that can be added and removed until the container itself is disposed.
 * After that, add disposes its argument at once and returns false, and remove returns false. Each
 * method reads the volatile flag before locking, then checks it again under synchronized(this),
 * which guards the list. dispose sets the flag and detaches the list under the lock, then disposes
 * the members outside it and collects their failures.
 */
package app.disposables;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer
{

    /**
     * Created on the first add and set to null by dispose; read and changed only while holding
     * this object's monitor.
     */
    public LinkedList disposables;

    public volatile boolean disposed;

    @Override
    public boolean isDisposed()
    {
        return disposed;
    }

    @Override
    public boolean removeAndDispose(Disposable disposable)
    {
        // remove succeeds only if the item was present and the container is still live, so dispose
        // is not called on items this container never held.
        if (remove(disposable))
        {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Add a task to this composite.
     *
     * @param disposable the task to add, not null
     * @return true if the task was added, false otherwise
     */
    @Override
    public boolean add(Disposable disposable)
    {
        if (!disposed)
        {
            synchronized (this)
            {
                if (!disposed)
                {
                    LinkedList ds = this.disposables;
                    if (ds == null)
                    {
                        ds = new LinkedList();
                        this.disposables = ds;
                    }
                    ds.add(disposable);
                    return true;
                }
            }
        }
        // Reached only once the container is disposed, so a late addition is disposed at once
        // rather than kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable)
    {
        // A null argument throws NullPointerException before the disposed flag is read.
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed)
        {
            return false;
        }
        synchronized (this)
        {
            if (disposed)
            {
                return false;
            }

            List ds = disposables;
            // An empty container (null list) or an absent item returns false; an item added twice
            // is removed one copy per call.
            if (ds == null || !ds.remove(disposable))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void dispose()
    {
        if (disposed)
        {
            return;
        }
        List ds;
        synchronized (this)
        {
            if (disposed)
            {
                return;
            }
            disposed = true;
            ds = disposables;
            disposables = null;
        }

        // Members are disposed outside the lock, so a member that calls back into this container
        // finds disposed already true.
        if (ds != null)
        {
            List errors = null;

            for (Object o : ds)
            {
                try
                {
                    ((Disposable) o).dispose();
                }
                catch (Throwable ex)
                {
                    // Fatal errors such as VirtualMachineError are rethrown at once, and the
                    // remaining members are skipped.
                    io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                    if (errors == null)
                    {
                        errors = new ArrayList();
                    }
                    errors.add(ex);
                }
            }

            if (errors != null)
            {
                // A single failure is rethrown alone, with checked exceptions wrapped; two or more
                // are combined into one CompositeException.
                if (errors.size() == 1)
                {
                    throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
                }
                throw new CompositeException(errors);
            }
        }
    }

}
