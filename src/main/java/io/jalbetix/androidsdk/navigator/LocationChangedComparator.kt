package io.jalbetix.androidsdk.navigator

import app.registry.Registry2

/**
 * Orders subscribers by the priority stored in [registry], recording [priority] for subscribers not seen yet.
 */
class LocationChangedComparator<T>(
    private val registry: Registry2,
    private val priority: Int?,
    private val sub: Function1<*, *>,
    private val ls: List<Function1<*, *>>
) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Lookup writes [priority] into the registry for subscribers lacking one, so sorting
        // changes registry state.
        val p1: Int? = registry.entries[o1 as Function1<*, *>] as Int?
            ?: priority.also { registry.entries[o1] = it }
        val p2: Int? = registry.entries[o2 as Function1<*, *>] as Int?
            ?: priority.also { registry.entries[o2] = it }
        // Null priorities sort before any number.
        return compareValues(p1, p2)
    }
}
