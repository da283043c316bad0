/*
 * Reports a duration in milliseconds: the larger of frameDuration() and the longest item of
 * clock.a.a.e(). getIterationDuration adds e() and g() for one item, counting g() twice for
 * Reverse, and scales the sum to nanoseconds. getMaxDuration takes the maximum and rounds it up to
 * milliseconds.
 */
package app.animation2

import z.j0_2
import z.k0_2
import z.x0_2

class TransitionDuration(
    val clock: v2.p_2,
    val frameDuration: () -> Long
) : w2.c_2<v2.p_2, Any> {

    override fun a(): Long {
        val maxDuration = getMaxDuration()
        val durationContribution = frameDuration()
        return maxOf(maxDuration, durationContribution)
    }

    fun getMaxDuration(): Long {
        // With no items the maximum is 0.
        val maxIterationDuration = clock.a.a.e()
            .maxOfOrNull { iteration -> getIterationDuration(iteration) } ?: 0L

        // Nanoseconds to milliseconds, rounded up
        return (maxIterationDuration + 999999) / 1000000
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getIterationDuration(animation: k0_2.a_2<T, *>): Long {
            val spec = animation.f as j0_2<T>
            val reverseMultiplier = if (spec.b == x0_2.Reverse) 2 else 1

            val vectorized = spec.a.a(animation.d)
            val duration = vectorized.e().toLong() + vectorized.g() * reverseMultiplier

            // Milliseconds to nanoseconds
            return duration * 1000000L
        }
    }
}
