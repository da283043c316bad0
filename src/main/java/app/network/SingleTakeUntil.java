/*
 * Waits on other before touching source. o gives a TakeUntilObserver to other.d. The first call to
 * c or onComplete wraps the observer and downstream in fx.l_2 and passes them to source.d. The
 * done flag lets only one terminal path through, and a later error goes to sx.a_2.b instead of
 * downstream.
 */
package app.network;

import java.util.concurrent.atomic.AtomicReference;
import kx.g0_2;

public final class SingleTakeUntil<T, U> extends yw.s_2<T> {

  public final yw.w_2<T> source;
  public final yw.p_2<U> other;

  @SuppressWarnings("unchecked")
  public SingleTakeUntil(yw.w_2<T> source, g0_2 other) {
    this.source = source;
    this.other = (yw.p_2<U>) other;
  }

  @Override
  public void o(yw.u_2<? super T> observer) {
    TakeUntilObserver<T, U> parent = new TakeUntilObserver<T, U>(observer, source);
    other.d(parent);
  }

  public static final class TakeUntilObserver<T, U>
      extends AtomicReference<ax.b_2>
      implements yw.q_2<U>, ax.b_2 {

    private static final long serialVersionUID = -8565274649390031272L;

    public final yw.u_2<? super T> downstream;
    public final yw.w_2<T> source;
    public boolean done;

    public TakeUntilObserver(yw.u_2<? super T> downstream, yw.w_2<T> source) {
      this.downstream = downstream;
      this.source = source;
    }

    @Override
    public void a(Throwable throwable) {
      if (done) {
        sx.a_2.b(throwable);
        return;
      }
      done = true;
      downstream.a(throwable);
    }

    @Override
    public void b(ax.b_2 d) {
      // set stores d in this reference, and only then is the downstream handed this observer, so
      // its dispose reaches d.
      if (cx.b_2.set(this, d)) {
        downstream.b(this);
      }
    }

    @Override
    public void c(U item) {
      get().dispose();
      // Disposes the d stored by b before carrying on as if other had completed.
      onComplete();
    }

    @Override
    public void dispose() {
      cx.b_2.dispose(this);
    }

    @Override
    public void onComplete() {
      // done is a plain field, not atomic, so it relies on signals arriving one at a time.
      if (done) {
        return;
      }
      done = true;
      fx.l_2<T> resumeObserver = new fx.l_2<>(this, downstream);
      source.d(resumeObserver);
    }
  }
}
