/*
 * Applies a parsed configuration map by replacing the entries of the given CatalogIndex with it.
 */
package analytics

import java.util.HashMap

class EventsResultHandler(val holder: CatalogIndex): (@ParameterName("result") HashMap<String, ServiceConfiguration>) -> Unit {
    override fun invoke(result: HashMap<String, ServiceConfiguration>) {
        holder.entries = result
    }
}
