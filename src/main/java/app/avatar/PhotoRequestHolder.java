/*
 * Holds one CompositeDisposable that groups RxJava subscriptions so they can all be disposed
 * together.
 */
package app.avatar;

import io.reactivex.disposables.CompositeDisposable;

public class PhotoRequestHolder {
    public final CompositeDisposable disposables = new CompositeDisposable();
}
