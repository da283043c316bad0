package store

/**
 * Keeps a list; update replaces it and gives the value that the loading chain continues with.
 */
interface ListStore {
    fun update(items: List<*>): Any
}
