package app.catalog

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Hands an Rx callback to the code that does the work: [target] is a Kotlin function, an Rx
 * Function or Consumer, or a Callable that takes no input. [kind] names the call site.
 */
open class ErrorAdapter<T : Any, R : Any>(val kind: Int, val target: Any) : Function<T, R>, Consumer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: T): R = when (val work = target) {
        is Function<*, *> -> (work as Function<T, R>).apply(value)
        is Consumer<*> -> {
            (work as Consumer<T>).accept(value)
            Unit as R
        }
        is Callable<*> -> work.call() as R
        else -> (work as (T) -> R).invoke(value)
    }

    override fun accept(value: T) {
        apply(value)
    }
}
