/*
 * Disposable slot built on AtomicReference; isDisposed and dispose delegate to RxJava's
 * DisposableHelper, so dispose swaps in the shared disposed marker and disposes the previous
 * holder.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicReference;

public final class DisposableRef
        extends AtomicReference<Disposable> implements Disposable
{


    private static final long serialVersionUID = -754898800686245608L;


    public DisposableRef(DisposableRef initial)
    {
        // lazySet stores the initial value with ordered rather than volatile-write semantics, so
        // another thread may see it only after later publication.
        lazySet(initial);
    }


    public boolean isDisposed()
    {
            return DisposableHelper.isDisposed(get());
    }

    @Override
    public void dispose()
    {
        DisposableHelper.dispose(this);
    }

    public DisposableRef()
    {}
}
