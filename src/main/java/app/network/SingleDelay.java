package app.network;

import java.util.concurrent.TimeUnit;

/**
 * The delay is always 1 in the given unit.
 */
public final class SingleDelay<T> extends yw.s_2<T> {

  public final yw.w_2<? extends T> source;
  public final long delay;
  public final TimeUnit unit;
  public final boolean delayError;
  public final yw.r_2 scheduler;

  public SingleDelay(yw.w_2<? extends T> source, TimeUnit unit, yw.r_2 scheduler) {
    this.source = source;
    // Fixed to 1 here: the constructor takes no delay.
    this.delay = 1;
    this.unit = unit;
    this.scheduler = scheduler;
    this.delayError = false;
  }

  @Override
  public void o(yw.u_2<? super T> observer) {
    // The same serial holder carries the upstream handle and then the scheduled task, so disposing
    // through the observer reaches whichever is current.
    cx.e_2 sd = new cx.e_2();
    observer.b(sd);
    DelayObserver delayObserver = new DelayObserver(sd, observer);
    source.d(delayObserver);
  }

    public final class DelayObserver
    implements yw.u_2<T> {
    public final cx.e_2 serial;
    public final yw.u_2<? super T> downstream;

    public DelayObserver(cx.e_2 sd, yw.u_2<? super T> observer) {
      this.serial = sd;
      this.downstream = observer;
    }

    @Override
    public void b(ax.b_2 d) {
      cx.b_2.replace(serial, d);
    }

    @Override
    public void onSuccess(final T t) {
      ax.b_2 d = scheduler.c(new SuccessTask(t), delay, unit);
      cx.b_2.replace(serial, d);
    }

    @Override
    public void a(final Throwable e) {
      // delayError is false, so errors are scheduled with zero delay but still go through the
      // scheduler.
      ax.b_2 d = scheduler.c(new ErrorTask(e), delayError ? delay : 0L, unit);
      cx.b_2.replace(serial, d);
    }

    public final class SuccessTask implements Runnable {
      public final T value;

      public SuccessTask(T value) {
        this.value = value;
      }

      @Override
      public void run() {
        downstream.onSuccess(value);
      }
    }

    public final class ErrorTask implements Runnable {
      public final Throwable error;

      public ErrorTask(Throwable error) {
        this.error = error;
      }

      @Override
      public void run() {
        downstream.a(error);
      }
    }

  }
}
