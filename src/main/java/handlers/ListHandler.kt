package handlers

/**
 * Takes a loaded list and gives the value that the loading chain continues with.
 */
interface ListHandler {
    fun handle(items: List<*>): Any
}
