/*
 * Open BiFunction that passes the second list to the target CatalogUpdater's saveItems and returns
 * the first list; any other target type throws ClassCastException.
 */
package app.color

import catalog.CatalogUpdater
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.functions.BiFunction

open class BoundConsumer(val target: Any?) : BiFunction<Any, Any, Any> {

    override fun apply(first: Any, second: Any): Any {
        val presenter = target as CatalogUpdater
        val list = first as List<*>
        presenter.saveItems(second as List<CatalogIssue>)
        return list
    }
}
