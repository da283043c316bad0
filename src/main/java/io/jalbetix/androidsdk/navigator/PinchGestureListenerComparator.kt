/*
 * Compares two listener functions by the priority stored for them in the registry's entries map,
 * nulls first. The getOrPut call writes the default priority for a function that has no entry or a
 * null one, so sorting changes the registry.
 */
package io.jalbetix.androidsdk.navigator

import registry.Registry

@Suppress("NAME_SHADOWING")
internal class PinchGestureListenerComparator<T> (
    private val `$this$subscribe`: Registry,
    private val `$priority`: Int?,
    private val `$sub`: Function1<*, *>,
    private val `$ls`: MutableList<Function1<*, *>>
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues<Int>(
            `$this$subscribe`.entries
                .getOrPut(a as Function1<*, *>, { `$priority` }) as Int?,
            `$this$subscribe`.entries
                .getOrPut(b as Function1<*, *>, { `$priority` }) as Int?
        )
    }
}
