/*
 * Adapts a two-argument function to RxJava's BiFunction and BiConsumer; apply returns its result
 * for every type, and accept discards it.
 */
package app.auth2

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction

class PairFunction<T : Any, U : Any, V : Any>(
		private val type: Int,
		private val function: (T, U) -> V) : BiFunction<T, U, V>, BiConsumer<T, U> {

	override fun accept(t: T, u: U) {
		function(t, u)
	}

	override fun apply(t: T, u: U): V {
		return when (type) {
			0 -> {
				function(t, u)
			}
			1 -> {
				function(t, u)
			}
			else -> {
				function(t, u)
			}
		}
	}
}
