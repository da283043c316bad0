/*
 * Builds a single from a SingleOnSubscribe callback, giving each subscriber a fresh Emitter that
 * is passed first to onSubscribe and then to the callback. The emitter's AtomicReference holds
 * either a resource set by setDisposable or setCancellable, or DISPOSED. Each terminal path swaps
 * in DISPOSED with getAndSet, so only the first of onSuccess, onError or a thrown exception
 * reaches the observer. That winning path then disposes the stored resource.
 */
package app.network;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFromEmitter<T> extends io.reactivex.Single<T> {

  public final io.reactivex.SingleOnSubscribe<T> source;

  public SingleFromEmitter(io.reactivex.SingleOnSubscribe<T> source) {
    this.source = source;
  }

  @Override
  protected void subscribeActual(io.reactivex.SingleObserver<? super T> observer) {
    Emitter<T> emitter = new Emitter<T>(observer);
    // Handing the emitter over before the callback runs lets the observer dispose it early, which
    // turns later signals into no-ops.
    observer.onSubscribe(emitter);

    try {
      source.subscribe(emitter);
    } catch (Throwable ex) {
      // Fatal errors such as VirtualMachineError are rethrown here instead of being delivered.
      io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
      // Deliver the error unless the emitter was already disposed; otherwise report it globally.
      io.reactivex.disposables.Disposable current = emitter.get();
      io.reactivex.internal.disposables.DisposableHelper disposed = io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
      if (current != disposed) {
        io.reactivex.disposables.Disposable previous = emitter.getAndSet(disposed);
        // If a concurrent onSuccess or onError already swapped in DISPOSED, this exception is not
        // delivered and falls through to RxJavaPlugins.
        if (previous != disposed) {
          try {
            emitter.downstream.onError(ex);
          } finally {
            // previous is null when the callback never set a resource.
            if (previous != null) {
              previous.dispose();
            }
          }
          return;
        }
      }
      io.reactivex.plugins.RxJavaPlugins.onError(ex);
    }
  }

  public static final class Emitter<T>
      extends AtomicReference<io.reactivex.disposables.Disposable>
      implements io.reactivex.SingleEmitter<T>, io.reactivex.disposables.Disposable {

    private static final long serialVersionUID = -2467358622224974244L;

    public final io.reactivex.SingleObserver<? super T> downstream;

    public Emitter(io.reactivex.SingleObserver<? super T> downstream) {
      this.downstream = downstream;
    }

    public boolean isDisposed() {
      return io.reactivex.internal.disposables.DisposableHelper.isDisposed(get());
    }

    public void onSuccess(T value) {
      // The plain get is a cheap early exit; the getAndSet below is what ensures a single
      // delivery.
      io.reactivex.disposables.Disposable d = get();
      io.reactivex.disposables.Disposable disposable = io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
      if (d != disposable) {
        io.reactivex.disposables.Disposable disposable2 = getAndSet(disposable);
        if (disposable2 != disposable) {
          io.reactivex.SingleObserver<? super T> downstream = this.downstream;
          try {
            // A null value becomes a NullPointerException sent to onError, and the resource is
            // still disposed in the finally block.
            if (value == null) {
              downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
            } else {
              downstream.onSuccess(value);
            }
          } finally {
            if (disposable2 != null) {
              disposable2.dispose();
            }
          }
        }
      }
    }

    public void onError(Throwable t) {
      // Once the emitter is terminated or disposed, errors go to RxJavaPlugins. For example,
      // onSuccess(v) followed by onError(e) delivers v and reports e globally, and tryOnError
      // would return false instead.
      if (!tryOnError(t)) {
        io.reactivex.plugins.RxJavaPlugins.onError(t);
      }
    }

    public boolean tryOnError(Throwable t) {
      if (t == null) {
        t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
      }
      io.reactivex.disposables.Disposable d = get();
      if (d != io.reactivex.internal.disposables.DisposableHelper.DISPOSED) {
        d = getAndSet(io.reactivex.internal.disposables.DisposableHelper.DISPOSED);
        if (d != io.reactivex.internal.disposables.DisposableHelper.DISPOSED) {
          try {
            downstream.onError(t);
          } finally {
            if (d != null) {
              d.dispose();
            }
          }
          return true;
        }
      }
      return false;
    }

    public void setDisposable(io.reactivex.disposables.Disposable d) {
      // set disposes any resource already held. If the emitter is already disposed, d itself is
      // disposed at once.
      io.reactivex.internal.disposables.DisposableHelper.set(this, d);
    }

    public void setCancellable(io.reactivex.functions.Cancellable c) {
      setDisposable(new io.reactivex.internal.disposables.CancellableDisposable(c));
    }

    @Override
    public void dispose() {
      io.reactivex.internal.disposables.DisposableHelper.dispose(this);
    }

    @Override
    public String toString() {
      return Emitter.class.getSimpleName() + "{" + super.toString() + "}";
    }
  }
}
