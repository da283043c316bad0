package store

/** Data that a sync listener loads and hands over as its data source. */
fun interface DataStore {
    fun load(): Any?
}
