/*
 * Delays a single source's outcome on a scheduler. Success waits one unit of the given TimeUnit,
 * and errors are scheduled with no delay because delayError is fixed to false. One
 * SequentialDisposable is handed to the observer before the source is subscribed. It holds the
 * current step, first the upstream and then the scheduled task, so disposing it cancels whichever
 * is pending.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

public final class SingleDelay<T> extends Single<T> {

  public final SingleSource<? extends T> source;
  public final long delay;
  public final TimeUnit unit;
  public final boolean delayError;
  public final Scheduler scheduler;

  public SingleDelay(SingleSource<? extends T> source, TimeUnit unit, Scheduler scheduler) {
    this.source = source;
    // Fixed at one, so the unit alone sets the wait: SECONDS delays success by one second, and
    // MILLISECONDS delays it by one millisecond.
    this.delay = 1;
    this.unit = unit;
    this.scheduler = scheduler;
    this.delayError = false;
  }

  @Override
  public void subscribeActual(SingleObserver<? super T> observer) {
    SequentialDisposable sd = new SequentialDisposable();
    observer.onSubscribe(sd);
    DelayObserver delayObserver = new DelayObserver(sd, observer);
    source.subscribe(delayObserver);
  }

    public final class DelayObserver
    implements SingleObserver<T> {
    public final SequentialDisposable serial;
    public final SingleObserver<? super T> downstream;

    public DelayObserver(SequentialDisposable sd, SingleObserver<? super T> observer) {
      this.serial = sd;
      this.downstream = observer;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // replace swaps in the new disposable without disposing the old one. In onSuccess this means
      // the finished upstream is simply dropped and only the scheduled task stays cancellable.
      DisposableHelper.replace(serial, d);
    }

    @Override
    public void onSuccess(final T t) {
      Disposable d = scheduler.scheduleDirect(new SuccessTask(t), delay, unit);
      DisposableHelper.replace(serial, d);
    }

    @Override
    public void onError(final Throwable e) {
      // With delayError false, the error still goes through the scheduler with zero delay, so it
      // may arrive on a scheduler thread.
      Disposable d = scheduler.scheduleDirect(new ErrorTask(e), delayError ? delay : 0L, unit);
      DisposableHelper.replace(serial, d);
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
        downstream.onError(error);
      }
    }

  }
}
