package sync

/** A sync run over a data source; its listener hands the data over and hears when the run is done. */
interface Synchronizer {
    interface Listener {
        fun getDataSource(): Any?

        fun onDone()
    }
}
