/*
 * Orders listener functions by the priority each one has in the registry's entries map, with null
 * priorities before any number. A function with no entry, or a null one, is first given the
 * supplied default priority, so a comparison can add entries to the registry.
 */
package io.jalbetix.androidsdk.navigator

import registry.Registry

@Suppress("NAME_SHADOWING")
internal class ExternalLinkClickListenerComparator<T> (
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
