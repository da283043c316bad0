package app.network;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFromEmitter<T> extends yw.s_2<T> {

  public final yw.v_2<T> source;

  public SingleFromEmitter(yw.v_2<T> source) {
    this.source = source;
  }

  @Override
  public void o(yw.u_2<? super T> observer) {
    Emitter<T> emitter = new Emitter<T>(observer);
    // The emitter is handed over before the source runs, so downstream can dispose it early.
    observer.b(emitter);

    try {
      source.b(emitter);
    } catch (Throwable ex) {
      com.google.android.gms.internal.icing.d_2.w(ex);
      // Deliver the error unless the emitter was already disposed; otherwise report it globally.
      ax.b_2 current = emitter.get();
      // Swapping in DISPOSED lets exactly one terminal signal through, whichever thread gets there
      // first.
      cx.b_2 disposed = cx.b_2.DISPOSED;
      if (current != disposed) {
        ax.b_2 previous = emitter.getAndSet(disposed);
        if (previous != disposed) {
          try {
            // The previous handle is disposed even if downstream throws.
            emitter.downstream.a(ex);
          } finally {
            if (previous != null) {
              previous.dispose();
            }
          }
          return;
        }
      }
      // Reached when the emitter was already disposed or terminated.
      sx.a_2.b(ex);
    }
  }

  public static final class Emitter<T>
      extends AtomicReference<ax.b_2>
      implements yw.t_2<T>, ax.b_2 {

    private static final long serialVersionUID = -2467358622224974244L;

    public final yw.u_2<? super T> downstream;

    public Emitter(yw.u_2<? super T> downstream) {
      this.downstream = downstream;
    }

    public boolean isDisposed() {
      return cx.b_2.isDisposed(get());
    }

    public void onSuccess(T value) {
      ax.b_2 d = get();
      ax.b_2 disposable = cx.b_2.DISPOSED;
      if (d != disposable) {
        // Whichever call swaps in DISPOSED first delivers; later calls do nothing.
        ax.b_2 disposable2 = getAndSet(disposable);
        if (disposable2 != disposable) {
          yw.u_2<? super T> downstream = this.downstream;
          try {
            // Null is turned into an error for downstream.
            if (value == null) {
              downstream.a(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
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

    @Override
    public void dispose() {
      cx.b_2.dispose(this);
    }

    @Override
    public String toString() {
      return Emitter.class.getSimpleName() + "{" + super.toString() + "}";
    }
  }
}
