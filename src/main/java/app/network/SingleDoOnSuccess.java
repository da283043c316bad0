/*
 * Passes a single's outcome through unchanged, and after each success has been delivered
 * downstream it hands the value to consumer.
 */
package app.network;

public final class SingleDoOnSuccess<T> extends yw.s_2<T> {

  public final yw.w_2<T> source;
  public final bx.e_2<? super T> consumer;

  public SingleDoOnSuccess(yw.w_2<T> source, bx.e_2<? super T> consumer) {
    this.source = source;
    this.consumer = consumer;
  }

  @Override
  public void o(yw.u_2<? super T> observer) {
    DoOnSuccessObserver<T> parent = new DoOnSuccessObserver<T>(observer, consumer);
    source.d(parent);
  }

    public static final class DoOnSuccessObserver<T>
      implements yw.u_2<T>, ax.b_2 {

    public final yw.u_2<? super T> downstream;
    public final bx.e_2<? super T> consumer;
    public ax.b_2 upstream;

    public DoOnSuccessObserver(yw.u_2<? super T> downstream, bx.e_2<? super T> consumer) {
      this.downstream = downstream;
      this.consumer = consumer;
    }

    @Override
    public void dispose() {
      upstream.dispose();
    }

    @Override
    public void onSuccess(T value) {
      // Downstream gets the value before consumer runs, so a throwing consumer cannot hold up
      // delivery. Its error goes to the two calls in the catch block and never reaches downstream.
      downstream.onSuccess(value);

      try {
        consumer.accept(value);
      } catch (Throwable e) {
        com.google.android.gms.internal.icing.d_2.w(e);
        sx.a_2.b(e);
      }
    }

    @Override
    public void b(ax.b_2 d) {
      // validate checks d against the upstream held so far, which is null on the first call. Only
      // if it passes is d kept and this observer handed downstream, so that dispose can reach d.
      if (cx.b_2.validate(upstream, d)) {
        upstream = d;
        downstream.b(this);
      }
    }

    @Override
    public void a(Throwable throwable) {
      downstream.a(throwable);
    }
  }
}
