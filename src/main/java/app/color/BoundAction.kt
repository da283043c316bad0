/*
 * Casts its target to a CatalogUpdater, saves the second argument's list through it, and returns
 * the first argument unchanged as the combined result.
 */
package app.color

import catalog.CatalogUpdater
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.functions.BiFunction

class BoundAction(val target: Any?) : BiFunction<Any, Any, Any> {

    override fun apply(first: Any, second: Any): Any {
        val presenter = target as CatalogUpdater
        val list = first as List<*>
        presenter.saveItems(second as List<CatalogIssue>)
        return list
    }
}
