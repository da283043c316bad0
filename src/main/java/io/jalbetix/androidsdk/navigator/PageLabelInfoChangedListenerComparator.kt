/*
 * Sorts listener functions by their registry priority, using compareValues, which ranks null below
 * any number. A function missing from the entries map, or mapped to null, is stored there with the
 * default priority before it is compared.
 */
package io.jalbetix.androidsdk.navigator

import registry.Registry

@Suppress("NAME_SHADOWING")
internal class PageLabelInfoChangedListenerComparator<T> (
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
