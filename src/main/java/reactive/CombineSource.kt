package reactive

import functional.PairMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction

/**
 * Combines the latest values of two sources: once both have emitted, every new value of either
 * emits the mapper's result for the pair.
 */
object CombineSource {
    @JvmStatic
    fun <A : Any, B : Any, R : Any> combineLatest(
        first: ObservableSource<A>,
        second: ObservableSource<B>,
        mapper: PairMapper<A, B, R>
    ): Observable<R> = Observable.combineLatest(first, second, BiFunction { a, b -> mapper.apply(a, b) })
}
