/*
 * A requestFusion queue that can also be disposed as an RxJava Disposable.
 */
package concurrent.queue;

import io.reactivex.disposables.Disposable;
public interface FusableSource<T> extends FusionQueue<T>, Disposable {
}
