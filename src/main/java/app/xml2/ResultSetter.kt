package app.xml2

import hotspotdata.HotspotStore

/**
 * Stores a loaded hotspot filter in its holder, where the status fetch reads it.
 */
class ResultSetter(private val holder: HotspotHolder) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        holder.hotspotStore = result as HotspotStore
        return Unit
    }
}
