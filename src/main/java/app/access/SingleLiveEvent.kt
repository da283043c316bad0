/*
 * Delivers each setValue once to each observer, through wrappers that carry a pending flag.
 * setValue marks every registered wrapper pending before dispatch. A wrapper forwards a value only
 * while pending and then clears the flag, so a value delivered again on a lifecycle restart is
 * dropped. removeObserver accepts either the wrapper or the original observer.
 */
package app.access

import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : LiveData<T>() {

    private val observers = ArraySet<ObserverWrapper<in T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A new wrapper starts not pending, so an observer added after a value was set does not
        // receive that value.
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData calls this with the wrapper itself, for example when the owner is destroyed,
        // while callers pass the original observer, which is found by scanning.
        if (observers.remove(observer)) {
            super.removeObserver(observer)
            return
        } else {
            val iterator = observers.iterator()
            while (iterator.hasNext()) {
                val wrapper = iterator.next()
                if (wrapper.observer == observer) {
                    iterator.remove()
                    super.removeObserver(wrapper)
                    break
                }
            }
        }
    }

    public override fun setValue(t: T?) {
        observers.forEach { it.pending = true }
        super.setValue(t)
    }

    private class ObserverWrapper<T>(val observer: Observer<T>) : Observer<T> {

        var pending = false

        override fun onChanged(t: T) {
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }
}
