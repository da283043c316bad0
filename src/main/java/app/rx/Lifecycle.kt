package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the subscription in the owner's disposables, so it ends when the owner clears them
 * (a view model in onCleared).
 */
fun CompositeDisposable.addToLifecycle(disposable: Disposable): Boolean = add(disposable)
