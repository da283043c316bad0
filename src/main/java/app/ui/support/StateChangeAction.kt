package app.ui.support

import app.access.ValueHolder
import app.access.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal class StateChangeAction(
    val predicate: (Resource<Any>) -> Boolean,
    val action: (Resource<Any>) -> Unit,
    val reporter: CompositeDisposable,
    val stateHolder: ValueHolder<Disposable>
) : (Resource<Any>) -> Unit {
    /**
     * The action runs only for states the predicate accepts, and the holder's subscription is then
     * removed from the composite and disposed.
     */
    override fun invoke(state: Resource<Any>) {
        if (predicate(state)) {
            action(state)
            stateHolder.value?.let { reporter.remove(it) }
        }
    }
}
