package registry

/**
 * Listeners registered with their priority; the entries keep each listener's priority, or null
 * when it has none.
 */
class Registry {
    val entries: MutableMap<Function1<*, *>, Int?> = LinkedHashMap()
}
