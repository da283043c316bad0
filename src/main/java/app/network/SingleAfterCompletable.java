/*
 * Runs the other source first and only then reaches the single source. o gives a
 * CompletableObserver to other.a. When onComplete runs, that observer wraps itself and the
 * downstream in fx.l_2 and passes the result to source.d. An error from other goes straight
 * downstream, and source is never reached.
 */
package app.network;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the single source only after the completable source completes.
 *
 * @param <T> the value type
 */
public final class SingleAfterCompletable<T> extends yw.s_2<T> {

  public final yw.w_2<T> source;
  public final yw.e_2 other;

  public SingleAfterCompletable(yw.s_2<T> source, yw.e_2 other) {
    this.source = source;
    this.other = other;
  }

  @Override
  public void o(yw.u_2<? super T> observer) {
    CompletableObserver<T> parent = new CompletableObserver<T>(observer, source);
    other.a(parent);
  }

    public static final class CompletableObserver<T>
      extends AtomicReference<ax.b_2>
      implements yw.c_2, ax.b_2 {

    private static final long serialVersionUID = -8565274649390031272L;

    public final yw.u_2<? super T> downstream;
    public final yw.w_2<T> source;

    public CompletableObserver(yw.u_2<? super T> downstream, yw.w_2<T> source) {
      this.downstream = downstream;
      this.source = source;
    }

    @Override
    public void a(Throwable throwable) {
      downstream.a(throwable);
    }

    @Override
    public void b(ax.b_2 d) {
      // setOnce accepts only the first d, and only then does the downstream receive this observer
      // as its handle. Disposing that handle disposes whatever this reference holds.
      if (cx.b_2.setOnce(this, d)) {
        downstream.b(this);
      }
    }

    @Override
    public void dispose() {
      cx.b_2.dispose(this);
    }

    @Override
    public void onComplete() {
      fx.l_2<T> resumeObserver = new fx.l_2<>(this, downstream);
      source.d(resumeObserver);
    }
  }

}
