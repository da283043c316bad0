/*
 * Reaches its source at most once and shares the single outcome with every observer registered
 * through o. Observers live in a copy-on-write array held in subscribers. onSuccess or a stores
 * the result, swaps in TERMINATED and delivers to each observer not yet disposed. Observers
 * arriving later find TERMINATED and get the stored error or value at once.
 */
package app.network;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches the value from an upstream single and
 * replays(emits) when new Observers connects to it.
 *
 * @param <T> the value type
 */
public final class ReplaySingle<T> extends yw.s_2<T>
    implements yw.u_2<T> {

  /**
   * Both arrays have zero length but are distinct objects, compared only by identity. EMPTY means
   * no observers yet, and TERMINATED means the result is stored.
   */
  public static final ReplayObserver<?>[] EMPTY = new ReplayObserver[0];
  public static final ReplayObserver<?>[] TERMINATED = new ReplayObserver[0];

  public final yw.w_2<? extends T> source;
  public final AtomicInteger wip;
  public final AtomicReference<ReplayObserver<T>[]> subscribers;

  public T value;
  public Throwable error;

  @SuppressWarnings("unchecked")
  public ReplaySingle(UpstreamSingle source) {
    this.source = source;
    this.wip = new AtomicInteger();
    this.subscribers = new AtomicReference<ReplayObserver<T>[]>((ReplayObserver<T>[]) EMPTY);
  }

  @Override
  public void o(yw.u_2<? super T> downstream) {
    ReplayObserver<T> rs = new ReplayObserver<T>(downstream, this);
    // The observer is handed downstream before it is registered, so it may already be disposed
    // when the array update succeeds.
    downstream.b(rs);

    for (; ; ) {
      ReplayObserver<T>[] a = subscribers.get();
      if (a == TERMINATED) {
        Throwable ex = error;
        if (ex != null) {
          downstream.a(ex);
        } else {
          downstream.onSuccess(value);
        }
        return;
      }

      @SuppressWarnings("unchecked")
      ReplayObserver<T>[] b = new ReplayObserver[a.length + 1];
      System.arraycopy(a, 0, b, 0, a.length);
      b[a.length] = rs;

      // If another add, remove or termination won the race, the loop rereads the array and
      // retries.
      if (subscribers.compareAndSet(a, b)) {
        // A dispose that ran before registration found nothing to remove, so the observer is taken
        // out here.
        if (rs.get()) {
          remove(rs);
        }
        // wip is only ever incremented, so only the first registration calls source.d.
        if (wip.getAndIncrement() == 0) {
          source.d(this);
        }
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  public void remove(ReplayObserver<T> rs) {
    for (; ; ) {
      ReplayObserver<T>[] a = subscribers.get();
      int n = a.length;
      // Zero length covers both EMPTY and TERMINATED, so removing after termination does nothing.
      if (n == 0) {
        return;
      }

      int j = -1;
      for (int i = 0; i < n; i++) {
        if (a[i] == rs) {
          j = i;
          break;
        }
      }

      if (j < 0) {
        return;
      }

      ReplayObserver<T>[] b;
      // Builds the array without slot j. Removing B from [A, B, C] copies A and then C, giving [A,
      // C], and removing the last observer leaves the shared EMPTY.
      if (n == 1) {
        b = (ReplayObserver<T>[]) EMPTY;
      } else {
        b = new ReplayObserver[n - 1];
        System.arraycopy(a, 0, b, 0, j);
        System.arraycopy(a, j + 1, b, j, n - j - 1);
      }
      if (subscribers.compareAndSet(a, b)) {
        return;
      }
    }
  }

  @Override
  public void b(ax.b_2 d) {
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(T value) {
    // The value is written before the swap, so an observer that sees TERMINATED reads it.
    this.value = value;
    for (ReplayObserver<T> rs : subscribers.getAndSet((ReplayObserver<T>[]) TERMINATED)) {
      if (!rs.get()) {
        rs.downstream.onSuccess(value);
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void a(Throwable ex) {
    error = ex;
    for (ReplayObserver<T> rs : subscribers.getAndSet((ReplayObserver<T>[]) TERMINATED)) {
      if (!rs.get()) {
        rs.downstream.a(ex);
      }
    }
  }

  /**
   * The boolean is the disposed flag, and dispose flips it once, so remove runs at most once per
   * observer.
   */
  public static final class ReplayObserver<T> extends AtomicBoolean implements ax.b_2 {

    private static final long serialVersionUID = 7514387411091976596L;
    public final yw.u_2<? super T> downstream;
    public final ReplaySingle<T> parent;

    public ReplayObserver(yw.u_2<? super T> actual, ReplaySingle<T> parent) {
      this.downstream = actual;
      this.parent = parent;
    }

    @Override
    public void dispose() {
      if (compareAndSet(false, true)) {
        parent.remove(this);
      }
    }
  }
}
